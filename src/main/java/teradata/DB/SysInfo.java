/*
 * Looks up roles, notice levels and the default menu, and publishes, reads, soft-deletes and
 * searches bulletins in bln_define. Each method opens its own ConnectionEx and Sqlca, runs
 * parameterized SQL, closes the Sqlca and returns true unless an exception was caught and printed.
 * Results land in the public fields: list queries fill groups of parallel vectors indexed alike,
 * and getContent fills the single bln* strings. Each call overwrites the fields its query fills,
 * so one call's results are lost when the next call of that kind runs.
 */
package teradata.DB;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class SysInfo {
    /**
     * vMenuID through vLevel stay null until getMenu runs, and each getMenu call replaces them
     * with fresh copies.
     */
    public Vector  vMenuID = null;
    public Vector  vMenuName = null;
    public Vector  vModuleID = null;
    public Vector  vModuleName = null;
    public Vector  vModuleURL = null;
    public Vector  vLayer = null;
    public Vector  vLevel = null;
    /**
     * Parallel pair filled by getLevel2; index i of both describes one bln_level row.
     */
    public Vector  vLevel2ID   = null;
    public Vector  vLevel2Name = null;
    public Vector  vRoleID     = null;
    public Vector  vRoleName   = null;
    /**
     * These vBln* vectors are parallel columns of a bulletin list: index i of each refers to the
     * same bln_define row. getByQuery fills them including vBlnType and vBlnProv; getByType fills
     * them without those two.
     */
    public Vector  vBlnRoleName = null;
    public Vector  vBlnUserName = null;
    public Vector  vBlnUserRealName = null;
    public Vector  vBlnSubject  = null;
    public Vector  vBlnID       = null;
    public Vector  vBlnDate     = null;
    public Vector  vBlnTime     = null;
    public Vector  vBlnType     = null;
    public Vector  vBlnProv     = null;
    public Vector  vBlnLevelID  = null;
    public Vector  vBlnLevelName = null;
    /**
     * Single-bulletin fields set by getContent. They keep their previous values whenever no row
     * matches.
     */
    public String  blnRoleName  = "";
    public String  blnUserName  = "";
    public String  blnUserRealName = "";
    public String  blnDate      = "";
    public String  blnTime      = "";
    public String  blnType      = "";
    public String  blnLevelName = "";
    public String  blnSubject   = "";
    public String  blnContent   = "";

    /**
     * The role, bulletin and level vectors are created up front because getRole, getLevel2,
     * getByQuery and getByType clear them instead of replacing them. The menu vectors are left
     * null.
     */
    public SysInfo()
    {
        this.vRoleID   = new Vector();
        this.vRoleName = new Vector();
        this.vBlnRoleName = new Vector();
        this.vBlnUserName = new Vector();
        this.vBlnUserRealName = new Vector();
        this.vBlnSubject  = new Vector();
        this.vBlnID       = new Vector();
        this.vBlnDate     = new Vector();
        this.vBlnTime     = new Vector();
        this.vBlnLevelID  = new Vector();
        this.vBlnLevelName= new Vector();
        this.vBlnType     = new Vector();
        this.vBlnProv     = new Vector();
        this.vLevel2ID    = new Vector();
        this.vLevel2Name  = new Vector();
    }

    /**
     * 根据角色ID或角色名称返回所查找的角色ID和名称
     * 多个值以;分隔，每项的首字符被忽略；如果均为空串则返回全部角色
     */
    public boolean getRole(String roleID, String roleName) {
        ConnectionEx dbConn = null;
        Sqlca  dbOper = null;
        String strSQL = "";
        StringTokenizer st = null;
        int roleNum = 0;
        Vector<String> params = new Vector<String>();
        // Clearing keeps the same Vector objects, so a caller already holding vRoleID sees the new
        // rows.
        vRoleID.clear();
        vRoleName.clear();
        boolean success=true;

        try {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);

            //1. Select role from user_group
            if (roleID.equals("") && roleName.equals("")) {//ID和名称均为空串时返回所有角色
                strSQL = "SELECT user_group_id, user_group_name FROM user_group ORDER BY user_group_id";
            } else if (!roleID.equals("")) {
                // Each ;-separated token, minus its first character, adds one OR clause after the
                // user_group_id='' head. For example, "R7;R9" binds "7" and "9".
                strSQL = "SELECT user_group_id, user_group_name FROM user_group WHERE (user_group_id='' ";
                st = new StringTokenizer(roleID, ";");
                roleNum = st.countTokens();
                for (int i = 0; i < roleNum; i++)    {
                    strSQL += "OR user_group_id =? ";
                    params.addElement(st.nextToken().substring(1));
                }
                strSQL += ") ORDER BY user_group_id";
            } else if (!roleName.equals("")) {
                // Reached only when roleID is empty, so roleID wins when both are given.
                strSQL = "SELECT user_group_id, user_group_name FROM user_group WHERE (user_group_name='' ";
                st = new StringTokenizer(roleName, ";");
                roleNum = st.countTokens();
                for (int i = 0; i < roleNum; i++)    {
                    strSQL += "OR user_group_name =? ";
                    params.addElement(st.nextToken().substring(1));
                }
                strSQL += ") ORDER BY user_group_id";
            }

            dbOper.setSql(strSQL, params.toArray(new String[0]));
            dbOper.execute();

            while (dbOper.next()) {
                vRoleID.addElement(dbOper.getString("user_group_id"));
                vRoleName.addElement(dbOper.getString("user_group_name"));
            }
        }
        catch(Exception e) {
            System.out.println("-----SysInfo.getRole-----");
            success = false;
        }

        if (dbOper != null) dbOper.closeAll();
        return(success);
    }

    /**
     * 取得通知的等级
     */
    public boolean getLevel2() {
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        String strSQL = "";
        vLevel2ID.clear();
        vLevel2Name.clear();
        boolean success=true;

        try {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);

            // Level ids '1' to '3' inclusive. SysIdea.getLevel3 reads '4' to '6' from the same
            // table.
            strSQL = "SELECT level_id, level_name FROM bln_level WHERE level_id<='3' AND level_id>='1' ORDER BY level_id";
            dbOper.setSql(strSQL);
            dbOper.execute();

            while (dbOper.next()) {
                vLevel2ID.addElement(dbOper.getString("level_id"));
                vLevel2Name.addElement(dbOper.getString("level_name"));
            }
        }
        catch(Exception e) {
            System.out.println("-----SysInfo.getLevel2-----");
            success = false;
        }

        if (dbOper != null) dbOper.closeAll();
        return(success);
    }

    /**
     * 发布通知
     */
    public boolean issue(String roleID, String roleName, String userID, String userName,
                         String subject, String content, String typeID, String prov) {
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        String strSQL = "";
        int maxNum = 0;
        boolean success=true;

        try {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);

            //get nextID; bln_define's writers share one lock, so two issues never read the same MAX
            synchronized (SysMain.class) {
                // The new id is MAX(bulletin_id)+1; for example, 41 gives 42. The lock on
                // SysMain.class is also held by SysIdea.issue around its own read and insert.
                strSQL = "SELECT MAX(bulletin_id) AS NUM FROM bln_define";
                dbOper.setSql(strSQL);
                dbOper.execute();
                dbOper.next();
                maxNum = dbOper.getInt("NUM")+1;
                
                //Date
                SimpleDateFormat dfmt = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat dfmt1 = new SimpleDateFormat("HH:mm:ss");
                Date d = new Date();
                String strDate=dfmt.format(d);
                String strTime=dfmt1.format(d);
                
                // status is fixed at '1' so getByQuery and getByType can list the new row; typeID
                // is stored as blnType and prov as is_prov.
                strSQL = "INSERT INTO bln_define" +
                         "(bulletin_id, user_group_id, user_group_name, user_id, user_name, bulletin_topic, bulletin_content, issue_date, issue_time, status, blnType, is_prov)" +
                         " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, '1', ?, ?)";
                
                dbOper.setSql(strSQL, String.valueOf(maxNum), roleID, roleName, userID, userName, subject, content, strDate, strTime, typeID, prov);
                dbOper.execute();
            }

        } catch (Exception e) {
            System.out.println("-----SysInfo.issue-----");
            success = false;
        }

        if (dbOper != null) dbOper.closeAll();
        return(success);
    }

    /**
     * get the content of a subject
     */
    public boolean getContent(String blnID) {
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        String strSQL = "";
        boolean success = true;

        try {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);

            // This is an inner join on user_unit: a bulletin whose user_id has no user_unit row
            // matches nothing, and the method still returns true. There is no status filter, so a
            // bulletin marked by delSubject is still returned here.
            strSQL = "SELECT user_group_name, a.user_name AS user_name, bulletin_topic, bulletin_content, issue_date, issue_time, blnType, user_real_name " +
                     "FROM bln_define a, user_unit b WHERE bulletin_id=? " +
                     "AND a.user_id=b.user_id ";
            dbOper.setSql(strSQL, blnID);
            dbOper.execute();

            if (dbOper.next()) {
                blnRoleName = dbOper.getString("user_group_name");
                blnUserName = dbOper.getString("user_name");
                blnSubject  = dbOper.getString("bulletin_topic");
                blnContent  = dbOper.getString("bulletin_content");
                blnDate     = dbOper.getString("issue_date");
                blnTime     = dbOper.getString("issue_time");
                // insert colons into times stored as HHmmss
                if (blnTime.indexOf(":")==-1) {
                    // The last two characters are seconds, the two before are minutes, and the
                    // rest are hours. For example, "93015" becomes "9:30:15" and "143015" becomes
                    // "14:30:15". A value shorter than four characters throws, which the catch
                    // turns into a false return.
                    blnTime = blnTime.substring(0, blnTime.length()-4) + ":" +
                                blnTime.substring(blnTime.length()-4, blnTime.length()-2) + ":" +
                                blnTime.substring(blnTime.length()-2);
                }
                blnType     = dbOper.getString("blnType");
                blnUserRealName = dbOper.getString("user_real_name");
            }
        } catch (Exception e) {
            System.out.println("-----SysInfo.getContent-----");
            success = false;
        }

        if (dbOper != null) dbOper.closeAll();
        return(success);
    }

    /**
     * mark a subject in bln_define as deleted (status='0')
     */
    public boolean delSubject(String blnID) {
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        String strSQL = "";
        boolean success = true;
        
        try {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);
            
            // Soft delete: the row stays, but getByQuery and getByType select only status='1', so
            // it drops out of both lists. An unknown blnID updates no rows and still returns true.
            strSQL = "UPDATE bln_define SET status='0' WHERE bulletin_id=?";
            dbOper.setSql(strSQL, blnID);
            dbOper.execute();
        } catch (Exception e) {
            System.out.println("-----SysInfo.delSubject-----");
            success = false;
        }

        if (dbOper != null) dbOper.closeAll();
        return(success);
    }

    /**
     * get by query
     */
    public boolean getByQuery(String roleName, String userName, String timeFrom, String timeTo, String subject, String content, String typeID, String prov) {
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        String strSQL = "";
        String temp = "";
        boolean success = true;
        Vector<String> params = new Vector<String>();
        // The result vectors are cleared before the query, so a failure leaves them empty or
        // partly filled rather than mixed with the previous search.
        vBlnRoleName.clear();
        vBlnUserName.clear();
        vBlnUserRealName.clear();
        vBlnSubject.clear();
        vBlnID.clear();
        vBlnDate.clear();
        vBlnTime.clear();
        vBlnType.clear();
        vBlnProv.clear();
        vBlnLevelName.clear();

        try {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);

            // The two date bounds are always bound and are inclusive at both ends. issue stores
            // issue_date as a yyyy-MM-dd string.
            strSQL = "SELECT bulletin_id, user_group_name, a.user_name AS user_name, bulletin_topic, " +
                     "issue_date, issue_time, blnType, is_prov, user_real_name " +
                     "FROM bln_define a, user_unit b " +
                     "WHERE issue_date>=? " +
                     "AND issue_date<=? " +
                     "AND a.user_id=b.user_id " +
                     "AND status='1' ";
            params.addElement(timeFrom);
            params.addElement(timeTo);
            // Each optional filter is added only for a non-null, non-empty value. Its clause and
            // its parameter are appended together, so placeholders and params stay in the same
            // order.
            if (roleName != null && !roleName.equals("")) {
                strSQL += "AND user_group_name=? ";
                params.addElement(roleName);
            }
            if (userName != null && !userName.equals("")) {
                strSQL += "AND a.user_name=? ";
                params.addElement(userName);
            }
            if (subject != null && !subject.equals("")) {
                // Subject and content match as substrings; for example, subject "fee" binds
                // "%fee%".
                strSQL += "AND bulletin_topic LIKE ? ";
                params.addElement("%" + subject + "%");
            }
            if (content != null && !content.equals("")) {
                strSQL += "AND bulletin_content LIKE ? ";
                params.addElement("%" + content + "%");
            }
            if (typeID != null && !typeID.equals("")) {
                strSQL += "AND blnType=? ";
                params.addElement(typeID);
            }
            // A province value of "-1" counts as no filter. Without a province filter, the list is
            // limited to blnType '0', '1' or '2', so rows with blnType '3', as written by
            // SysIdea.issue, are excluded unless a province is chosen.
            if (prov != null && !prov.equals("") && !prov.equals("-1")) {
                strSQL += "AND is_prov=? ";
                params.addElement(prov);
            } else {
                strSQL += "AND blnType in ('0', '1', '2') ";
            }

            // Highest id first; issue gives each new bulletin the current maximum plus one.
            strSQL += "ORDER BY bulletin_id DESC";

            dbOper.setSql(strSQL, params.toArray(new String[0]));
            dbOper.execute();
            
            while (dbOper.next()) {
                vBlnID.addElement(dbOper.getString("bulletin_id"));
                vBlnRoleName.addElement(dbOper.getString("user_group_name"));
                vBlnUserName.addElement(dbOper.getString("user_name"));
                vBlnSubject.addElement(dbOper.getString("bulletin_topic"));
                vBlnDate.addElement(dbOper.getString("issue_date"));
                // Same HHmmss-to-colon conversion as getContent.
                temp = dbOper.getString("issue_time");
                if (temp.indexOf(":")==-1) {
                    temp = temp.substring(0, temp.length()-4) + ":" +
                           temp.substring(temp.length()-4, temp.length()-2) + ":" +
                           temp.substring(temp.length()-2);
                }
                vBlnTime.addElement(temp);
                vBlnType.addElement(dbOper.getString("blnType"));
                vBlnProv.addElement(dbOper.getString("is_prov"));
                vBlnUserRealName.addElement(dbOper.getString("user_real_name"));
            }
        } catch (Exception e) {
            System.out.println("-----SysInfo.getByQuery-----");
            success = false;
        }

        if (dbOper != null) dbOper.closeAll();
        return(success);
    }

    /**
     * 取得默认菜单及其功能模块信息，用group类实现
     */
    public boolean getMenu() {
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        String strSQL = "";
        group gMenu=null;
        boolean success = true;

        try {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);

            //1.Get menu and module info from info_default_menu
            strSQL = "SELECT DISTINCT menu_parent_id, menu_name, menu_id, info_default_menu.module_id AS MID, menu_desc, module_name, module_url AS MURL " +
                     "FROM info_default_menu LEFT OUTER JOIN info_module_define ON info_default_menu.module_id=info_module_define.module_id " +
                     "ORDER BY menu_id DESC";

            // The SQL string goes to group both at construction and through searchMenu. The Sqlca
            // opened above runs no statement in this method.
            gMenu = new group(strSQL);
            gMenu.searchMenu(strSQL);
            gMenu.createMenu0("00","0");

            // Each list is copied into a new Vector, so later changes to gMenu's vectors do not
            // reach these fields.
            vMenuID     = new Vector(gMenu.vMenu_id);
            vMenuName   = new Vector(gMenu.vMenu);
            vModuleID   = new Vector(gMenu.vModule_id);
            vModuleName = new Vector(gMenu.vModuleName);
            vModuleURL  = new Vector(gMenu.vModuleURL);
            vLayer      = new Vector(gMenu.vLayer);
            vLevel      = new Vector(gMenu.vLevel);
           
        } catch (Exception e) {
            System.out.println("-----SysInfo.getMenu-----");
            success = false;
        }

        if (dbOper != null) dbOper.closeAll();
        return(success);
    }

    /**
     * get by typeID
     */
    public boolean getByType(String typeID) {
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        String strSQL = "";
        String temp   = "";
        boolean success = true;
        // The vectors this method fills are cleared before the query, so a failure leaves them
        // empty or only partly filled.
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
            // Only bulletins with status '1' and the given blnType, highest id first, joined to
            // user_unit for the poster's real name.
            strSQL = "SELECT bulletin_id, user_group_name, a.user_name AS user_name, bulletin_topic, issue_date, issue_time, user_real_name " +
                     "FROM bln_define a, user_unit b " +
                     "WHERE blnType=? " +
                     "AND status='1' " +
                     "AND a.user_id=b.user_id " +
                     "ORDER BY bulletin_id DESC";
            dbOper.setSql(strSQL, typeID);
            dbOper.execute();
            while (dbOper.next()) {
                vBlnID.addElement(dbOper.getString("bulletin_id"));
                vBlnRoleName.addElement(dbOper.getString("user_group_name"));
                vBlnUserName.addElement(dbOper.getString("user_name"));
                vBlnSubject.addElement(dbOper.getString("bulletin_topic"));
                vBlnDate.addElement(dbOper.getString("issue_date"));
                
                // Same colon insertion as getContent; for example, "80500" becomes "8:05:00".
                temp = dbOper.getString("issue_time");
                if (temp.indexOf(":")==-1) {
                    temp = temp.substring(0, temp.length()-4) + ":" +
                           temp.substring(temp.length()-4, temp.length()-2) + ":" +
                           temp.substring(temp.length()-2);
                }
                vBlnTime.addElement(temp);
                vBlnUserRealName.addElement(dbOper.getString("user_real_name"));
            }
        } catch (Exception e) {
            System.out.println("-----SysInfo.getByType-----");
            success = false;
        }

        if (dbOper != null) dbOper.closeAll();
        return(success);
    }
}
