/*
 * Loads the system menu tree into public lists that a caller reads after getMenu returns. getMenu
 * hands a single query to group, which joins menu entries to their modules, calls searchMenu and
 * then createMenu0("00","0") on group, and copies group's resulting lists into fresh Vectors. The
 * fields stay null until a call gets that far.
 */
package teradata.DB;

import java.util.Vector;

/**
 * 系统管理类, 维护系统菜单(树状结构)
 * 
 */
public class SysMan {
  public Vector vMenuID = null;
  public Vector vMenuName = null;
  public Vector vModuleID = null;
  public Vector vModuleName = null;
  public Vector vModuleURL = null;
  public Vector vLayer = null;
  public Vector vLevel = null;

  /**
   * 获得系统菜单
   * @return boolean
   */
  public boolean getMenu() {
    ConnectionEx dbConn = null;
    Sqlca dbOper = null;
    String strSQL = "";
    group gMenu = null;
    boolean success = true;
    try {
      try {
        dbConn = new ConnectionEx();
        dbOper = new Sqlca(dbConn);
        // The left outer join keeps menu entries that have no module. For those entries
        // module_name and MURL are NULL, which Sqlca reads as "".
        strSQL = new StringBuffer("SELECT DISTINCT menu_parent_id, menu_name, menu_id, " )
          .append( "sysman_default_menu.module_id AS MID, menu_desc, module_name, " )
          .append( "module_url AS MURL FROM sysman_default_menu LEFT OUTER JOIN sysMan_module_define " )
          .append( "ON sysman_default_menu.module_id=sysMan_module_define.module_id " )
          .append( "ORDER BY menu_id DESC").toString();
        gMenu = new group(strSQL);  //临时存放菜单
        gMenu.searchMenu(strSQL);   //查询导航信息
        gMenu.createMenu0("00","0");
        // The Vector copy constructor makes a shallow copy, so later changes to gMenu's lists do
        // not show up in these fields.
        vMenuID = new Vector( gMenu.vMenu_id );
        vMenuName = new Vector( gMenu.vMenu );
        vModuleID = new Vector( gMenu.vModule_id );
        vModuleName = new Vector( gMenu.vModuleName );
        vModuleURL = new Vector( gMenu.vModuleURL );
        vLayer = new Vector( gMenu.vLayer );
        vLevel = new Vector( gMenu.vLevel );
      }
      catch (Exception e) {
        System.out.println("-----SysMan.getMenu-----");
        success = false;
      }
    }
    catch (Throwable e) {
    }
    // A Throwable that is not an Exception lands in the empty outer catch and leaves success true;
    // the Sqlca is closed in either case.
    if (dbOper != null) dbOper.closeAll();
    return success;
  }//getMenu

}
