/*
 * Reads and writes bulletin rows for one module in balance_remark, and looks up roles in
 * user_group, opening a new ConnectionEx and Sqlca in each method. getRole and getRemark fill the
 * public parallel vectors, so element i of each vector in a set describes the same row, while
 * getContent fills the single bln* strings. Each method catches any exception, prints a marker
 * line and returns false, and calls closeAll whenever the Sqlca was created. delSubject hides a
 * bulletin by setting its status to '0', and getRemark then filters that row out.
 */
package teradata.DB;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class SysBalance
{
	/**
	 * vRoleID and vRoleName stay index-aligned: getRole clears both, then appends one id and one
	 * name for each user_group row.
	 */
	public Vector vRoleID = null;
	public Vector vRoleName = null;
	/**
	 * The vBln* vectors act as parallel columns of the last getRemark result, so index i in every
	 * one of them refers to the same bulletin.
	 */
	public Vector vBlnRoleName = null;
	public Vector vBlnUserName = null;
	public Vector vBlnUserRealName = null;
	public Vector vBlnSubject = null;
	public Vector vBlnContent = null;
	public Vector vBlnID = null;
	public Vector vBlnDate = null;
	public Vector vBlnTime = null;
	public Vector vBlnType = null;
	public Vector vBlnFileList = null;//用来显示附件文件名
	//公告显示相关
	public String blnRoleName = "";
	public String blnUserName = "";
	public String blnUserRealName = "";
	public String blnDate = "";
	public String blnTime = "";
	public String blnType = "";
	public String blnLevelName = "";
	public String blnSubject = "";
	public String blnContent = "";


	public SysBalance()
	{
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
		vBlnFileList = new Vector();
	}

	public boolean getRole(String roleID, String roleName){		
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		StringTokenizer st = null;
		int roleNum = 0;
		// Both lists are cleared before the query, so a failed call leaves them empty or holding
		// only the rows read before the error.
		vRoleID.clear() ;
		vRoleName.clear() ;
		boolean success = true;

		try
		{
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			//过滤用户所属的角色
			if (roleID.equals("") && roleName.equals("")){
				// When both filters are empty, every role is selected; a null argument instead
				// throws at equals and the method returns false.
				strSQL = "SELECT user_group_id, user_group_name FROM user_group ORDER BY user_group_id";
			}
			else{
				// A non-empty roleID takes precedence, and roleName is then ignored.
				if (!roleID.equals("")){
					// The seed term user_group_id='' lets each token append its own OR term
					// without special handling for the first one.
					strSQL = "SELECT user_group_id, user_group_name FROM user_group WHERE (user_group_id='' ";
					st = new StringTokenizer(roleID, ";");
					roleNum = st.countTokens();
					for (int i=0; i<roleNum; i++){
						// The input is split on ';', which skips empty pieces, and each token
						// loses its first character: roleID "xA;xB" becomes OR user_group_id='A'
						// OR user_group_id='B'.
						strSQL += "OR user_group_id ='" + quoteText(st.nextToken().substring(1)) + "' ";
					}
					strSQL += ") ORDER BY user_group_id";
				}
				else if (!roleName.equals("")){
					strSQL = "SELECT user_group_id, user_group_name FROM user_group WHERE (user_group_name='' ";
					st = new StringTokenizer(roleName, ";");
					roleNum = st.countTokens();
					for (int i=0; i<roleNum; i++){
						strSQL += "OR user_group_name ='" + quoteText(st.nextToken().substring(1)) + "' ";
					}
					strSQL += ") ORDER BY user_group_id";					
				}
			}

			dbOper.setSql(strSQL);
			dbOper.execute();
			
			while (dbOper.next()){
				vRoleID.addElement(dbOper.getString("user_group_id"));
				vRoleName.addElement(dbOper.getString("user_group_name"));				
			}

		}

		catch (Exception e)
		{
			System.out.println("-----SysBalance.getRole-----");
			success = false;
		}

		if (dbOper != null) dbOper.closeAll();
		return success;
	}
	
	//发布公告
	public boolean issue(String userID, String userName, String moduleID, String content, String filelist)
	{
		// Publishes a bulletin for moduleID with the given content and attachment list, empty
		// group and topic columns, and the current date and time.
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		int maxNum = 0;
		boolean success = true;
		
		try
		{
			dbConn=new ConnectionEx();
			dbOper=new Sqlca(dbConn);
			strSQL = "SELECT MAX(bulletin_id) AS NUM FROM balance_remark";
			dbOper.setSql(strSQL);
			dbOper.execute();
			dbOper.next();
			// The new id is one above the current maximum: if the highest bulletin_id is 41, the
			// row gets 42.
			maxNum = dbOper.getInt("NUM") + 1;
			//创建当前日期与时间
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
			Date now = new Date();
			String strDate = fmt.format(now);
			// The time is written with colons, such as 14:05:09, so rows stored here skip the
			// colon repair in getRemark and getContent.
			String strTime = f.format(now);
			//插入公告内容
			strSQL = "INSERT INTO balance_remark(bulletin_id, olap_id, user_group_id, user_group_name, user_id, user_name, bulletin_topic, bulletin_content, issue_date, issue_time, status, file_list) "
				+ "VALUES('"
				+ maxNum + "','"
				+ quoteText(moduleID) + "','','','"
				+ quoteText(userID) + "','"
				+ quoteText(userName) + "','"
				+ "','"
				+ quoteText(content) + "','"
				+ strDate + "','"
				+ strTime + "','1','" + quoteText(filelist) + "')";
			// Every value, including the numeric id, is sent as a quoted string, and status '1'
			// makes the row visible to getRemark.
			dbOper.setSql(strSQL);
			dbOper.execute();
		}
		catch (Exception e)
		{
			System.out.println("-----SysBalance.issue-----");
			success = false;
		}

		if (dbOper != null) dbOper.closeAll();
		return success;
	}

	//显示该模块的公告板内容
	public boolean getRemark(String moduleID)
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		String temp = "";
		boolean success = true;
		
		// Lists the active (status '1') bulletins of one module that have a matching user_unit
		// row, newest id first, with each field going to its own vBln* vector.
		vBlnRoleName.clear();
		vBlnUserName.clear();
		vBlnUserRealName.clear();
		vBlnID.clear();
		vBlnSubject.clear();
		vBlnContent.clear();
		vBlnDate.clear();
		vBlnTime.clear();
		vBlnFileList.clear(); 

		try
		{
			dbConn=new ConnectionEx();
			dbOper=new Sqlca(dbConn);
			//找到角色、用户名称
			strSQL = "SELECT bulletin_id, user_group_name, a.user_name AS user_name, bulletin_topic, bulletin_content, issue_date, issue_time, user_real_name, file_list " +
					"FROM balance_remark a, user_unit b " +
					"WHERE olap_id='" + quoteText(moduleID) + "' " +
					"AND status='1' " +
					"AND a.user_id=b.user_id " +
					"ORDER BY bulletin_id DESC";

			dbOper.setSql(strSQL);
			dbOper.execute();

			while (dbOper.next())
			{
				vBlnID.addElement(dbOper.getString("bulletin_id"));
				vBlnRoleName.addElement(dbOper.getString("user_group_name"));
				vBlnUserName.addElement(dbOper.getString("user_name"));				
				vBlnSubject.addElement(dbOper.getString("bulletin_topic"));
				vBlnContent.addElement(dbOper.getString("bulletin_content"));
				vBlnDate.addElement(dbOper.getString("issue_date"));
				temp = dbOper.getString("issue_time");//时间不含冒号时补上冒号
				// A stored time without colons is read as H(H)MMSS: "093015" splits into "09",
				// "30" and "15" and becomes 09:30:15, and "93015" becomes 9:30:15. A value shorter
				// than four characters throws, so the call returns false.
				if (temp.indexOf(":")==-1)
				{
					temp = temp.substring(0, temp.length()-4) + ":" + temp.substring(temp.length()-4, temp.length()-2) + ":" + temp.substring(temp.length()-2);
				}
				vBlnTime.addElement(temp);
				vBlnUserRealName.addElement(dbOper.getString("user_real_name"));
				vBlnFileList.addElement(dbOper.getString("file_list"));
			}
		}
		catch (Exception e)
		{
			System.out.println("-----SysBalance.getRemark-----");
			success = false;
		}

		if (dbOper != null) dbOper.closeAll();
		return success;
	}
	
	//删除用户选中的公告
	public boolean delSubject(String blnID)
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean success = true;
		
		try
		{
			dbConn=new ConnectionEx();
			dbOper=new Sqlca(dbConn);
			// Removal only sets status to '0': getRemark then skips the row, but getContent does
			// not test status and can still load it by id.
			strSQL = "UPDATE balance_remark SET status='0' WHERE bulletin_id='" + quoteText(blnID) + "'";
			dbOper.setSql(strSQL);
			dbOper.execute();
		}
		catch (Exception e)
		{
			System.out.println("-----SysBalance.delSubject-----");
			success = false;
		}

		if (dbOper != null) dbOper.closeAll();
		return success;
	}

	//填入公告板显示内容
	public boolean getContent(String blnID)
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean success = true;
		
		try
		{
			dbConn=new ConnectionEx();
			dbOper=new Sqlca(dbConn);
			strSQL = "SELECT user_group_name, a.user_name AS user_name, bulletin_topic, bulletin_content, issue_date, issue_time, blnType, user_real_name " +
					"FROM balance_remark a, user_unit b " +
					"WHERE bulletin_id='" + quoteText(blnID) + "' " +
					"AND a.user_id=b.user_id ";
	
			dbOper.setSql(strSQL);
			dbOper.execute();

			// Only the first matching row is read; when no row matches, the bln* fields keep their
			// values from the previous call and true is returned.
			if (dbOper.next())
			{
				blnRoleName = dbOper.getString("user_group_name");
				blnUserName = dbOper.getString("user_name");
				blnSubject = dbOper.getString("bulletin_topic");
				blnContent = dbOper.getString("bulletin_content");
				blnDate = dbOper.getString("issue_date");
				blnTime = dbOper.getString("issue_time");
				if (blnTime.indexOf(":") == -1)
				{
					blnTime = blnTime.substring(0, blnTime.length()-4) + ":" + blnTime.substring(blnTime.length()-4, blnTime.length()-2) + ":" + blnTime.substring(blnTime.length()-2);
				}
				blnType = dbOper.getString("blnType");
				blnUserRealName = dbOper.getString("user_real_name");
			}
		}
		catch (Exception e)
		{
			System.out.println("-----SysBalance.getContent-----");
			success = false;
		}

		if (dbOper != null) dbOper.closeAll();
		return success;
	}

	private static String quoteText(String value)
	{
		// Doubles each single quote for use inside a quoted SQL literal, so O'Neil becomes
		// O''Neil; null is returned unchanged.
		return value == null ? null : value.replaceAll("'", "''");
	}

}
