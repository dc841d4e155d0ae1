/*
 * Builds a menu tree for a caller and keeps it as seven public Vectors copied from the lists of a
 * group object. getMenu(roleID, userID) uses the user's own rows in dm_user_menu when any exist,
 * and otherwise those of the user's roles in dm_role_menu. getMenu() uses dm_default_menu. Both
 * pass the SQL to group, call searchMenu and then createMenu0 from layer 00 and level 0, and copy
 * the resulting lists. The fields are replaced only after the whole build succeeds, so a failed
 * call leaves the previous lists, or null if none were ever loaded.
 */
package teradata.DB;

import java.util.StringTokenizer;
import java.util.Vector;

public class DM
{
  public Vector vMenuID = null,       //字段Module_Menu中序号
                vMenuName = null,     //字段Menu
                vModuleID = null,     //字段Module_id
                vModuleName = null,   //字段Module
                vModuleURL = null,    //字段URL
                vLayer = null,        //第一位：编排排列方式（00,10,20,30...）
                                      //第二位及其后：编排排列方式（01,02,03...）
                vLevel = null;        //第一位：（0,1,2...）
                                      //非1：第二位及其后 （编排再分方式）
                                      //-->按级别再分，级别每增加一次 从0开始增加

  // 转义SQL字符串字面量中的单引号
  private static String escapeSql(String value)
  {
    // Doubles each single quote, so O'Brien becomes O''Brien inside a quoted literal; null passes
    // through unchanged.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * 获得菜单信息
   * @param           roleID 用户角色
   * @return          boolean 是否获取信息成功
   */
  public boolean getMenu(String roleID, String userID)
  {
    // 数据库连接
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;

    // 查询各用户权限
    String strSQL = "";

    // 模块对象
    group gMenu = null;

    // 用于分解角色串
    StringTokenizer st = null;

    // 返回值
    boolean success = true;

    int roleNum = 0;

    // The outer try swallows any Throwable that is not an Exception without changing success, so
    // the closeAll below is always reached once Sqlca exists.
    try
    {
    try
    {
      // 建立数据库连接
      dbConn = new ConnectionEx();
      dbOper = new Sqlca(dbConn);
      // This query only tests whether the user has personal menu rows; nothing beyond next() reads
      // its result.
      strSQL = new StringBuffer("SELECT menu_id FROM dm_user_menu WHERE user_id='").append(escapeSql(userID)).append("'").toString();

      dbOper.setSql(strSQL);

      // 执行SQL语句
      dbOper.execute();

      if(!dbOper.next())
      {
        // The role_id='' term opens the condition, so each role can be appended as an OR clause;
        // with no roles, only an empty role id matches.
        strSQL = "SELECT DISTINCT menu_parent_id, menu_name, menu_id, dm_role_menu.module_id AS MID, menu_desc, module_name, module_url AS MURL FROM dm_role_menu LEFT OUTER JOIN dm_module_define ON dm_role_menu.module_id=dm_module_define.module_id WHERE (role_id='' ";
        st = new StringTokenizer(roleID, ";");
        roleNum = st.countTokens();

        for(int i=0;i<roleNum;i++)
        {
          // Drops each token's first character, so roleID "#A;#B" gives OR role_id ='A' OR role_id
          // ='B'. roleNum is counted once, so nextToken runs exactly that many times.
          strSQL = strSQL + new StringBuffer("OR role_id ='").append(escapeSql(st.nextToken().substring(1))).append("' ").toString();
        }

        strSQL += ") ORDER BY menu_id DESC";
      }
      else
      {
        strSQL = new StringBuffer("SELECT menu_parent_id, menu_name, menu_id, dm_user_menu.module_id AS MID, menu_desc, module_name, module_url AS MURL FROM dm_user_menu LEFT OUTER JOIN dm_module_define ON dm_user_menu.module_id=dm_module_define.module_id WHERE user_id='")
                                        .append(escapeSql(userID))
                                        .append("' ")
                                        .append("ORDER BY menu_id DESC")
                                        .toString();
      }

      // 构造对象
      gMenu = new group(strSQL);

      // 取得菜单表数据信息,储存在vector对象内
      gMenu.searchMenu(strSQL);

      // 生成菜单
      gMenu.createMenu0("00","0");

      // new Vector(collection) copies the elements, so later changes to gMenu's lists do not reach
      // these fields.
      vMenuID = new Vector(gMenu.vMenu_id);
      vMenuName = new Vector(gMenu.vMenu);
      vModuleID = new Vector(gMenu.vModule_id);
      vModuleName = new Vector(gMenu.vModuleName);
      vModuleURL = new Vector(gMenu.vModuleURL);
      vLayer = new Vector(gMenu.vLayer);
      vLevel = new Vector(gMenu.vLevel);
    }
    catch(Exception e)
    {
      // Any Exception, including a failed connection, only prints a marker and makes the call
      // return false.
      System.out.println("-----DM.getMenu-----");
      success = false;
    }
    }
    catch(Throwable e)
    {
    }
    // 关闭数据库连接
    if (dbOper != null)
      dbOper.closeAll();
    return success;
  }


  /**
   * 获得菜单信息
   * @return          boolean 是否获取信息成功
   */
  public boolean getMenu()
  {
    // 数据库连接
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;

    // 查询各用户权限
    String strSQL = "";

    // 模块对象
    group gMenu = null;

    // 用于分解角色串

    // 返回值
    boolean success = true;


    try
    {
    try
    {
      // 建立数据库连接
      dbConn = new ConnectionEx();
      dbOper = new Sqlca(dbConn);
      // The same menu for every caller, with no user or role filter.
      strSQL = "SELECT DISTINCT menu_parent_id, menu_name, menu_id, dm_default_menu.module_id AS MID, menu_desc, module_name, module_url AS MURL FROM dm_default_menu LEFT OUTER JOIN dm_module_define ON dm_default_menu.module_id=dm_module_define.module_id ORDER BY menu_id DESC";
      // 构造对象
      gMenu = new group(strSQL);

      // 取得菜单表数据信息,储存在vector对象内
      gMenu.searchMenu(strSQL);

      // 生成菜单
      gMenu.createMenu0("00","0");

      vMenuID = new Vector(gMenu.vMenu_id);
      vMenuName = new Vector(gMenu.vMenu);
      vModuleID = new Vector(gMenu.vModule_id);
      vModuleName = new Vector(gMenu.vModuleName);
      vModuleURL = new Vector(gMenu.vModuleURL);
      vLayer = new Vector(gMenu.vLayer);
      vLevel = new Vector(gMenu.vLevel);
    }
    catch(Exception e)
    {
      System.out.println("-----DM.getMenu-----");
      success = false;
    }
    }
    catch(Throwable e)
    {
    }
    // 关闭数据库连接
    if (dbOper != null)
      dbOper.closeAll();
    return success;
  }

}
