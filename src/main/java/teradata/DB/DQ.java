/*
 * Builds the menu a user sees and exposes it through seven public Vectors. The getMenu overload
 * with a role string and a user id uses the user's own rows in dq_user_menu when any exist and
 * otherwise the rows in dq_role_menu for the given roles; the overload without arguments uses
 * dq_default_menu. Either way the chosen query is handed to a group, searchMenu and
 * createMenu0("00","0") are called on it, and its resulting Vectors are copied into this object's
 * fields. Each call replaces all seven fields, which stay null until a call reaches the copy step.
 */
package teradata.DB;

import java.util.StringTokenizer;
import java.util.Vector;

public class DQ{

	public Vector vMenuID = null;
	public Vector vMenuName = null;
	public Vector vModuleID = null;
	public Vector vModuleName = null;
	public Vector vModuleURL = null;
	public Vector vLayer = null;
	public Vector vLevel = null;

	// doubles single quotes so a value can sit inside a SQL string literal
	private static String sqlQuote( String s ){
		if( s == null ){
			return null;
		}
		return s.replace("'", "''");
	}

	/**
	 * roleID is a ";"-separated list of role tokens; returns false if any step throws.
	 */
	public boolean getMenu( String roleID, String userID ){
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		group gMenu = null;

		StringTokenizer st = null;

		boolean success = true;
		int roleNum = 0;

		try{

			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			// This query only tests whether the user has personal menu rows; the menu rows
			// themselves are read later through group.
			strSQL = "SELECT menu_id FROM dq_user_menu WHERE user_id='" + sqlQuote(userID) + "'";
			dbOper.setSql(strSQL);
			dbOper.execute();
			if ( !dbOper.next() ){
				strSQL = "SELECT DISTINCT menu_parent_id, menu_name, menu_id, dq_role_menu.module_id AS MID, menu_desc, module_name, module_url AS MURL " + 
						 "FROM dq_role_menu LEFT OUTER JOIN dq_module_define ON dq_role_menu.module_id=dq_module_define.module_id " + 
						 "WHERE (role_id='' ";
				st = new StringTokenizer(roleID,";");
				roleNum = st.countTokens();
				// each role token carries a one-character prefix
				for ( int i=0; i<roleNum; i++ ) {
					// For example "x12;y34" gives role ids "12" and "34"; StringTokenizer drops
					// empty tokens between ";".
					strSQL += "OR role_id ='" + sqlQuote(st.nextToken().substring( 1 )) + "' ";
				}
				strSQL += ") ORDER BY menu_id DESC";

			}else{
				strSQL = "SELECT menu_parent_id, menu_name, menu_id, dq_user_menu.module_id AS MID, menu_desc, module_name, module_url AS MURL " + 
						 "FROM dq_user_menu LEFT OUTER JOIN dq_module_define ON dq_user_menu.module_id=dq_module_define.module_id " + 
						 "WHERE user_id='" + sqlQuote(userID) + "' " + 
						 "ORDER BY menu_id DESC";

			}

			gMenu = new group(strSQL);
			gMenu.searchMenu(strSQL);
			gMenu.createMenu0("00","0");

			// Copying into new Vectors means later changes to the group's Vectors do not show up
			// in these fields.
			vMenuID = new Vector(gMenu.vMenu_id);
			vMenuName = new Vector(gMenu.vMenu);
			vModuleID = new Vector(gMenu.vModule_id);
			vModuleName = new Vector(gMenu.vModuleName);
			vModuleURL = new Vector(gMenu.vModuleURL);
			vLayer = new Vector(gMenu.vLayer);
			vLevel = new Vector(gMenu.vLevel);

		}catch(Exception e){
			System.out.println("-----DQ.getMenu-----");
			success = false;
		}finally{
			if( dbOper != null ){
				dbOper.closeAll();
			}
		}

		return success;
	}

	/**
	 * Loads the default menu for everyone.
	 */
	public boolean getMenu(){
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		group gMenu = null;


		boolean success = true;

		try{

			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			strSQL = "SELECT DISTINCT menu_parent_id, menu_name, menu_id, dq_default_menu.module_id AS MID, menu_desc, module_name, module_url AS MURL " +
					"FROM dq_default_menu LEFT OUTER JOIN dq_module_define ON dq_default_menu.module_id=dq_module_define.module_id " +
					"ORDER BY menu_id DESC";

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

		}catch(Exception e){
			System.out.println("-----DQ.getMenu-----");
			success = false;
		}finally{
			// Only the Sqlca is closed here; the group built from the query string is not touched.
			if( dbOper != null ){
				dbOper.closeAll();
			}
		}

		return success;
	}
}
