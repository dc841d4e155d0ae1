/*
 * Keeps bulletins in bln_define, grouped by a type code, and looks up roles in user_group, opening
 * a new ConnectionEx and Sqlca inside each method. getByType fills the public parallel vBln*
 * vectors for one type, getContent loads one bulletin into the bln* strings, issue inserts a row,
 * and delSubject hides a row by setting its status to '0'. Results reach callers through these
 * public fields plus a boolean. Exceptions are caught, a marker line is printed and false is
 * returned. issue reads the next id and inserts the row while holding the SysMain class lock.
 */
package teradata.DB;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class SysHome
{
	/**
	 * vRoleID and vRoleName hold one entry per role row from the last getRole call, at matching
	 * positions.
	 */
	public Vector vRoleID = null;
	public Vector vRoleName = null;
	/**
	 * getByType rewrites these vectors together, so position i in each one belongs to the same
	 * bulletin row.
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


	public SysHome()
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
	}

	public boolean getRole(String roleID, String roleName)
	{
		//根据用户登录时所选择的角色进行过滤
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		StringTokenizer st = null;
		int roleNum = 0;
		// Both role lists are emptied first; after an exception they hold only what was read
		// before it.
		vRoleID.clear() ;
		vRoleName.clear() ;
		boolean success = true;
		
		
		try
		{
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			//过滤用户所属的角色
			if (roleID.equals("") && roleName.equals(""))
			{
				// With no filter at all, every role is returned in id order; passing null instead
				// of "" fails at equals and yields false.
				strSQL = "SELECT user_group_id, user_group_name FROM user_group ORDER BY user_group_id";
			}
			else
			{
				// roleID is checked first, so roleName only matters when roleID is empty.
				if (!roleID.equals(""))
				{
					// Opening the parenthesis with the user_group_id='' term lets the loop put OR
					// in front of every token in the same way.
					strSQL = "SELECT user_group_id, user_group_name FROM user_group WHERE (user_group_id='' ";
					st = new StringTokenizer(roleID, ";");
					roleNum = st.countTokens();
					for (int i=0; i<roleNum; i++)
					{
						// The first character of each ';'-separated token is dropped: ";aG1;aG2"
						// yields ids G1 and G2, because StringTokenizer skips the empty piece
						// before the first ';'.
						strSQL += "OR user_group_id ='" + quoteText(st.nextToken().substring(1)) + "' ";
					}
					strSQL += ") ORDER BY user_group_id";
				}
				else if (!roleName.equals(""))
				{
					strSQL = "SELECT user_group_id, user_group_name FROM user_group WHERE (user_group_name='' ";
					st = new StringTokenizer(roleName, ";");
					roleNum = st.countTokens();
					for (int i=0; i<roleNum; i++)
					{
						strSQL += "OR user_group_name ='" + quoteText(st.nextToken().substring(1)) + "' ";
					}
					strSQL += ") ORDER BY user_group_id";					
				}
			}

			dbOper.setSql(strSQL);
			dbOper.execute();
			
			while (dbOper.next())
			{
				vRoleID.addElement(dbOper.getString("user_group_id"));
				vRoleName.addElement(dbOper.getString("user_group_name"));				
			}

		}

		catch (Exception e)
		{
			System.out.println("-----SysHome.getRole-----");
			success = false;
		}

		if (dbOper != null) dbOper.closeAll();
		return success;
	}
	
	//发布公告
	public boolean issue(String roleID, String roleName, String userID, String userName, String subject, String content)
	{
		// Stores a type '3' bulletin with the given role, author, subject and content, stamped
		// with the current date and an HH:mm:ss time.
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		int maxNum = 0;
		boolean success = true;
		
		try
		{
			dbConn=new ConnectionEx();
			dbOper=new Sqlca(dbConn);
			// bln_define's writers share this lock, so two issues never read the same MAX.
			synchronized (SysMain.class)
			{
				strSQL = "SELECT MAX(bulletin_id) AS NUM FROM bln_define";
				dbOper.setSql(strSQL);
				dbOper.execute();
				dbOper.next();
				// The id is the table maximum plus one, so a highest id of 17 gives 18.
				maxNum = dbOper.getInt("NUM") + 1;
				//创建当前日期与时间
				SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
				Date now = new Date();
				String strDate = fmt.format(now);
				String strTime = f.format(now);
				//插入公告内容
				strSQL = "INSERT INTO bln_define(bulletin_id, user_group_id, user_group_name, user_id, user_name, bulletin_topic, bulletin_content, issue_date, issue_time, status, blnType) "
					+ "VALUES('"
					+ maxNum + "','"
					+ quoteText(roleID) + "','"
					+ quoteText(roleName) + "','"
					+ quoteText(userID) + "','"
					+ quoteText(userName) + "','"
					+ quoteText(subject) + "','"
					+ quoteText(content) + "','"
					+ strDate + "','"
					+ strTime + "','1','3')";
				// status '1' makes the row eligible for getByType, and the fixed blnType '3' means
				// getByType("3") lists it.
				dbOper.setSql(strSQL);
				dbOper.execute();
			}
		}
		catch (Exception e)
		{
			System.out.println("-----SysHome.issue-----");
			success = false;
		}

		if (dbOper != null) dbOper.closeAll();
		return success;
	}

	//按公告类型显示公告
	public boolean getByType(String typeID)
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		String temp = "";
		boolean success = true;
		
		// Lists the active rows of one type whose is_prov is 0 or -1 and whose user_id matches a
		// user_unit row, highest bulletin_id first.
		vBlnRoleName.clear();
		vBlnUserName.clear();
		vBlnUserRealName.clear();
		vBlnID.clear();
		vBlnSubject.clear();
		vBlnContent.clear();
		vBlnDate.clear();
		vBlnTime.clear();

		try
		{
			dbConn=new ConnectionEx();
			dbOper=new Sqlca(dbConn);
			//找到角色、用户名称
			strSQL = "SELECT bulletin_id, user_group_name, a.user_name AS user_name, bulletin_topic, bulletin_content, issue_date, issue_time, user_real_name " +
					"FROM bln_define a, user_unit b " +
					"WHERE blnType='" + quoteText(typeID) + "'" +
					"AND status='1' AND (is_prov = 0 or is_prov = -1)" +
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
				// Times without colons are split from the right: "143005" gives 14:30:05. A value
				// shorter than four characters throws, and the method returns false with partly
				// filled vectors.
				if (temp.indexOf(":")==-1)
				{
					temp = temp.substring(0, temp.length()-4) + ":" + temp.substring(temp.length()-4, temp.length()-2) + ":" + temp.substring(temp.length()-2);
				}
				vBlnTime.addElement(temp);
				vBlnUserRealName.addElement(dbOper.getString("user_real_name"));
			}
		}
		catch (Exception e)
		{
			System.out.println("-----SysHome.getByType-----");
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
			// This is a soft delete: the row stays in bln_define with status '0', which getByType
			// excludes.
			strSQL = "UPDATE bln_define SET status='0' WHERE bulletin_id='" + quoteText(blnID) + "'";
			dbOper.setSql(strSQL);
			dbOper.execute();
		}
		catch (Exception e)
		{
			System.out.println("-----SysHome.delSubject-----");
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
			//找到角色、用户名称
			strSQL = "SELECT user_group_name, a.user_name AS user_name, bulletin_topic, bulletin_content, issue_date, issue_time, blnType, user_real_name " +
					"FROM bln_define a, user_unit b " +
					"WHERE bulletin_id='" + quoteText(blnID) + "' " +
					"AND a.user_id=b.user_id ";
	
			dbOper.setSql(strSQL);
			dbOper.execute();

			// Reads only the first joined row; if the id is not found, the bln* fields still hold
			// the last loaded bulletin and true is returned.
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
					// Uses the same right-to-left repair as getByType, so "80000" becomes 8:00:00.
					blnTime = blnTime.substring(0, blnTime.length()-4) + ":" + blnTime.substring(blnTime.length()-4, blnTime.length()-2) + ":" + blnTime.substring(blnTime.length()-2);
				}
				blnType = dbOper.getString("blnType");
				blnUserRealName = dbOper.getString("user_real_name");
			}
		}
		catch (Exception e)
		{
			System.out.println("-----SysHome.getContent-----");
			success = false;
		}

		if (dbOper != null) dbOper.closeAll();
		return success;
	}

	private static String quoteText(String value)
	{
		// Doubles single quotes so that a value such as it's ends the SQL literal only at its
		// closing quote, as it''s; null passes through unchanged.
		return value == null ? null : value.replaceAll("'", "''");
	}

}
