/*
 * Loads the PMM menu tree and exposes it as public vectors for callers to read. getMenu hands its
 * menu query to a group object, calls createMenu0 with "00" and "0", then copies the group's
 * vectors into these fields. Callers should read the fields only after getMenu returns true.
 */
package teradata.DB;

import java.util.Vector;

public class PMM {

	public Vector vMenuID = null; // id of(all) menu
	public Vector vMenuName = null; // name of(all) menu
	public Vector vModuleID = null; // id of(all) module
	public Vector vModuleName = null;
	public Vector vModuleURL = null;
	public Vector vLevel = null; // menu's layer of(all) menu
	public Vector vLayer = null; // layer of(all) menu

	// get menu list
	public boolean getMenu() {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		group gMenu = null;
		boolean success = true;

		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			// create menu
			strSQL = "SELECT DISTINCT menu_parent_id, menu_name, menu_id, pmm_default_menu.module_id AS MID, "
					+ "menu_desc, module_name, module_url AS MURL FROM pmm_default_menu LEFT OUTER JOIN "
					+ "pmm_module_define ON pmm_default_menu.module_id=pmm_module_define.module_id ORDER BY menu_id DESC";
			gMenu = new group(strSQL);
			gMenu.searchMenu(strSQL);
			gMenu.createMenu0("00", "0");
			// If an exception is thrown partway through these copies, the fields already assigned
			// hold the new lists while the rest keep their earlier values, which may be null.
			vMenuID = new Vector(gMenu.vMenu_id);
			vMenuName = new Vector(gMenu.vMenu);
			vModuleID = new Vector(gMenu.vModule_id);
			vModuleName = new Vector(gMenu.vModuleName);
			vModuleURL = new Vector(gMenu.vModuleURL);
			vLayer = new Vector(gMenu.vLayer);
			vLevel = new Vector(gMenu.vLevel);
		} catch (Exception e) {
			System.out.println("-----PMM.getMenu-----");
			success = false;
		}

		if (dbOper != null)
			dbOper.closeAll();
		return success;
	}
}
