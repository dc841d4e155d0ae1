/*
 * Reads and writes bulletin rows in table bln_define. issue inserts a bulletin with the next free
 * id and status '1', delSubject sets a bulletin's status to '0', getContent loads one bulletin
 * into the blnXxx string fields, and getByType reloads the vBlnXxx lists with every status-'1'
 * bulletin of one type. Each method opens its own ConnectionEx and Sqlca, builds its SQL by
 * concatenation with quotes doubled by escapeSql, and closes the Sqlca before returning. Results
 * are left in public fields, so a caller runs a loader and then reads the fields. Failure is
 * reported only through the boolean return.
 */
package teradata.DB;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * 系统信息类, 维护建立、查询、删除系统信息操作
 * 
 */
public class SysMain {
  public Vector vRoleID = null;
  public Vector vRoleName = null;
  /**
   * vBlnRoleName through vBlnLevelName are parallel lists that getByType refills with one element
   * per returned row, so index i of every list describes the same bulletin.
   */
  public Vector vBlnRoleName = null;
  public Vector vBlnUserName = null;
  public Vector vBlnUserRealName = null;
  public Vector vBlnSubject = null;
  public Vector vBlnID = null;
  public Vector vBlnDate = null;
  public Vector vBlnTime = null;
  public Vector vBlnLevelID = null;
  public Vector vBlnLevelName = null;
  /**
   * blnRoleName through blnContent hold the bulletin last loaded by getContent; a lookup that
   * finds no row leaves the previous values in place.
   */
  public String blnRoleName = "";
  public String blnUserName = "";
  public String blnUserRealName = "";
  public String blnDate = "";
  public String blnTime = "";
  public String blnSubject = "";
  public String blnContent = "";
  public String blnType = "";

  /**
   * All lists start empty, so getByType can clear them without a null check.
   */
  public SysMain() {
    vRoleID = new Vector();
    vRoleName = new Vector();
    vBlnRoleName = new Vector();
    vBlnUserName = new Vector();
    vBlnUserRealName = new Vector();
    vBlnSubject = new Vector();
    vBlnID = new Vector();
    vBlnDate = new Vector();
    vBlnTime = new Vector();
    vBlnLevelID = new Vector();
    vBlnLevelName = new Vector();
  }//构造函数

  // 将单引号加倍, 使取值保持在SQL字符串常量内
  private static String escapeSql( String value ) {
    // Example: O'Brien becomes O''Brien. A null stays null, and StringBuffer.append then writes
    // the text null into the SQL.
    return value == null ? null : value.replace( "'", "''" );
  }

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
        // The lock spans both the SELECT and the INSERT; releasing it between them would let
        // another caller read the same MAX before this row exists.
        strSQL = "SELECT MAX(bulletin_id) AS NUM FROM bln_define";
        dbOper.setSql(strSQL);
        dbOper.execute();
        dbOper.next();
        // The new id is one past the current largest, so a MAX of 41 gives 42.
        maxNum = dbOper.getInt("NUM") + 1;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss");
        // One Date feeds both formatters, so the stored date and time describe the same instant,
        // as yyyy-MM-dd and HH:mm:ss strings.
        Date now = new Date();
        String strDate = df.format(now);
        String strTime = tf.format(now);
        // Status '1' marks the bulletin as live; getByType lists only status-'1' rows, and
        // delSubject flips the status to '0'.
        strSQL = new StringBuffer("INSERT INTO bln_define(bulletin_id, user_group_id, user_group_name, " )
          .append( "user_id, user_name, bulletin_topic, bulletin_content, issue_date, issue_time, status) VALUES('" )
          .append( maxNum ).append( "','" ).append( escapeSql( roleID ) ).append( "','" ).append( escapeSql( roleName ) )
          .append( "','" ).append( escapeSql( userID ) ).append( "','" ).append( escapeSql( userName ) ).append( "','" )
          .append( escapeSql( subject ) ).append( "','" ).append( escapeSql( content ) ).append( "','" ).append( strDate )
          .append( "','" ).append( strTime ).append( "', '1')" ).toString();
        dbOper.setSql(strSQL);
        dbOper.execute();
      }
    }
    catch (Exception e) {
      System.out.println("-----SysMain.issue-----");
      success = false;
    }
    // closeAll runs after both success and failure; dbOper is still null only when constructing
    // the connection or the Sqlca threw.
    if (dbOper != null) dbOper.closeAll();
    return success;
  }//issue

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
      dbOper = new Sqlca(dbConn);
      // This is an inner join on user_id, so a bulletin whose user_id has no user_unit row is not
      // found, and the method then returns true with the fields unchanged.
      strSQL = new StringBuffer("SELECT user_group_name, a.user_name AS user_name, bulletin_topic, " )
        .append( "bulletin_content, issue_date, issue_time, user_real_name FROM bln_define a, " )
        .append( "user_unit b WHERE bulletin_id='" ).append( escapeSql( blnID ) ).append( "' " )
        .append( "AND a.user_id=b.user_id" ).toString();
      dbOper.setSql(strSQL);
      dbOper.execute();
      if (dbOper.next()) {
        blnRoleName = dbOper.getString("user_group_name");
        blnUserName = dbOper.getString("user_name");
        blnSubject = dbOper.getString("bulletin_topic");
        blnContent = dbOper.getString("bulletin_content");
        blnDate = dbOper.getString("issue_date");
        blnTime = dbOper.getString("issue_time");
        // A time stored without colons is split before its last four and last two characters:
        // 143005 becomes 14:30:05 and 93015 becomes 9:30:15. A value shorter than four characters
        // makes substring throw, which the catch turns into a false return.
        if( blnTime.indexOf( ":" ) == -1 ) {
          blnTime = new StringBuffer( blnTime.substring( 0, ( blnTime.length() - 4 ) ) )
            .append( ":" ).append( blnTime.substring( ( blnTime.length() - 4 ), ( blnTime.length()-2 ) ) )
            .append( ":" ).append( blnTime.substring( ( blnTime.length()-2 ) ) ).toString();
        }
        blnUserRealName = dbOper.getString("user_real_name");
      }
    }
    catch (Exception e) {
      System.out.println("-----SysMain.getContent-----");
      success = false;
    }
    if (dbOper != null) dbOper.closeAll();
    return success;
  }//getContent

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
      dbOper = new Sqlca(dbConn);
      // This is a soft delete: the row stays in bln_define, but status '0' hides it from
      // getByType. An id that matches no row still returns true.
      strSQL = new StringBuffer("UPDATE bln_define SET status='0' WHERE bulletin_id='" )
        .append( escapeSql( blnID ) ).append( "'" ).toString();
      dbOper.setSql(strSQL);
      dbOper.execute();
    }
    catch (Exception e) {
      System.out.println("-----SysMain.delSubject-----");
      success = false;
    }
    if (dbOper != null) dbOper.closeAll();
    return success;
  }//delSubject

  /**
   * 根据截类别, 获得相应的信息
   * @param String typeID: 信息类别
   * @return boolean
   */
  public boolean getByType( String typeID ) {
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    String strSQL = "";
    String temp = "";
    boolean success = true;
    // The lists are cleared before the query, so after a failure they hold only the rows read
    // before the exception, possibly none.
    vBlnRoleName.clear();
    vBlnUserName.clear();
    vBlnUserRealName.clear();
    vBlnSubject.clear();
    vBlnID.clear();
    vBlnDate.clear();
    vBlnTime.clear();
    vBlnLevelID.clear();
    vBlnLevelName.clear();

    try {
      dbConn = new ConnectionEx();
      dbOper = new Sqlca(dbConn);
      // The joins to bln_level on blnLevel=level_id and to user_unit on user_id drop bulletins
      // that lack a matching level or user. Rows come back ordered by bulletin_id descending.
      strSQL = new StringBuffer("SELECT bulletin_id, user_group_name, a.user_name AS user_name, " )
        .append( "bulletin_topic, issue_date, issue_time, level_id, level_name, user_real_name " )
        .append( "FROM bln_define a, bln_level, user_unit b WHERE blnType='" ).append( escapeSql( typeID ) ).append( "' " )
        .append( "AND status='1' AND blnLevel=level_id " )
        .append( "AND a.user_id=b.user_id " )
        .append( "ORDER BY bulletin_id DESC" ).toString();
      dbOper.setSql(strSQL);
      dbOper.execute();
      while( dbOper.next() ) {
        vBlnID.addElement( dbOper.getString( "bulletin_id" ) );
        vBlnRoleName.addElement( dbOper.getString( "user_group_name" ) );
        vBlnUserName.addElement( dbOper.getString( "user_name" ) );
        vBlnSubject.addElement( dbOper.getString( "bulletin_topic" ) );
        vBlnDate.addElement( dbOper.getString( "issue_date" ) );
        temp = dbOper.getString( "issue_time" );
        // Each row's time gets the same colon insertion as in getContent before it is stored.
        if( temp.indexOf( ":" ) ==  -1 ) {
          temp = new StringBuffer( temp.substring( 0, ( temp.length() - 4 ) ) )
            .append( ":" ).append( temp.substring( ( temp.length() - 4 ), ( temp.length()-2 ) ) )
            .append( ":" ).append( temp.substring( ( temp.length()-2 ) ) ).toString();
        }
        vBlnTime.addElement( temp );
        vBlnLevelID.addElement( dbOper.getString( "level_id" ) );
        vBlnLevelName.addElement( dbOper.getString( "level_name" ) );
        vBlnUserRealName.addElement( dbOper.getString( "user_real_name" ) );
      }
    }
    catch (Exception e) {
      System.out.println("-----SysMain.getByType-----");
      success = false;
    }
    if (dbOper != null) dbOper.closeAll();
    return success;
  }//getByType

}
