package teradata.DB;

import java.util.Vector;

/**
 * Title: OLAPRightsMan Description: for manager user rights Function 1:get role
 * name of Role Function 2:get action of Menu Function 3:set the selected
 * Action(get right) into db with the user
 * 
 */

public class OLAPRightsMan {

	public Vector vRoleID = null; // all role id
	public Vector vRoleName = null; // name of the roles
	public Vector vMenuID = null; // id of(all) menu
	public Vector vMenuName = null; // name of(all) menu
	public Vector vMenuSel = null; // select option on menu(whether be selected)
	public Vector vModuleID = null; // id of(all) module
	public Vector vLevel = null; // menu's layer of(all) menu
	public Vector vLayer = null; // layer of(all) menu

	// doubles single quotes so a value stays inside its SQL string literal
	private static String escapeSql(String value) {
		if (value == null)
			return null;
		return value.replace("'", "''");
	}

	// get role information
	public boolean getRole() {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean success = true;

		// Both lists are rebuilt on every call and stay parallel by index. On failure they keep
		// only the rows read before the exception.
		vRoleID = new Vector();
		vRoleName = new Vector();
		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			// get role information
			strSQL = "SELECT user_group_id, user_group_name FROM user_group "
					+ "WHERE user_group_stat=1 ORDER BY Cast(user_group_id As int)";
			dbOper.setSql(strSQL);
			dbOper.execute();

			// The ORDER BY casts user_group_id to int so ids sort by number, e.g. "9" before "10".
			while (dbOper.next()) {
				vRoleID.addElement(dbOper.getString("user_group_id"));
				vRoleName.addElement(dbOper.getString("user_group_name"));
			}
		} catch (Exception e) {
			System.out.println("-----OLAPRightsMan.getRole-----");
			success = false;
		}

		if (dbOper != null)
			dbOper.closeAll();
		return success;
	}

	// get menu list
	public boolean getMenu(String roleID) {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		group gMenu = null;
		boolean success = true;

		// vMenuSel is reset here, but the menu vectors are replaced only after the menu query
		// succeeds. After an early failure they can hold an older list.
		vMenuSel = new Vector();
		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			// create menu
			strSQL = "SELECT menu_parent_id, menu_name, menu_id, module_id AS MID, "
					+ "menu_desc, menu_name AS module_name, menu_name AS MURL FROM "
					+ "olap_default_menu ORDER BY menu_id DESC";
			// module_name and MURL are both aliased to menu_name, so this query has the same
			// columns as PMM.getMenu's query.
			gMenu = new group(strSQL);
			gMenu.searchMenu(strSQL);
			gMenu.createMenu0("00", "0");
			// Copies are taken so these fields don't share storage with gMenu.
			vMenuID = new Vector(gMenu.vMenu_id);
			vMenuName = new Vector(gMenu.vMenu);
			vModuleID = new Vector(gMenu.vModule_id);
			vLayer = new Vector(gMenu.vLayer);
			vLevel = new Vector(gMenu.vLevel);

			// get right class
			strSQL = new StringBuffer(
					"SELECT menu_id FROM olap_role_menu WHERE role_id='")
					.append(escapeSql(roleID)).append("' ORDER BY menu_id DESC")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();

			// Each granted id is wrapped as "_id;" so indexOf matches whole ids only. With
			// "_12;_3;", a lookup of "_2;" finds nothing.
			String temp = "";
			while (dbOper.next()) {
				temp += "_" + dbOper.getString("menu_id") + ";";
			}
			// vMenuSel gets one entry per vMenuID entry, at the same index: "checked" if the role
			// holds that menu, else "".
			for (int i = 0; i < vMenuID.size(); i++) {
				if (temp.indexOf(new StringBuffer("_").append(
						vMenuID.get(i).toString()).append(";").toString()) >= 0) {
					vMenuSel.addElement("checked");
				}
				else {
					vMenuSel.addElement("");
				}
			}
		} catch (Exception e) {
			System.out.println("-----OLAPRightsMan.getMenu-----");
			success = false;
		}

		if (dbOper != null)
			dbOper.closeAll();
		return success;
	}

	// check Menu is new
	private boolean isNewMenu(Vector vMenuID, String menuID) {
		// Ids are compared with toString().equals, so the stored values and the submitted strings
		// must have the same text form.
		for (int i = 0; i < vMenuID.size(); i++) {
			if (vMenuID.get(i).toString().equals(menuID))
				return false;
		}
		return true;
	}

	// check Menu is delete
	private boolean isDelMenu(String[] sMenuID, String menuID) {
		for (int i = 0; i < sMenuID.length; i++) {
			if (sMenuID[i].equals(menuID))
				return false;
		}
		return true;
	}

	// generate user rights
	public boolean setMenu(String roleID, String[] menuID) {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		String tempSQL = "";
		// vRoleMenuID holds the role's menus as they were before this call. The delete step
		// compares against that snapshot.
		Vector vRoleMenuID = new Vector();
		Vector vUserMenuID = new Vector();
		Vector vUserID = new Vector();
		boolean success = true;

		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			// When menuID is null, all the role's rows in olap_role_menu are removed, and the
			// same menus of its users in olap_user_menu.
			if (menuID != null) {
				// get action of role
				strSQL = new StringBuffer(
						"SELECT menu_id FROM olap_role_menu WHERE role_id='")
						.append(escapeSql(roleID)).append("'").toString();
				dbOper.setSql(strSQL);
				dbOper.execute();

				while (dbOper.next()) {
					vRoleMenuID.addElement(dbOper.getString("menu_id"));
				}

				// get uesr of role
				strSQL = new StringBuffer(
						"SELECT DISTINCT user_role.user_id AS UID FROM olap_user_menu, user_role WHERE user_role.user_id=olap_user_menu.user_id AND user_group_id='")
						.append(escapeSql(roleID)).append("'").toString();
				dbOper.setSql(strSQL);
				dbOper.execute();

				while (dbOper.next()) {
					vUserID.addElement(dbOper.getString("UID"));
				}

				// add new menu to olap_role_menu
				strSQL = new StringBuffer(
						"INSERT INTO olap_role_menu SELECT '").append(escapeSql(roleID))
						.append("', module_id, menu_id, ").append(
								"menu_name, menu_desc, menu_parent_id ").append(
								"FROM olap_default_menu WHERE menu_id='' ")
						.toString();

				// The fixed menu_id='' clause lets each id be appended as an "OR" term. Ids the
				// role already holds are skipped, so none is inserted twice.
				tempSQL = "";
				for (int i = 0; i < menuID.length; i++) {
					if (isNewMenu(vRoleMenuID, menuID[i])) {
						tempSQL += "OR menu_id='" + escapeSql(menuID[i]) + "' ";
					}
				}
				strSQL += tempSQL;
				dbOper.setSql(strSQL);
				dbOper.execute();

				for (int i = 0; i < vUserID.size(); i++) {
					vUserMenuID.clear();
					strSQL = new StringBuffer(
							"SELECT menu_id FROM olap_user_menu WHERE user_id='")
							.append(escapeSql(vUserID.get(i).toString())).append("'")
							.toString();
					dbOper.setSql(strSQL);
					dbOper.execute();
					while (dbOper.next()) {
						vUserMenuID.addElement(dbOper.getString("menu_id"));
					}

					// add new menu to olap_user_menu
					tempSQL = "";
					for (int k = 0; k < menuID.length; k++) {
						if (isNewMenu(vUserMenuID, menuID[k])) {
							tempSQL += "OR menu_id='" + escapeSql(menuID[k]) + "' ";
						}
					}
					strSQL = new StringBuffer(
							"INSERT INTO olap_user_menu SELECT '").append(
							escapeSql(vUserID.get(i).toString())).append("', module_id, menu_id, ")
							.append("menu_name, menu_desc, menu_parent_id ")
							.append("FROM olap_default_menu WHERE menu_id='' ")
							.append(tempSQL).toString();
					dbOper.setSql(strSQL);
					dbOper.execute();
				}

				// delete old menu from olap_role_menu
				strSQL = new StringBuffer(
						"DELETE FROM olap_role_menu WHERE role_id='")
						.append(escapeSql(roleID)).append("' AND ").append("(menu_id='' ")
						.toString();
				tempSQL = "";
				for (int i = 0; i < vRoleMenuID.size(); i++) {
					if (isDelMenu(menuID, vRoleMenuID.get(i).toString())) {
						tempSQL += "OR menu_id='" + escapeSql(vRoleMenuID.get(i).toString()) + "' ";
					}
				}
				// The closing parenthesis groups the OR terms, so role_id limits every one of
				// them.
				strSQL += tempSQL + ")";
				dbOper.setSql(strSQL);
				dbOper.execute();

				// delete old menu from olap_user_menu
				strSQL = new StringBuffer(
						"DELETE FROM olap_user_menu WHERE (menu_id='' ")
						.append(tempSQL).append(") AND ").append(
								"(user_id='' ").toString();
				tempSQL = "";
				for (int i = 0; i < vUserID.size(); i++) {
					tempSQL += "OR user_id='" + escapeSql(vUserID.get(i).toString()) + "' ";
				}
				strSQL += tempSQL + ")";
				dbOper.setSql(strSQL);
				dbOper.execute();
			}
			else {
				// delete the role's menus from olap_user_menu for its users
				strSQL = new StringBuffer(
						"DELETE FROM olap_user_menu WHERE menu_id IN (SELECT menu_id FROM olap_role_menu WHERE role_id=?) ")
						.append("AND user_id IN (SELECT user_id FROM user_role WHERE user_group_id=?)")
						.toString();
				dbOper.setSql(strSQL, roleID, roleID);
				dbOper.execute();
				// delete old menu from olap_role_menu
				strSQL = new StringBuffer(
						"DELETE FROM olap_role_menu WHERE role_id='").append(
						escapeSql(roleID)).append("'").toString();
				dbOper.execute(strSQL);
			}

			dbOper.closeAll();
		} catch (Exception e) {
			System.out.println("-----OLAPRightsMan.setMenu-----");
			success = false;
		} finally {
			if (dbOper != null)
				dbOper.closeAll();
		}

		return success;
	}

}
