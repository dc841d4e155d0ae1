/*
 * Reads and writes bulletins in bln_define, looks up user groups, and collects daily and monthly
 * KPI lists from a separate "DM" connection. getRole fills vRoleID and vRoleName from user_group.
 * issue, getByType, delSubject and getContent post, list, soft-delete and load bulletins in the
 * same way as SysMain, except that issue fixes blnType to '3' and getByType keeps only rows with
 * is_prov 1 or -1. getProvDQInfo runs up to four queries, chosen by the hour and day from
 * DateBean, and folds each result into a branch list and a matching list of joined KPI names. Each
 * method opens and closes its own connection and reports failure only through its boolean result.
 */
package teradata.DB;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class SysProvHome {
  /**
   * vRoleID and vRoleName are filled together by getRole, one element per user_group row in
   * user_group_id order.
   */
  public Vector vRoleID = null;     //角色ID数组
  public Vector vRoleName = null;   //角色名称数组
  /**
   * vBlnRoleName through vBlnTime and vBlnUserRealName are parallel lists refilled by getByType;
   * index i of every list belongs to the same bulletin.
   */
  public Vector vBlnRoleName = null; //栏目角色
  public Vector vBlnUserName = null; //栏目用户
  public Vector vBlnUserRealName = null; //栏目用户
  public Vector vBlnSubject = null;
  public Vector vBlnContent = null;
  public Vector vBlnID = null;      //栏目ID
  public Vector vBlnDate = null;    //栏目日期
  public Vector vBlnTime = null;    //栏目时间
  public Vector vBlnType = null;
  
  /**
   * Each xFlag is true when its KPI query returned at least one row. dBranchN pairs with dKPINameN
   * and yBranchN with yKPINameN: element i of the name list holds the KPI names joined for branch
   * i.
   */
  public boolean d1Flag=false;
  public Vector dBranch1=null;
  public Vector dKPIName1=null; //维护以'、'分隔的日重要指标序列
  public boolean y1Flag=false;
  public Vector yBranch1=null;
  public Vector yKPIName1=null; //维护以'、'分隔的月重要指标序列
  public boolean d2Flag=false;
  public Vector dBranch2=null;
  public Vector dKPIName2=null; //维护以'、'分隔的日重要指标序列
  public boolean y2Flag=false;
  public Vector yBranch2=null;
  public Vector yKPIName2=null; //维护以'、'分隔的月重要指标序列

  /**
   * These single-bulletin fields are set by getContent when its query finds a row.
   */
  public String blnRoleName = "";
  public String blnUserName = "";
  public String blnUserRealName = "";
  public String blnDate = "";   //栏目日期
  public String blnTime = "";   //栏目时间
  public String blnType = "";
  public String blnLevelName="";
  public String blnSubject = "";    //栏目题目
  public String blnContent = "";    //栏目内容

  public SysProvHome() {
    vRoleID = new Vector();
    vRoleName = new Vector();
    vBlnRoleName = new Vector();
    vBlnUserName = new Vector();
    vBlnUserRealName = new Vector();
    vBlnSubject = new Vector();
    vBlnContent = new Vector();
    vBlnID = new Vector();
    vBlnDate = new Vector();
    vBlnTime = new Vector();
    vBlnType = new Vector();
    dBranch1=new Vector();
    dKPIName1 = new Vector();
    yBranch1=new Vector();
    yKPIName1 = new Vector();
    dBranch2=new Vector();
    dKPIName2 = new Vector();
    yBranch2=new Vector();
    yKPIName2 = new Vector();
  }

  // 将单引号加倍, 使取值保持在SQL字符串常量内
  private static String escapeSql( String value ) {
    return value == null ? null : value.replace( "'", "''" );
  }

  /**
   * If both arguments are empty, every group is listed. Otherwise roleID takes precedence over
   * roleName whenever it is non-empty. A null argument throws NullPointerException, which the
   * catch turns into a false return.
   */
  public boolean getRole( String roleID, String roleName ) {
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    String strSQL = "";
    StringTokenizer st = null;
    int roleNum = 0;
    vRoleID.clear();
    vRoleName.clear();
    boolean success = true;
    try {
      dbConn = new ConnectionEx();
      dbOper = new Sqlca(dbConn);
      if( roleID.equals( "" ) && roleName.equals( "" ) ) {
        strSQL = "SELECT user_group_id, user_group_name FROM user_group ORDER BY user_group_id";
      }
      else if( !roleID.equals( "" ) ) {
        // The leading user_group_id='' term gives each token's OR clause something to follow.
        // Tokens are split on ';' and lose their first character, so x01;x02 yields
        // (user_group_id='' OR user_group_id='01' OR user_group_id='02'). StringTokenizer skips
        // empty tokens, so ";;" leaves only the '' term.
        strSQL = "SELECT user_group_id, user_group_name FROM user_group WHERE (user_group_id=''" + " ";
        st = new StringTokenizer( roleID, ";" );
        roleNum = st.countTokens();
        for( int p = 0; p < roleNum; p++ ) {
          strSQL += ("OR user_group_id ='" + escapeSql( st.nextToken().substring( 1 ) ) + "' ");
        }
        strSQL += ") ORDER BY user_group_id";
      }
      else if( !roleName.equals( "" ) ) {
        // Names are built the same way: each ';'-separated token, minus its first character,
        // becomes one OR term.
        strSQL = "SELECT user_group_id, user_group_name FROM user_group WHERE (user_group_name=''" + " ";
        st = new StringTokenizer( roleName, ";" );
        roleNum = st.countTokens();
        for( int p = 0; p < roleNum; p++ ) {
          strSQL += ("OR user_group_name ='" + escapeSql( st.nextToken().substring( 1 ) ) + "' ");
        }
        strSQL += ") ORDER BY user_group_id";
      }
      dbOper.setSql( strSQL );
      dbOper.execute();
      while( dbOper.next() ) {
        vRoleID.addElement( dbOper.getString( "user_group_id" ) );
        vRoleName.addElement( dbOper.getString( "user_group_name" ) );
      }
    }
    catch( Exception e ) {
      System.out.println( "-----SysHome.getRole-----" );
      success = false;
    }
    if(dbOper!=null)dbOper.closeAll();
    return success;
  }//getRole

  /**
   * 发布新信息
   * @param String roleID: 角色ID
   * @param String roleName: 角色名称
   * @param String userID: 用户ID
   * @param String userName: 用户名称
   * @param String subject: 信息主题
   * @param String content: 信息内容
   * @return boolean
   */
  public boolean issue( String roleID, String roleName, String userID, String userName, String subject, String content ) {
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    String strSQL = "";
    int maxNum = 0;
    boolean success = true;
    try {
      dbConn = new ConnectionEx();
      dbOper = new Sqlca(dbConn);
      // bln_define's writers share this lock, so two issues never read the same MAX.
      synchronized( SysMain.class ) {
        // Locking SysMain.class instead of SysProvHome.class makes this insert and SysMain.issue
        // wait on the same monitor, which matters because both take their ids from
        // MAX(bulletin_id) in bln_define.
        strSQL = "SELECT MAX(bulletin_id) AS NUM FROM bln_define";
        dbOper.setSql( strSQL );
        dbOper.execute();
        dbOper.next();
        maxNum = dbOper.getInt( "NUM" ) + 1;
        SimpleDateFormat df = new SimpleDateFormat( "yyyy-MM-dd" );
        SimpleDateFormat tf = new SimpleDateFormat( "HH:mm:ss" );
        Date now = new Date();
        String strDate = df.format( now );
        String strTime = tf.format( now );
        // The columns match SysMain.issue plus blnType, which is fixed to '3' for every post made
        // here, while status starts at '1'.
        strSQL = new StringBuffer( "INSERT INTO bln_define(bulletin_id, user_group_id, user_group_name, " )
                  .append( "user_id, user_name, bulletin_topic, bulletin_content, issue_date, issue_time, " )
                  .append( "status, blnType) " )
                  .append( "VALUES('" )
                  .append( maxNum ).append( "','" ).append( escapeSql( roleID ) ).append( "','" ).append( escapeSql( roleName ) )
                  .append( "','" ).append( escapeSql( userID ) ).append( "','" ).append( escapeSql( userName ) ).append( "','" )
                  .append( escapeSql( subject ) ).append( "','" ).append( escapeSql( content ) ).append( "','" ).append( strDate )
                  .append( "','" ).append( strTime ).append( "','1','3')" )
                  .toString();
        dbOper.setSql( strSQL );
        dbOper.execute();
      }
    }
    catch( Exception e ) {
      System.out.println( "-----SysHome.issue-----" );
      success = false;
    }
    if(dbOper!=null)dbOper.closeAll();
    return success;
  }//issue

  /**
   * The lists are cleared first, so a failed query leaves them holding only the rows read before
   * the exception.
   */
  public boolean getByType( String typeID ) {
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    String strSQL = "";
    String temp = "";
    boolean success = true;
    vBlnRoleName.clear();
    vBlnUserName.clear();
    vBlnUserRealName.clear();
    vBlnID.clear();
    vBlnSubject.clear();
    vBlnContent.clear();
    vBlnDate.clear();
    vBlnTime.clear();

    try {
      dbConn = new ConnectionEx();
      dbOper = new Sqlca( dbConn );
      // Besides blnType and status '1', a row needs is_prov of 1 or -1 and a user_unit match on
      // user_id. There is no bln_level join here, unlike SysMain.getByType, and bulletin_content
      // is fetched for every row.
      strSQL = new StringBuffer( "SELECT bulletin_id, user_group_name, a.user_name AS user_name, " )
                .append( "bulletin_topic, bulletin_content, issue_date, issue_time, user_real_name " )
                .append( "FROM bln_define a, user_unit b WHERE blnType='" ).append( escapeSql( typeID ) ).append( "' " )
                .append( "AND status='1' " )
                .append( "AND (is_prov = 1 or is_prov = -1)" )
                .append( "AND a.user_id=b.user_id " )
                .append( "ORDER BY bulletin_id DESC" )
                .toString();
      dbOper.setSql( strSQL );
      dbOper.execute();
      while( dbOper.next() ) {
        vBlnID.addElement( dbOper.getString( "bulletin_id" ) );
        vBlnRoleName.addElement( dbOper.getString( "user_group_name" ) );
        vBlnUserName.addElement( dbOper.getString( "user_name" ) );
        vBlnSubject.addElement( dbOper.getString( "bulletin_topic" ) );
        vBlnContent.addElement( dbOper.getString( "bulletin_content" ) );
        vBlnDate.addElement( dbOper.getString( "issue_date" ) );
        temp = dbOper.getString( "issue_time" );
        // Colons are inserted before the last four and last two characters, so 83000 becomes
        // 8:30:00; a value shorter than four characters throws, and the method returns false.
        if( temp.indexOf( ":" ) == -1 ) {
          temp = new StringBuffer( temp.substring( 0, ( temp.length() - 4 ) ) )
                .append( ":" ).append( temp.substring( ( temp.length() - 4 ), ( temp.length() - 2 ) ) )
                .append( ":" ).append( temp.substring( ( temp.length() - 2 ) ) ).toString();
        }
        vBlnTime.addElement( temp );
        vBlnUserRealName.addElement( dbOper.getString( "user_real_name" ) );
      }
    }
    catch( Exception e ) {
      e.printStackTrace();
      System.out.println( "-----SysHome.getByType-----" );
      success = false;
    }
    if(dbOper!=null)dbOper.closeAll();
    return success;
  }//getByType

  /**
   * 根据信息ID, 删除信息
   * @param String blnID: 信息ID
   * @return boolean
   */
  public boolean delSubject( String blnID ) {
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    String strSQL = "";
    boolean success = true;
    try {
      dbConn = new ConnectionEx();
      dbOper = new Sqlca( dbConn );
      // This soft delete is the same as SysMain.delSubject: the row is kept with status '0', which
      // both getByType methods exclude. An id that matches no row still returns true.
      strSQL = new StringBuffer( "UPDATE bln_define SET status='0' WHERE bulletin_id='" )
                .append( escapeSql( blnID ) ).append( "'" ).toString();
      dbOper.setSql( strSQL );
      dbOper.execute();
    }
    catch( Exception e ) {
      System.out.println( "-----SysHome.delSubject-----" );
      success = false;
    }
    if(dbOper!=null)dbOper.closeAll();
    return success;
  }//delSubject

  /**
   * 根据信息ID, 获得信息内容
   * @param String blnID: 信息ID
   * @return boolean
   */
  public boolean getContent( String blnID ) {
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    String strSQL = "";
    boolean success = true;
    try {
      dbConn = new ConnectionEx();
      dbOper = new Sqlca( dbConn );
      // This is the SysMain.getContent lookup plus blnType. When no row matches, including a
      // bulletin whose user has no user_unit entry, every field keeps its previous value and the
      // method still returns true.
      strSQL = new StringBuffer( "SELECT user_group_name, a.user_name AS user_name, bulletin_topic, " )
                .append( "bulletin_content, issue_date, issue_time, blnType, user_real_name " )
                .append( "FROM bln_define a, user_unit b WHERE bulletin_id='" ).append( escapeSql( blnID ) ).append( "' " )
                .append( "AND a.user_id=b.user_id " )
                .toString();
      dbOper.setSql( strSQL );
      dbOper.execute();
      if( dbOper.next() ) {
        blnRoleName = dbOper.getString( "user_group_name" );
        blnUserName = dbOper.getString( "user_name" );
        blnSubject = dbOper.getString( "bulletin_topic" );
        blnContent = dbOper.getString( "bulletin_content" );
        blnDate = dbOper.getString( "issue_date" );
        blnTime = dbOper.getString( "issue_time" );
        // A colon-free time is reformatted as in getByType.
        if( blnTime.indexOf( ":" ) == -1 ) {
          blnTime = new StringBuffer( blnTime.substring( 0, ( blnTime.length() - 4 ) ) )
                    .append( ":" ).append( blnTime.substring( ( blnTime.length() - 4 ), ( blnTime.length() - 2 ) ) )
                    .append( ":" ).append( blnTime.substring( ( blnTime.length() - 2 ) ) ).toString();
        }
        blnType = dbOper.getString( "blnType" );
        blnUserRealName = dbOper.getString( "user_real_name" );
      }
    }
    catch( Exception e ) {
      System.out.println( "-----SysHome.getContent-----" );
      success = false;
    }
    if(dbOper!=null)dbOper.closeAll();
    return success;
  }//getContent
  
  public boolean getProvDQInfo(){
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    String strSQL = "";
    boolean success = true;
    // All four flags and eight lists are reset before any query, so a query skipped for the
    // current time leaves its flag false and its lists empty, and no result from an earlier call
    // survives.
    d1Flag=false;
    dBranch1.clear();
    dKPIName1.clear();
    y1Flag=false;
    yBranch1.clear();
    yKPIName1.clear();
    d2Flag=false;
    dBranch2.clear();
    dKPIName2.clear();
    y2Flag=false;
    yBranch2.clear();
    yKPIName2.clear();
    try {
      try{
        // This uses the "DM" connection rather than the default one that the bulletin methods
        // open.
        dbConn = new ConnectionEx("DM");
        dbOper= new Sqlca( dbConn);
        DateBean dateBean=new DateBean();
        // The daily queries run only when dateBean.getHour() is above 5; the monthly ones further
        // down also require getDay() above 9 and getHour() above 7.
        if(dateBean.getHour()>5){
          // Rows arrive ordered by columns 2 and 4. Column 3 is the branch and column 5 the KPI
          // name, and both are read by position because the query uses SELECT *.
          strSQL="select * from dwbview.day_kpi_inter_fnsh order by 2,4";
          dbOper.execute(strSQL);
          String _dBranch1="";
          String _dKPI1 = "";
          // Consecutive rows with the same column-3 value are merged. A new value flushes the
          // previous branch and its joined names, and the first row only starts a run. Rows
          // (A,k1),(A,k2),(B,k3) give dBranch1 [A, B] and dKPIName1 [k1、k2, k3]. Rows are merged
          // only when they are adjacent, so if A reappears after B it becomes a second entry.
          while(dbOper.next()){
            d1Flag=true;
            if(dbOper.getString(3).equals(_dBranch1))
              _dKPI1 += "、" + dbOper.getString( 5 );
            else{
              if(_dBranch1.equals("")){
                _dBranch1=dbOper.getString(3);
                _dKPI1=dbOper.getString(5);
              }else{
                dBranch1.addElement(_dBranch1);
                dKPIName1.addElement(_dKPI1);
                _dBranch1=dbOper.getString(3);
                _dKPI1=dbOper.getString(5);
              }
            }
          }
          // This flushes the last run, which the loop never adds itself; an empty result leaves
          // both lists empty.
          if(!_dBranch1.equals("")){
            dBranch1.addElement(_dBranch1);
            dKPIName1.addElement(_dKPI1);
          }
          // The view day_kpi_inter_notfnsh is grouped the same way into dBranch2 and dKPIName2.
          strSQL="select * from dwbview.day_kpi_inter_notfnsh order by 2,4";
          dbOper.execute(strSQL);
          String _dBranch2="";
          String _dKPI2 = "";
          while(dbOper.next()){
            d2Flag=true;
            if(dbOper.getString(3).equals(_dBranch2))
              _dKPI2 += "、" + dbOper.getString( 5 );
            else{
              if(_dBranch2.equals("")){
                _dBranch2=dbOper.getString(3);
                _dKPI2=dbOper.getString(5);
              }else{
                dBranch2.addElement(_dBranch2);
                dKPIName2.addElement(_dKPI2);
                _dBranch2=dbOper.getString(3);
                _dKPI2=dbOper.getString(5);
              }
            }
          }
         if(!_dBranch2.equals("")){
           dBranch2.addElement(_dBranch2);
           dKPIName2.addElement(_dKPI2);
         }
        }
        if( dateBean.getDay()>9 && dateBean.getHour()>7){
          // The two monthly views fill yBranch1/yKPIName1 and yBranch2/yKPIName2 with the same run
          // grouping.
          strSQL="select * from dwbview.month_kpi_inter_fnsh order by 2,4";
          dbOper.execute(strSQL);
          String _yBranch1="";
          String _yKPI1 = "";
          while(dbOper.next()){
            y1Flag=true;
            if(dbOper.getString(3).equals(_yBranch1))
              _yKPI1 += "、" + dbOper.getString( 5 );
            else{
              if(_yBranch1.equals("")){
                _yBranch1=dbOper.getString(3);
                _yKPI1=dbOper.getString(5);
              }else{
                yBranch1.addElement(_yBranch1);
                yKPIName1.addElement(_yKPI1);
                _yBranch1=dbOper.getString(3);
                _yKPI1=dbOper.getString(5);
              }
            }
          }
          if(!_yBranch1.equals("")){
            yBranch1.addElement(_yBranch1);
            yKPIName1.addElement(_yKPI1);
          }
          strSQL="select * from dwbview.month_kpi_inter_notfnsh order by 2,4";
          dbOper.execute(strSQL);
          String _yBranch2="";
          String _yKPI2 = "";
          while(dbOper.next()){
            y2Flag=true;
            if(dbOper.getString(3).equals(_yBranch2))
              _yKPI2 += "、" + dbOper.getString( 5 );
            else{
              if(_yBranch2.equals("")){
                _yBranch2=dbOper.getString(3);
                _yKPI2=dbOper.getString(5);
              }else{
                yBranch2.addElement(_yBranch2);
                yKPIName2.addElement(_yKPI2);
                _yBranch2=dbOper.getString(3);
                _yKPI2=dbOper.getString(5);
              }
            }
          }
         if(!_yBranch2.equals("")){
          yBranch2.addElement(_yBranch2);
          yKPIName2.addElement(_yKPI2);
         }
        }
        // On success dbOper is closed here and then again after the catches; when an exception
        // occurs, only the later call runs.
        dbOper.closeAll();
      }catch( Exception e ) {
        System.out.println( "-----SysProvHome.getProvDQInfo-----" );
        e.printStackTrace();
        success = false;
      }
    }
    catch( Throwable e ) {
    }
      if(dbOper!=null)dbOper.closeAll();
    return success;
  }//getProvDQInfo

}
