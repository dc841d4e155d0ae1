/*
 * Keeps bulletins in bln_define: picks target user groups, issues a bulletin with the next id and
 * the current date and time, lists visible bulletins by date, by group or by a combined query,
 * loads one bulletin in full, and hides one by setting its status to '0'. List methods fill public
 * parallel Vectors and getContent fills the public string fields, so callers read those after a
 * method returns true. Each method uses its own ConnectionEx and Sqlca, prints a marker and
 * returns false on an Exception, and calls closeAll at the end.
 */
package teradata.DB;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class Bulletin {
  /**
   * vRoleID and vRoleName are filled by getRole and match by index.
   */
  public Vector vRoleID = null;
  public Vector vRoleName = null;
  public Vector vBlnRoleName = null;
  public Vector vBlnUserName = null;
  public Vector vBlnSubject = null;
  public Vector vBlnID = null;
  public Vector vBlnDate = null;
  public Vector vBlnTime = null;
  public String blnRoleName = "";
  public String blnUserName = "";
  public String blnDate = "";
  public String blnTime = "";
  public String blnSubject = "";
  public String blnContent = "";

//----角色选择时使用
  public boolean getRole(String roleID, String roleName){
    // Both arguments empty selects every group; otherwise roleID is used when non-empty, and
    // roleName only when roleID is empty. A null argument throws inside the try and the method
    // returns false.
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    boolean flag = true;
    String strSQL = "";
    StringTokenizer st = null;
    int roleNum = 0;
    Vector<String> params = new Vector<String>();
    vRoleID = new Vector();
    vRoleName = new Vector();
    try{
    try{
      dbConn = new ConnectionEx();
      dbOper = new Sqlca(dbConn);
      if(roleID.equals("") && roleName.equals("")){
        strSQL = "SELECT user_group_id, user_group_name " +
                 "FROM user_group " +
                 "ORDER BY user_group_id";
      }else if(!roleID.equals("")){
        strSQL = "SELECT user_group_id, user_group_name FROM user_group " +
          "WHERE (user_group_id='' ";
        // Tokens are split on ";" and lose their first character, e.g. "_3;_12" binds "3" and
        // "12"; StringTokenizer skips empty tokens, so ";;" adds no placeholders.
        st = new StringTokenizer(roleID, ";");
        roleNum = st.countTokens();
        for(int i = 0; i < roleNum; i++){
          strSQL += "OR user_group_id =? ";
          params.addElement(st.nextToken().substring(1));
        }
        strSQL += ") ORDER BY user_group_id";
      }else if(!roleName.equals("")){
        strSQL = "SELECT user_group_id, user_group_name FROM user_group " +
          "WHERE (user_group_name='' ";
        st = new StringTokenizer(roleName, ";");
        roleNum = st.countTokens();
        for(int i = 0; i < roleNum; i++){
          strSQL += "OR user_group_name =? ";
          params.addElement(st.nextToken().substring(1));
        }
        strSQL += ") ORDER BY user_group_id";
      }
      dbOper.setSql(strSQL, params.toArray(new String[0]));
      dbOper.execute();
      while(dbOper.next()){
        vRoleID.addElement(dbOper.getString("user_group_id"));
        vRoleName.addElement(dbOper.getString("user_group_name"));
      }
    }catch(Exception e){
      System.out.println("-----Bulletin.getRole-----");
      flag = false;
    }
    }catch(Throwable e){}
    if (dbOper != null) dbOper.closeAll();
    return flag;
  }
//----/角色选择时使用------------------------------------------

//----发布公告时使用--------------------------------------------------------------------
  public boolean issue(String roleID, String roleName, String userID, String userName, String subject, String content){
    // The id is read and the row inserted under one lock on SysMain.class, so two issues in this
    // process cannot both take the same MAX plus one.
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    boolean flag = true;
    String strSQL = "";
    int maxNum = 0;
    try{
    try{
      dbConn = new ConnectionEx();
      dbOper = new Sqlca(dbConn);
      //bln_define的各发布方法共用一把锁, 两次发布不会取到同一个MAX
      synchronized(SysMain.class){
        strSQL = "SELECT MAX(bulletin_id) AS NUM " +
                 "FROM bln_define";
        dbOper.setSql(strSQL);
        dbOper.execute();
        dbOper.next();
        // The new id is one above the largest stored one, e.g. 41 gives 42, and later queries sort
        // on it as issue order.
        maxNum = dbOper.getInt("NUM") + 1;

        //取得当前的系统时间
        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFmt = new SimpleDateFormat("HH:mm:ss");
        Date now = new Date();
        String strDate = dateFmt.format(now);
        String strTime = timeFmt.format(now);

        strSQL = new StringBuffer("INSERT INTO bln_define(bulletin_id, user_group_id, user_group_name, user_id, user_name, bulletin_topic, bulletin_content, issue_date, issue_time, status) ")
                .append("VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, '1')").toString();
        dbOper.setSql(strSQL, String.valueOf(maxNum), roleID, roleName, userID, userName, subject, content, strDate, strTime);
        dbOper.execute();
      }
   }catch(Exception e){
      System.out.println("-----Bulletin.issue-----");
      flag = false;
    }
    }catch(Throwable e){}
    if (dbOper != null) dbOper.closeAll();
    return flag;
  }
//----/发布公告时使用-----------------------------------------------------------------

//----按日期查询时使用---------------------------------------------------------------
  public boolean getByDate(String date){
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    boolean flag = true;
    String strSQL = "";
    vBlnRoleName = new Vector();
    vBlnUserName = new Vector();
    vBlnSubject = new Vector();
    vBlnID = new Vector();
    try{
    try{
      dbConn = new ConnectionEx();
      dbOper = new Sqlca(dbConn);
      strSQL = new StringBuffer("SELECT user_group_name, user_name, bulletin_topic, bulletin_id ")
              .append("FROM bln_define ")
              .append("WHERE issue_date=? ")
              .append("AND status='1'").append("ORDER BY issue_time ASC").toString();
      // The date must equal the stored yyyy-MM-dd string exactly, and only visible bulletins of
      // that day are listed, earliest first.
      dbOper.setSql(strSQL, date);
      dbOper.execute();
      while(dbOper.next()){
        vBlnRoleName.addElement(dbOper.getString("user_group_name"));
        vBlnUserName.addElement(dbOper.getString("user_name"));
        vBlnSubject.addElement(dbOper.getString("bulletin_topic"));
        vBlnID.addElement(dbOper.getString("bulletin_id"));
      }
    }catch(Exception e){
      System.out.println("-----Bulletin.getByDate-----");
      flag = false;
    }
    }catch(Throwable e){}
    if (dbOper != null) dbOper.closeAll();
    return flag;
  }
//----/按日期查询时使用---------------------------------------

//-----按组查询时使用---------------------------------------
  public boolean getByRole(String roleName){
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    boolean flag = true;
    String strSQL = "";
    vBlnUserName = new Vector();
    vBlnSubject = new Vector();
    vBlnID = new Vector();
    vBlnDate = new Vector();
    try{
    try{
      dbConn = new ConnectionEx();
      dbOper = new Sqlca(dbConn);
      // Bulletins are matched by group name, not id, and listed newest day first and by earliest
      // time within a day.
      strSQL = new StringBuffer("SELECT user_name, bulletin_topic, bulletin_id, issue_date ")
              .append("FROM bln_define ")
              .append("WHERE user_group_name=? ")
              .append("AND status='1'").append("ORDER BY issue_date DESC, issue_time ASC").toString();
      dbOper.setSql(strSQL, roleName);
      dbOper.execute();
      while(dbOper.next()){
        vBlnUserName.addElement(dbOper.getString("user_name"));
        vBlnSubject.addElement(dbOper.getString("bulletin_topic"));
        vBlnID.addElement(dbOper.getString("bulletin_id"));
        vBlnDate.addElement(dbOper.getString("issue_date"));
      }
    }catch(Exception e){
      System.out.println("-----Bulletin.getByRole-----");
      flag = false;
    }
    }catch(Throwable e){}
    if (dbOper != null) dbOper.closeAll();
    return flag;
  }
//----/按组查询时使用-----------------------------------------

//----查看具体公告内容时使用-------------------------------------------------------
  public boolean getContent(String blnID){
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    boolean flag = true;
    String strSQL = "";
    try{
    try{
      dbConn = new ConnectionEx();
      dbOper = new Sqlca(dbConn);
      strSQL = new StringBuffer("SELECT user_group_name, user_name, bulletin_topic, bulletin_content, issue_date, issue_time ")
              .append("FROM bln_define ")
              .append("WHERE bulletin_id=?").toString();
      dbOper.setSql(strSQL, blnID);
      dbOper.execute();
      // When no row matches, the fields keep their earlier values (initially empty strings) and
      // the method still returns true. Status is not checked, so hidden bulletins can still be
      // read.
      if(dbOper.next()){
        blnRoleName = dbOper.getString("user_group_name");
        blnUserName = dbOper.getString("user_name");
        blnSubject = dbOper.getString("bulletin_topic");
        blnContent = dbOper.getString("bulletin_content");
        blnDate = dbOper.getString("issue_date");
        blnTime = dbOper.getString("issue_time");
      }
    }catch(Exception e){
      System.out.println("-----Bulletin.getContent-----");
      flag = false;
    }
    }catch(Throwable e){}
    if (dbOper != null) dbOper.closeAll();
    return flag;
  }
//----/查看具体公告内容时使用---------------------------------------------------------------------

//----删除某一主题的公告时使用--------------------------------------------------
  public boolean delSubject(String blnID){
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    boolean flag = true;
    String strSQL = "";
    try{
    try{
      dbConn = new ConnectionEx();
      dbOper = new Sqlca(dbConn);
      // Hiding keeps the row and its id, so MAX in issue never reuses it and getContent can still
      // load it.
      strSQL = new StringBuffer("UPDATE bln_define ")
              .append("SET status='0' ")
              .append("WHERE bulletin_id=?").toString();
      dbOper.setSql(strSQL, blnID);
      dbOper.execute();
    }catch(Exception e){
      System.out.println("-----Bulletin.delSubject-----");
      flag = false;
    }
    }catch(Throwable e){}
    if (dbOper != null) dbOper.closeAll();
    return flag;
  }
//----/删除某一主题的公告时使用-------------------------------------------

//----查询公告时使用（可带多种查询条件）--------------------------------------------------
  public boolean getByQuery(String roleName, String userName, String timeFrom, String timeTo, String subject, String content){
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    boolean flag = true;
    String strSQL = "";
    Vector<String> params = new Vector<String>();
    vBlnRoleName = new Vector();
    vBlnUserName = new Vector();
    vBlnSubject = new Vector();
    vBlnID = new Vector();
    vBlnDate = new Vector();
    vBlnTime = new Vector();
    try{
    try{
      dbConn = new ConnectionEx();
      dbOper = new Sqlca(dbConn);
      // timeFrom and timeTo are both inclusive and compared as date strings, so both are bound
      // even when they are empty.
      strSQL = new StringBuffer("SELECT bulletin_id, user_group_name, user_name, bulletin_topic, issue_date, issue_time ")
              .append("FROM bln_define ")
              .append("WHERE issue_date>=? ")
              .append("AND issue_date<=? ")
              .append("AND status='1' ").toString();
      params.addElement(timeFrom);
      params.addElement(timeTo);
      // Each optional filter is added only when non-null and non-empty, and its value is appended
      // to params in the same order as its placeholder.
      if(roleName != null && !roleName.equals("")){
        strSQL += "AND user_group_name=? ";
        params.addElement(roleName);
      }
      if(userName != null && !userName.equals("")){
        strSQL += "AND user_name=? ";
        params.addElement(userName);
      }
      if(subject != null && !subject.equals("")){
        strSQL += "AND bulletin_topic LIKE ? ";
        // Wrapping in % gives a substring match, e.g. subject "fee" binds "%fee%".
        params.addElement("%" + subject + "%");
      }
      if(content != null && !content.equals("")){
        strSQL += "AND bulletin_content LIKE ? ";
        params.addElement("%" + content + "%");
      }
      // Ids rise with each issue, so descending id lists the most recently issued bulletins first.
      strSQL += "ORDER BY bulletin_id DESC";
      dbOper.setSql(strSQL, params.toArray(new String[0]));
      dbOper.execute();
      while(dbOper.next()){
        vBlnID.addElement(dbOper.getString("bulletin_id"));
        vBlnRoleName.addElement(dbOper.getString("user_group_name"));
        vBlnUserName.addElement(dbOper.getString("user_name"));
        vBlnSubject.addElement(dbOper.getString("bulletin_topic"));
        vBlnDate.addElement(dbOper.getString("issue_date"));
        vBlnTime.addElement(dbOper.getString("issue_time"));
      }
    }catch(Exception e){
      System.out.println("-----Bulletin.getByQuery-----");
      flag = false;
    }
    }catch(Throwable e){}
    if (dbOper != null) dbOper.closeAll();
    return flag;
  }
//----/查询公告时使用（可带多种查询条件）---------------------------------------------
}
