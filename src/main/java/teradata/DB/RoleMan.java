/*
 * Reads and changes roles (user groups) and the users assigned to them, and mirrors role changes
 * to a subsystem through SubsysOper. The read methods do not return their data but fill the public
 * Vectors, so callers read those fields after a call returns true; each call replaces the vectors
 * it fills. getRole and getAllRole fill the role vectors, and getUser fills the vAll* vectors by
 * checking each user against a member string in the "_id;_id;" form that those methods and
 * getModifyRole build. insert and update call the subsystem before writing the local tables, while
 * delete writes them first. Every method opens its own Sqlca, closes it before returning, and puts
 * text values into SQL only after escapeSql doubles their quotes.
 */
package teradata.DB;

import java.util.StringTokenizer;
import java.util.Vector;

public class RoleMan{
	/**
	 * Parallel role vectors: entry i of vRoleID, vRoleName, vRoleDesc, vRoleAdmin and of the three
	 * vUser* vectors describes the same role. They are null until getRole or getAllRole runs.
	 */
	public Vector vRoleID = null;
	public Vector vRoleName = null;
	public Vector vRoleDesc = null;
	public Vector vRoleAdmin = null;
	/**
	 * Per-role member strings: vUserID holds ids as "_7;_9;", and vUserName and vUserRealName hold
	 * names separated by "; ".
	 */
	public Vector vUserID = null;
	public Vector vUserName = null;
	public Vector vUserRealName = null;
	/**
	 * Filled by getUser, one entry per active user; vAllUserSel holds the strings "true" or
	 * "false", not booleans.
	 */
	public Vector vAllUserID = null;
	public Vector vAllUserName = null;
	public Vector vAllUserRealName = null;
	public Vector vAllUserSel = null;
	/**
	 * Set only by the paged getRole; other calls leave the previous value.
	 */
	public int totalPages = 1;

	/**
	 * pageNo counts from 1. Loads every user-role link first, then scans all roles, inactive ones
	 * included, and keeps only those on the page. Returns false on any exception, and the vectors
	 * may then be partly filled.
	 */
	public boolean getRole(int pageNo, int numPerPage){
		ConnectionEx dbConn = null;
		Sqlca dbOper = null; 
		String strSQL = "";
		boolean bSuccess = true;
		Vector vUID = new Vector();
		Vector vRID = new Vector();
		Vector vUName = new Vector();
		Vector vURName = new Vector();
		String userID = "";
		String roleID = ""; 
		String userName = "";
		String userRealName = "";
		int totalNum = 0;
		vRoleID = new Vector();
		vRoleName = new Vector();
		vRoleDesc = new Vector();
		vRoleAdmin = new Vector();
		vUserID = new Vector();
		vUserName = new Vector();
		vUserRealName = new Vector();
		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			// The links are read into local vectors once, so each kept role can find its members
			// without another query.
			strSQL = "SELECT user_role.user_id AS UID, user_role.user_group_id AS RID," + 
					 " user_name, user_real_name" +
					 " FROM user_role, user_unit" + 
					 " WHERE user_role.user_id=user_unit.user_id" +
					 " ORDER BY CAST(user_role.user_group_id AS INT)";
			
			dbOper.setSql(strSQL);
			dbOper.execute();
			while (dbOper.next()){
				vUID.addElement(dbOper.getString("UID"));
				vRID.addElement(dbOper.getString("RID"));
				vUName.addElement(dbOper.getString("user_name"));
				vURName.addElement(dbOper.getString("user_real_name"));
			}

			strSQL = "SELECT user_group_id, user_group_name, user_group_desc, user_group_admin" + 
					 " FROM user_group" + 
					 " ORDER BY CAST(user_group_id AS INT)";	
			dbOper.setSql(strSQL);
			dbOper.execute();
			// totalNum counts every role row, skipped ones included, so it ends as the total role
			// count. With pageNo 2 and numPerPage 10, rows 11 to 20 are kept.
			totalNum = 0;
			while (dbOper.next()){
				totalNum ++;
			
				// keep only the rows of the requested page
				if(totalNum>(pageNo-1)*numPerPage && totalNum<pageNo*numPerPage+1){
					roleID = dbOper.getString("user_group_id");
					vRoleID.addElement(roleID);
					vRoleName.addElement(dbOper.getString("user_group_name"));
					vRoleDesc.addElement(dbOper.getString("user_group_desc"));
					vRoleAdmin.addElement(dbOper.getString("user_group_admin"));
					
					userID = "";
					userName = "";
					userRealName = "";
					// Scans all links for each kept role. Wrapping each id as "_id;" lets getUser
					// match whole ids: "_1;" is not found in "_12;".
					for(int i=0;i<vRID.size();i++){
						if(vRID.get(i).toString().equals(roleID)){
							userID += "_" + vUID.get(i).toString() + ";";
							userName += vUName.get(i).toString() + "; ";
							userRealName += vURName.get(i).toString() + "; ";
						}
					}
					vUserID.addElement(userID);
					vUserName.addElement(userName);
					vUserRealName.addElement(userRealName);
				}
			}
			// Integer division rounds down: 25 roles at 10 per page give 24/10+1 = 3, and 0 roles
			// give 0+1 = 1. A numPerPage of 0 throws here, so the method returns false.
			totalPages = (totalNum-1)/numPerPage+1;
		} catch (Exception exc){
			System.out.println("-----RoleMan.getRole-----");
			bSuccess = false;
		}
		// Runs after the try, so the connection is closed on both success and failure.
		if(dbOper != null){
			dbOper.closeAll();
		}
		return bSuccess;
	}
	
	
	
	/**
	 * inRoleID is a comma-separated id list such as "3, 5", turned into IN ('3','5'). Only active
	 * roles are returned, in numeric id order. A null or blank argument returns false with the
	 * vectors emptied.
	 */
	public boolean getRole(String inRoleID){ 
		ConnectionEx dbConn = null;
		Sqlca dbOper = null; 
		String strSQL = "";
		boolean bSuccess = true;
		Vector vUID = new Vector();
		Vector vRID = new Vector();
		Vector vUName = new Vector();
		Vector vURName = new Vector();
		String userID = "";
		String roleID = ""; 
		String userName = "";
		String userRealName = "";
		vRoleID = new Vector();
		vRoleName = new Vector();
		vRoleDesc = new Vector();
		vRoleAdmin = new Vector();
		vUserID = new Vector();
		vUserName = new Vector();
		vUserRealName = new Vector();
		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			if(inRoleID!=null && inRoleID.trim().length()>0){
				strSQL = "SELECT user_role.user_id AS UID, user_role.user_group_id AS RID," + 
						 " user_name, user_real_name" +
						 " FROM user_role, user_unit" + 
						 " WHERE user_role.user_id=user_unit.user_id" +
						 " AND user_role.user_group_id IN (" + toInList(inRoleID) + ") " +
						 "ORDER BY CAST(user_role.user_group_id AS INT)";
				
				dbOper.setSql(strSQL);
				dbOper.execute();
				while (dbOper.next()){
					vUID.addElement(dbOper.getString("UID"));
					vRID.addElement(dbOper.getString("RID"));
					vUName.addElement(dbOper.getString("user_name"));
					vURName.addElement(dbOper.getString("user_real_name"));
				}

				strSQL = "SELECT user_group_id, user_group_name, user_group_desc, user_group_admin" + 
						 " FROM user_group" + 
						 " WHERE user_group_id IN (" + toInList(inRoleID) + ")" +
						 " AND user_group_stat = 1" +
						 " ORDER BY CAST(user_group_id AS INT)";	
				  
				dbOper.setSql(strSQL);
				dbOper.execute();
				while (dbOper.next()){
					roleID = dbOper.getString("user_group_id");
					vRoleID.addElement(roleID);
					vRoleName.addElement(dbOper.getString("user_group_name"));
					vRoleDesc.addElement(dbOper.getString("user_group_desc"));
					vRoleAdmin.addElement(dbOper.getString("user_group_admin"));
					
					userID = "";
					userName = "";
					userRealName = "";
					for(int i=0;i<vRID.size();i++){
						if(vRID.get(i).toString().equals(roleID)){
							userID += "_" + vUID.get(i).toString() + ";";
							userName += vUName.get(i).toString() + "; ";
							userRealName += vURName.get(i).toString() + "; ";
						}
					}
					vUserID.addElement(userID);
					vUserName.addElement(userName);
					vUserRealName.addElement(userRealName);
				}
			}else{
				bSuccess = false;
			}
			
		} catch (Exception exc){
			exc.printStackTrace();
			System.out.println("-----RoleMan.getRole-----");
			bSuccess = false;
		}
		if(dbOper != null){
			dbOper.closeAll();
		}
		return bSuccess;
	}

	/**
	 * Returns the role's id, name, description, admin flag and status in that order, followed by
	 * its member id string ("_id;" form) and member real names separated by ";". An unknown id
	 * gives a vector of just the two empty member strings.
	 */
	public Vector getModifyRole(String inRoleID){
		ConnectionEx dbConn = null;
		Sqlca dbOper = null; 
		String strSQL = "";
		Vector roleInfo = new Vector();
		String userID = "";
		String userName = "";		
		
		// Proceeds only for a non-null id whose first comma, if any, is at position 0 or 1;
		// otherwise the empty vector is returned.
		if(inRoleID != null && inRoleID.indexOf(",") <= 1){	
				
			try {
				dbConn = new ConnectionEx();
				dbOper = new Sqlca(dbConn);
				strSQL = "SELECT user_group_id, user_group_name,user_group_desc,user_group_admin,user_group_stat " +
						 "FROM dwportal.user_group " +
						 "WHERE user_group_id='" + escapeSql(inRoleID) + "'";
				// This execute overload takes the SQL directly instead of a prior setSql.
				dbOper.execute(strSQL);
				while (dbOper.next()){
					roleInfo.addElement(dbOper.getString(1));
					roleInfo.addElement(dbOper.getString(2));
					roleInfo.addElement(dbOper.getString(3));
					roleInfo.addElement(dbOper.getString(4));
					roleInfo.addElement(dbOper.getString(5));
				}
				
				// users assigned to the role
				strSQL = "SELECT A.user_id,A.user_real_name " +
						 "FROM dwportal.user_unit A " +
						 "JOIN dwportal.user_role B ON A.user_id=B.user_id " +
						 "JOIN dwportal.user_group C ON B.user_group_id = C.user_group_id " +
						 "WHERE C.user_group_id='" + escapeSql(inRoleID) + "' ORDER BY 1";
				dbOper.execute(strSQL);
				while (dbOper.next()){
					// Members come in user_id order, in the same "_id;" form getUser expects.
					userID += "_" + dbOper.getString(1) + ";";
					userName += dbOper.getString(2) + ";";
				}
				roleInfo.addElement(userID);
				roleInfo.addElement(userName);
				
				dbOper.closeAll();
				
			} catch (Exception exc){
				System.out.println("-----UserMan.getModifyRole-----");
			}finally{
				if(dbOper != null){
					dbOper.closeAll();
				}
			}				
		}
		
		return roleInfo;
	}

	/**
	 * Same as the paged getRole but returns all active roles and leaves totalPages unchanged.
	 */
	public boolean getAllRole(){
		ConnectionEx dbConn = null;
		Sqlca dbOper = null; 
		String strSQL = "";
		boolean bSuccess = true;
		Vector vUID = new Vector();
		Vector vRID = new Vector();
		Vector vUName = new Vector();
		Vector vURName = new Vector();
		String userID = "";
		String roleID = ""; 
		String userName = "";
		String userRealName = "";
		vRoleID = new Vector();
		vRoleName = new Vector();
		vRoleDesc = new Vector();
		vRoleAdmin = new Vector();
		vUserID = new Vector();
		vUserName = new Vector();
		vUserRealName = new Vector();
		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			strSQL = "SELECT user_role.user_id AS UID, user_role.user_group_id AS RID," + 
					 " user_name, user_real_name" +
					 " FROM user_role, user_unit" + 
					 " WHERE user_role.user_id=user_unit.user_id" +
					 " ORDER BY CAST(user_role.user_group_id AS INT)";
			
			dbOper.setSql(strSQL);
			dbOper.execute();
			while (dbOper.next()){
				vUID.addElement(dbOper.getString("UID"));
				vRID.addElement(dbOper.getString("RID"));
				vUName.addElement(dbOper.getString("user_name"));
				vURName.addElement(dbOper.getString("user_real_name"));
			}

			strSQL = "SELECT user_group_id, user_group_name, user_group_desc, user_group_admin" + 
					 " FROM user_group" + 
					 " WHERE user_group_stat=1" +
					 " ORDER BY CAST(user_group_id AS INT)";	
			dbOper.setSql(strSQL);
			dbOper.execute();
			while (dbOper.next()){
				roleID = dbOper.getString("user_group_id");
				vRoleID.addElement(roleID);
				vRoleName.addElement(dbOper.getString("user_group_name"));
				vRoleDesc.addElement(dbOper.getString("user_group_desc"));
				vRoleAdmin.addElement(dbOper.getString("user_group_admin"));
				
				userID = "";
				userName = "";
				userRealName = "";
				for(int i=0;i<vRID.size();i++){
					if(vRID.get(i).toString().equals(roleID)){
						userID += "_" + vUID.get(i).toString() + ";";
						userName += vUName.get(i).toString() + "; ";
						userRealName += vURName.get(i).toString() + "; ";
					}
				}
				vUserID.addElement(userID);
				vUserName.addElement(userName);
				vUserRealName.addElement(userRealName);
			}
		} catch (Exception exc){
			System.out.println("-----RoleMan.getAllRole-----");
			bSuccess = false;
		}
		if(dbOper != null){
			dbOper.closeAll();
		}
		return bSuccess;
	}
	
	/**
	 * Lists active users by user_name and marks each as selected when its id appears in userID, a
	 * "_id;_id;" string such as one from vUserID. A null userID throws on the first user, after
	 * that user's id and names are added, so the method returns false.
	 */
	public boolean getUser(String userID){
		ConnectionEx dbConn = null;
		Sqlca dbOper = null; 
		String strSQL = "";
		String temp = "";
		boolean bSuccess = true;
		vAllUserID = new Vector();
		vAllUserName = new Vector();
		vAllUserRealName = new Vector();
		vAllUserSel = new Vector();
		try { 
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			strSQL = "SELECT user_id, user_name, user_real_name FROM user_unit WHERE user_stat=1" +
					 " ORDER BY user_name ASC";
			dbOper.setSql(strSQL);
			dbOper.execute();
			while (dbOper.next()){
				temp = dbOper.getString("user_id");
				vAllUserID.addElement(temp);
				vAllUserName.addElement(dbOper.getString("user_name"));
				vAllUserRealName.addElement(dbOper.getString("user_real_name"));
				// userID holds entries of the form "_id;"
				if(userID.indexOf("_"+temp+";") >= 0){
					vAllUserSel.addElement("true");
				}else{
					vAllUserSel.addElement("false");
				}
			}
		} catch (Exception exc){
			System.out.println("-----RoleMan.getUser-----");
			bSuccess = false;
		}
		if(dbOper != null){
			dbOper.closeAll();
		}
		return bSuccess;
	}	

	/**
	 * Returns 1 on success, 0 when an active role already has roleName, and -1 on failure. userID
	 * uses the "_id;" form; it may be null for a role without users.
	 */
	public int insert(String roleName, String roleDesc, String roleAdmin, String userID){
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		Vector vUserID = new Vector();
		StringTokenizer st = null;
		int result = -1;

		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			// an active role with the same name already exists
			strSQL = "SELECT user_group_name FROM user_group WHERE user_group_name='" + escapeSql(roleName) + "' AND user_group_stat = 1";
			dbOper.setSql(strSQL);
			dbOper.execute();
			if(dbOper.next()){
				result = 0;
			}else{
				// The maximum covers deactivated roles too, so their ids are not reused; ids
				// "1","2","5" give "6". On an empty table MAX is NULL, which getString returns as "",
				// hence the default below.
				strSQL = "SELECT MAX(CAST(user_group_id AS INT) + 1) AS RID FROM user_group";
				dbOper.setSql(strSQL);
				dbOper.execute();
				// An aggregate without GROUP BY returns exactly one row, so next() is not checked.
				dbOper.next();
				String RID = dbOper.getString("RID");
				if(RID.equals("")){
					RID = "1";
				}
				if(userID != null){
					// Splitting "_7;_9;" on ";" gives "_7" and "_9", and substring(1) drops the
					// leading underscore to leave "7" and "9".
					st = new StringTokenizer(userID, ";");
					int num = st.countTokens();
					for(int i=0;i<num;i++){
						vUserID.addElement(st.nextToken().substring(1));
					}
				}
				
				// If the subsystem refuses the role or any user link, -1 is returned before the
				// local tables are written; the finally block still closes the connection.
				if(SubsysOper.addRole(RID, roleName, roleAdmin)){
					for(int i=0;i<vUserID.size();i++){
						if(!SubsysOper.addUserRole(vUserID.get(i).toString(), RID)){
							result = -1;
							return result;
						}
					}
					
					strSQL = "INSERT INTO user_group(user_group_id, user_group_name, user_group_desc, user_group_admin,user_group_stat)" + 
							 " VALUES('" + escapeSql(RID) + "','" + escapeSql(roleName) + "','" + escapeSql(roleDesc) + "','" + escapeSql(roleAdmin) + "',1)";
					dbOper.setSql(strSQL);
					dbOper.execute();
					for(int i=0;i<vUserID.size();i++){
						strSQL = "INSERT INTO user_role(user_group_id, user_id) VALUES('" + escapeSql(RID) + "','" 
								+ escapeSql(vUserID.get(i).toString()) + "')";
						dbOper.setSql(strSQL);
						dbOper.execute();						
					}
					result = 1;
				}else{
					result = -1;
				}
			}
		} catch (Exception e){
			e.printStackTrace();
			System.out.println("-----RoleMan.insert-----");
			result = -1;
		}finally{
			if(dbOper != null){
				dbOper.closeAll();
			}
		}
		
		return result;
	}

	/**
	 * Deactivates the role, then removes its user links and its rows in each role menu table, and
	 * finally calls the subsystem, whose result is not checked. A failing statement skips all
	 * later ones, the subsystem call included, and false is returned.
	 */
	public boolean delete(String roleID){
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean bSuccess = true;
		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			// the role itself is only deactivated
			strSQL = "UPDATE user_group SET user_group_stat = 0 WHERE user_group_id='" + escapeSql(roleID) + "'";
			dbOper.setSql(strSQL);
			dbOper.execute();
			
			strSQL = "DELETE user_role WHERE user_group_id='" + escapeSql(roleID) + "'";
			dbOper.setSql(strSQL);
			dbOper.execute();

			strSQL = "DELETE user_group_menu WHERE user_group_id='" + escapeSql(roleID) + "'";
			dbOper.setSql(strSQL);
			dbOper.execute();

			strSQL = "DELETE olap_role_menu WHERE role_id='" + escapeSql(roleID) + "'";
			dbOper.setSql(strSQL);
			dbOper.execute();
			strSQL = "DELETE balance_role_menu WHERE role_id='" + escapeSql(roleID) + "'";
			dbOper.setSql(strSQL);
			dbOper.execute();
			strSQL = "DELETE rep_role_menu WHERE role_id='" + escapeSql(roleID) + "'";
			dbOper.setSql(strSQL);
			dbOper.execute();
			strSQL = "DELETE dq_role_menu WHERE role_id='" + escapeSql(roleID) + "'";
			dbOper.setSql(strSQL);
			dbOper.execute();
			strSQL = "DELETE indi_role_menu WHERE role_id='" + escapeSql(roleID) + "'";
			dbOper.setSql(strSQL);
			dbOper.execute();
			SubsysOper.delRole(roleID);
		} catch (Exception e){
			System.out.println("-----RoleMan.delete-----");
			bSuccess = false;
		}
		if(dbOper != null){
			dbOper.closeAll();
		}
		return bSuccess;
	}

	/**
	 * Returns 1 on success, -1 when another active role has this name, and 0 on failure. The name
	 * is checked before the subsystem calls.
	 */
	public int update(String roleID, String roleName, String roleDesc, String roleAdmin, String userID){
		// result starts at 0, so each early return from a refused subsystem call reports failure.
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		StringTokenizer st = null;
		Vector vUserID = new Vector();
		int result = 0;
		
		try {
			// userID is parsed as in insert: "_7;_9;" becomes "7" and "9".
			if(userID != null){
				st = new StringTokenizer(userID, ";");
				int userNum = st.countTokens();
				for(int i=0;i<userNum;i++){
					vUserID.addElement(st.nextToken().substring(1));
				}
			}
			
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			// another active role with the same name
			int cRole = 0;
			// The role's own id is excluded, so saving a role under its current name passes the
			// check.
			strSQL = "SELECT COUNT(*) FROM user_group WHERE user_group_name='" + escapeSql(roleName) + "' AND user_group_stat = 1 AND user_group_id<>'" + escapeSql(roleID) + "'";
			dbOper.execute(strSQL);
			while(dbOper.next()){
				cRole = dbOper.getInt(1);
			}
			if(cRole <= 0){
				// update the subsystem before the local tables
				if(SubsysOper.updateRole(roleID, roleName, roleAdmin) && SubsysOper.delRoleUser(roleID)){
					for(int i=0;i<vUserID.size();i++){
						if(!SubsysOper.addUserRole(vUserID.get(i).toString(), roleID)){
							return result;
						}
					}
				}else{
					return result;
				}
				// Local links are replaced as a whole, so an empty or null userID leaves the role
				// with no users.
				strSQL = "DELETE user_role WHERE user_group_id='" + escapeSql(roleID) + "'";
				dbOper.setSql(strSQL);
				dbOper.execute();
				for(int i=0;i<vUserID.size();i++){
					strSQL = "INSERT INTO user_role(user_group_id, user_id) VALUES('" + escapeSql(roleID) + "','" + escapeSql(vUserID.get(i).toString()) + "')";
					dbOper.setSql(strSQL);
					dbOper.execute();
				}
				// user_group_stat is not set here, so a deactivated role stays deactivated.
				strSQL = "UPDATE user_group SET user_group_name='" + escapeSql(roleName) + "', " 
				       + "user_group_desc='" + escapeSql(roleDesc) + "', " 
					   + "user_group_admin='" + escapeSql(roleAdmin) + "' "
				       + "WHERE user_group_id='" + escapeSql(roleID) + "'";
				dbOper.setSql(strSQL);
				dbOper.execute();
				result = 1;
			}else{
				dbOper.closeAll();
				result = -1;
			}
		} catch (Exception exc){
			System.out.println("-----RoleMan.update-----");
			result = 0;
		}finally{
			if(dbOper != null){
				dbOper.closeAll();
			}
		}
		if(dbOper != null){
			dbOper.closeAll();
		}
		return result;
	}
	
	/**
	 * Returns the matching role ids joined by commas, such as "3,5,8", or "" when nothing matches
	 * or the query fails. Blank arguments and an isAdmin of "-1" add no filter; roles of any
	 * status can match.
	 */
	public String searchRole(String roleName, String userRealName, String isAdmin){
		ConnectionEx dbConn = null;
		Sqlca dbOper = null; 
		String strSQL = "";
		String subStrSQL = "";
		String userGroupArray ="";
		
		// The name filter is a substring match, so "fin" matches any role name containing it.
		if(roleName != null && roleName.trim().length()>0){
			if(subStrSQL.trim().length()>1){
				subStrSQL = subStrSQL + " AND user_group_name like %'" + escapeSql(roleName) + "%'";
			}else{
				subStrSQL = " WHERE user_group_name like '%" + escapeSql(roleName) + "%'";
			}						
		}	
		
		if(isAdmin != null && isAdmin.trim().length()>0 && !isAdmin.equals("-1")){
			if(subStrSQL.trim().length()>1){
				subStrSQL = subStrSQL + " AND user_group_admin = '" + escapeSql(isAdmin) + "'";
			}else{
				subStrSQL = " WHERE user_group_admin ='" + escapeSql(isAdmin) + "'";
			}						
		}
		
		// filtering by user name needs the join over the user tables
		if(userRealName != null && userRealName.trim().length()>0){
			if(subStrSQL.trim().length()>1){
				subStrSQL += " AND C.user_id IN (SELECT user_id FROM dwportal.user_unit WHERE user_real_name = '" + escapeSql(userRealName) + "') ";
			}else{
				subStrSQL = " WHERE C.user_id IN (SELECT user_id FROM dwportal.user_unit WHERE user_real_name = '" + escapeSql(userRealName) + "') ";						
			}
			strSQL = "SELECT A.user_group_id , COUNT(*) FROM\tdwportal.user_group A " +
					 "JOIN dwportal.user_role B ON\tA.user_group_id=B.user_group_id " +
					 "JOIN dwportal.user_unit C ON B.user_id = C.user_id " + subStrSQL + " GROUP BY 1";
		}else{
			strSQL = "SELECT user_group_id FROM dwportal.user_group " + subStrSQL;
		}
		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			dbOper.execute(strSQL);
			while (dbOper.next()){
				userGroupArray += dbOper.getString(1) + ",";
			}
			dbOper.closeAll();
			// Drops the trailing comma: "3,5," becomes "3,5".
			if(userGroupArray.trim().length()>1){
				userGroupArray = userGroupArray.substring(0,userGroupArray.length()-1);
			}
			
		} catch (Exception exc){
			System.out.println("-----searchRole-----");
			userGroupArray = "";
		}finally{
			if(dbOper != null){
				dbOper.closeAll();
			}
		}
		
		return userGroupArray;
	}

	/**
	 * Doubles each single quote so the value stays inside a SQL string literal: it's becomes
	 * it''s. Null comes back as null, which string concatenation turns into the text "null".
	 */
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Builds the body of a SQL IN list from comma-separated ids, trimming each and skipping empty
	 * ones: " 3, ,5" becomes '3','5'. The ids are quoted, so they are compared with user_group_id
	 * as text.
	 */
	private static String toInList(String ids){
		StringBuffer sb = new StringBuffer();
		StringTokenizer st = new StringTokenizer(ids, ",");
		while(st.hasMoreTokens()){
			String id = st.nextToken().trim();
			if(id.length() == 0){
				continue;
			}
			if(sb.length() > 0){
				sb.append(",");
			}
			sb.append("'").append(escapeSql(id)).append("'");
		}
		return sb.toString();
	}
}
