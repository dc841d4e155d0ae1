/*
 * Reads and writes which menus each role and its users may open. getRole lists active groups, and
 * getMenu builds the full menu list and marks the entries a role already has. setMenu makes a
 * role's stored menus match a new selection and copies added or removed entries to the role's
 * users who already have menu rows. delMenu clears a role's menus and every menu row of its users.
 * All results go into public vectors whose matching indexes describe the same item.
 */
package teradata.DB;

import java.util.Vector;

public class Rep2005RightsMan {
    public Vector vRoleID    = null;   /* user_group_id      */
    public Vector vRoleName  = null;   /* user_group_name    */

	public Vector vMenuID    = null;   /* menu_id            */
	public Vector vMenuName  = null;   /* menu_name          */
	/**
	 * Parallel to vMenuID: "checked" if the role has that menu, otherwise "".
	 */
	public Vector vMenuSel   = null;   /* menu select/unselect("checked"/"")  */
	public Vector vModuleID  = null;

	public Vector vLevel  = null;
	public Vector vLayer  = null;

	public  Rep2005RightsMan() {

	}

	/* 转义SQL字符串中的单引号 */
	private static String sqlQuote(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Replaces vRoleID and vRoleName with active groups in numeric id order; returns false if the
	 * query fails.
	 */
	public boolean getRole() {
    ConnectionEx dbConn = null;
		Sqlca      dbOper = null;
		String     strSQL = "";
		boolean    success = true;

		vRoleID = new Vector();
		vRoleName = new Vector();

		try {

			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			strSQL = "SELECT user_group_id, user_group_name FROM user_group "
				+ "WHERE user_group_stat=1 ORDER BY Cast(user_group_id As int)";

			dbOper.setSql(strSQL);
			dbOper.execute();

			while (dbOper.next()) {
				vRoleID.addElement(dbOper.getString("user_group_id"));
				vRoleName.addElement(dbOper.getString("user_group_name"));
			}
		}
		catch(Exception e) {
			System.out.println("-----RepRightsMan.getRole-----");
			success = false;
		}
		finally {
			if (dbOper != null) dbOper.closeAll();
		}
		return success;
	}

	/**
	 * Fills the menu vectors from the default menu table, then marks the entries the role holds;
	 * returns false on failure.
	 */
	public boolean getMenu(String roleID) {
    ConnectionEx dbConn = null;
		Sqlca      dbOper = null;
		String     strSQL = "";
		group      gMenu = null;
		boolean    success = true;

		vMenuSel   = new Vector();

		try {

			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

      //----获得所有的系统菜单项----

	    strSQL = "SELECT menu_parent_id, menu_name, menu_id, module_id AS MID, "
	      + "menu_desc, menu_name AS module_name, menu_name AS MURL "
	      + "FROM rep2005_default_menu ORDER BY menu_id DESC";

	    // The vectors below are copied from gMenu after createMenu0, so their order follows what
	    // that call produced.
	    gMenu = new group(strSQL);
	    gMenu.searchMenu(strSQL);
		gMenu.createMenu0("00", "0");

		vMenuID   = new Vector(gMenu.vMenu_id);
		vMenuName = new Vector(gMenu.vMenu);
		vModuleID = new Vector(gMenu.vModule_id);
		vLayer  = new Vector(gMenu.vLayer);
		vLevel  = new Vector(gMenu.vLevel);

    //----对该用户角色有的菜单项置为选中状态----

		strSQL = new StringBuffer("SELECT menu_id FROM rep2005_role_menu WHERE role_id='")
			.append(sqlQuote(roleID)).append("' ORDER BY menu_id DESC").toString();

		dbOper.setSql(strSQL);
		dbOper.execute();

		String temp = "";

		while (dbOper.next()) {
			// Wrapping each id as "_id;" keeps a search for menu 1 from matching "_12;".
			temp += "_" + dbOper.getString("menu_id") + ";";
		}

		for (int i=0; i<vMenuID.size(); i++) {
			// vMenuSel ends with exactly one entry per vMenuID entry.
			if (temp.indexOf(new StringBuffer("_").append(vMenuID.get(i).toString()).append(";").toString()) >= 0)
				vMenuSel.addElement("checked");
			else
				vMenuSel.addElement("");
		}
        }
   	catch(Exception e) {
			System.out.println("-----RepRightsMan.getMenu-----");
			success = false;
		}
		finally {
			if (dbOper != null) dbOper.closeAll();
		}
		return success;
	}

  /**
   * True when menuID does not already appear in the vector.
   */
  private boolean isNewMenu(Vector vMenuID, String menuID) {

	  for (int i=0; i<vMenuID.size(); i++) {
	  	if (vMenuID.get(i).toString().equals(menuID))
	  		return false;
	  }
	  return true;
  }

    //---菜单比较---
  private boolean isDelMenu(String[] sMenuID, String menuID) {

	  // True when menuID is absent from the new selection, meaning the role's existing menu should
	  // be removed.
	  for (int i=0; i<sMenuID.length; i++) {
	  	if (sMenuID[i].equals(menuID))
	  		return false;
	  }
	  return true;
  }

  /**
   * A non-null menuID array replaces the role's menu set; null removes all of the role's menus and
   * those of its users.
   */
  public boolean setMenu(String roleID, String menuID[]) {
    ConnectionEx dbConn = null;
	Sqlca      dbOper = null;
	String strSQL      = "";
	String tempSQL     = "";
	Vector vRoleMenuID     = new Vector();
	Vector vUserMenuID = new Vector();
	Vector vUserID     = new Vector();     //该角色的用户（user_id）
	boolean    success = true;

	try {
	    	dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
		// The role's current menus are read before anything changes, so the add and delete lists
		// below are both worked out from the old set.
		if (menuID!= null) {

     		//----要更改菜单的角色有的菜单项vRoleMenuID----
		     strSQL = new StringBuffer("SELECT menu_id FROM rep2005_role_menu ")
				     .append("WHERE role_id='").append(sqlQuote(roleID)).append("'").toString();

		     dbOper.setSql(strSQL);
		     dbOper.execute();

		     while (dbOper.next()) {
			     vRoleMenuID.addElement(dbOper.getString("menu_id"));
		     }

     		//----该角色下已有菜单记录的用户ID----
		     strSQL = new StringBuffer("SELECT DISTINCT user_role.user_id AS UID FROM ")
			     .append("rep2005_user_menu, user_role WHERE ")
			     .append("user_role.user_id=rep2005_user_menu.user_id ")
		      	 .append("AND user_group_id='").append(sqlQuote(roleID)).append("'").toString();

		     // Only users who already have rows in rep2005_user_menu are updated; other users of
		     // the role are left alone.
		     dbOper.setSql(strSQL);
		     dbOper.execute();

		     while (dbOper.next()) {
			     vUserID.addElement(dbOper.getString("UID"));
		     }

       		//----更新新增的菜单项----

       		strSQL = new StringBuffer("INSERT INTO rep2005_role_menu SELECT '")
       			.append(sqlQuote(roleID)).append("', module_id, menu_id, ")
       			.append("menu_name, menu_desc, menu_parent_id ")
       			.append("FROM rep2005_default_menu WHERE menu_id='' ").toString();

		     tempSQL = "";

		     // Keeps only the selected ids the role lacks; if none are new, the insert matches
		     // just menu_id='' rows.
		     for (int i=0; i<menuID.length; i++) {
			     if (isNewMenu(vRoleMenuID, menuID[i])) {
			       tempSQL += "OR menu_id='" + sqlQuote(menuID[i]) + "' ";
			     }
		     }

		     strSQL += tempSQL;
		     dbOper.setSql(strSQL);
		     dbOper.execute();

          //----对已有该用户角色的user_id的操作----

       for (int i=0; i<vUserID.size(); i++) {
		     // Cleared per user so each user's new menus are worked out from that user's rows
		     // alone.
		     vUserMenuID.clear();

		     strSQL = new StringBuffer("SELECT menu_id FROM rep2005_user_menu WHERE user_id='")
			     .append(vUserID.get(i).toString()).append("'").toString();
		     dbOper.setSql(strSQL);
		     dbOper.execute();
		     while (dbOper.next()) {
		     //取得该用户拥有的所有菜单项vUserMenuID
			     vUserMenuID.addElement(dbOper.getString("menu_id"));
		     }

         //----判断新的menuID是否vUserMenuID中菜单项----
         tempSQL = "";

         for (int k=0; k<menuID.length; k++) {

           if (isNewMenu(vUserMenuID, menuID[k])) {
                     tempSQL += "OR menu_id='" + sqlQuote(menuID[k]) + "' ";
                   }
			   }

		     strSQL = new StringBuffer("INSERT INTO rep2005_user_menu SELECT '").append(vUserID.get(i).toString())
			       .append("', module_id, menu_id, ").append("menu_name, menu_desc, menu_parent_id ")
			       .append("FROM rep2005_default_menu WHERE menu_id='' ").append(tempSQL).toString();

		     dbOper.setSql(strSQL);
		     dbOper.execute();

       	}

       	//----删除新菜单中不存在的原有menu_id----
			 strSQL = new StringBuffer("DELETE FROM rep2005_role_menu WHERE role_id='")
				 .append(sqlQuote(roleID)).append("' AND (menu_id='' ").toString();

		     tempSQL = "";

		     // Collects old role menus missing from the new selection, for example old {1,2,3}
		     // with selection {2,3,4} gives menu 1.
		     for (int i=0; i<vRoleMenuID.size(); i++) {
			     if (isDelMenu(menuID, vRoleMenuID.get(i).toString())) {
			       tempSQL  += "OR menu_id='" + vRoleMenuID.get(i).toString() + "' ";
		       }
		     }

		     strSQL += tempSQL + ")";

		     dbOper.setSql(strSQL);
		     dbOper.execute();

		     strSQL = new StringBuffer("DELETE FROM rep2005_user_menu WHERE (menu_id='' ")
			     .append(tempSQL).append(") AND (user_id='' ").toString();
		     // The user_menu delete above copied tempSQL while it still held the removed menus; it
		     // is reset only after that, to hold the user list.
		     tempSQL = "";

		     for (int i=0; i<vUserID.size(); i++) {
            tempSQL += "OR user_id='" + vUserID.get(i).toString() + "' ";
		     }

		     strSQL += tempSQL + ")";
		     dbOper.setSql(strSQL);
		     dbOper.execute();
      	}
		else {
			//----该角色用户的这些菜单也删除----
			strSQL = new StringBuffer("DELETE FROM rep2005_user_menu WHERE menu_id IN ")
				.append("(SELECT menu_id FROM rep2005_role_menu WHERE role_id=?) ")
				.append("AND user_id IN (SELECT user_id FROM user_role WHERE user_group_id=?)").toString();
			// Runs before the role_menu delete because its subquery reads the role's rows in
			// rep2005_role_menu.
			dbOper.setSql(strSQL, roleID, roleID);
			dbOper.execute();
			strSQL  = new StringBuffer("DELETE FROM rep2005_role_menu WHERE role_id='")
				.append(sqlQuote(roleID)).append("'").toString();
			dbOper.execute(strSQL);
		}
		dbOper.closeAll();
	}
	catch(Exception e) {
		System.out.println("-----RepRightsMan.setMenu-----");
		success = false;
	}
	finally {
		if (dbOper != null) dbOper.closeAll();
	}
	return success;
  }


  //----角色删除，相应的user权限也删除----
  public boolean delMenu(String roleID) {
    // Returns false if either delete fails; the user delete removes all menu rows of users in the
    // role, not only rows from this role.
    ConnectionEx dbConn = null;
	Sqlca      dbOper = null;
	String strSQL      = "";
	boolean    success = true;

	try {
	    dbConn = new ConnectionEx();
		dbOper = new Sqlca(dbConn);
		//----删除该角色相应的所有menu----
		strSQL  = new StringBuffer("DELETE FROM rep2005_role_menu WHERE role_id='")
			.append(sqlQuote(roleID)).append("'").toString();

		dbOper.setSql(strSQL);
		dbOper.execute();

     //----对删除角色的user_id的操作----
	    strSQL = new StringBuffer("DELETE FROM rep2005_user_menu WHERE user_id IN ")
				.append("(SELECT user_id FROM user_role WHERE user_group_id='").append(sqlQuote(roleID)).append("')")
				.toString();

		dbOper.setSql(strSQL);
		dbOper.execute();
	}
	catch(Exception e) {
		System.out.println("-----repRightsMan.delMenu-----");
		success = false;
	}

	if (dbOper != null) dbOper.closeAll();
	return success;
  }
}
