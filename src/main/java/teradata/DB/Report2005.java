/*
 * Does the same as Report.getMenu but reads the rep2005_ user, role and module tables. It checks
 * for the user's own menu rows first and falls back to the rows of the user's roles. It then
 * builds the tree through group and copies the tree lists into public vectors. A failure returns
 * false and leaves the fields unchanged.
 */
package teradata.DB;

import java.util.StringTokenizer;
import java.util.Vector;

public class Report2005
{

  //菜单信息
  public Vector vMenuID = null;
  public Vector vMenuName = null;
  public Vector vModuleID = null;
  public Vector vModuleName = null;
  public Vector vModuleURL = null;

  public Vector vLayer = null;
  public Vector vLevel = null;

  public Report2005()
  {}

  private static String escapeLiteral(String value)
  {
    return value == null ? null : value.replaceAll("'", "''");
  }

  //取出指定用户的菜单树，放在本对象里
  public boolean getMenu(String roleID,String userID){
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    String strSQL = "";
    group gMenu = null;
    StringTokenizer st = null;
    int i,roleNum;
    boolean success = true ;

    try
    {
      dbConn = new ConnectionEx();
      dbOper = new Sqlca(dbConn);

// 找出该用户拥有的菜单
      strSQL = new StringBuffer("SELECT menu_id FROM rep2005_user_menu WHERE user_id='")
                .append(escapeLiteral(userID)).append("'")
                .toString();

      dbOper.setSql(strSQL);
      dbOper.execute();
      // Any single row sends the user down the own-menu branch; roles are used only when the user
      // has none.
      if (dbOper.next() == false) { //该用户未单独设菜单，按角色权限
         // DISTINCT collapses a menu granted by several roles into one row, and the outer join
         // keeps menus that have no rep2005_module_define match.
         strSQL = "SELECT DISTINCT menu_parent_id, menu_name, menu_id, rep2005_role_menu.module_id AS MID, menu_desc, module_name, module_url AS MURL FROM rep2005_role_menu LEFT OUTER JOIN rep2005_module_define ON rep2005_role_menu.module_id=rep2005_module_define.module_id WHERE (role_id='' ";
         st=new StringTokenizer(roleID,";");
         roleNum=st.countTokens();
         for (i = 0; i < roleNum; i++) {
           // substring(1) drops each token's first character, so roleID "x3;x7" queries roles 3
           // and 7. An empty roleID leaves only the role_id='' condition.
           strSQL+="OR role_id ='" + escapeLiteral(st.nextToken().substring(1)) + "' ";
         }
         strSQL+=") ORDER BY menu_id DESC";

      } else { //该用户单独设了菜单
         strSQL = new StringBuffer("SELECT menu_parent_id, menu_name, menu_id, rep2005_user_menu.module_id AS MID, menu_desc, module_name, module_url AS MURL FROM rep2005_user_menu LEFT OUTER JOIN rep2005_module_define ON rep2005_user_menu.module_id=rep2005_module_define.module_id WHERE user_id='").append(escapeLiteral(userID)).append("' ")
                     .append("ORDER BY menu_id DESC")
                     .toString();
      }
      
      // searchMenu is called before createMenu0, and the group vectors are read only after both.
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

    }
    catch (Exception e)
    {
      System.out.println("-----Report.getMenu-----");
      success = false;
    }
    if (dbOper != null) dbOper.closeAll();
    return success;
}
}
