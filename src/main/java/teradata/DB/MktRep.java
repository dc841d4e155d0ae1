/*
 * Builds the menu tree a user may see. If mktrep_user_menu holds any row for the user, that user's
 * own menu rows are used; otherwise the rows of every role in roleID are gathered. The chosen
 * query is handed to group, and its resulting lists are copied into the public vectors.
 */
package teradata.DB;

import java.util.StringTokenizer;
import java.util.Vector;

public class MktRep 
{
	// Vectors
	public Vector vMenuID = null;// menu id
	public Vector vMenuName = null;// menu name
	public Vector vModuleID = null;// module id
	public Vector vModuleName = null;// module name
	public Vector vModuleURL = null;// module URL
	/**
	 * Copied from group along with the other lists; left null until the first successful getMenu.
	 */
	public Vector vLayer = null;
	public Vector vLevel = null;
	
	//constructor
	public MktRep()
	{
	}

	/** 將單引號轉為 SQL 字串內的跳脫形式 */
	private static String quote(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	/** 取資料夾 */
	public boolean getMenu(String roleID, String userID)
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		group gMenu = null;
		StringTokenizer st = null;
		boolean success = true;
		int roleNum = 0;

		try
		{
			try
			{
				dbConn = new ConnectionEx();// 建立連線
				dbOper = new Sqlca(dbConn);

				strSQL = "SELECT menu_id FROM mktrep_user_menu WHERE user_id='"+quote(userID)+"'";
				dbOper.setSql(strSQL);
				dbOper.execute();
	
				// Only whether a first row exists matters here; the selected menu_id values are
				// not read.
				if(!dbOper.next())
				{
					// The role_id='' term lets each role be appended as an OR clause; roleID
					// "_1;_2;" gives (role_id='' OR role_id ='1' OR role_id ='2' ). A null roleID
					// makes the tokenizer throw, so the call returns false.
					strSQL = "SELECT DISTINCT menu_parent_id, menu_name, menu_id, mktrep_role_menu.module_id AS MID, "+
									"menu_desc, module_name, module_url AS MURL FROM mktrep_role_menu "+
									"LEFT OUTER JOIN mktrep_module_define ON mktrep_role_menu.module_id=mktrep_module_define.module_id "+
									"WHERE (role_id='' ";
	
					// roleID=_1;_2;_3;
					st = new StringTokenizer(roleID, ";");
					roleNum = st.countTokens();
	
					for(int i=0;i<roleNum;i++)
					{
						strSQL = strSQL+"OR role_id ='"+quote(st.nextToken().substring(1))+"' ";
					}
	
					strSQL = strSQL+") ORDER BY menu_id DESC";
				}
				else
				{
					strSQL = "SELECT menu_parent_id, menu_name, menu_id, mktrep_user_menu.module_id AS MID, "+
									"menu_desc, module_name, module_url AS MURL FROM mktrep_user_menu "+
									"LEFT OUTER JOIN mktrep_module_define ON mktrep_user_menu.module_id=mktrep_module_define.module_id "+
									"WHERE user_id='"+quote(userID)+"' ORDER BY menu_id DESC";
				}
	
				//menuParentID, menuName, menuID, moduleID, menuDesc, moduleName, moduleURL
				gMenu = new group(strSQL);
	
				gMenu.searchMenu(strSQL);
				gMenu.createMenu0("00", "0");
	
				// Copies keep later changes inside gMenu from reaching these fields; if anything
				// above throws, the fields keep their earlier values.
				vMenuID = new Vector(gMenu.vMenu_id);
				vMenuName = new Vector(gMenu.vMenu);
				vModuleID = new Vector(gMenu.vModule_id);
				vModuleName = new Vector(gMenu.vModuleName);
				vModuleURL = new Vector(gMenu.vModuleURL);
				vLayer = new Vector(gMenu.vLayer);
				vLevel = new Vector(gMenu.vLevel);
			}
	  	catch(Exception e)
	  	{
	  		System.out.println("-----Report.getMenu-----");
				success = false;
			}
		}
		catch(Throwable t)
		{
		}
		
		if (dbOper != null) dbOper.closeAll();
	
		return success;
	}

}
