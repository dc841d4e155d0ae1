/*
 * Reads and edits which report menus each role and its users hold. getRole lists the active roles,
 * and getMenu loads the full default menu through a group object and marks the entries the role
 * holds. setMenu and delMenu change mktrep_role_menu and carry those changes into mktrep_user_menu
 * for the role's users. Each public method opens its own connection, the read methods fill public
 * vectors that share one index per entry, and any exception makes the method return false.
 */
package teradata.DB;

import java.util.Vector;

public class MktRepRightsMan {
	/**
	*すべてのrole
	*/
	public Vector<String> vRoleID = null;
	/**
	 * Parallel to vRoleID: index i holds the name of the role whose id is at index i.
	 */
	public Vector<String> vRoleName = null;
	/**
	*menu
	*/
	public Vector<String> vMenuID = null;
	public Vector<String> vMenuName = null;
	/**
	 * After getMenu, this has the same length and order as vMenuID, and each entry is "checked" or
	 * empty.
	 */
	public Vector<String> vMenuSel = null;
	public Vector<String> vModuleID = null;
	public Vector<String> vLevel = null;
	public Vector<String> vLayer = null;

	public MktRepRightsMan() {
	}

	/**
	 * Replaces both role vectors with the groups whose user_group_stat is 1, ordered by numeric id
	 * so "10" comes after "9". On an exception it returns false, and the vectors keep the rows
	 * read so far.
	 */
	public boolean getRole() {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean flag = true;
		vRoleID = new Vector<String>();
		vRoleName = new Vector<String>();

		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			strSQL = "SELECT user_group_id, user_group_name FROM user_group " +
					 "WHERE user_group_stat=1 ORDER BY Cast(user_group_id As int)";
			dbOper.setSql(strSQL);
			dbOper.execute();
			while( dbOper.next() ){
				vRoleID.addElement(dbOper.getString("user_group_id"));
				vRoleName.addElement(dbOper.getString("user_group_name"));
			}
		}catch( Exception ex ) {
			System.out.println("-----RepRightsMan.getRole-----");
			flag = false;
		}
		if(dbOper != null)
			dbOper.closeAll();
		return flag;
	}

	/*** get menu ***/
	public boolean getMenu(String roleID) {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		group gMenu = null;
		String temp;
		boolean flag = true;
		// Reset on each call so marks from an earlier role never carry over.
		vMenuSel = new Vector<String>();

		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			strSQL = "SELECT menu_parent_id, menu_name, menu_id, module_id AS MID, menu_desc, menu_name AS module_name, menu_name AS MURL FROM mktrep_default_menu ORDER BY menu_id DESC";
			gMenu = new group(strSQL);
			gMenu.searchMenu(strSQL);
			// The menu tree comes from the group object, not from dbOper. Its vectors are copied
			// into new Vectors below, so later changes to gMenu do not reach these fields.
			gMenu.createMenu0("00", "0");

			vMenuID = new Vector<String>(gMenu.vMenu_id);
			vMenuName = new Vector<String>(gMenu.vMenu);
			vModuleID = new Vector<String>(gMenu.vModule_id);
			vLayer = new Vector<String>(gMenu.vLayer);
			vLevel = new Vector<String>(gMenu.vLevel);

			//check menu
			strSQL = new StringBuffer("SELECT menu_id FROM mktrep_role_menu ")
					 .append("WHERE role_id='").append(escapeQuotes(roleID)).append("' ")
					 .append("ORDER BY menu_id DESC")
					 .toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
			// Each held id is wrapped as _id; so the lookup below matches whole ids. For held ids
			// 12 and 3, temp is "_12;_3;", which contains "_3;" but not "_1;".
			temp = "";
			while (dbOper.next())
			{
				temp += "_" + dbOper.getString("menu_id") + ";";
			}
			for (int i = 0; i < vMenuID.size(); i++)
			{
				if (temp.indexOf(new StringBuffer("_").append(vMenuID.get(i).toString()).append(";").toString()) >= 0)
				{
					vMenuSel.addElement("checked");
				}
				else
				{
					vMenuSel.addElement("");
				}
			}

		}catch( Exception ex ) {
			System.out.println("-----RepRightsMan.getMenu-----");
			flag = false;
		}
		if(dbOper != null)
			dbOper.closeAll();
		return flag;
	}
	/***set menu ***/
	private boolean isNewMenu(Vector vMenuID, String menuID) {
		for (int i = 0; i < vMenuID.size(); i++)
		{
			if (vMenuID.get(i).toString().equals(menuID))
			{
				return false;
			}
		}
		return true;
	}

	private boolean isDelMenu(String[] sMenuID, String menuID) {
		for (int i = 0; i < sMenuID.length; i++)
		{
			if (sMenuID[i].equals(menuID))
			{
				return false;
			}
		}
		return true;
	}

	private static String escapeQuotes(String value) {
		// Doubles each single quote so the value stays inside its quoted SQL literal, turning a'b
		// into a''b. A null value stays null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Makes the role's rows match menuID: it adds missing ids for the role and for its users, then
	 * deletes role rows that were not submitted, along with the same ids from those users. A null
	 * menuID deletes all of the role's rows, along with the same ids from its users. Returns false
	 * on any exception.
	 */
	public boolean setMenu(String roleID, String[] menuID) {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		String tempSQL = "";
		// Ids the role held before the change. They are read once and used by both the insert
		// filter and the delete filter.
		Vector<String> vRoleMenuID = new Vector<String>();
		Vector<String> vUserMenuID = new Vector<String>();
		// Only users of the role who already have rows in mktrep_user_menu, because the query
		// joins that table.
		Vector<String> vUserID = new Vector<String>();
		boolean flag = true;

		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			if( menuID != null ){
				//get vRoleMenuID
				strSQL = new StringBuffer("SELECT menu_id FROM mktrep_role_menu ")
						 .append("WHERE role_id='").append(escapeQuotes(roleID)).append("'")
						 .toString();
				dbOper.setSql(strSQL);
				dbOper.execute();
				while (dbOper.next())
				{
					vRoleMenuID.addElement(dbOper.getString("menu_id"));
				}

				//get vUserID
				strSQL = new StringBuffer("SELECT DISTINCT user_role.user_id AS UID FROM mktrep_user_menu, user_role ")
						 .append("WHERE user_role.user_id=mktrep_user_menu.user_id ")
						 .append("AND user_group_id='").append(escapeQuotes(roleID)).append("'")
						 .toString();
				dbOper.setSql(strSQL);
				dbOper.execute();
				while (dbOper.next())
				{
					vUserID.addElement(dbOper.getString("UID"));
				}
				//insert mktrep_role_menu and mktrep_user_menu
				strSQL = new StringBuffer("INSERT INTO mktrep_role_menu ")
						 .append("SELECT '").append(escapeQuotes(roleID)).append("', module_id, menu_id, ")
						 .append("menu_name, menu_desc, menu_parent_id ")
						 .append("FROM mktrep_default_menu ")
						 .append("WHERE menu_id='' ")
						 .toString();
				// menu_id='' starts the WHERE clause so each new id can be appended as an OR term.
				// Ids the role already holds are skipped so they are not inserted again.
				tempSQL = "";
				for (int i = 0; i < menuID.length; i++)
				{
					if (isNewMenu(vRoleMenuID, menuID[i]))
					{
						tempSQL += "OR menu_id='" + escapeQuotes(menuID[i]) + "' ";
					}
				}
				// Example: the role holds 1, 2 and 3, and menuID is {2,4}. Only 4 is inserted
				// here, and 1 and 3 are deleted below.
				strSQL += tempSQL;

				dbOper.setSql(strSQL);
				dbOper.execute();

				// Each user gets the submitted ids they lack, checked against that user's own
				// current rows, so ids they already hold are not inserted twice.
				for (int i = 0; i < vUserID.size(); i++)
				{
					// Cleared for each user so one user's ids do not hide another user's missing
					// ids.
					vUserMenuID.clear();
					//get vUserMenuID
					strSQL = new StringBuffer("SELECT menu_id FROM mktrep_user_menu ")
							 .append("WHERE user_id='").append(escapeQuotes(vUserID.get(i).toString())).append("'")
							 .toString();
					dbOper.setSql(strSQL);
					dbOper.execute();
					while (dbOper.next())
					{
						vUserMenuID.addElement(dbOper.getString("menu_id"));
					}
					//insert
					tempSQL = "";
					for (int k = 0; k < menuID.length; k++)
					{
						if (isNewMenu(vUserMenuID, menuID[k]))
						{
							tempSQL += "OR menu_id='" + escapeQuotes(menuID[k]) + "' ";
						}
					}
					strSQL = new StringBuffer("INSERT INTO mktrep_user_menu ")
							 .append("SELECT '").append(escapeQuotes(vUserID.get(i).toString())).append("', module_id, menu_id, ")
							 .append("menu_name, menu_desc, menu_parent_id ")
							 .append("FROM mktrep_default_menu ")
							 .append("WHERE menu_id='' ").append(tempSQL)
							 .toString();
					dbOper.setSql(strSQL);
					dbOper.execute();
				}

				//delete mktrep_role_menu
				strSQL = new StringBuffer("DELETE FROM mktrep_role_menu ")
						 .append("WHERE role_id='").append(escapeQuotes(roleID)).append("' ")
						 .append("AND (menu_id='' ")
						 .toString();
				tempSQL = "";
				// Collects the held ids that are absent from menuID. In the example above these
				// are 1 and 3.
				for (int i = 0; i < vRoleMenuID.size(); i++)
				{
					if (isDelMenu(menuID, vRoleMenuID.get(i).toString()))
					{
						tempSQL += "OR menu_id='" + escapeQuotes(vRoleMenuID.get(i).toString()) + "' ";
					}
				}
				strSQL += tempSQL + ")";
				// Now tempSQL holds the role's removed ids. The user delete below reuses it, so it
				// must not be reset before that statement is built.

				dbOper.setSql(strSQL);
				dbOper.execute();

				//delete mktrep_user_menu
				strSQL = new StringBuffer("DELETE FROM mktrep_user_menu ")
						 .append("WHERE (menu_id='' ").append(tempSQL).append(") ")
						 .append("AND (user_id='' ")
						 .toString();
				tempSQL = "";
				// Limits the delete to the users found earlier.
				for (int i = 0; i < vUserID.size(); i++)
				{
					tempSQL += "OR user_id='" + escapeQuotes(vUserID.get(i).toString()) + "' ";
				}
				strSQL += tempSQL + ")";

				dbOper.setSql(strSQL);
				dbOper.execute();
			}else{
				//delete the role's menus from its users too
				strSQL = new StringBuffer("DELETE FROM mktrep_user_menu ")
						 .append("WHERE menu_id IN (SELECT menu_id FROM mktrep_role_menu WHERE role_id=?) ")
						 .append("AND user_id IN (SELECT user_id FROM user_role WHERE user_group_id=?)")
						 .toString();
				dbOper.setSql(strSQL, roleID, roleID);
				dbOper.execute();
				strSQL = new StringBuffer("DELETE FROM mktrep_role_menu ")
						 .append("WHERE role_id='").append(escapeQuotes(roleID)).append("'")
						 .toString();
				dbOper.execute(strSQL);
			}
			dbOper.closeAll();
		}catch( Exception ex ) {
			System.out.println("-----RepRightsMan.setMenu-----");
			flag = false;
		}finally{
			if(dbOper != null)
				dbOper.closeAll();
		}
		return flag;
	}

	/**
	 * Removes every row of the role. It then removes every mktrep_user_menu row of the role's
	 * users, not only the ids the role held.
	 */
	public boolean delMenu(String roleID) {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean flag = true;
		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			//delete mktrep_role_menu
			strSQL = new StringBuffer("DELETE FROM mktrep_role_menu ")
					 .append("WHERE role_id='").append(escapeQuotes(roleID)).append("'")
					 .toString();
			dbOper.setSql(strSQL);
			dbOper.execute();

			//delete mktrep_user_menu
			strSQL = new StringBuffer("DELETE FROM mktrep_user_menu ")
					 .append("WHERE user_id IN ")
					 .append("(SELECT user_id FROM user_role WHERE user_group_id='").append(escapeQuotes(roleID)).append("')")
					 .toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
		}catch( Exception ex ) {
			System.out.println("-----repRightsMan.delMenu-----");
			flag = false;
		}
		if(dbOper != null)
			dbOper.closeAll();
		return flag;
	}
}
