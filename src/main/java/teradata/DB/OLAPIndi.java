/*
 * Reads and sets which OLAP menus an individual user holds. getMenu builds the tree from the menus
 * of all the user's roles, then marks in the parallel vMenuSel the entries found in the user's own
 * olap_user_menu rows. setMenu replaces those rows with the ones picked. The two methods share
 * only the tables, not object state.
 */
package teradata.DB;

import java.util.StringTokenizer;
import java.util.Vector;

public class OLAPIndi {
	/**
	*menu
	*/
	public Vector<String> vMenuID = null;
	public Vector<String> vMenuName = null;
	public Vector<String> vMenuSel = null;
	public Vector<String> vModuleID = null;
	public Vector<String> vLevel = null;
	public Vector<String> vLayer = null;

	public OLAPIndi() {
	}

	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/*** get menu ***/
	public boolean getMenu(String roleID, String userID) {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		group gMenu = null;
		String temp;
		int roleNum = 0;
		StringTokenizer st = null;
		boolean flag = true;
		vMenuSel = new Vector<String>();
		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			// Both module_name and MURL repeat menu_name here because no module table is joined.
			strSQL = "SELECT DISTINCT menu_parent_id, menu_name, menu_id, module_id AS MID, menu_desc, menu_name AS module_name, menu_name AS MURL FROM olap_role_menu " +
					 "WHERE (role_id='' ";
			// Role tokens are parsed as in OLAP.getMenu: split on ';', with the first character of
			// each token dropped.
			st = new StringTokenizer(roleID, ";");
			roleNum = st.countTokens();
			for (int i = 0; i < roleNum; i++)
			{
				//each token carries a one-character prefix before the role id
				strSQL += "OR role_id ='" + escapeQuotes(st.nextToken().substring(1)) + "' ";
			}
			strSQL += ") ORDER BY menu_id DESC";
			gMenu = new group(strSQL);
			gMenu.searchMenu(strSQL);
			gMenu.createMenu0("00", "0");

			vMenuID = new Vector<String>(gMenu.vMenu_id);
			vMenuName = new Vector<String>(gMenu.vMenu);
			vModuleID = new Vector<String>(gMenu.vModule_id);
			vLayer = new Vector<String>(gMenu.vLayer);
			vLevel = new Vector<String>(gMenu.vLevel);

			//check menu
			strSQL = new StringBuffer("SELECT menu_id FROM olap_user_menu ")
					 .append("WHERE user_id='").append(escapeQuotes(userID)).append("' ")
					 .append("ORDER BY menu_id ASC")
					 .toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
			// Ids are wrapped as _id; so that "_1;" is not found inside "_12;".
			temp = "";
			while (dbOper.next())
			{
				temp += "_" + dbOper.getString("menu_id") + ";";
			}
			// vMenuSel[i] is "checked" when the user holds vMenuID[i], and empty otherwise.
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
			System.out.println("-----OLAPIndi.getMenu-----");
			flag = false;
		}
		if (dbOper != null) dbOper.closeAll();
		return flag;
	}
	/*** set menu ***/
	public boolean setMenu(String userID, String[] menuID) {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean flag = true;

		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			// A null selection becomes an empty array, so the loop below appends no ids.
			if (menuID == null) menuID = new String[0];
			//delete
			strSQL = new StringBuffer("DELETE FROM olap_user_menu ")
					 .append("WHERE user_id='").append(escapeQuotes(userID)).append("'")
					 .toString();
			// All of the user's rows are removed before the insert, so the result replaces the old
			// set rather than adding to it.
			dbOper.setSql(strSQL);
			dbOper.execute();

			strSQL = new StringBuffer("INSERT INTO olap_user_menu ")
					 .append("SELECT DISTINCT '").append(escapeQuotes(userID)).append("', module_id, menu_id, ")
					 .append("menu_name, menu_desc, menu_parent_id ")
					 .append("FROM olap_default_menu ")
					 .append("WHERE menu_id='' ")
					 .toString();
			for (int i = 0; i < menuID.length; i++)
			{
				// Each picked id becomes an OR term after the menu_id='' start. DISTINCT collapses
				// identical default-menu rows into one inserted row.
				strSQL += "OR menu_id='" + escapeQuotes(menuID[i]) + "' ";
			}

			dbOper.setSql(strSQL);
			dbOper.execute();
		}catch( Exception ex ) {
			System.out.println("-----OLAPIndi.setMenu-----");
			flag = false;
		}
		if (dbOper != null) dbOper.closeAll();
		return flag;
	}
}
