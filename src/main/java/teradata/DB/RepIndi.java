/*
 * Loads and saves one user's menu selection. getMenu reads the menu entries granted to a list of
 * roles from rep_role_menu and passes them to group to build the tree. It copies group's parallel
 * lists into the public fields, then fills vMenuSel with "checked" for each entry the user already
 * has in rep_user_menu. setMenu replaces the user's rep_user_menu rows with copies of the chosen
 * rep_default_menu entries. Both methods open their own connection, print a tag and return false
 * on any Exception.
 */
package teradata.DB;

import java.util.StringTokenizer;
import java.util.Vector;

public class RepIndi {
	//Get Menu ID
	public Vector vMenuID = null;
	//Get Menu Name
	public Vector vMenuName = null;
	//selected
	public Vector vMenuSel = null;
	
	//Use for get menu
	public Vector vModuleID = null;
	/**
	 * After getMenu these lists, vMenuID and vMenuName are index-aligned, so index i describes the
	 * same menu entry in each.
	 */
	public Vector vLevel = null;
	public Vector vLayer = null;
	
	//Escape single quotes for use inside a SQL string literal
	private static String quote(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	//Get menu of the given roles, marking the entries the user has selected
	public boolean getMenu(String roleID, String userID){
		ConnectionEx   dbConn= null;
		Sqlca          dbOper= null;
		String         strSQL= "";
		group          gMenu = null;
		int		       roleNum = 0;
		StringTokenizer st = null;

		boolean status = true;
		// Reset before any query, so a failed call never shows the marks of a previous user; the
		// other lists keep their old values until they are reassigned below.
		vMenuSel = new Vector();

    	try{
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
    		
			// The role_id='' seed lets every role be appended as an OR term; with no roles, only
			// rows whose role_id is empty match. menu_name is aliased to module_name and MURL so
			// group receives the same column names RepMenuMan passes it.
			strSQL= "SELECT DISTINCT menu_parent_id, menu_name, menu_id, module_id AS MID, menu_desc, "+
		    		"menu_name AS module_name, menu_name AS MURL FROM rep_role_menu "+
		    		"WHERE (role_id='' ";
			
			//Get all roleID
			st = new StringTokenizer(roleID,";");
			roleNum = st.countTokens();
			for(int i = 0; i < roleNum;i++){
				// Each token loses its first character, so roleID "_R1;_R2" yields the roles 'R1'
				// and 'R2'.
				strSQL +="OR role_id ='"+ quote(st.nextToken().substring(1)) +"' ";
			}
			strSQL += ") ORDER BY menu_id DESC";
			
			gMenu = new group(strSQL);
			
			gMenu.searchMenu(strSQL);
			
			gMenu.createMenu0("00","0");
			
			vMenuID    = new Vector(gMenu.vMenu_id);
			vMenuName  = new Vector(gMenu.vMenu);
			vModuleID  = new Vector(gMenu.vModule_id);
			vLayer = new Vector(gMenu.vLayer);
			vLevel = new Vector(gMenu.vLevel);
			
			//Get user_menu by userID
			strSQL = "SELECT menu_id FROM rep_user_menu WHERE "+
				     "user_id='"+ quote(userID) +"' "+
				     "ORDER BY menu_id ASC";
			dbOper.setSql(strSQL);
			dbOper.execute();
	
			String temp = "";
			while(dbOper.next()){
			// Each id is wrapped as "_id;" so the lookup below matches whole ids only: with temp
			// "_0102;", id "01" finds no "_01;" even though "01" appears inside "0102".
			temp += "_" + dbOper.getString("menu_id") + ";";
			}
			
			//Selected
			for(int i=0; i<vMenuID.size(); i++){				
					// Exactly one element is added per vMenuID entry, which keeps vMenuSel aligned
					// with the other lists.
					if(temp.indexOf("_" + vMenuID.get(i).toString() + ";") >= 0){
						vMenuSel.addElement("checked");
					}
					else{
						vMenuSel.addElement("");
					}
				}
			
		}
		catch(Exception e){
			System.out.println("-----RepIndi.getMenu-----");

			status = false;
		}
		finally { 
		} 
		
		if (dbOper != null) dbOper.closeAll();

		return status;
	}
	
	public boolean setMenu(String userID, String[] menuID){
		ConnectionEx   dbConn= null;
		Sqlca          dbOper= null;
		String         strSQL= "";

		boolean status = true;
		
		try{
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			// A null selection is handled like an empty one: the old rows are still deleted and
			// the insert copies only rows with an empty menu_id.
			if (menuID == null) menuID = new String[0];
		    
		    //delete user menu
		    strSQL = "DELETE FROM rep_user_menu WHERE "+
		    		 "user_id='"+quote(userID)+"'";
			// The delete runs before the insert, so the insert replaces the user's selection
			// instead of adding to it.
			dbOper.setSql(strSQL);
			dbOper.execute();
		    
			//insert
			strSQL = "INSERT INTO rep_user_menu SELECT DISTINCT '"+
					 quote(userID)+"', module_id, menu_id, "+
					 "menu_name, menu_desc, menu_parent_id "+
					 "FROM rep_default_menu WHERE menu_id='' ";

			// The INSERT has no column list, so the selected columns must follow rep_user_menu's
			// column order. The menu_id='' seed lets each chosen id be appended as an OR term.
			for(int i = 0; i < menuID.length; i++){
				strSQL += "OR menu_id='" + quote(menuID[i]) +"' ";
			}
			
			dbOper.setSql(strSQL);
			dbOper.execute();
		}
		catch(Exception e){
			System.out.println("-----RepIndi.setMenu-----");

			status = false;
		}
		finally { 
		} 
		
		if (dbOper != null) dbOper.closeAll();
		
		return status;
	}
	
}
