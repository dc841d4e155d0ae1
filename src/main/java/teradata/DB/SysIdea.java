/*
 * Reads role and notice-level lists from the database and inserts new bulletin rows into
 * bln_define. Each public method opens its own ConnectionEx and Sqlca, runs its statements, closes
 * the Sqlca and returns a boolean. Any exception is caught, a marker line is printed, and the
 * method returns false. Results come back through the public vectors: getRole fills vRoleID and
 * vRoleName as parallel lists, and getLevel3 fills vLevel3ID and vLevel3Name, so callers read them
 * only after a true return. issue takes its new id from the current maximum while holding a lock
 * on SysMain.class that other writers of bln_define also use.
 */
package teradata.DB;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class SysIdea {
    /**
     * Parallel with vLevel3Name: index i of both holds one bln_level row. Stays null until
     * getLevel3 runs.
     */
    public Vector  vLevel3ID   = null;
    public Vector  vLevel3Name = null;
    /**
     * Parallel with vRoleName and filled by getRole. Each call replaces the vectors rather than
     * clearing them, so a reference kept from an earlier call still sees the old rows.
     */
    public Vector  vRoleID     = null;
    public Vector  vRoleName   = null;

    /**
     * 根据角色ID或角色名称返回所查找的角色ID和名称
     * 多个值以;分隔，每项的首字符被忽略；如果均为空串则返回全部角色
     */
    public boolean getRole(String roleID, String roleName) {
        ConnectionEx dbConn=null;
        Sqlca  dbOper=null;
        String strSQL = "";
        StringTokenizer st = null;
        Vector<String> params = new Vector<String>();
        int roleNum=0;
        // The vectors are made fresh before the query runs, so a false return leaves them empty or
        // only partly filled.
        vRoleID = new Vector();
        vRoleName = new Vector();
        boolean success=true;

        try {
            dbConn=new ConnectionEx();
            dbOper=new Sqlca(dbConn);

            //1. Select role from user_group
            if (roleID.equals("") && roleName.equals("")) {//ID和名称均为空串时返回所有角色
                strSQL = "SELECT user_group_id, user_group_name FROM user_group ORDER BY user_group_id";
            } else if (!roleID.equals("")) {
                // The user_group_id='' term gives each token a uniform OR clause to append to. For
                // example, roleID "X01;X02" yields (user_group_id='' OR user_group_id =? OR
                // user_group_id =? ) with the parameters "01" and "02".
                strSQL = "SELECT user_group_id, user_group_name FROM user_group WHERE (user_group_id='' ";
                st = new StringTokenizer(roleID, ";");
                roleNum = st.countTokens();
                for (int i=0; i<roleNum; i++)    {
                    strSQL += "OR user_group_id =? ";
                    // StringTokenizer skips empty pieces, so ";;" adds nothing, and a
                    // one-character token becomes the empty string after substring(1).
                    params.addElement(st.nextToken().substring(1));
                }
                strSQL += ") ORDER BY user_group_id";
            } else if (!roleName.equals("")) {
                strSQL = "SELECT user_group_id, user_group_name FROM user_group WHERE (user_group_name='' ";
                st = new StringTokenizer(roleName, ";");
                roleNum = st.countTokens();
                for (int i=0; i<roleNum; i++)    {
                    strSQL += "OR user_group_name =? ";
                    params.addElement(st.nextToken().substring(1));
                }
                strSQL += ") ORDER BY user_group_id";
            }
            
            // params is empty on the list-all branch, so this one call serves both query shapes.
            dbOper.setSql(strSQL, params.toArray(new String[0]));
            dbOper.execute();

            while(dbOper.next())
            {
                vRoleID.addElement(dbOper.getString("user_group_id"));
                vRoleName.addElement(dbOper.getString("user_group_name"));
            }
        }
        catch(Exception e)
        {
            System.out.println("-----SysInfo.getRole-----");
            success = false;
        }

        // This runs after the catch as well, so the Sqlca is closed whether the query succeeded or
        // failed.
        if (dbOper != null) dbOper.closeAll();
        return(success);
    }

    /**
     * 发布通知
     */
    public boolean issue(String roleID, String roleName, String userID, String userName,
                            String subject, String content, String levelID) {
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        String strSQL = "";
        int maxNum = 0;
        boolean success=true;

        try {
            dbConn=new ConnectionEx();
            dbOper=new Sqlca(dbConn);

            //bln_define的各发布方法共用一把锁, 两次发布不会取到同一个MAX
            synchronized (SysMain.class) {
                //get nextID
                strSQL = "SELECT MAX(bulletin_id) AS NUM FROM bln_define";
                // The new bulletin_id is MAX plus one; for example, a current maximum of 41 makes
                // the row 42. Reading and inserting inside one synchronized block keeps another
                // issue that needs the same lock from also taking 42.
                dbOper.setSql(strSQL);
                dbOper.execute();
                dbOper.next();
                maxNum = dbOper.getInt("NUM")+1;
            
                //Date
                SimpleDateFormat dfmt=new SimpleDateFormat("yyyy-MM-dd");
                // Date and time are formatted from the same Date, so the stored day and clock time
                // describe one instant.
                SimpleDateFormat dfmt1=new SimpleDateFormat("HH:mm:ss");
                Date d=new Date();
                String strDate=dfmt.format(d);
                String strTime=dfmt1.format(d);
            
                // status is fixed at '1' and blnType at '3' for these rows, and levelID is stored
                // in blnLevel.
                strSQL = "INSERT INTO bln_define" +
                         "(bulletin_id, user_group_id, user_group_name, user_id, user_name, bulletin_topic, bulletin_content, issue_date, issue_time, status, blnType, blnLevel)" +
                         " VALUES(?,?,?,?,?,?,?,?,?,'1','3',?)";
            
                dbOper.setSql(strSQL, String.valueOf(maxNum), roleID, roleName, userID, userName, subject,
                              content, strDate, strTime, levelID);
                dbOper.execute();
            }
        }
        catch(Exception e)
        {
            System.out.println("-----SysIdea.issue-----");
            success = false;
        }

        if (dbOper != null) dbOper.closeAll();
        return(success);
    }

    /**
     * 取得通知的等级
     */
    public boolean getLevel3() {
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        String strSQL = "";
        vLevel3ID = new Vector();
        vLevel3Name = new Vector();
        boolean success = true;
        
        try {
            dbConn=new ConnectionEx();
            dbOper=new Sqlca(dbConn);

            // Lists level ids '4' through '6' inclusive, in id order. SysInfo.getLevel2 reads '1'
            // through '3' from the same table.
            strSQL = "SELECT level_id, level_name FROM bln_level WHERE level_id<='6' AND level_id>='4' ORDER BY level_id";
            dbOper.setSql(strSQL);
            dbOper.execute();

            while(dbOper.next()) {
                vLevel3ID.addElement(dbOper.getString("level_id"));
                vLevel3Name.addElement(dbOper.getString("level_name"));
            }
        }
        catch(Exception e)
        {
            System.out.println("-----SysInfo.getLevel2-----");
            success = false;
        }

        if (dbOper != null) dbOper.closeAll();
        return(success);
   }
}
