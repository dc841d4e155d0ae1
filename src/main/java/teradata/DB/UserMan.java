/*
 * Loads and maintains portal user accounts and their roles. The query methods fill the public
 * Vectors, which the caller reads after a true return; role ids travel as strings such as
 * "_3;_7;", which getRole, insert and update parse back. The write methods keep three stores in
 * step: the portal user_unit and user_role tables, the dwportal.user_unit_x table reached through
 * a "UNI" connection, and subsystem accounts handled through SubsysOper. In insert, update, reset
 * and editPsd the subsystem call comes first, so a subsystem failure returns before any portal
 * write. Deleting sets user_stat to 0 and keeps the row; insert reports such a row through
 * newUserID, and resetUserStat reactivates it.
 */
package teradata.DB;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A query method puts new Vectors into the fields it fills, so results are never merged across
 * calls. Fields that a call does not fill keep whatever an earlier call left in them.
 */
public class UserMan {
    /**
     * These are parallel vectors: index i in vUserID, vUserName, vRealName, vUserDesc, vRoleID and
     * vRoleName describes the same user. They stay null until the first query runs.
     */
    public Vector vUserID = null;
    public Vector vUserName = null;
    public Vector vRealName = null;
    public Vector vUserDesc = null;
    /**
     * Only getUser(String) fills this vector. The other query methods leave it as it was.
     */
    public Vector vUserStat = null;
    /**
     * Each entry lists a user's role ids as "_id;" pairs, for example "_3;_7;". The matching
     * vRoleName entry holds the role names, each followed by ";". A user with no roles gets "" in
     * both.
     */
    public Vector vRoleID = null;
    public Vector vRoleName = null;
    /**
     * getRole fills these three vectors with one entry per active role. vAllRoleSel holds the
     * strings "true" and "false", not booleans.
     */
    public Vector vAllRoleID = null;
    public Vector vAllRoleName = null;
    public Vector vAllRoleSel = null;

    /**
     * Only getUser(int, int) sets this value.
     */
    public int totalPages = 1;
    /**
     * insert sets this to the id it assigned, or, when insert returns 2, to the id of the
     * deactivated user that already has the name.
     */
    public int newUserID = 0;

/**
 * Fills the vectors with one page of users, sorted by user_name, with pageNo counting from 1. Any
 * exception ends the load and returns false.
 */
public boolean getUser(int pageNo, int numPerPage) {
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    String strSQL = "";
    boolean success = true;

    // working vars
    Vector vUID = new Vector();
    Vector vRID = new Vector();
    Vector vRName = new Vector();
    String userID = "";
    String roleID  = "";
    String roleName = "";
    int totalNum = 0;

    vUserID = new Vector();
    vUserName = new Vector();
    vRealName = new Vector();
    vUserDesc = new Vector();
    vRoleID = new Vector();
    vRoleName = new Vector();

    try {
        dbConn = new ConnectionEx();
        dbOper = new Sqlca(dbConn);

        // All role assignments are loaded once into local vectors. The user loop below then
        // attaches roles from memory and does not query once per user.
        strSQL = "SELECT user_id, user_role.user_group_id AS RID, user_group_name "
                    + "FROM user_role, user_group "
                    + "WHERE user_role.user_group_id=user_group.user_group_id "
                    + "ORDER BY CAST(user_id AS INT)";
        dbOper.setSql(strSQL);
        dbOper.execute();
        while(dbOper.next()) {
            vUID.addElement(dbOper.getString("user_id"));
            vRID.addElement(dbOper.getString("RID"));
            vRName.addElement(dbOper.getString("user_group_name"));
        }

        strSQL = "SELECT user_id, user_name, user_real_name, user_desc FROM user_unit ORDER BY user_name ASC";
        dbOper.setSql(strSQL);
        dbOper.execute();
        totalNum = 0;
        while(dbOper.next()) {
            totalNum ++;
            // Rows are numbered from 1, and a row is kept when (pageNo-1)*numPerPage < totalNum <=
            // pageNo*numPerPage. For example, pageNo 2 with numPerPage 10 keeps rows 11 to 20.
            // Skipped rows are still read so that totalNum ends up as the full count.
            if(totalNum <= (pageNo-1)*numPerPage
                               || totalNum >= pageNo*numPerPage+1)
                continue;

            userID = dbOper.getString("user_id");

            vUserID.addElement(userID);
            vUserName.addElement(dbOper.getString("user_name"));
            vRealName.addElement(dbOper.getString("user_real_name"));
            vUserDesc.addElement(dbOper.getString("user_desc"));

            roleID = "";
            roleName = "";
            // This scans every role row for each kept user. Roles are appended in the order of the
            // first query, which is by numeric user id.
            for(int i=0; i<vUID.size(); i++) {
                if(vUID.get(i).toString().equals(userID)) {
                    roleID += "_" + vRID.get(i).toString() + ";";
                    roleName += vRName.get(i).toString() + ";";
                }
            }

            vRoleID.addElement(roleID);
            vRoleName.addElement(roleName);
        }

        // This is ceiling division. For 25 users at 10 per page, 24/10+1 gives 3, and 0 users
        // gives -1/10+1 = 1, because Java truncates toward zero. A numPerPage of 0 throws
        // ArithmeticException here, which the catch turns into false.
        totalPages = (totalNum-1)/numPerPage + 1;
    } catch(Exception e) {
        System.out.println("-----UserMan.getUser-----");
        success = false;
    }

    if (dbOper != null) dbOper.closeAll();
    return success;
}






/**
 * Loads the users whose ids appear in the comma-separated inUserID, sorted by user_name. This also
 * fills vUserStat.
 */
public boolean getUser(String inUserID) {
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    String strSQL = "";
    boolean success = true;

    // working vars
    Vector vUID = new Vector();
    Vector vRID = new Vector();
    Vector vRName = new Vector();
    String userID = "";
    String roleID  = "";
    String roleName = "";
    int totalNum = 0;
    Vector vID = new Vector();
    String marks = "";

    vUserID = new Vector();
    vUserName = new Vector();
    vRealName = new Vector();
    vUserStat = new Vector();
    vUserDesc = new Vector();
    vRoleID = new Vector();
    vRoleName = new Vector();

    // A null or blank id list returns true, with the vectors just cleared and still empty.
    if(inUserID == null || inUserID.trim().length()<1)
    return success;

    try {
        dbConn = new ConnectionEx();
        dbOper = new Sqlca(dbConn);

        // one parameter for each id of the list
        StringTokenizer st = new StringTokenizer(inUserID, ",");
        // Input "3, 7" gives vID ["3","7"] and marks "?,?", so each IN list has one placeholder
        // per id. StringTokenizer skips empty tokens, so "3,,7" also yields two ids.
        while(st.hasMoreTokens()) {
            vID.addElement(st.nextToken().trim());
            marks += marks.length() > 0 ? ",?" : "?";
        }
        strSQL = new StringBuffer("SELECT user_id, user_role.user_group_id AS RID, user_group_name ")
                    .append("FROM user_role, user_group ")
                    .append("WHERE user_role.user_group_id=user_group.user_group_id ")
                    .append("AND user_role.user_id IN(").append(marks).append(") ")
                    .append("ORDER BY CAST(user_id AS INT)")
                    .toString();
        // The same id array is passed again for the second query, whose IN list has the same
        // number of marks.
        dbOper.setSql(strSQL, (String[]) vID.toArray(new String[0]));
        dbOper.execute();
        while(dbOper.next()) {
            vUID.addElement(dbOper.getString("user_id"));
            vRID.addElement(dbOper.getString("RID"));
            vRName.addElement(dbOper.getString("user_group_name"));
        }

        strSQL = new StringBuffer("SELECT user_id, user_name, user_real_name, user_desc,user_stat ")
                .append("FROM user_unit ")
                .append("WHERE user_id IN (").append(marks)
                .append(") ")
                .append(" ORDER BY user_name ASC")
                .toString();
        dbOper.setSql(strSQL, (String[]) vID.toArray(new String[0]));
        dbOper.execute();
        totalNum = 0;
        while(dbOper.next()) {
            totalNum ++;
            userID = dbOper.getString("user_id");

            vUserID.addElement(userID);
            vUserName.addElement(dbOper.getString("user_name"));
            vRealName.addElement(dbOper.getString("user_real_name"));
            vUserDesc.addElement(dbOper.getString("user_desc"));
            vUserStat.addElement(dbOper.getString("user_stat"));

            roleID = "";
            roleName = "";
            for(int i=0; i<vUID.size(); i++) {
                if(vUID.get(i).toString().equals(userID)) {
                    roleID += "_" + vRID.get(i).toString() + ";";
                    roleName += vRName.get(i).toString() + ";";
                }
            }

            vRoleID.addElement(roleID);
            vRoleName.addElement(roleName);
        }
    } catch(Exception e) {
        System.out.println("-----UserMan.getUser-----");
        success = false;
    }

    if (dbOper != null) dbOper.closeAll();
    return success;
}








/**
 * Works like the paged getUser but returns every user with user_stat 1 in one list. It does not
 * change totalPages.
 */
public boolean getAllUser() {
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    String strSQL = "";
    boolean success = true;

    // working vars
    Vector vUID = new Vector();
    Vector vRID = new Vector();
    Vector vRName = new Vector();
    String userID = "";
    String roleID  = "";
    String roleName = "";
    int totalNum = 0;

    vUserID = new Vector();
    vUserName = new Vector();
    vRealName = new Vector();
    vUserDesc = new Vector();
    vRoleID = new Vector();
    vRoleName = new Vector();

    try {
        dbConn = new ConnectionEx();
        dbOper = new Sqlca(dbConn);

        strSQL = "SELECT user_id, user_role.user_group_id AS RID, user_group_name "
                    + "FROM user_role, user_group "
                    + "WHERE user_role.user_group_id=user_group.user_group_id "
                    + "ORDER BY CAST(user_id AS INT)";
        dbOper.execute(strSQL);
        while(dbOper.next()) {
            vUID.addElement(dbOper.getString("user_id"));
            vRID.addElement(dbOper.getString("RID"));
            vRName.addElement(dbOper.getString("user_group_name"));
        }

        // Users deactivated by delete, whose user_stat is 0, are left out of this list.
        strSQL = "SELECT user_id, user_name, user_real_name, user_desc "
                   + "FROM user_unit WHERE user_stat = 1 ORDER BY user_name ASC";
        dbOper.execute(strSQL);
        totalNum = 0;
        while(dbOper.next()) {
            totalNum ++;

            userID = dbOper.getString("user_id");

            vUserID.addElement(userID);
            vUserName.addElement(dbOper.getString("user_name"));
            vRealName.addElement(dbOper.getString("user_real_name"));
            vUserDesc.addElement(dbOper.getString("user_desc"));

            roleID = "";
            roleName = "";
            for(int i=0; i<vUID.size(); i++) {
                if(vUID.get(i).toString().equals(userID)) {
                    roleID += "_" + vRID.get(i).toString() + ";";
                    roleName += vRName.get(i).toString() + ";";
                }
            }

            vRoleID.addElement(roleID);
            vRoleName.addElement(roleName);
        }
    } catch(Exception e) {
        System.out.println("-----UserMan.getUser-----");
        success = false;
    }

    if (dbOper != null) dbOper.closeAll();
    return success;
}


/**
 * Returns one flat Vector for a single user. Indexes 0 to 4 hold user_id, user_name,
 * user_real_name, user_desc and user_stat, followed by the "_id;" role-id string and the role-name
 * string. If no user row exists, only the two role strings are present. After an exception, the
 * vector holds whatever was added before it.
 */
public Vector getModifyUser(String inUserID){
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    String strSQL = "";
    Vector userInfo = new Vector();
    String roleID  = "";
    String roleName = "";

    if(inUserID == null || inUserID.indexOf(",")>1)
        return userInfo;

     try {
        dbConn = new ConnectionEx();
        dbOper = new Sqlca(dbConn);
        strSQL = new StringBuffer("SELECT user_id, user_name,user_real_name,user_desc,user_stat ")
                    .append("FROM dwportal.user_unit WHERE user_id=?").toString();
        dbOper.setSql(strSQL, inUserID);
        dbOper.execute();
        while(dbOper.next()) {
            userInfo.addElement(dbOper.getString(1));
            userInfo.addElement(dbOper.getString(2));
            userInfo.addElement(dbOper.getString(3));
            userInfo.addElement(dbOper.getString(4));
            userInfo.addElement(dbOper.getString(5));
        }

        // Roles come back ordered by group id, so the role-id string lists ids in that order.
        strSQL = new StringBuffer("SELECT A.user_group_id,A.user_group_name ")
                .append("FROM dwportal.user_group A JOIN dwportal.user_role B ON A.user_group_id=B.user_group_id ")
                .append("WHERE B.user_id=? ORDER BY 1").toString();
        dbOper.setSql(strSQL, inUserID);
        dbOper.execute();
        while(dbOper.next()) {
            roleID += "_" + dbOper.getString(1) + ";";
            roleName += dbOper.getString(2) + ";";
        }
        userInfo.addElement(roleID);
        userInfo.addElement(roleName);
        dbOper.closeAll();
    } catch(Exception e) {
        System.out.println("-----UserMan.getModifyUser-----");
    } finally {
        if (dbOper != null) dbOper.closeAll();
    }

    return userInfo;
}

/**
 * Lists the active roles (user_group_stat 1) in numeric id order and marks which ones appear in
 * roleID, a "_id;" string. The search text is "_"+id+";", so for roleID "_11;_3;" roles 3 and 11
 * are marked and role 1 is not. A null roleID throws inside the loop once any row is read, and the
 * method returns false.
 */
public boolean getRole(String roleID) {
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    String strSQL = "";
    String temp = "";
    boolean success = true;

    vAllRoleID = new Vector();
    vAllRoleName = new Vector();
    vAllRoleSel = new Vector();

    try {
        dbConn = new ConnectionEx();
        dbOper = new Sqlca(dbConn);

        strSQL = "SELECT user_group_id, user_group_name FROM user_group "
                    + "WHERE user_group_stat = 1 ORDER BY CAST(user_group_id AS INT)";
        dbOper.setSql(strSQL);
        dbOper.execute();
        while(dbOper.next()) {
            temp = dbOper.getString("user_group_id");
            vAllRoleID.addElement(temp);
            vAllRoleName.addElement(dbOper.getString("user_group_name"));

            if(roleID.indexOf(new StringBuffer("_").append(temp)
                                      .append(";").toString()) >= 0)
                vAllRoleSel.addElement("true");
            else
                vAllRoleSel.addElement("false");
        }
    } catch(Exception e) {
        System.out.println("-----UserMan.getRole-----");
        success = false;
    }

    if (dbOper != null) dbOper.closeAll();
    return success;
}


/**
 * Returns 1 when the user is created and 0 when an active user already has userName. It returns 2
 * when a deactivated user has the name; that id goes into newUserID and nothing is written. It
 * returns -1 when a subsystem call fails or an exception occurs. roleID uses the "_id;" format.
 */
public int insert(String userName, String realName, String userPsd, String userDesc, String roleID) {
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    ConnectionEx uniCon = null;
    Sqlca uniSqlca = null;
    String strSQL = "";
    String UID;
    Vector vRoleID = new Vector();
    StringTokenizer st = null;
    int success = 0;

    try {
        int num;
        dbConn = new ConnectionEx("UNI");
        dbOper = new Sqlca(dbConn);

        strSQL = "SELECT user_name FROM user_unit WHERE user_name=? AND user_stat=1";
        dbOper.setSql(strSQL, userName);
        dbOper.execute();
        if (dbOper.next()){
            success = 0;
            dbOper.closeAll();
            return success;

        }
        strSQL = "SELECT user_id,user_name FROM user_unit WHERE user_name=? AND user_stat=0";
        dbOper.setSql(strSQL, userName);
        dbOper.execute();
        if (dbOper.next()){
            newUserID = dbOper.getInt(1);
            success = 2;
            dbOper.closeAll();
            return success;

        }

        // get UID
        UID = "1";
        // The new id is one more than the largest numeric user_id. For example, existing ids 1, 2
        // and 9 give 10.
        strSQL = "SELECT MAX(CAST(user_id AS INT) + 1) AS UID FROM user_unit";
        dbOper.execute(strSQL);
        while(dbOper.next()) {
            UID = dbOper.getString("UID");
            if (UID.equals("")) UID = "1";  // MAX of an empty user_unit is NULL
            newUserID = Integer.parseInt(UID);
        }

        // handle the role list
        if(roleID != null) {
            // "_3;_7;" splits on ";" into "_3" and "_7", and substring(1) drops the leading
            // underscore to give "3" and "7".
            st = new StringTokenizer(roleID, ";");
            num = st.countTokens();
            for(int i=0; i<num; i++) {
                vRoleID.addElement(st.nextToken().substring(1));
            }
        }

         // The subsystem account and its roles are created before any portal row. A failure
         // returns -1 with the portal untouched, and subsystem entries already added stay in
         // place.
         if(!SubsysOper.addUser(UID, userName, userPsd)){
           success = -1;
           return success;
        }
        for(int i=0; i<vRoleID.size(); i++) {
            if(!SubsysOper.addUserRole(UID, (String)vRoleID.get(i))){
                success = -1;
                return success;
            }
        }

        // insert for PORTAL
        strSQL = new StringBuffer("INSERT INTO dwportal.user_unit(user_id, user_name, ")
                .append("user_real_name, user_password, user_desc, end_flag,user_stat) ")
                .append("VALUES(?,?,?,?,?, '1',1)")
                .toString();
        // The portal stores the password after Portal.encrypt, while the subsystem call above
        // received the plain userPsd. end_flag '1' and user_stat 1 are fixed values.
        dbOper.setSql(strSQL, UID, userName, realName, Portal.encrypt(userPsd), userDesc);
        dbOper.execute();

        for(int i=0; i<vRoleID.size(); i++) {
            strSQL = new StringBuffer("INSERT INTO user_role(user_id, user_group_id) ")
                         .append("VALUES(?,?)")
                         .toString();
            dbOper.setSql(strSQL, UID, (String)vRoleID.get(i));
            dbOper.execute();
        }

        // The user_unit_x row is written through a second handle after the portal rows. If it
        // fails, the portal and subsystem rows already exist and the method returns -1.
        dbOper.closeAll();
        uniCon = new ConnectionEx("UNI");
        uniSqlca = new Sqlca(uniCon);
        // insert for UNI
        strSQL = new StringBuffer("INSERT INTO dwportal.user_unit_x(user_id, user_real_name, user_desc) ")
                .append("VALUES(?,?,?)")
                .toString();
        uniSqlca.setSql(strSQL, UID, realName, userDesc);
        uniSqlca.execute();
        uniSqlca.closeAll();

        success = 1;
    } catch(Exception e) {
        System.out.println("-----UserMan.insert-----");
        success = -1;
    } finally {
        if (dbOper != null)
            dbOper.closeAll();
        if (uniSqlca != null)
            uniSqlca.closeAll();

    }
    return success;
}


/**
 * Deactivates the user rather than removing the row, so insert can still report the name (code 2)
 * and resetUserStat can revive it. The user's role rows are deleted, and the user is removed from
 * the subsystems.
 */
public boolean delete(String userID) {
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    String strSQL = "";
    boolean success = true;

    try {
        dbConn = new ConnectionEx();
        dbOper = new Sqlca(dbConn);

        strSQL = "UPDATE dwportal.user_unit SET user_stat = 0 WHERE user_id = ?";
        dbOper.setSql(strSQL, userID);
        dbOper.execute();

        strSQL = "DELETE user_role WHERE user_id=?";
        dbOper.setSql(strSQL, userID);
        dbOper.execute();

        // del user for subsys

        SubsysOper.delUser(userID);
    }  catch(Exception e) {
        System.out.println("-----UserMan.delete-----");
        success = false;
    }

    if (dbOper != null) dbOper.closeAll();
    return success;
}


/**
 * Sets user_stat back to 1 and re-adds the user to the subsystems from the stored name and
 * password. It returns that call's result, or true when no row matches userID. Roles deleted by
 * delete are not restored here; update can set them again.
 */
public boolean resetUserStat(String userID){
	ConnectionEx dbConn = null;
    Sqlca dbOper = null;
	String strSQL= "";
	 boolean success = true;
    try{
		dbConn = new ConnectionEx();
		 dbOper = new Sqlca(dbConn);
		strSQL="update dwportal.user_unit set user_stat=1 where user_id=?";
		dbOper.setSql(strSQL, userID);
		dbOper.execute();
		// delete took the user out of the subsystems: put the user back, as insert does
		PreparedStatement pstmt = dbConn.getConnection().prepareStatement("SELECT user_name, user_password FROM dwportal.user_unit WHERE user_id=?");
		pstmt.setString(1, userID);
		ResultSet rs = pstmt.executeQuery();
		if (rs.next())
			success = SubsysOper.addUser(userID, dbOper.GBToUnicode(rs.getString(1)), Portal.encrypt_1(rs.getString(2)));
		pstmt.close();
		dbOper.closeAll();
    }catch(Exception e){
		System.out.println("-----resetUserStat Error-----");
		success = false;
	} finally {
        if (dbOper != null) dbOper.closeAll();
    }
	return success;
}

/**
 * Sets the password to the fixed value "test": plain in the subsystem, then encrypted in
 * user_unit. If the subsystem change fails, it returns false and the portal is unchanged.
 */
public boolean reset(String userID) {
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    String strSQL = "";
    String userPsd = "";
    boolean success = true;
    userPsd = Portal.encrypt("test");

    try {
        // reset user password for subsys
        if(!SubsysOper.changePsd(userID, "test")) {
            success = false;
            return success;
        }

        dbConn = new ConnectionEx();
        dbOper = new Sqlca(dbConn);

        strSQL = new StringBuffer("UPDATE user_unit SET user_password=? ")
                    .append("WHERE user_id=?")
                    .toString();
        dbOper.setSql(strSQL, userPsd, userID);
        dbOper.execute();
    } catch(Exception e) {
        System.out.println("-----UserMan.reset-----");
        success = false;
    }

    if (dbOper != null) dbOper.closeAll();
    return success;
}


/**
 * Returns 1 on success and -1 when another active user, with a different id, already has userName.
 * It returns 0 when a subsystem call fails or an exception occurs. roleID in "_id;" format
 * replaces the user's whole role set.
 */
public int update(String userID, String userName, String realName, String userDesc, String roleID,String userStat) {
   ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    ConnectionEx uniCon = null;
    Sqlca uniSqlca = null;
    String strSQL = "";
    StringTokenizer st = null;
    Vector vRoleID = new Vector();
    int success = 0;

    try {
        int num;

        // handle the role list
        if (roleID != null) {
            st = new StringTokenizer(roleID, ";");
            num = st.countTokens();
            for (int i = 0; i < num; i++) {
                vRoleID.addElement(st.nextToken().substring(1));
            }
        }

        // update for portal
        dbConn = new ConnectionEx();
        dbOper = new Sqlca(dbConn);
        int cUser = 0;
        // Excluding userID itself lets a user keep the current name. Deactivated users with the
        // same name are not counted.
        strSQL = "SELECT COUNT(*) FROM user_unit WHERE user_name=? AND user_stat = 1 AND user_id<>?";
        dbOper.setSql(strSQL, userName, userID);
        dbOper.execute();
        while (dbOper.next()) {
            cUser = dbOper.getInt(1);
        }
        if (cUser > 0) {
            success = -1;
            dbOper.closeAll();
            return success;
        }

        // update for subsys, once the name is known to be free
        if (!SubsysOper.updateUser(userID, userName)) {
            success = 0;
            return success;
        }
        // Subsystem roles are cleared and then rebuilt from the list. A null or empty roleID
        // leaves the user with no roles in the subsystem and, below, in user_role.
        if (!SubsysOper.delUserRole(userID)) {
            success = 0;
            return success;
        }
        for (int i = 0; i < vRoleID.size(); i++) {
            if (!SubsysOper.addUserRole(userID, (String) vRoleID.get(i))) {
                success = 0;
                return success;
            }
        }
        // Deleting and then inserting replaces the portal role set, so it matches what was just
        // sent to the subsystem.
        strSQL = "DELETE user_role WHERE user_id=?";
        dbOper.setSql(strSQL, userID);
        dbOper.execute();
        for (int i = 0; i < vRoleID.size(); i++) {
            strSQL = new StringBuffer("INSERT INTO user_role(user_id, user_group_id) ")
                         .append("VALUES(?,?)")
                         .toString();
            dbOper.setSql(strSQL, userID, (String) vRoleID.get(i));
            dbOper.execute();
        }

        strSQL = new StringBuffer("UPDATE dwportal.user_unit SET user_name=?,")
                         .append("user_real_name=?,")
                         .append("user_desc=?, ")
                         .append("user_stat = ? ")
                         .append("WHERE user_id=?")
                         .toString();
        dbOper.setSql(strSQL, userName, realName, userDesc, userStat, userID);
        dbOper.execute();
        dbOper.closeAll();

        // user_unit_x is updated only when realName or userDesc has more than one character after
        // trim. For example, realName "A" with userDesc "" skips this update.
        if ((realName != null && realName.trim().length() > 1)
                    || (userDesc != null && userDesc.trim().length() > 1)) {
            // update for intergrad DB
            uniCon = new ConnectionEx("UNI");
            uniSqlca = new Sqlca(uniCon);
            strSQL = new StringBuffer("UPDATE dwportal.user_unit_x SET user_real_name=?,")
                             .append("user_desc=? WHERE user_id=?")
                             .toString();
            uniSqlca.setSql(strSQL, realName, userDesc, userID);
            uniSqlca.execute();
            uniSqlca.closeAll();
        }
        success = 1;
    } catch (Exception e) {
        System.out.println("-----UserMan.update-----");
        success = 0;
    } finally {
        if (dbOper != null)
            dbOper.closeAll();
        if (uniSqlca != null)
            uniSqlca.closeAll();
    }

    return success;
}



/**
 * Returns 1 on success, or -1 when the subsystem change fails or an exception occurs. On success
 * the new password is stored encrypted along with today's date.
 */
public int editPsd(String userID, String newPsd) {
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    String strSQL = "";
    int success = -1;
    // update_date is the current day as yyyy-MM-dd, taken from the default time zone when the
    // method is called.
    SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd");
    Date now = new Date();
    String strDate = dateFmt.format(now);

    try {
        // change user password for subsys, as reset does
        if(!SubsysOper.changePsd(userID, newPsd)) {
            return success;
        }

        dbConn = new ConnectionEx();
        dbOper = new Sqlca(dbConn);
        strSQL = new StringBuffer("UPDATE user_unit SET user_password=?, ")
        .append("update_date=? ")
        .append("WHERE user_id=?")
        .toString();
        dbOper.setSql(strSQL, Portal.encrypt(newPsd), strDate, userID);
        dbOper.execute();

        success = 1;
    } catch(Exception e) {
        System.out.println("-----UserMan.editPsd-----");
        success = -1;
    }

    if (dbOper != null) dbOper.closeAll();
    return success;
}





/**
 * Returns the ids matching every non-empty filter as a comma-separated string such as "3,7,12", or
 * "" when none match. Name and status are matched in user_unit, role name through user_role, then
 * real name and description in user_unit_x over the UNI connection. Text filters are substring
 * LIKE matches, and userStat "-1" means any status.
 */
public String searchUser(String userName,
                            String userRealName,
                            String roleName,
                            String userDesc,String userStat) {
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    ConnectionEx uniCon = null;
    Sqlca uniSqlca = null;
    String strSQL = "";
    String subStrSQL = "";
    String userArray = "";
    String userList = "";
    Vector vParam = new Vector();
    Vector vUniParam = new Vector();

     try {
        //搜索用户名匹配
        if(userName != null && userName.trim().length() > 0) {
           // subStrSQL builds the WHERE clause: the first filter opens it with WHERE and later
           // ones add AND. vParam gets values in the same order as the ? marks.
           if(subStrSQL.trim().length() > 0) {
              subStrSQL += " AND user_name like ?";
           } else {
              subStrSQL = " WHERE user_name like ?";
           }
           vParam.addElement("%" + userName + "%");
        }
        //用户状态过滤，-1 表示不限
        if(userStat != null && userStat.trim().length() > 0 && !userStat.equals("-1")) {
           if(subStrSQL.trim().length() > 0) {
              subStrSQL += " AND user_stat=?";
           } else {
              subStrSQL = " WHERE user_stat=?";
           }
           vParam.addElement(userStat);
        }
        dbConn = new ConnectionEx();
        dbOper = new Sqlca(dbConn);
        strSQL = new StringBuffer("SELECT user_id FROM dwportal.user_unit ").append(subStrSQL).append(" ORDER BY 1").toString();
        // With no name or status filter, there is no WHERE clause and every user_id is returned.
        dbOper.setSql(strSQL, (String[]) vParam.toArray(new String[0]));
        dbOper.execute();
        while(dbOper.next()){
                userArray += dbOper.getString(1) + ",";
        	}
        // This removes the trailing comma added by the loop, so "3,7," becomes "3,7".
        if(userArray.trim().length()>0){
            userArray = userArray.substring(0, userArray.length()-1);
        }
	        //搜索权限角色匹配
	        if(roleName != null && roleName.trim().length() > 0) {
	           // The ids found so far are written straight into the SQL text as the IN list. The
	           // role filter then narrows that list.
	           if(userArray.trim().length()>0)
	               subStrSQL = new StringBuffer("WHERE A.user_id IN (").append(userArray).append(")").toString();
	           else
	           	   return userList; // nobody matches the name and status filters

	           if(subStrSQL.trim().length() > 0) {
	              subStrSQL += " AND B.user_group_id IN (SELECT user_group_id FROM USER_GROUP WHERE user_group_name LIKE ?)";
	           } else {
	              subStrSQL = " WHERE B.user_group_id IN (SELECT user_group_id FROM USER_GROUP WHERE user_group_name LIKE ?)";
	           }

	           // GROUP BY lists a user once even when several of their roles match roleName.
	           strSQL = new StringBuffer("SELECT A.user_id FROM dwportal.user_unit A JOIN dwportal.user_role B ON A.user_id=B.user_id ")
	           	   .append(subStrSQL).append(" GROUP BY 1 ORDER BY 1").toString();
	        	dbOper.setSql(strSQL, "%" + roleName + "%");
	        	dbOper.execute();
	        	userArray = "";
	        	while(dbOper.next()){
                	userArray += dbOper.getString(1) + ",";
	        	}
	        	if(userArray.trim().length()>0)
                	userArray = userArray.substring(0, userArray.length()-1);
	       }
         dbOper.closeAll();

        // From here the filter always starts with the id list. Because of that, the user_unit_x
        // query below always runs, and the final ids come from user_unit_x. An id with no row
        // there is dropped.
        if(userArray.trim().length()>0)
                subStrSQL = new StringBuffer("WHERE user_id IN (").append(userArray).append(")").toString();
       	 else
	           	return userList; // nobody matches the name, status and role filters

        //搜索真实姓名匹配
        if(userRealName != null && userRealName.trim().length() > 0) {
           if(subStrSQL.trim().length() > 0) {
              subStrSQL += " AND user_real_name like ?";
           } else {
              subStrSQL = " WHERE user_real_name like ?";
           }
           vUniParam.addElement("%" + userRealName + "%");
        }

        //搜索用户描述包含
        if(userDesc != null && userDesc.trim().length() > 0) {
           if(subStrSQL.trim().length() > 0) {
              subStrSQL += " AND user_desc like ?";
           } else {
              subStrSQL = " WHERE user_desc like ?";
           }
           vUniParam.addElement("%" + userDesc + "%");
        }

        //在UNI库中按条件匹配用户
       if(subStrSQL.trim().length() > 0){
           strSQL = new StringBuffer("SELECT user_id FROM dwportal.user_unit_x ")
                           .append(subStrSQL).append(" ORDER BY 1").toString();
            uniCon = new ConnectionEx("UNI");
            uniSqlca = new Sqlca(uniCon);
            uniSqlca.setSql(strSQL, (String[]) vUniParam.toArray(new String[0]));
            uniSqlca.execute();
            while(uniSqlca.next()){
                userList += uniSqlca.getString(1) + ",";
            }
            uniSqlca.closeAll();
            if(userList.trim().length()>1){
               userList = userList.substring(0, userList.length()-1);
            }
        }
    } catch(Exception e) {
    	// On an exception, the method prints the trace and returns userList as it stood, which is
    	// "" unless the final loop had already added ids.
    	e.printStackTrace();
        System.out.println("-----searchUser-----");
         userArray = "";
    } finally {
        if (dbOper !=null){
              dbOper.closeAll();
        }
        if (uniSqlca !=null){
              uniSqlca.closeAll();
        }
    }
    return userList;
}



}
