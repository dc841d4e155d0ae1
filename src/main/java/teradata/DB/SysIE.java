/*
 * Builds the navigation menu by passing a join of sysIE_default_menu and sysIE_module_define to a
 * group object, then copying the seven vectors it produces into the public fields. These fields
 * stay null until getMenu gets past the copy step.
 */
package teradata.DB;

import java.util.Vector;

public class SysIE
{
	public Vector vMenuID = null;
	public Vector vMenuName = null;
	public Vector vModuleID = null;
	public Vector vModuleName = null;
	public Vector vModuleURL = null;
	public Vector vLayer = null;
	public Vector vLevel = null;
	
	//生成菜单，获取模块相关参数
	public boolean getMenu()
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		group gMenu = null;
		boolean success = true;
		
		try
		{
			try
			{
				dbConn=new ConnectionEx();
				dbOper=new Sqlca(dbConn);
				strSQL = "SELECT DISTINCT menu_parent_id, menu_name, menu_id, sysIE_default_menu.module_id AS MID, menu_desc, module_name, module_url AS MURL " +
						"FROM sysIE_default_menu LEFT OUTER JOIN sysIE_module_define " +
						"ON sysIE_default_menu.module_id=sysIE_module_define.module_id " +
						"ORDER BY menu_id DESC";
				// The same SQL goes to both the constructor and searchMenu before
				// createMenu0("00","0") is called; new Vector(...) then copies each result list
				// into its own field.
				gMenu = new group(strSQL);
				gMenu.searchMenu(strSQL);
				gMenu.createMenu0("00","0");
				vMenuID = new Vector(gMenu.vMenu_id);
				vMenuName = new Vector(gMenu.vMenu);
				vModuleID = new Vector(gMenu.vModule_id);
				vModuleName = new Vector(gMenu.vModuleName);
				vModuleURL = new Vector(gMenu.vModuleURL);
				vLayer = new Vector(gMenu.vLayer);
				vLevel = new Vector(gMenu.vLevel);

			}
			catch (Exception e)
			{
				System.out.println("-----SysIE.getMenu-----");
				success = false;
			}
		}
		catch (Throwable e)
		{
		}

		if (dbOper != null) dbOper.closeAll();
		return success;
	}

}
