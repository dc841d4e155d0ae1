/*
 * Stores and edits each user's favorite menu entries in the favorite table. The entries form a
 * tree encoded in menu_id: insert builds a child id from its parent id plus two digits. getMenu
 * and getMenuDir pass their query to Menu and copy its Vectors into the public fields. insert,
 * move, rename and delete each open a connection, run SQL with values spliced in as quoted
 * literals, and return false on failure. insert and move share the same next-id step: take the
 * highest sibling id under the target parent and add one to its last two digits.
 */
package teradata.DB;

import java.util.Vector;

/**
 * <p>Description: DB interface of favorite option of module menu</p>
 */

public class Favorite {
	
	//room for menu array
	public Vector vMenuID=new Vector();
	/**
	 * These and vMenuID above are parallel Vectors filled by getMenu; index i across them
	 * describes one favorite row.
	 */
	public Vector vMenuName=new Vector();
	public Vector vMenuParentID=new Vector();
	public Vector vModuleID=new Vector();
	public Vector vModuleURL=new Vector();
	
	//room for temp dir array
	public Vector vDirMenuID=new Vector();
	/**
	 * Same layout as the menu Vectors, but getMenuDir fills them with only the entries whose URL
	 * is empty.
	 */
	public Vector vDirMenuName=new Vector();
	public Vector vDirMenuParentID=new Vector();
	public Vector vDirModuleID=new Vector();
	public Vector vDirModuleURL=new Vector();
			
	/**
	 * constructor
	 */
	
	public Favorite() {
		
	}
	
	// doubles single quotes so a value stays inside its SQL literal
	private static String quote(String value) {
		return value==null ? null : value.replace("'", "''");
	}
	
	/**
	 * Get favorite menu
	 *
	 * @param userID String
	 * @return boolean
	 */
	public boolean getMenu(String userID) {
		String strSQL="";
		Menu oMenu=null;
		boolean bRet=true;
		
		strSQL=  "SELECT menu_id AS MenuID, menu_name AS MenuName, menu_parent_id AS MenuParentID, module_id AS ModuleID, module_name AS ModuleName, menu_url AS ModuleURL "
		         +"FROM favorite "
				 +"WHERE user_id='"+quote(userID)+"' "
				 +"ORDER BY MenuID ASC";
		
		oMenu=new Menu();
		// Menu.getMenu runs the query into its own Vectors, which are then copied into new
		// Vectors, so this object does not share lists with oMenu.
		if(oMenu.getMenu(strSQL)) {
			
			 this.vMenuID=new Vector(oMenu.vMenuID);
			 this.vMenuName=new Vector(oMenu.vMenuName);
			 this.vMenuParentID=new Vector(oMenu.vMenuParentID);
			 this.vModuleID=new Vector(oMenu.vModuleID);
			 this.vModuleURL=new Vector(oMenu.vModuleURL);
		}
		else
			bRet=false;

		return bRet;
	}
	
	/**
	 * Get favorite menu of dir
	 *
	 * @param userID String
	 * @return boolean
	 */
	public boolean getMenuDir(String userID) {
		String strSQL="";
		Menu oMenu=null;
		boolean bRet=true;
		
		strSQL=  "SELECT menu_id AS MenuID, menu_name AS MenuName, menu_parent_id AS MenuParentID, module_id AS ModuleID, module_name AS ModuleName, menu_url AS ModuleURL "
		         +"FROM favorite "
				 +"WHERE user_id='"+quote(userID)+"' "
				 +"AND ModuleURL='' "
				 +"ORDER BY MenuID ASC";
		
		oMenu=new Menu();
		if(oMenu.getMenu(strSQL)) {
			
			 this.vDirMenuID=new Vector(oMenu.vMenuID);
			 this.vDirMenuName=new Vector(oMenu.vMenuName);
			 this.vDirMenuParentID=new Vector(oMenu.vMenuParentID);
			 this.vDirModuleID=new Vector(oMenu.vModuleID);
			 this.vDirModuleURL=new Vector(oMenu.vModuleURL);
		}
		else
			bRet=false;

		return bRet;
	}	

	/**
	 * Delete favorite
	 *
	 * @param userID String
	 * @param menuID String
	 * @return boolean
	 */	
	public boolean delete(String userID, String menuID) {
		ConnectionEx oConnection=null;
		Sqlca oSqlca=null;
		String strSQL="";
		boolean bRet=true;
		try {
			oConnection=new ConnectionEx();
			oSqlca=new Sqlca(oConnection);
			
			strSQL="DELETE FROM favorite "
								 +"WHERE menu_id LIKE '"+quote(menuID)+"%' "
								 +"AND user_id='"+quote(userID)+"'";
			
			oSqlca.setSql(strSQL);
			oSqlca.execute();
		}
		catch(Exception e) {
			System.out.println("-----Favorite.delete-----");
			bRet=false;
		}
		finally {
		}
		
		if (oSqlca != null) oSqlca.closeAll();
		
		return bRet;
	}
	
	/**
	 * Move favorite
	 *
	 * @param userID String
	 * @param menuID String
	 * @param menuParentID String
	 * @return boolean
	 */	
	public boolean move(String userID, String menuID, String menuParentID) {
		ConnectionEx oConnection=null;
		Sqlca oSqlca=null;
		String strSQL="";
		boolean bRet=true;
		try {
			oConnection=new ConnectionEx();
			oSqlca=new Sqlca(oConnection);
			
			// calculate MID
			strSQL=  "SELECT MAX(menu_id) AS MID "
						 + "FROM favorite "
						 + "WHERE user_id='"+quote(userID)+"' "
						 + "AND menu_parent_id='"+quote(menuParentID)+"'";			
			oSqlca.setSql(strSQL);
			oSqlca.execute();
			oSqlca.next();
			String MID = oSqlca.getString("MID");
			// An empty result means the parent has no children yet; starting from parent plus "00"
			// makes the first child end in 01.
			if(MID.equals(""))
				MID=menuParentID+"00";
			String sTemp=MID.substring(MID.length()-2);
			
			// Only the last two digits are incremented and zero-padded. Example: 0109 becomes
			// 0110, and 0103 becomes 0104.
			int sInt=Integer.parseInt(sTemp)+1;
			if(sInt<10){
				MID=MID.substring(0,MID.length()-2)+"0"+Integer.toString(sInt);
			}
			else{
				MID=MID.substring(0,MID.length()-2)+Integer.toString(sInt);
			}
			int len=menuID.length();
			
			
			// The moved root gets menuParentID as its parent, and each descendant's parent id gets
			// the same prefix swap as its own id, so the tree links stay consistent.
			strSQL=  "UPDATE favorite "
						 + "SET menu_id='"+quote(MID)+"'||SUBSTRING(menu_id FROM "+Integer.toString(len+1)+" FOR 100), "
						 + "menu_parent_id=CASE WHEN menu_id='"+quote(menuID)+"' THEN '"+quote(menuParentID)+"' ELSE '"+quote(MID)+"'||SUBSTRING(menu_parent_id FROM "+Integer.toString(len+1)+" FOR 100) END "
						 + "WHERE user_id='"+quote(userID)+"' "
						 +"AND menu_id LIKE '"+quote(menuID)+"%'";			
			oSqlca.setSql(strSQL);
			oSqlca.execute();
		}
		catch(Exception e) {
			System.out.println("-----Favorite.move-----");
			bRet=false;
		}
		finally {
		}
		
		if (oSqlca != null) oSqlca.closeAll();
		
		return bRet;
	}	
	
	/**
	 * Rename favorite name
	 *
	 * @param userID String
	 * @param menuID String
	 * @param menuName String
	 * @return boolean
	 */	
	public boolean rename(String userID, String menuID, String menuName) {
		ConnectionEx oConnection=null;
		Sqlca oSqlca=null;
		String strSQL="";
		boolean bRet=true;
		try {
			oConnection=new ConnectionEx();
			oSqlca=new Sqlca(oConnection);
			
			//update the corresponding menu name in database
			strSQL="UPDATE favorite SET menu_name='"+quote(menuName)+"' "
						 +"WHERE menu_id='"+quote(menuID)+"' AND user_id='"+quote(userID)+"'";
			
			oSqlca.setSql(strSQL);
			oSqlca.execute();
		}
		catch(Exception e) {
			System.out.println("-----Favorite.rename-----");
			bRet=false;
		}
		finally {
		}
		
		if (oSqlca != null) oSqlca.closeAll();
		
		return bRet;
	}
	
	/**
	 * Insert favorite
	 *
	 * @param userID String
	 * @param moduleID String
	 * @param moduleName String
	 * @param menuName String
	 * @param menuParentID String
	 * @param moduleURL String
	 * @return boolean
	 */	
	public boolean insert(String userID, String moduleID, String moduleName, String menuName, String menuParentID, String moduleURL) {
		ConnectionEx oConnection=null;
		Sqlca oSqlca=null;
		String strSQL="";
		boolean bRet=true;
		try {
			oConnection=new ConnectionEx();
			oSqlca=new Sqlca(oConnection);
			
			// calculate MID
			strSQL=  "SELECT MAX(menu_id) AS MID "
						 + "FROM favorite "
						 + "WHERE user_id='"+quote(userID)+"' "
						 + "AND menu_parent_id='"+quote(menuParentID)+"'";
			
			oSqlca.setSql(strSQL);
			oSqlca.execute();
			oSqlca.next();
			String MID = oSqlca.getString("MID");
			if(MID.equals(""))
				MID=menuParentID+"00";
			String sTemp=MID.substring(MID.length()-2);
			
			int sInt=Integer.parseInt(sTemp)+1;
			if(sInt<10){
				MID=MID.substring(0,MID.length()-2)+"0"+Integer.toString(sInt);
			}
			else{
				MID=MID.substring(0,MID.length()-2)+Integer.toString(sInt);
			}
			
			// insert favorite in database
			strSQL="INSERT INTO favorite(user_id, module_id, module_name, menu_id, menu_name, menu_desc, menu_parent_id, menu_url) "
						 +"VALUES('"+quote(userID)+"', '"+quote(moduleID)+"', '"+quote(moduleName)+"', '"+quote(MID)+"','"+quote(menuName)+"', '', '"+quote(menuParentID)+"','"+quote(moduleURL)+"')";
			
			oSqlca.setSql(strSQL);
			oSqlca.execute();
		}
		catch(Exception e) {
			System.out.println("-----Favorite.insert-----");
			bRet=false;
		}
		finally {
		}
		
		if (oSqlca != null) oSqlca.closeAll();
		
		return bRet;
	}	
}
