/*
 * Builds the menu tree shown to a user. The user's own rows in olap_user_menu are used when any
 * exist; otherwise the rows of every role listed in roleID are used. The chosen query is handed to
 * a group object, and the tree it builds is copied into the public vectors, which share one index
 * per menu entry. Any exception returns false.
 */
package teradata.DB;

import java.util.StringTokenizer;
import java.util.Vector;

public class OLAP {
	/**
	*menu
	*/
	public Vector<String> vMenuID = null;
	public Vector<String> vMenuName = null;
	public Vector<String> vModuleID = null;
	public Vector<String> vModuleName = null;
	public Vector<String> vModuleURL = null;
	public Vector<String> vLayer = null;
	public Vector<String> vLevel = null;

	public OLAP() {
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
		StringTokenizer st = null;
		boolean flag = true;
		int roleNum = 0;
		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			//check user menu
			strSQL = new StringBuffer("SELECT menu_id FROM olap_user_menu ")
					 .append("WHERE user_id='").append(escapeQuotes(userID)).append("'")
					 .toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
			if( !dbOper.next() ){	//no user-specific menu: use the role menus
				// DISTINCT collapses a menu shared by several roles into one row. The left join
				// keeps menus that have no module definition, with null module name and URL.
				strSQL = "SELECT DISTINCT menu_parent_id, menu_name, menu_id, olap_role_menu.module_id AS MID, menu_desc, module_name, module_url AS MURL FROM olap_role_menu LEFT OUTER JOIN olap_module_define ON olap_role_menu.module_id=olap_module_define.module_id " +
						 "WHERE (role_id='' ";
				// roleID is a ';'-separated list, and StringTokenizer skips empty pieces, so
				// "x5;;x7" yields two roles, 5 and 7.
				st = new StringTokenizer(roleID, ";");
				roleNum = st.countTokens();
				for (int i = 0; i < roleNum; i++)
				{
					//each token carries a one-character prefix before the role id
					strSQL += "OR role_id ='" + escapeQuotes(st.nextToken().substring(1)) + "' ";
				}
				strSQL += ") ORDER BY menu_id DESC";
			}else{
				strSQL = new StringBuffer("SELECT menu_parent_id, menu_name, menu_id, olap_user_menu.module_id AS MID, menu_desc, module_name, module_url AS MURL FROM olap_user_menu LEFT OUTER JOIN olap_module_define ON olap_user_menu.module_id=olap_module_define.module_id ")
						 .append("WHERE user_id='").append(escapeQuotes(userID)).append("' ")
						 .append("ORDER BY menu_id DESC")
						 .toString();
			}
			gMenu = new group(strSQL);
			gMenu.searchMenu(strSQL);
			gMenu.createMenu0("00", "0");

			vMenuID = new Vector<String>(gMenu.vMenu_id);
			vMenuName = new Vector<String>(gMenu.vMenu);
			vModuleID = new Vector<String>(gMenu.vModule_id);
			vModuleName = new Vector<String>(gMenu.vModuleName);
			vModuleURL = new Vector<String>(gMenu.vModuleURL);
			vLayer = new Vector<String>(gMenu.vLayer);
			vLevel = new Vector<String>(gMenu.vLevel);
		}catch( Exception ex ) {
			System.out.println("-----OLAP.getMenu-----");
			flag = false;
		}
		if (dbOper != null) dbOper.closeAll();
		return flag;
	}
}
