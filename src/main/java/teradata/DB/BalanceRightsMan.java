/*
 * Reads the active user groups, builds the balance menu tree with a check flag per entry for one
 * role, and saves a role's new menu selection to the role table and to the per-user menu table.
 * Results go into public Vectors that the caller reads after getRole or getMenu returns; vectors
 * filled by the same call line up by index. Each method opens its own ConnectionEx and Sqlca,
 * prints a marker line and returns false on any Exception, and releases the statement through
 * closeAll afterwards.
 */
package teradata.DB;

import java.util.Vector;

public class BalanceRightsMan {
  /**
   * Filled by getRole together with vRoleName; entry i of each belongs to the same user group.
   */
  public Vector vRoleID = null;
  public Vector vRoleName = null;
  public Vector vMenuID = null;
  public Vector vMenuName = null;
  /**
   * Filled by getMenu in step with vMenuID: "checked" when the role holds that menu, otherwise an
   * empty string.
   */
  public Vector vMenuSel = null;
  public Vector vModuleID = null;
  public Vector vLevel = null;
  public Vector vLayer = null;

//取用户组
  public boolean getRole(){
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    String strSQL = "";
    boolean flag = true;
    vRoleID = new Vector();
    vRoleName = new Vector();
    try{
      dbConn = new ConnectionEx();
      dbOper = new Sqlca(dbConn);
      // Casting the id to int sorts numerically, so "10" comes after "2" rather than before it as
      // in string order.
      strSQL = "SELECT user_group_id, user_group_name " +
               "FROM user_group " +
               "WHERE user_group_stat=1 " +
               "ORDER BY Cast(user_group_id As int)";
      dbOper.setSql(strSQL);
      dbOper.execute();
      while(dbOper.next()){
        vRoleID.addElement(dbOper.getString("user_group_id"));
        vRoleName.addElement(dbOper.getString("user_group_name"));
      }
    }catch(Exception e){
      System.out.println("-----balanceRightsMan.getRole-----");
      flag = false;
    }
    // The catch does not return, so closeAll runs after a failed query as well as after a good
    // one.
    if(dbOper != null) dbOper.closeAll();
    return flag;
  }

//根据角色的权限 在树菜单上打上小勾
  public boolean getMenu(String roleID){
    // The tree vectors come from group and the check flags from the role's rows in
    // balance_role_menu, so vMenuSel always has the same size as vMenuID.
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    String strSQL = "";
    group gMenu = null;
    boolean flag = true;
    vMenuSel = new Vector();
    try{
      dbConn = new ConnectionEx();
      dbOper = new Sqlca(dbConn);
      strSQL = "SELECT menu_parent_id, menu_name, menu_id, module_id AS MID, menu_desc, menu_name AS module_name, menu_name AS MURL " +
               "FROM balance_default_menu " +
               "ORDER BY menu_id DESC";
      gMenu = new group(strSQL);
      gMenu.searchMenu(strSQL);
      gMenu.createMenu0("00","0");
      // New Vectors copy group's lists after createMenu0, so the tree order group produces is the
      // order the caller sees, and the five vectors match by index.
      vMenuID = new Vector(gMenu.vMenu_id);
      vMenuName = new Vector(gMenu.vMenu);
      vModuleID = new Vector(gMenu.vModule_id);
      vLayer = new Vector(gMenu.vLayer);
      vLevel = new Vector(gMenu.vLevel);
      strSQL = new StringBuffer("SELECT menu_id ").append("FROM balance_role_menu ").
            append("WHERE role_id=? ").
            append("ORDER BY menu_id DESC").toString();
      dbOper.setSql(strSQL, roleID);
      dbOper.execute();
      // Each role menu id is wrapped as "_id;", e.g. ids 3 and 12 give "_3;_12;"; searching for
      // "_1;" then finds nothing, so id 1 is not mistaken for part of 12.
      String temp = "";
      while(dbOper.next()){
        temp += "_" + dbOper.getString("menu_id") + ";";
      }
      for(int i=0; i < vMenuID.size(); i++){
        if(temp.indexOf(new StringBuffer("_").append(vMenuID.get(i).toString()).append(";").toString()) >= 0){
          vMenuSel.addElement("checked");
        }else{
          vMenuSel.addElement("");
        }
      }
    }catch(Exception e){
      System.out.println("-----balanceRightsMan.getMenu-----");
      flag = false;
    }
    if(dbOper != null) dbOper.closeAll();
    return flag;
  }

  /**
   * True when no element's string form equals menuID; a linear scan, so a null menuID simply never
   * matches.
   */
  private boolean isNewMenu(Vector vMenuID, String menuID){
    for(int i = 0; i < vMenuID.size(); i++){
      if(vMenuID.get(i).toString().equals(menuID)){
        return false;
      }
    }
    return true;
  }

  /**
   * True when menuID is absent from the submitted array, which marks a menu the role held before
   * and should lose.
   */
  private boolean isDelMenu(String[] sMenuID, String menuID){
    for(int i=0; i < sMenuID.length; i++){
      if(sMenuID[i].equals(menuID)){
        return false;
      }
    }
    return true;
  }

  /**
   * A null menuID array revokes every menu of the role; an empty array takes the main path, adds
   * nothing and revokes all previously held menus.
   */
  public boolean setMenu(String roleID, String[] menuID){
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    String strSQL = "";
    String tempSQL = "";
    Vector vRoleMenuID = new Vector();
    Vector vUserMenuID = new Vector();
    Vector vUserID = new Vector();
    Vector<String> vParam = new Vector<String>();
    boolean flag = true;
    try{
      dbConn = new ConnectionEx();
      dbOper = new Sqlca(dbConn);

      if (menuID != null){
        //取原有权限
        strSQL = "SELECT menu_id FROM balance_role_menu WHERE role_id=?";
        dbOper.setSql(strSQL, roleID);
        dbOper.execute();

        while(dbOper.next()){
          vRoleMenuID.addElement(dbOper.getString("menu_id"));
        }
        //取用户列表

        strSQL = new StringBuffer("SELECT DISTINCT user_role.user_id AS UID FROM balance_user_menu, user_role ")
                .append("WHERE user_role.user_id=balance_user_menu.user_id AND user_group_id=?").toString();
        dbOper.setSql(strSQL, roleID);
        dbOper.execute();

        while(dbOper.next()){
          vUserID.addElement(dbOper.getString("UID"));
        }

        //新增权限到table-balance_role_menu
        strSQL =  new StringBuffer("INSERT INTO balance_role_menu ")
                  .append("SELECT ?, module_id, menu_id, ")
                  .append("menu_name, menu_desc, menu_parent_id ")
                  .append("FROM balance_default_menu WHERE menu_id='' ")
                  .toString();
        tempSQL = "";
        // roleID goes first because it binds the ? in the SELECT list, ahead of the menu
        // placeholders.
        vParam.addElement(roleID);
        for(int i = 0; i < menuID.length; i++){
          if(isNewMenu(vRoleMenuID, menuID[i])){
            tempSQL += "OR menu_id=? ";
            vParam.addElement(menuID[i]);
          }
        }
        strSQL += tempSQL;
        dbOper.setSql(strSQL, vParam.toArray(new String[0]));
        dbOper.execute();

        //新增权限到table-balance_user_menu
        for(int i = 0; i < vUserID.size(); i++){
          vUserMenuID.clear();

          strSQL = new StringBuffer("SELECT menu_id").append(" FROM balance_user_menu")
                  .append(" WHERE user_id=?").toString();
          dbOper.setSql(strSQL, vUserID.get(i).toString());
          dbOper.execute();

          while(dbOper.next()){
            vUserMenuID.addElement(dbOper.getString("menu_id"));
          }

          tempSQL = "";
          // vParam is cleared for each user so only that user's id and missing menu ids are bound,
          // in the order of their placeholders.
          vParam.clear();
          vParam.addElement(vUserID.get(i).toString());
          for(int k = 0; k < menuID.length; k++){
            if(isNewMenu(vUserMenuID, menuID[k])){
              tempSQL += "OR menu_id=? ";
              vParam.addElement(menuID[k]);
            }
          }

          strSQL =  new StringBuffer("INSERT INTO balance_user_menu SELECT ?, module_id, menu_id, ")
                  .append("menu_name, menu_desc, menu_parent_id ")
                  .append("FROM balance_default_menu WHERE menu_id='' ")
                  .append(tempSQL)
                  .toString();
          dbOper.setSql(strSQL, vParam.toArray(new String[0]));
          dbOper.execute();
        }

        //取消权限1
        strSQL =  new StringBuffer("DELETE FROM balance_role_menu WHERE role_id=? ")
                  .append("AND (menu_id='' ").toString();
        tempSQL = "";
        vParam.clear();
        vParam.addElement(roleID);
        for(int i = 0; i < vRoleMenuID.size(); i++){
          if(isDelMenu(menuID, vRoleMenuID.get(i).toString())){
            tempSQL += "OR menu_id=? ";
            vParam.addElement(vRoleMenuID.get(i).toString());
          }
        }
        strSQL += tempSQL + ")";
        dbOper.setSql(strSQL, vParam.toArray(new String[0]));
        dbOper.execute();

        //取消权限2
        strSQL =  new StringBuffer("DELETE FROM balance_user_menu WHERE (menu_id='' ").append(tempSQL).append(") AND (user_id='' ").toString();
        tempSQL = "";
        vParam.removeElementAt(0);//留下取消的菜单，再加用户
        for(int i = 0; i < vUserID.size(); i++){
          tempSQL += "OR user_id=? ";
          vParam.addElement(vUserID.get(i).toString());
        }
        strSQL += tempSQL + ")";
        dbOper.setSql(strSQL, vParam.toArray(new String[0]));
        dbOper.execute();
      }else{
        //同上，该角色用户的这些菜单也取消
        strSQL = new StringBuffer("DELETE FROM balance_user_menu WHERE menu_id IN (SELECT menu_id FROM balance_role_menu WHERE role_id=?) ")
                .append("AND user_id IN (SELECT user_id FROM user_role WHERE user_group_id=?)").toString();
        dbOper.setSql(strSQL, roleID, roleID);
        dbOper.execute();
        strSQL = "DELETE FROM balance_role_menu WHERE role_id=?";
        dbOper.setSql(strSQL, roleID);
        dbOper.execute();
      }
      // closeAll is also called in finally, so the statement is closed on both the normal and the
      // failure path.
      dbOper.closeAll();
    }catch(Exception e){
      System.out.println("-----balanceRightsMan.setMenu-----");
      flag = false;
    }finally{
        if(dbOper != null) dbOper.closeAll();
    }
    return flag;
  }
}
