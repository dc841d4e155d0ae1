/*
 * Keeps the module list in MdMan_module_define and its role links in MdMan_module_role. getApp
 * reads one page of modules into the parallel public vectors, joins each module's roles into
 * strings such as "_1;_3;", and sets totalPages. insert, update and delete write both tables and
 * take role lists in that same "_id;" form. Each method opens its own ConnectionEx and Sqlca,
 * calls closeAll at the end, and returns false after printing a marker line when any step throws.
 */
package teradata.DB;

import java.util.StringTokenizer;
import java.util.Vector;

public class MdMan
{
	/**
	 * Parallel lists filled by getApp: index i of every vector describes the same module on the
	 * current page.
	 */
	public Vector vAppID = null;// id
	public Vector vAppName = null;// name
	public Vector vAppDesc = null;// desc
	public Vector vRoleID = null;// role_id
	public Vector vRoleName = null;// role_name
	/**
	 * Page count from the last getApp call; it stays 1 until then.
	 */
	public int totalPages = 1;

	public MdMan()
	{
	}

	/** 將單引號轉為 SQL 字串內的跳脫形式 */
	private static String quote(String value)
	{
		// Doubles each single quote, so it's becomes it''s inside a quoted SQL literal; null
		// passes through and is concatenated as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/** 取 app 資料 */
	public boolean getApp(int pageNo,
												int numPerPage
												)
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean success = true;
		Vector vMID = new Vector();
		Vector vRID = new Vector();
		Vector vRName = new Vector();
		String roleID = "",roleName = "",moduleID = "";
		int totalNum = 0;

		// New vectors are made on each call, so a failed read leaves partial or empty results
		// rather than the previous page.
		vAppID = new Vector();// id
		vAppName = new Vector();// name
		vAppDesc = new Vector();// desc
		vRoleID = new Vector();// role_id
		vRoleName = new Vector();// role_name

		try
		{
			try
			{
				dbConn = new ConnectionEx();// 建立連線
				dbOper = new Sqlca(dbConn);
				// 取權限資料
				strSQL = "SELECT role_id, module_id, user_group_name "+
								"FROM user_group, MdMan_module_role "+
								"WHERE MdMan_module_role.role_id=user_group.user_group_id "+
								"ORDER BY CAST(role_id AS INT)";
				dbOper.setSql(strSQL);
				dbOper.execute();

				// All role links are loaded first, so each module on the page can be matched
				// against them in memory.
				while(dbOper.next())
				{
					vRID.addElement(dbOper.getString("role_id"));
					vMID.addElement(dbOper.getString("module_id"));
					vRName.addElement(dbOper.getString("user_group_name"));
				}
				// 取 app 資料
				strSQL = "SELECT module_id, module_name, module_desc "+
								"FROM MdMan_module_define "+
								"ORDER BY CAST(module_id AS INT)";
				dbOper.setSql(strSQL);
				dbOper.execute();
				
				totalNum = 0;	
				
				while(dbOper.next())
				{									
					totalNum+=1;

					// Keeps rows numbered (pageNo-1)*numPerPage+1 through pageNo*numPerPage; with
					// pageNo 2 and numPerPage 10 that is rows 11 to 20, while every row is still
					// counted in totalNum.
					if(totalNum > (pageNo-1)*numPerPage && totalNum < pageNo*numPerPage+1)
					{					
						moduleID = dbOper.getString("module_id");
						vAppID.addElement(moduleID);
						vAppName.addElement(dbOper.getString("module_name"));
						vAppDesc.addElement(dbOper.getString("module_desc"));
	
						roleID = "";
						roleName = "";
						// 同一個 module_id 調多個 role
						for(int i=0;i<vMID.size();i++)
						{
							if(vMID.get(i).toString().equals(moduleID))
							{
								// Each matching link appends "_id;" and the group name plus ";",
								// so roles 1 and 3 give "_1;_3;"; a module with no links gets
								// empty strings.
								roleID = roleID+"_"+vRID.get(i).toString()+";";
								roleName = roleName+vRName.get(i).toString()+";";
							}
						}
						vRoleID.addElement(roleID);
						vRoleName.addElement(roleName);
					}
				}				
				
				// Rounds up: 25 rows at 10 per page give (24/10)+1 = 3, and 0 rows give 1 because
				// -1/10 truncates to 0. A numPerPage of 0 throws here and the call returns false.
				this.totalPages = ((totalNum-1)/numPerPage)+1;
				
			}
			catch(Exception e)
			{
				System.out.println("-----MdMan.getApp-----");
				success = false;
			}			
		}
		catch(Throwable t)
		{
		}
		
		if(dbOper!=null) dbOper.closeAll();
		
		return success;
	}

	/** 新增 app */
	public boolean insert(String appID,
												String appName,
												String appDesc,
												String roleID //_role_id;
					 							)
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		Vector vRoleID = new Vector();
		StringTokenizer st = null;
		boolean success = true;

		try
		{
			try
			{
				dbConn = new ConnectionEx();// 建立連線
				dbOper = new Sqlca(dbConn);

				// 存 app 資料
				strSQL = "INSERT INTO MdMan_module_define(module_id, module_name, module_desc) "+
								"VALUES('"+quote(appID)+"','"+quote(appName)+"','"+quote(appDesc)+"')";
				dbOper.setSql(strSQL);
				dbOper.execute();
	
				// 權限處理
				if(roleID!=null)
				{
					// roleID looks like "_1;_3;": splitting on ";" and dropping each token's first
					// character yields 1 and 3. A null roleID inserts no role rows.
					st = new StringTokenizer(roleID, ";");
					int num = st.countTokens();
					for(int i=0;i<num;i++)
					{
						vRoleID.addElement(st.nextToken().substring(1));
					}
				}
	
				for(int i=0;i<vRoleID.size();i++)
				{
					strSQL = "INSERT INTO MdMan_module_role(module_id, role_id) "+
								"VALUES('"+quote(appID)+"','"+quote(vRoleID.get(i).toString())+"')";
	
					dbOper.setSql(strSQL);
					dbOper.execute();
				}
			}
			catch(Exception e)
			{
				System.out.println("-----MdMan.insert-----");
				success = false;
			}		
		}
		catch(Throwable t)
		{
		}
		
		if(dbOper!=null) dbOper.closeAll();
		
		return success;
	}

	/** 刪除 app */
	public boolean delete(String appID)
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean success = true;

		try
		{
			try
			{
				dbConn = new ConnectionEx();// 建立連線
				dbOper = new Sqlca(dbConn);

				// Removes the module row first, then its role links; if the first statement
				// throws, the links are left in place.
				strSQL = "DELETE MdMan_module_define WHERE module_id='"+quote(appID)+"'";
				dbOper.setSql(strSQL);
				dbOper.execute();

				strSQL = "DELETE MdMan_module_role WHERE module_id='"+quote(appID)+"'";
				dbOper.setSql(strSQL);
				dbOper.execute();
			}
			catch(Exception e)
			{
				System.out.println("-----MdMan.delete-----");
				success = false;
			}			
		}
		catch(Throwable t)
		{
		}
		
		if(dbOper!=null) dbOper.closeAll();
		
		return success;
	}


  /** 修改 app */
	public boolean update(String newAppID,
												String appName,
												String appDesc,
												String roleID, //_role_id;
												String appID // 原來的 app_id
												)
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		Vector vRoleID = new Vector();
		StringTokenizer st = null;
		boolean success = true;

		try
		{
			try
			{
				dbConn = new ConnectionEx();// 建立連線
				dbOper = new Sqlca(dbConn);
	
				// Renames the module in place when newAppID differs from appID.
				strSQL = "UPDATE MdMan_module_define "+
								"SET module_id='"+quote(newAppID)+"', "+
								"module_name='"+quote(appName)+"', "+
								"module_desc='"+quote(appDesc)+"' "+
								"WHERE module_id='"+quote(appID)+"'";
				dbOper.setSql(strSQL);
				dbOper.execute();

				// 把原有的權限設定刪除
				strSQL = "DELETE MdMan_module_role WHERE module_id='"+quote(appID)+"'";
				dbOper.setSql(strSQL);
				dbOper.execute();
	
				// 權限處理
				if(roleID!=null)
				{
					st = new StringTokenizer(roleID, ";");
					int num = st.countTokens();
					for(int i=0;i<num;i++)
					{
						vRoleID.addElement(st.nextToken().substring(1));
					}
				}
	
				for(int i=0;i<vRoleID.size();i++)
				{
					strSQL = "INSERT INTO MdMan_module_role(module_id, role_id) "+
								"VALUES('"+quote(newAppID)+"','"+quote(vRoleID.get(i).toString())+"')";
	
					dbOper.setSql(strSQL);
					dbOper.execute();
				}
			}
			catch(Exception e)
			{
				System.out.println("-----MdMan.update-----");
				success = false;
			}		
		}
		catch(Throwable t)
		{
		}
		
		if(dbOper!=null) dbOper.closeAll();
		
		return success;
	}
}
