/*
 * Reads and writes a portal's activity logs: login attempts, per-module usage counts, per-system
 * visit counts and open online sessions. Static write methods stamp the current local time, look
 * up the user's names and role groups, then either insert a day row with a count of 1 or add one
 * to the existing row. writeLogonLog opens a row in user_online_log, writeAppLog keeps its current
 * module up to date, and writeLogoff closes it. Instance read methods build SQL from their
 * filters, run it through a Sqlca on a fresh ConnectionEx, and fill public vectors for display,
 * turning role strings of the form "_id;_id;" into role names. Database errors are caught, printed
 * as a marker line and turned into a false return.
 */
package teradata.DB;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Query results are kept in public parallel Vectors, so index i in each vector of a group
 * describes the same row. Each getter replaces its own vectors with new empty ones: getUser,
 * getRole, getLogonLog and getAppLog before querying, so they stay empty if the query throws;
 * getLogStat, getAppStat and getOnlineLog after it, so a failed query keeps the earlier rows.
 * getLogonLog, getAppLog and getOnlineLog also reload vRoleID and vRoleName through getRole.
 */
public class Log {
	/**
	 * Filled by getUser, one entry per user_unit row.
	 */
	public Vector vUserID = null;
	public Vector vUserName = null;
	public Vector vUserRealName = null;
	/**
	 * Filled by getRole; getLogonLog, getAppLog and getOnlineLog also reload them with every role
	 * and use them to map role IDs to names.
	 */
	public Vector vRoleID = null;
	public Vector vRoleName = null;
	/**
	 * One entry per user_logon_log row from getLogonLog, with time reformatted, roles as names and
	 * the access flag as text.
	 */
	public Vector vLogonDate = null;
	public Vector vLogonTime = null;
	public Vector vLogonRoleName = null;
	public Vector vLogonUserName = null;
	public Vector vLogonUserRealName = null;
	public Vector vLogonAccessed = null;
	/**
	 * One entry per user_used_log row from getAppLog.
	 */
	public Vector vAppDate = null;
	public Vector vAppTime = null;
	public Vector vAppRoleName = null;
	public Vector vAppUserName = null;
	public Vector vAppUserRealName = null;
	public Vector vAppModuleName = null;
	public Vector vAppClickNum = null;
	/**
	 * Shared result columns: getLogStat fills vInfo1 to vInfo4, getAppStat vInfo1 to vInfo3,
	 * getOnlineLog vInfo1 to vInfo5, so each call overwrites the previous report's columns.
	 */
	public Vector vInfo1 = null;
	public Vector vInfo2 = null;
	public Vector vInfo3 = null;
	public Vector vInfo4 = null;
	public Vector vInfo5 = null;
	public Vector vInfo6 = null;

	public static final int UNKOWN = 0;
	public static final int QUERY = 1;
	public static final int UPDATE = 2;
	public static final int DELETE = 3;
	public static final int APPEND = 4;

/**
 * 转义SQL字符串常量中的单引号，null原样返回
 */
	private static String escapeSql(String value) {
		// Doubling each quote keeps a value inside its quoted literal, so it's becomes it''s. A
		// null result joined into SQL text appears as the four characters null, so a null argument
		// is stored or compared as the literal 'null'.
		return value == null ? null : value.replace("'", "''");
	}

/**
 * <BR>[用户列表]获取系统中的用户信息
 * <BR>[form]user_unit
 */
	public boolean getUser(String userID, String userName) {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		vUserID = new Vector();
		vUserName = new Vector();

		boolean success = true;
		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			// A non-empty userID takes priority, and userName is then ignored. With both empty,
			// every user is listed. A null userID, or a null userName beside an empty userID, throws
			// here and the method returns false.
			if(userID.equals("") && userName.equals(""))
				strSQL = "SELECT user_id, user_name FROM user_unit";
			else if(!userID.equals(""))strSQL = "SELECT user_id, user_name FROM user_unit WHERE user_id='" + escapeSql(userID) + "'";
			else if(!userName.equals(""))strSQL = "SELECT user_id, user_name FROM user_unit WHERE user_name='" + escapeSql(userName) + "'";
			dbOper.setSql(strSQL);
			dbOper.execute();
			while(dbOper.next()) {
				vUserID.addElement(dbOper.getString("user_id"));
				vUserName.addElement(dbOper.getString("user_name"));
			}

		}
		catch(Exception e)
		{
			System.out.println("-----Log.getUser-----");
			success = false;
		}
		// Reached on both the success and the failure path, so the statement is closed either way.
		if (dbOper != null) dbOper.closeAll();

		return success;
	}

/**
 * <BR>[用户角色列表]获取系统中的用户角色信息
 * <BR>[form]user_group
 */
	public boolean getRole(String roleID, String roleName) {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		vRoleID = new Vector();
		vRoleName = new Vector();

		boolean success = true;
		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			// Same rule as getUser: a non-empty roleID wins, otherwise an exact roleName match,
			// and with both empty every group is listed.
			if(roleID.equals("") && roleName.equals(""))
				strSQL = "SELECT user_group_id, user_group_name FROM user_group";
			else if(!roleID.equals(""))strSQL = "SELECT user_group_id, user_group_name FROM user_group WHERE user_group_id='" + escapeSql(roleID) + "'";
			else if(!roleName.equals(""))strSQL = "SELECT user_group_id, user_group_name FROM user_group WHERE user_group_name='" + escapeSql(roleName) + "'";
			dbOper.setSql(strSQL);
			dbOper.execute();
			while(dbOper.next()) {
				vRoleID.addElement(dbOper.getString("user_group_id"));
				vRoleName.addElement(dbOper.getString("user_group_name"));
			}

		}
		catch(Exception e)
		{
			System.out.println("-----Log.getRole-----");
			success = false;
		}
		if (dbOper != null) dbOper.closeAll();

		return success;
	}

/**
 * <BR>[系统访问日志]获取系统中的用户登陆日志信息
 * <BR>[form]user_logon_log
 */
	public boolean getLogonLog(String roleName, String userName, String timeFrom, String timeTo, String accessed) {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		// Stays empty when no role filter is given.
		String roleID = "";

		boolean success = true;
		vLogonDate = new Vector();
		vLogonTime = new Vector();
		vLogonRoleName = new Vector();
		vLogonUserName = new Vector();
		vLogonUserRealName = new Vector();
		vLogonAccessed = new Vector();
		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			if(!roleName.equals("")) {
				// Looks the role up by exact name; this call replaces vRoleID and vRoleName with
				// the matching groups only.
				if(!getRole("", roleName)) {
					success = false;			
					return success;
				}	
				// With several matches the first group's ID is used; with none, get(0) throws and
				// the method returns false.
				roleID = vRoleID.get(0).toString();
			}
			// Both date bounds are inclusive, and the newest rows come first.
			strSQL = "SELECT logon_date, logon_time, user_logon_log.user_group_id AS UGID, user_name, access_flag, user_real_name FROM user_logon_log WHERE logon_date>='" + escapeSql(timeFrom) + "' AND logon_date<='" + escapeSql(timeTo) + "' ";
			if(!roleName.equals(""))
				strSQL += "AND UGID LIKE '%!_" + escapeSql(roleID) + ";%' ESCAPE '!' ";
			if(!userName.equals(""))
				strSQL += "AND user_name='" + escapeSql(userName) + "' ";
			if(!accessed.equals(""))
				strSQL += "AND access_flag='" + escapeSql(accessed) + "' ";
			strSQL += "ORDER BY logon_date DESC, logon_time DESC";

			dbOper.setSql(strSQL);
			dbOper.execute();
			// Reloads every role so each row's role string can be turned into names; this
			// overwrites the single-role lookup above, and if it fails the role name columns stay
			// blank.
			getRole("", "");
			while(dbOper.next()) {
				vLogonDate.addElement(dbOper.getString("logon_date"));
				String temp = dbOper.getString("logon_time");
				// A time stored without colons gets them inserted before the last four and last
				// two digits: "143005" becomes "14:30:05" and "93005" becomes "9:30:05". Fewer
				// than four characters makes substring throw and the method return false.
				if(temp.indexOf(":") < 0)
					temp = temp.substring(0, temp.length() - 4) + ":" + temp.substring(temp.length() - 4, temp.length() - 2) + ":" + temp.substring(temp.length() - 2); 
				vLogonTime.addElement(temp);
				String tempRoleID = dbOper.getString("UGID");
				String tempRoleName = "";
				// Collects the name of every role whose "_id;" appears in the row's string, so
				// "_3;_12;" yields the names of roles 3 and 12, each followed by ";".
				for(int i = 0; i < vRoleID.size(); i++) {
					if(tempRoleID.indexOf("_" + vRoleID.get(i).toString() + ";") >= 0)
						tempRoleName += vRoleName.get(i).toString() + ";";
						
				}
				vLogonRoleName.addElement(tempRoleName);
				vLogonUserName.addElement(dbOper.getString("user_name"));
				// Only the exact flag "1" counts as success; any other value is shown as failure.
				if(dbOper.getString("access_flag").equals("1"))
					vLogonAccessed.addElement("成功");
				else
					vLogonAccessed.addElement("失败");
				vLogonUserRealName.addElement(dbOper.getString("user_real_name"));
			}
		}
		catch(Exception e)
		{
			System.out.println("-----Log.getLogonLog-----");
			success = false;
		}
		if (dbOper != null) dbOper.closeAll();

		return success;
	}

/**
 * <BR>[应用系统日志]获取系统中的应用功能使用情况日志信息
 * <BR>[form]user_used_log
 */
	public boolean getAppLog(String roleName, String userName, String timeFrom, String timeTo) {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		String roleID = "";

		boolean success = true;
		vAppDate = new Vector();
		vAppTime = new Vector();
		vAppRoleName = new Vector();
		vAppUserName = new Vector();
		vAppUserRealName = new Vector();
		vAppModuleName = new Vector();
		vAppClickNum = new Vector();
		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			if(!roleName.equals("")) {
				if(!getRole("", roleName)) {
					success = false;			
					return success;
				}	
				roleID = vRoleID.get(0).toString();
			}
			// Besides the date range, rows are skipped when the group column holds the text null,
			// which is what a null roleID passed to writeAppLog stores, or when the user name is
			// null or blank.
			strSQL = "SELECT run_date, run_time, user_used_log.user_group_id AS UGID, user_name, module_name, point_num, user_real_name FROM user_used_log WHERE run_date>='" + escapeSql(timeFrom) + "' AND run_date<='" + escapeSql(timeTo) + "' AND UGID <>'null' AND user_name IS NOT NULL AND trim(user_name) <>'' ";
			if(!roleName.equals(""))
				strSQL += "AND UGID LIKE '%!_" + escapeSql(roleID) + ";%' ESCAPE '!' ";
			if(!userName.equals(""))
				strSQL += "AND user_name='" + escapeSql(userName) + "' ";
			strSQL += "ORDER BY run_date DESC, run_time DESC";

			dbOper.setSql(strSQL);
			dbOper.execute();
			getRole("", "");
			while(dbOper.next()) {
				vAppDate.addElement(dbOper.getString("run_date"));
				// Unlike logon times, run times are passed through without reformatting.
				vAppTime.addElement(dbOper.getString("run_time"));
				String tempRoleID = dbOper.getString("UGID");
				String tempRoleName = "";
				for(int i = 0; i < vRoleID.size(); i++) {
					if(tempRoleID.indexOf("_" + vRoleID.get(i).toString() + ";") >= 0)
						tempRoleName += vRoleName.get(i).toString() + ";";
						
				}
				vAppRoleName.addElement(tempRoleName);
				vAppUserName.addElement(dbOper.getString("user_name"));
				vAppModuleName.addElement(dbOper.getString("module_name"));
				// The click count is kept as the string the driver returns.
				vAppClickNum.addElement(dbOper.getString("point_num"));
				vAppUserRealName.addElement(dbOper.getString("user_real_name"));
			}
		}
		catch(Exception e)
		{
			System.out.println("-----Log.getAppLog-----");
			success = false;
		}
		if (dbOper != null) dbOper.closeAll();

		return success;
	}

/**
 * <BR>记录用户登录成功与否的信息，并开始新的在线记录
 * <BR>[form]user_logon_log,user_online_log
 */
	public static boolean writeLogonLog(String userID, String userName, String userRealName, String roleID, String roleName, String isAccessed) {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		// The pattern always yields 19 characters: characters 0 to 9 are the date, the part from
		// index 11 is HH:mm:ss, both in the JVM's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String logonDateTime = formatter.format(new Date());
		String logonDate = logonDateTime.substring(0, 10);
		String logonTime = logonDateTime.substring(11);
        
		boolean success = true;
		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			// The attempt is logged whether or not it succeeded; isAccessed is stored as given and
			// getLogonLog treats only "1" as success.
			strSQL = "INSERT INTO user_logon_log (user_id,user_name,user_real_name,user_group_id,user_group_name,logon_date,logon_time,access_Flag) VALUES ('" + escapeSql(userID) + "','" + escapeSql(userName) + "','" + escapeSql(userRealName) + "','" + escapeSql(roleID) + "','" + escapeSql(roleName) + "','" + logonDate + "','" + logonTime + "','" + escapeSql(isAccessed) + "')";
			dbOper.setSql(strSQL);
			dbOper.execute();
			// Closes any session the user left open, using its last activity time as the logoff
			// time; it must run before the insert below, or the new row would be closed at once.
			strSQL = "UPDATE user_online_log SET logoff_date=app_date, logoff_time=app_time WHERE logoff_date IS NULL AND logoff_time IS NULL AND user_id='" + escapeSql(userID) + "'";
			dbOper.setSql(strSQL);
			dbOper.execute();
			// The new session's activity time starts equal to its logon time, with a single space
			// as the current module.
			strSQL = "INSERT INTO user_online_log (user_id, user_name,user_real_name,role_id,role_name, logon_date, logon_time, app_date, app_time, app_name) VALUES ('" + escapeSql(userID) + "','" + escapeSql(userName) + "','" + escapeSql(userRealName) + "','" + escapeSql(roleID) + "','" + escapeSql(roleName) + "','" + logonDate + "','" + logonTime + "','" + logonDate + "','" + logonTime + "', ' ')";
			dbOper.setSql(strSQL);
			dbOper.execute();
		}
		catch(Exception e)
		{
			System.out.println("-----Log.writeLogonLog-----");
			success = false;
		}
		if (dbOper != null) dbOper.closeAll();

		return success;
	}

/**
 * <BR>记录用户某段时间内，对某功能点的使用情况
 * <BR>[form]user_used_log,user_online_log
 */	
	public static boolean writeAppLog(String userID, String roleID, String moduleID, String moduleName, int timeGap, int pointType) {
		// Stamps the current date and time the same way as writeLogonLog before delegating.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String appDateTime = formatter.format(new Date());
		String appDate = appDateTime.substring(0, 10);
		String appTime = appDateTime.substring(11);

		return writeAppLog(userID, roleID, appDate, appTime, moduleID, moduleName, timeGap, pointType);
	}
	
	/**
	 * Defaults pointType to 1 and uses the current time.
	 */
	public static boolean writeAppLog(String userID, String roleID, String moduleID, String moduleName, int timeGap) {
		return writeAppLog(userID, roleID, moduleID, moduleName, timeGap, 1);
	}
	
	/**
	 * Defaults pointType to 1 with a caller-supplied date and time.
	 */
	public static boolean writeAppLog(String userID, String roleID, String appDate, String appTime, String moduleID, String moduleName, int timeGap) {
		return writeAppLog(userID, roleID, appDate, appTime, moduleID, moduleName, timeGap, 1);
	}

/**
 * <BR>当天无记录时新增一条使用记录，否则累加点击次数；并更新在线记录的当前功能
 * <BR>[form]user_used_log,user_online_log
 */
	public static boolean writeAppLog(String userID, String roleID, String appDate, String appTime, String moduleID, String moduleName, int timeGap, int pointType) {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		long clickNum = 0L;
		boolean success = true;
		String userName = ""; 
		String userRealName = ""; 
		String userGroupName = "";      
		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			// One usage row exists per user, day, module name and point type; this looks for
			// today's.
			strSQL = "SELECT run_time, point_num FROM user_used_log WHERE user_id='" + escapeSql(userID) + "' AND run_date='" + escapeSql(appDate) + "' AND module_name='" + escapeSql(moduleName) + "' and point_type="+pointType;
			dbOper.setSql(strSQL);
			dbOper.execute();
			// On a hit the cursor stays on that row, so point_num is read from it further down.
			if(!dbOper.next())
			{
				// Runs on the same Sqlca, replacing the lookup's result; if the user is not found
				// the names stay empty strings.
				strSQL = "SELECT user_name, user_real_name FROM dwportal.user_unit WHERE user_id='" + escapeSql(userID) + "'";
				dbOper.execute(strSQL);
				if(dbOper.next())
				{
				  userName=dbOper.getString(1);
				  userRealName=dbOper.getString(2);
				}
				// Joins every group the user belongs to into one string, such as "Admins;Staff;".
				strSQL = "SELECT user_group_name FROM user_group  A JOIN user_role B ON A.user_group_id=B.user_group_id WHERE B.user_id='" + escapeSql(userID) + "'";
				dbOper.execute(strSQL);
				while (dbOper.next())
				{
					userGroupName += dbOper.getString(1) + ";";
				} 
				// A first use of the day starts the click count at 1.
				strSQL = "INSERT INTO user_used_log (user_id,user_name,user_real_name, user_group_id,user_group_name, run_date, run_time, point_num, point_Type, module_id, module_name) VALUES('" + escapeSql(userID) + "','" + escapeSql(userName) + "','" + escapeSql(userRealName) + "','" + escapeSql(roleID) + "','" + escapeSql(userGroupName) + "','" + escapeSql(appDate) + "','" + escapeSql(appTime) + "', 1, " + pointType + ", '" + escapeSql(moduleID) + "','" + escapeSql(moduleName) + "')";
				dbOper.setSql(strSQL);
				dbOper.execute();
			} else
			{
				long gap = 1000000L;
				// The count is raised only when timeGap is at most 1000000; a larger timeGap
				// leaves the row as it is, though the online record below is still updated.
				if(gap >= timeGap)
				{
					// Adds one to the stored count and moves the row's time to this use.
					clickNum = dbOper.getInt("point_num") + 1;
					strSQL = "UPDATE user_used_log SET point_num=" + clickNum + ", run_time='" + escapeSql(appTime) + "' WHERE user_id='" + escapeSql(userID) + "' AND run_date='" + escapeSql(appDate) + "' AND module_id='" + escapeSql(moduleID) + "' AND module_name='" + escapeSql(moduleName) + "' and point_type=" + pointType;
					dbOper.setSql(strSQL);
					dbOper.execute();
				}
			}
			// Points the user's open session at this module and time; with no open session no row
			// changes and the method still returns true.
			strSQL = "UPDATE user_online_log SET app_date='" + escapeSql(appDate) + "', app_time='" + escapeSql(appTime) + "', app_name='" + escapeSql(moduleName) + "' WHERE user_id='" + escapeSql(userID) + "' AND logoff_date IS NULL AND logoff_time IS NULL ";
			dbOper.setSql(strSQL);
			dbOper.execute();
		}
		catch(Exception e)
		{
			System.out.println("-----Log.writeAppLog-----");
			success = false;
		}
		if (dbOper != null) dbOper.closeAll();

		return success;
	}

/**
 * <BR>按用户所属角色拼出角色串后记录功能点使用情况
 * <BR>[form]user_role
 */
	public static boolean writeAppLog(String userID, String appDate, String appTime, String moduleID, String moduleName, int timeGap) {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		String roleID = "";
		boolean success = true;
		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			// Builds the role string the log filters expect: groups 3 and 12 give "_3;_12;", and a
			// user with no groups gives an empty string.
			strSQL = "SELECT user_group_id FROM user_role WHERE user_id='" + escapeSql(userID) + "' ";
			dbOper.setSql(strSQL);
			dbOper.execute();
			while(dbOper.next())
				roleID += "_" + dbOper.getString("user_group_id") + ";";
			// Released before delegating, since the called method opens its own connection.
			dbOper.closeAll();

			// Records with pointType 1. The inner result is not passed on: true is returned once
			// the role lookup has succeeded.
			writeAppLog(userID, roleID, appDate, appTime, moduleID, moduleName, timeGap);
			return true;
		}
		catch(Exception e)
		{
			System.out.println("-----Log.writeAppLog-----");
			success = false;
			if (dbOper != null) dbOper.closeAll();
			return success;
		}
	}

/**
 * <BR>统计登陆时间段内用户登陆次数信息
 * <BR>[form]user_logon_log
 */	
	public boolean getLogStat(String startDate, String endDate) {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";

		boolean success = true;
		try {
		  dbConn = new ConnectionEx();
		  dbOper = new Sqlca(dbConn);
		  // Counts logins per real name, day and group name within the inclusive range, newest day
		  // first; vInfo1 to vInfo4 receive the date, group name, real name and count by column
		  // position.
		  strSQL = "SELECT logon_date,user_group_name, user_real_name, count(user_real_name) C FROM user_logon_log WHERE logon_date>='" + escapeSql(startDate) + "' AND logon_date<='" + escapeSql(endDate) + "' GROUP BY user_real_name, logon_date, user_group_name HAVING C>0 ORDER BY logon_date DESC";
		  dbOper.setSql(strSQL);
		  dbOper.execute();
		  // Created only after the query has run.
		  vInfo1 = new Vector();
		  vInfo2 = new Vector();
		  vInfo3 = new Vector();
		  vInfo4 = new Vector();
	
		  while(dbOper.next()) {
			vInfo1.addElement(dbOper.getString(1));
			vInfo2.addElement(dbOper.getString(2));
			vInfo3.addElement(dbOper.getString(3));
			vInfo4.addElement(dbOper.getString(4));
		  }
		  
		  dbOper.closeAll();
		  
		  return success;
		}
		catch(Exception e)
		{
		  System.out.println("-----Log.getLogStat-----");
		  success = false;
		} finally {
		  if (dbOper != null) dbOper.closeAll();
		}
		return success;
	}

/**
 * <BR>统计登陆时间段内用户所访问的系统信息
 * <BR>[form]user_app_log
 */		
	public boolean getAppStat(String startDate, String endDate) {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";

		boolean success = true;
		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			// Sums visit counts per system and module within the inclusive date range, skipping
			// rows whose system name is the text null, ordered by system so each system's modules
			// are contiguous.
			strSQL = "SELECT sys_name, app_name, sum(app_num) FROM user_app_log WHERE app_date>='" + escapeSql(startDate) + "' AND app_date<='" + escapeSql(endDate) + "' AND sys_name <>'null' GROUP BY sys_name, app_name ORDER BY sys_name, app_name";
			dbOper.setSql(strSQL);
			dbOper.execute();
			vInfo1 = new Vector();
			vInfo2 = new Vector();
			vInfo3 = new Vector();
			String lastSysName = "";
			String sysName = "";
			String appName = "";
			int appNum = 0;
			// A summed app_num that is not an integer throws, and the method returns false.
			while(dbOper.next())
			{
				sysName = dbOper.getString(1);
				appName = dbOper.getString(2);
				appNum = Integer.parseInt(dbOper.getString(3));
				// Only the first row of each system carries its name; later rows get an empty
				// string, so rows (A,x),(A,y),(B,z) give vInfo1 "A", "", "B".
				if(!lastSysName.equals(sysName))
				{
					vInfo1.addElement(sysName);
					vInfo2.addElement(appName);
					lastSysName = sysName;
				} else
				{
					vInfo1.addElement("");
					vInfo2.addElement(appName);
				}
				vInfo3.addElement(Integer.toString(appNum));
			}

			dbOper.closeAll();
			return true;
		}
		catch(Exception e)
		{
			System.out.println("-----Log.getAppStat-----");
			success = false;
		}
		if (dbOper != null) dbOper.closeAll();

		return success;
	}

/**
 * <BR>按用户所属角色拼出角色串后记录系统访问信息
 * <BR>[form]user_role
 */ 
	public static boolean writeSysLog(String userID, String sysName, String appName) {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		String roleID = "";
		boolean success = true;
		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			// Builds the "_id;" role string the same way as the role-deriving writeAppLog.
			strSQL = "SELECT user_group_id FROM user_role WHERE user_id='" + escapeSql(userID) + "' ";
			dbOper.setSql(strSQL);
			dbOper.execute();
			while(dbOper.next())
				roleID += "_" + dbOper.getString("user_group_id") + ";";

			dbOper.closeAll();
			// Unlike writeAppLog, the inner method's result is returned as it is.
			return writeSysLog(userID, roleID, sysName, appName);
		}
		catch(Exception e)
		{
			System.out.println("-----Log.writeSysLog-----");
			success = false;
			if (dbOper != null) dbOper.closeAll();
			return success;
		}
	}

/**
 * <BR>记录用户访问各系统信息
 * <BR>[form]user_app_log
 */
	public static boolean writeSysLog(String userID, String roleID, String sysName, String appName) {
		// Stamps the current date and time, split at the same offsets as writeLogonLog.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String appDateTime = formatter.format(new Date());
		String appDate = appDateTime.substring(0, 10);
		String appTime = appDateTime.substring(11);

		return writeSysLog(userID, roleID, appDate, appTime, sysName, appName);
	}

/**
 * <BR>当天无记录时新增一条访问记录，否则累加访问次数
 * <BR>[form]user_app_log
 */
	public static boolean writeSysLog(String userID, String roleID, String appDate, String appTime, String sysName, String appName) {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		long clickNum = 0L;
		boolean success = true;
    String userName = ""; 
    String userRealName = ""; 
    String roleName = "";
		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			// One visit row exists per user, day, system and module; this looks for today's.
			strSQL = "SELECT app_num FROM user_app_log WHERE user_id='" + escapeSql(userID) + "' AND app_date='" + escapeSql(appDate) + "' AND sys_name='" + escapeSql(sysName) + "' AND app_name='" + escapeSql(appName) + "'";
			dbOper.setSql(strSQL);
			dbOper.execute();
			// On a miss the user's names and group names are looked up on the same Sqlca and a row
			// is inserted with app_num 1; on a hit the cursor stays on the row for the increment
			// below.
			if(!dbOper.next())
			{
        strSQL = "SELECT user_name, user_real_name FROM dwportal.user_unit WHERE user_id='" + escapeSql(userID) + "'";
        dbOper.execute(strSQL);
        if(dbOper.next())
        {
          userName=dbOper.getString(1);
          userRealName=dbOper.getString(2);
        }
        strSQL = "SELECT user_group_name FROM user_group  A JOIN user_role B ON A.user_group_id=B.user_group_id WHERE B.user_id='" + escapeSql(userID) + "'";
        dbOper.execute(strSQL);
        while (dbOper.next())
        {
          roleName += dbOper.getString(1) + ";";
        } 			
				strSQL = "INSERT INTO user_app_log (user_id, user_name, user_real_name,role_id,role_name, app_date, app_time, app_num, sys_name, app_name) VALUES('" + escapeSql(userID) + "','" + escapeSql(userName) + "','" + escapeSql(userRealName) + "','" + escapeSql(roleID) + "','" + escapeSql(roleName) + "','" + escapeSql(appDate) + "','" + escapeSql(appTime) + "', 1, '" + escapeSql(sysName) + "','" + escapeSql(appName) + "')";
				dbOper.setSql(strSQL);
				dbOper.execute();
			} else
			{
				// Adds one to today's count and moves the row's time to this visit.
				clickNum = dbOper.getInt("app_num") + 1;
				strSQL = "UPDATE user_app_log SET app_num=" + clickNum + ", app_time='" + escapeSql(appTime) + "' WHERE user_id='" + escapeSql(userID) + "' AND app_date='" + escapeSql(appDate) + "' AND sys_name='" + escapeSql(sysName) + "' AND app_name='" + escapeSql(appName) + "'";
				dbOper.setSql(strSQL);
				dbOper.execute();
			}
		}
		catch(Exception e)
		{
			System.out.println("-----Log.writeSysLog-----");
			success = false;
		}
		if (dbOper != null) dbOper.closeAll();

		return success;
	}

/**
 * <BR>记录用户退出系统信息
 * <BR>[form]user_online_log
 */
	public static boolean writeLogoff(String userID) {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean success = true;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String offDateTime = formatter.format(new Date());
		String offDate = offDateTime.substring(0, 10);
		String offTime = offDateTime.substring(11);
		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			// Closes every session the user still has open with the current time; if none is open
			// no row changes and the method still returns true.
			strSQL = "UPDATE user_online_log SET logoff_date='" + offDate + "', logoff_time='" + offTime + "' WHERE user_id='" + escapeSql(userID) + "' AND logoff_date IS NULL AND logoff_time IS NULL ";
			dbOper.setSql(strSQL);
			dbOper.execute();
		}
		catch(Exception e)
		{
			System.out.println("-----Log.writeLogoff-----");
			success = false;
		}
		if (dbOper != null) dbOper.closeAll();

		return success;
	}

/**
 * <BR>获取在线用户列表信息
 */
	public boolean getOnlineLog() {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean success = true;
		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			// Lists only sessions not yet closed, joined to user_unit for the user name, ordered
			// by role string and then user ID.
			strSQL = "SELECT logon_date, logon_time, user_unit.user_name, role_id, app_name FROM user_online_log, user_unit WHERE user_unit.user_id=user_online_log.user_id AND logoff_date IS NULL AND logoff_time IS NULL ORDER BY role_id, user_unit.user_id";
			dbOper.setSql(strSQL);
			dbOper.execute();
			vInfo1 = new Vector();
			vInfo2 = new Vector();
			vInfo3 = new Vector();
			vInfo4 = new Vector();
			vInfo5 = new Vector();
			// Loads every role so each session's role string can be turned into names.
			getRole("", "");
			while(dbOper.next())
			{
				vInfo1.addElement(dbOper.getString("logon_date"));
				String temp = dbOper.getString("logon_time");
				// Logon times without colons are reformatted as in getLogonLog, so "93005" becomes
				// "9:30:05".
				if(temp.indexOf(":") < 0)
					temp = temp.substring(0, temp.length() - 4) + ":" + temp.substring(temp.length() - 4, temp.length() - 2) + ":" + temp.substring(temp.length() - 2);
				vInfo2.addElement(temp);
				vInfo3.addElement(dbOper.getString("user_name"));
				String tempRoleID = dbOper.getString("role_id");
				String tempRoleName = "";
				for(int i = 0; i < vRoleID.size(); i++)
				{
					// Matches "_id;" entries exactly as in getLogonLog, so role_id must hold a
					// string of that form for any names to appear.
					if(tempRoleID.indexOf("_" + vRoleID.get(i).toString() + ";") >= 0)
						tempRoleName += vRoleName.get(i).toString() + ";";
				}
				vInfo4.addElement(tempRoleName);
				// The module last recorded by writeAppLog, or the single space written at logon.
				vInfo5.addElement(dbOper.getString("app_name"));
			}
		}
		catch(Exception e)
		{
			System.out.println("-----Log.getOnlineLog-----");
			success = false;
		}
		if (dbOper != null) dbOper.closeAll();

		return success;
	}

}
