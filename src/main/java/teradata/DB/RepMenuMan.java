/*
 * Maintains the menu tree in rep_default_menu and keeps rep_role_menu and rep_user_menu in step
 * with it. Menu ids are hierarchical: a child's id is its parent's id plus two digits. Because of
 * this, a prefix LIKE match selects an entry together with its whole subtree, and delete and move
 * rely on it. addDir, setMenu and move allocate ids under a parent in the same way. Directories
 * are default-menu rows with an empty module_id. The get methods fill public parallel lists for
 * display; every method opens its own connection, prints a tag and returns false on any Exception.
 */
package teradata.DB;

import java.util.Vector;

public class RepMenuMan {
	//include all dir
	public Vector vMenuID = null;
	/**
	 * These lists are index-aligned with vMenuID and filled together by one group pass in getMenu.
	 */
	public Vector vMenuName = null;
	public Vector vMenuParentID = null;
	
	public Vector vModuleID = null;
	public Vector vModuleURL = null;
	public Vector vLayer = null;
	public Vector vLevel = null;
	
	//directories only
	public Vector vDirMenuID = null;
	/**
	 * Same layout as the full lists above, but getMenuDir fills them with directory rows only.
	 */
	public Vector vDirMenuName = null;
	public Vector vDirMenuParentID = null;
	
	public Vector vDirModuleID = null;
	public Vector vDirModuleURL = null;
	public Vector vDirLayer = null;
	public Vector vDirLevel = null;
	
	//modules not placed in the menu
	public Vector vUnseledModuleID = null;
	/**
	 * Parallel to vUnseledModuleID; both lists are rebuilt on each getUnseledModule call.
	 */
	public Vector vUnseledModuleName = null;
	
	//Escape single quotes for use inside a SQL string literal
	private static String quote(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	//All menu
	public boolean getMenu(){
		ConnectionEx   dbConn= null;
		Sqlca          dbOper= null;
		String         strSQL= "";
		group          gMenu = null;

		boolean status = true;
		
		try{
			//Get default menu
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			// The LEFT OUTER JOIN keeps menu rows that have no matching module, such as
			// directories; their module_url comes back null.
			strSQL= "SELECT menu_parent_id, menu_name, menu_id, rep_default_menu.module_id AS MID, menu_desc, "+
				    "menu_name AS module_name, module_url AS MURL FROM rep_default_menu "+
				    "LEFT OUTER JOIN rep_module_define ON rep_default_menu.module_id=rep_module_define.module_id "+
					"ORDER BY menu_id DESC";
			gMenu = new group(strSQL);
			
			gMenu.searchMenu(strSQL);
			
			gMenu.createMenu0("00","0");
			
			// Copying into new Vectors detaches these fields from gMenu. A failure above leaves
			// the previous lists in place.
			vMenuID    = new Vector(gMenu.vMenu_id);
			vMenuName  = new Vector(gMenu.vMenu);
			vMenuParentID = new Vector(gMenu.vParentMenu_id);
			vModuleID  = new Vector(gMenu.vModule_id);
			vModuleURL = new Vector(gMenu.vModuleURL);
			vLayer = new Vector(gMenu.vLayer);
			vLevel = new Vector(gMenu.vLevel);
		}
		catch(Exception e){
			System.out.println("-----RepMenuMan.getMenu-----");

			status = false;
		}
		finally { 
		} 
		
		if (dbOper != null) dbOper.closeAll();
		
		return status;
	}
	
	//Just for Dir
	public boolean getMenuDir(){
		ConnectionEx   dbConn= null;
		Sqlca          dbOper= null;
		String         strSQL= "";
		group          gMenu = null;

		boolean status = true;
		
		try{
			//Get default menu entries without module
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			// module_id='' is how addDir stores a directory, so this query builds the tree of
			// directories only.
			strSQL= "SELECT menu_parent_id, menu_name, menu_id, rep_default_menu.module_id AS MID, menu_desc, "+
				    "menu_name AS module_name, module_url AS MURL FROM rep_default_menu "+
				    "LEFT OUTER JOIN rep_module_define ON rep_default_menu.module_id=rep_module_define.module_id "+
				    "WHERE rep_default_menu.module_id='' "+
					"ORDER BY menu_id DESC";
			gMenu = new group(strSQL);
			
			gMenu.searchMenu(strSQL);
			
			gMenu.createMenu0("00","0");
			
			vDirMenuID    = new Vector(gMenu.vMenu_id);
			vDirMenuName  = new Vector(gMenu.vMenu);
			vDirMenuParentID = new Vector(gMenu.vParentMenu_id);
			vDirModuleID  = new Vector(gMenu.vModule_id);
			vDirModuleURL = new Vector(gMenu.vModuleURL);
			vDirLayer = new Vector(gMenu.vLayer);
			vDirLevel = new Vector(gMenu.vLevel);
		}
		catch(Exception e){
			System.out.println("-----RepMenuMan.getMenuDir-----");

			status = false;
		}
		finally { 
		} 
		
		if (dbOper != null) dbOper.closeAll();
		
		return status;
	}
	
	public boolean getUnseledModule(){
		ConnectionEx   dbConn= null;
		Sqlca          dbOper= null;
		String         strSQL= "";

		boolean status = true;
		// Reset up front, so a failed query leaves at most the rows read before the failure and
		// never the lists from an earlier call.
		vUnseledModuleID = new Vector();
		vUnseledModuleName = new Vector();
		
		try{
			//Get modules not in the default menu
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			// Returns modules that have no row in rep_default_menu, meaning setMenu has not yet
			// placed them in the tree.
			strSQL = "SELECT module_id, module_name FROM rep_module_define "+
			         "WHERE module_id NOT IN (SELECT module_id FROM rep_default_menu)";
			dbOper.setSql(strSQL);
			dbOper.execute();
			while(dbOper.next()){
				vUnseledModuleID.addElement(dbOper.getString("module_id"));
				vUnseledModuleName.addElement(dbOper.getString("module_name"));
			}
		}
		catch(Exception e){
			System.out.println("-----RepMenuMan.getUnseledModule-----");

			status = false;
		}
		finally { 
		} 
		
		if (dbOper != null) dbOper.closeAll();
		
		return status;
	}
	
	public boolean addDir(String menuName, String menuParentID){
		ConnectionEx   dbConn= null;
		Sqlca          dbOper= null;
		String         strSQL= "";

		boolean status = true;
		
		try{
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

		    //get max menu id under the parent
		    strSQL = "SELECT MAX(menu_id) AS MID FROM rep_default_menu "+
		    		 "WHERE menu_parent_id='"+ quote(menuParentID) +"'";
			dbOper.setSql(strSQL);
			dbOper.execute();
			dbOper.next();
			// MAX over the parent's children gives the last suffix in use. If the parent has no
			// children, the empty result is replaced by parent + "00", so the first child gets
			// suffix 01.
			String MID = dbOper.getString("MID");
			if(MID.equals("")){
				MID = menuParentID + "00";			
			}
			// Only the last two characters are incremented and zero-padded: parent "0102" with
			// last child "010205" gives "010206", and with no children "010200" gives "010201".
			String sTemp = MID.substring(MID.length() - 2);
			int sInt = Integer.parseInt(sTemp) + 1;
			if(sInt < 10){
				MID = MID.substring(0,MID.length() - 2) + "0" + Integer.toString(sInt);
			}
			else{
				MID = MID.substring(0,MID.length() - 2) + Integer.toString(sInt);
			}
						
		    //insert default menu
			strSQL = "INSERT INTO rep_default_menu(module_id, menu_id, menu_name, menu_desc, menu_parent_id) "+
					 "VALUES('', '"+
					 quote(MID) +"','"+ quote(menuName) +"', '', '"+quote(menuParentID)+"')";
			// module_id is stored empty, which is what marks this row as a directory for
			// getMenuDir.
			dbOper.setSql(strSQL);
			dbOper.execute();
		}
		catch(Exception e){
			System.out.println("-----RepMenuMan.insert-----");
			status = false;
		}
		finally { 
		} 
		
		if (dbOper != null) dbOper.closeAll();

		return status;
	}
	
	public boolean delete(String menuID){
		ConnectionEx   dbConn= null;
		Sqlca          dbOper= null;
		String         strSQL= "";

		boolean status = true;
		
		try{
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
		    
			//delete default menu
			strSQL = "DELETE FROM rep_default_menu WHERE "+
			   "menu_id LIKE '"+ quote(menuID) +"%'";
			// The prefix match removes the entry and every descendant: menuID "01" also removes
			// "0103" and "010301".
			dbOper.setSql(strSQL);
			dbOper.execute();
			
			//delete role menu & user menu
			strSQL = "DELETE FROM rep_role_menu WHERE "+
			   "menu_id LIKE '"+ quote(menuID) +"%'";
			// The same prefix delete runs on the role and user tables, so no grant is left
			// pointing at a removed entry.
			dbOper.setSql(strSQL);
			dbOper.execute();
			
			strSQL = "DELETE FROM rep_user_menu WHERE "+
			   "menu_id LIKE '"+ quote(menuID) +"%'";
			dbOper.setSql(strSQL);
			dbOper.execute();
		}
		catch(Exception e){
			System.out.println("-----RepMenuMan.delete-----");
			status = false;
		}
		finally { 
		} 
		
		if (dbOper != null) dbOper.closeAll();

		return status;
	}
	
	/**
	 * Places a module in the tree as a new child of menuParentID, with the module name as the menu
	 * name. The new id is allocated the same way as in addDir.
	 */
	public boolean setMenu(String moduleID, String moduleName, String menuParentID){
		ConnectionEx   dbConn= null;
		Sqlca          dbOper= null;
		String         strSQL= "";

		boolean status = true;
		
		try{
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
		    
		    //get max menu id under the parent
		    strSQL = "SELECT MAX(menu_id) AS MID FROM rep_default_menu "+
		    		 "WHERE menu_parent_id='"+ quote(menuParentID) +"'";
			dbOper.setSql(strSQL);
			dbOper.execute();
			dbOper.next();
			String MID = dbOper.getString("MID");
			if(MID.equals("")){
				MID = menuParentID + "00";			
			}
			// A suffix of "09" becomes 10, which needs no padding: "010209" gives "010210".
			String sTemp = MID.substring(MID.length() - 2);
			int sInt = Integer.parseInt(sTemp) + 1;
			if(sInt < 10){
				MID = MID.substring(0,MID.length() - 2) + "0" + Integer.toString(sInt);
			}
			else{
				MID = MID.substring(0,MID.length() - 2) + Integer.toString(sInt);
			}
			
		    //insert default menu
			strSQL = "INSERT INTO rep_default_menu(module_id, menu_id, menu_name, menu_desc, menu_parent_id) "+
					 "VALUES('"+
					 quote(moduleID) +"','"+quote(MID)+"','"+ quote(moduleName)+"', '', '"+quote(menuParentID)+"')";
			dbOper.setSql(strSQL);
			dbOper.execute();
		}
		catch(Exception e){
			System.out.println("-----RepMenuMan.setMenu-----");
			status = false;
		}
		finally { 
		} 
		
		if (dbOper != null) dbOper.closeAll();

		return status;
	}
	
	/**
	 * Re-parents menuID together with its whole subtree. The entry gets a fresh id under
	 * menuParentID, and every descendant has the old id prefix swapped for the new one, in all
	 * three menu tables.
	 */
	public boolean move(String menuID, String menuParentID){
		ConnectionEx   dbConn= null;
		Sqlca          dbOper= null;
		String         strSQL= "";
		
		boolean status = true;
		
		try{
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
		    
		    //get max menu id under the new parent
		    strSQL = "SELECT MAX(menu_id) AS MID FROM rep_default_menu "+
		    		 "WHERE menu_parent_id='"+ quote(menuParentID) +"'";
			dbOper.setSql(strSQL);
			dbOper.execute();
			dbOper.next();
			// The new id is allocated from the new parent's current children before any row is
			// rewritten.
			String MID = dbOper.getString("MID");
			if(MID.equals("")){
				MID = menuParentID + "00";			
			}

			String sTemp = MID.substring(MID.length() - 2);
			int sInt = Integer.parseInt(sTemp) + 1;
			if(sInt < 10){
				MID = MID.substring(0,MID.length() - 2) + "0" + Integer.toString(sInt);
			}
			else{
				MID = MID.substring(0,MID.length() - 2) + Integer.toString(sInt);
			}
		    
			// len is the length of the old prefix. SQL SUBSTRING is 1-based, so FROM len+1 keeps
			// only the part that follows the prefix.
			int len = menuID.length();
			// Example: moving "0103" under "02", whose last child is "0201", gives MID "0202". Row
			// "0103" becomes "0202" with parent "02", and row "010305" becomes "020205" with
			// parent "0202". SET expressions read the old row values, so the CASE still sees the
			// old menu_id.
			strSQL = "UPDATE rep_default_menu SET "+
				     "menu_id='"+ quote(MID) +"'||SUBSTRING(menu_id FROM " + Integer.toString(len + 1) +" FOR 100), "+
				     "menu_parent_id=CASE WHEN menu_id='"+ quote(menuID) +"' THEN '"+ quote(menuParentID) +"' ELSE '"+ quote(MID) +"'||SUBSTRING(menu_parent_id FROM " + Integer.toString(len + 1) +" FOR 100) END "+
				     "WHERE menu_id LIKE '"+ quote(menuID) +"%'";

			dbOper.setSql(strSQL);
			dbOper.execute();
		    
			// The same rewrite is applied to rep_role_menu and rep_user_menu, so their ids keep
			// matching rep_default_menu.
			strSQL = "UPDATE rep_role_menu SET "+
			         "menu_id='"+ quote(MID) +"'||SUBSTRING(menu_id FROM " + Integer.toString(len + 1) +" FOR 100), "+
			         "menu_parent_id=CASE WHEN menu_id='"+ quote(menuID) +"' THEN '"+ quote(menuParentID) +"' ELSE '"+ quote(MID) +"'||SUBSTRING(menu_parent_id FROM " + Integer.toString(len + 1) +" FOR 100) END "+
			         "WHERE menu_id LIKE '"+ quote(menuID) +"%'";
			dbOper.setSql(strSQL);
			dbOper.execute();
			
			strSQL = "UPDATE rep_user_menu SET "+
		         "menu_id='"+ quote(MID) +"'||SUBSTRING(menu_id FROM " + Integer.toString(len + 1) +" FOR 100), "+
		         "menu_parent_id=CASE WHEN menu_id='"+ quote(menuID) +"' THEN '"+ quote(menuParentID) +"' ELSE '"+ quote(MID) +"'||SUBSTRING(menu_parent_id FROM " + Integer.toString(len + 1) +" FOR 100) END "+
		         "WHERE menu_id LIKE '"+ quote(menuID) +"%'";		
			dbOper.setSql(strSQL);
			dbOper.execute();
		}
		catch(Exception e){
			System.out.println("-----RepMenuMan.move-----");
			status = false;
		}
		finally { 
		}
		
		if (dbOper != null) dbOper.closeAll();
		
		return status;
	}
	
	public boolean rename(String menuID, String menuName){
		ConnectionEx   dbConn= null;
		Sqlca          dbOper= null;
        String         strSQL= "";
        
		boolean status = true;
		
		try{
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
		    
			//Update Default_Menu
		    strSQL = "UPDATE rep_default_menu SET "+
		             "menu_name='"+ quote(menuName) +"' "+
		             "WHERE menu_id='"+ quote(menuID) +"'";			
		    dbOper.setSql(strSQL);
			dbOper.execute();
			
			//Update Role_Menu
			strSQL = "UPDATE rep_role_menu SET "+
	         		 "menu_name='"+ quote(menuName) +"' "+
	         	     "WHERE menu_id='"+ quote(menuID) +"'";			
			dbOper.setSql(strSQL);
			dbOper.execute();

			//Update User_Menu
			strSQL = "UPDATE rep_user_menu SET "+
	 		         "menu_name='"+ quote(menuName) +"' "+
	 	             "WHERE menu_id='"+ quote(menuID) +"'";			
			dbOper.setSql(strSQL);
			dbOper.execute();
			
			//get module id
		    strSQL = "SELECT module_id FROM rep_default_menu WHERE "+
		    		 "menu_id='"+ quote(menuID) +"'";			
			// The entry's module_id links the menu to rep_module_define, so the module is renamed
			// as well; RepModuleMan.update propagates names in the other direction.
			dbOper.setSql(strSQL);
			dbOper.execute();
			String MID = "";
			// If several rows match, the last one read wins. If none match, MID stays empty and
			// the module update targets module_id ''.
			while(dbOper.next()){				
				MID = dbOper.getString("module_id");
			}
			
			//Update module name
			strSQL = "UPDATE rep_module_define SET "+
	 		         "module_name='"+ quote(menuName) +"' "+
	 	             "WHERE module_id='"+ quote(MID) +"'";			
			dbOper.setSql(strSQL);
			dbOper.execute();
								
		}
		catch(Exception e){
			System.out.println("-----RepMenuMan.rename-----");
			status = false;
		}
		finally { 
		}
		
		if (dbOper != null) dbOper.closeAll();

		return status;
	}
}
