/*
 * Manages the top-level menu entries called subsystems, which are stored across module_define,
 * default_menu and several related menu tables. getSys reads every top-level menu joined with its
 * module into five parallel public vectors, so index i in each vector describes the same row.
 * insert, delete, move and update each open their own ConnectionEx, run a fixed sequence of SQL
 * statements through one Sqlca, close it and report the outcome as a boolean. String arguments are
 * passed through escapeSql before they are embedded in quoted SQL literals.
 */
package teradata.DB;

import java.util.Vector;

/**
 * <p>Title: 子系统信息管理 </p>
 * <p/>
 * <p>Description: 子系统为第一层菜单 </p>
 */

public class SubsysMan
{

    /**
     * Parallel result vectors that getSys replaces on each call and that stay null until it runs:
     * vSysID holds the MID column, vSysMenuID holds menu_id, and the same index in all five refers
     * to one query row.
     */
    public Vector vSysID = null;
    public Vector vSysName = null;
    public Vector vSysDesc = null;
    public Vector vSysURL = null;
    public Vector vSysMenuID = null;

    /**
     * The constructor does no work, so the vectors are only available after getSys has been
     * called.
     */
    public SubsysMan() {}

    // Doubles single quotes so a value can be embedded in an SQL string literal
    private static String escapeSql(String value)
    {
        // A null value stays null, and otherwise each quote is doubled so the value stays inside
        // its literal, for example O'Brien becomes O''Brien.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns false if any step throws; the vectors then keep whatever rows were added before the
     * error.
     */
    public boolean getSys()//获取系统信息
    {
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        String strSQL = "";
        boolean success = true;
        // The vectors are replaced before the query, so rows from an earlier call never mix with
        // this one.
        vSysMenuID = new Vector();
        vSysName = new Vector();
        vSysDesc = new Vector();
        vSysID = new Vector();
        vSysURL = new Vector();
        try
        {
            try
            {
                dbConn = new ConnectionEx();
                dbOper = new Sqlca(dbConn);
                // Only menus whose parent id is '-1' are read, and the inner join leaves out any
                // menu whose module_id has no matching module_define row.
                strSQL =
                    "SELECT menu_id, menu_name, menu_desc, default_menu.module_id AS MID, module_url FROM default_menu, module_define WHERE module_define.module_id=default_menu.module_id AND menu_parent_id='-1' ORDER BY menu_id";
                dbOper.setSql(strSQL);
                dbOper.execute();
                while (dbOper.next())
                {
                    vSysMenuID.addElement(dbOper.getString("menu_id"));
                    vSysName.addElement(dbOper.getString("menu_name"));
                    vSysDesc.addElement(dbOper.getString("menu_desc"));
                    vSysID.addElement(dbOper.getString("MID"));
                    vSysURL.addElement(dbOper.getString("module_url"));
                }
            }
            catch (Exception e)
            {
                System.out.println("-----SubsysMan.getSys-----");
                success = false;
            }

        }
        catch (Throwable e)
        {
        }

        // closeAll is reached after both success and failure; dbOper is null only when creating
        // ConnectionEx or Sqlca threw.
        if (dbOper != null)
        {
            dbOper.closeAll();
        }
        return success;
    }

    /**
     * Creates a module, its top-level menu and, when indURL or manURL is non-empty, extra
     * customization and admin module rows, all sharing the new module id MID. Statements run one
     * by one, so a failure part-way leaves the earlier inserts in place and returns false.
     */
    public boolean insert(String sysName, String sysDesc, String sysURL,//新增系统信息
                          String indURL, String manURL)
    {
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        String strSQL = "";
        boolean success = true;
        try
        {
            try
            {
                dbConn = new ConnectionEx();
                dbOper = new Sqlca(dbConn);
                // The new module id is one above the largest numeric id, so existing ids 1 to 7
                // give MID 8; the empty-string check below supplies 1 for that case.
                strSQL = "SELECT MAX(CAST(module_id AS INT) + 1) AS MID FROM module_define";
                dbOper.setSql(strSQL);
                dbOper.execute();
                dbOper.next();
                String MID = dbOper.getString("MID");
                if (MID.equals(""))
                {
                    MID = "1";
                }
                // The module row and the menu row built below both use MID, which is the key
                // getSys joins on.
                strSQL = new StringBuffer(
                    "INSERT INTO module_define(module_id, module_url, module_name) ")
                    .append("VALUES('")
                    .append(MID).append("','").append(escapeSql(sysURL)).append("','")
                    .append(escapeSql(sysName)).append("')").toString();

                dbOper.setSql(strSQL);
                dbOper.execute();
                // Top-level menu ids count downward: if the lowest is -103, the new menu gets
                // -104, and -101 is used when the query yields an empty string.
                strSQL =
                    "SELECT MIN(CAST(menu_id AS INT) - 1) AS SID FROM default_menu WHERE menu_parent_id='-1'";
                dbOper.setSql(strSQL);
                dbOper.execute();
                dbOper.next();
                String SID = dbOper.getString("SID");
                if (SID.equals(""))
                {
                    SID = "-101";
                }
                // The new menu gets parent '-1', which puts it in the set getSys reads.
                strSQL = new StringBuffer(
                    "INSERT INTO default_menu(module_id, menu_id, menu_name, menu_desc, menu_parent_id) ")
                    .append("VALUES('")
                    .append(MID).append("','").append(SID).append("','")
                    .append(escapeSql(sysName)).append("','").append(escapeSql(sysDesc)).append("','-1')").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();
                int MAXID = 0;
                String temp = "";
                // Skipped when indURL is null or empty; the row links back to the subsystem
                // through subsys_id = MID and its name is sysName with 定制 appended.
                if (indURL != null && !indURL.equals(""))
                {
                    //个人定制
                    strSQL = "SELECT MAX(CAST(module_id AS INT)) AS MAXID FROM indi_module_define ";
                    dbOper.setSql(strSQL);
                    dbOper.execute();
                    dbOper.next();
                    // The new id is one above the current maximum, so a maximum of 4 gives 5.
                    MAXID = dbOper.getInt("MAXID") + 1;
                    strSQL = new StringBuffer(
                        "INSERT INTO indi_module_define(module_id, subsys_id, module_url, module_name) ")
                        .append("VALUES('").append(MAXID).append("','")
                        .append(MID).append("','")
                        .append(escapeSql(indURL)).append("','")
                        .append(escapeSql(sysName)).append("定制").append("')").
                        toString();
                    dbOper.setSql(strSQL);
                    dbOper.execute();
                }
                // Skipped when manURL is null or empty; two rows are added, an admin module and
                // its menu under parent '0002'.
                if (manURL != null && !manURL.equals(""))
                {
                    //系统管理模块定义
                    strSQL = "SELECT MAX(CAST(module_id AS INT)) AS MAXID FROM sysman_module_define ";
                    dbOper.setSql(strSQL);
                    dbOper.execute();
                    dbOper.next();
                    MAXID = dbOper.getInt("MAXID") + 1;
                    // The admin module id is kept in temp because MAXID is reused for the menu id
                    // below, while the menu row must reference this module id.
                    temp = Integer.toString(MAXID);
                    strSQL = new StringBuffer(
                        "INSERT INTO sysman_module_define(module_id, subsys_id, module_url, module_name) ")
                        .append("VALUES('").append(temp).append("','")
                        .append(MID).append("','")
                        .append(escapeSql(manURL)).append("','")
                        .append(escapeSql(sysName)).append("管理").append("')").
                        toString();
                    dbOper.setSql(strSQL);
                    dbOper.execute();

                    //系统菜单定义
                    strSQL =
                        "SELECT MAX(CAST(menu_id AS INT)) AS MAXID FROM sysman_default_menu WHERE menu_parent_id='0002'";
                    dbOper.setSql(strSQL);
                    dbOper.execute();
                    dbOper.next();
                    // The menu id is "000" followed by the next number, so a current maximum of 5
                    // yields menu_id "0006".
                    MAXID = dbOper.getInt("MAXID") + 1;
                    strSQL = new StringBuffer(
                        "INSERT INTO sysman_default_menu(module_id, menu_id, menu_name, menu_parent_id) ")
                        .append("VALUES('").append(temp).append("','")
                        .append("000").append(MAXID).append("','")
                        .append(escapeSql(sysName)).append("管理").append("','0002')").
                        toString();
                    dbOper.setSql(strSQL);
                    dbOper.execute();
                }
            }
            catch (Exception e)
            {
                System.out.println("-----SubsysMan.insert-----");
                success = false;
            }

        }
        catch (Throwable e)
        {
        }
        if (dbOper != null)
        {
            dbOper.closeAll();
        }
        return success;
    }

    /**
     * Removes a subsystem and every row tied to it by module_id or subsys_id, in seven statements
     * that run in order; an error stops the sequence and returns false, leaving the deletes
     * already run in effect.
     */
    public boolean delete(String sysID)//删除系统信息
    {
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        String strSQL = "";
        boolean success = true;
        try
        {
            try
            {
                dbConn = new ConnectionEx();
                dbOper = new Sqlca(dbConn);
                strSQL = new StringBuffer(
                    "DELETE module_define WHERE module_id='").
                    append(escapeSql(sysID)).append("'").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();
                strSQL = new StringBuffer(
                    "DELETE default_menu WHERE module_id='").
                    append(escapeSql(sysID)).append("'").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();
                strSQL = new StringBuffer(
                    "DELETE user_group_menu WHERE module_id='").
                    append(escapeSql(sysID)).append("'").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();
                // indi_role_menu rows are found through indi_module_define, so they must be
                // removed before the indi_module_define rows that the subquery reads.
                strSQL = new StringBuffer(
                    "DELETE indi_role_menu WHERE module_id IN (SELECT module_id FROM indi_module_define WHERE subsys_id='")
                    .append(escapeSql(sysID)).append("')").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();
                strSQL = new StringBuffer(
                    "DELETE indi_module_define WHERE subsys_id='").
                    append(escapeSql(sysID)).append("'").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();
                // sysman_default_menu rows are found through sysman_module_define, so they are
                // deleted first for the same reason.
                strSQL = new StringBuffer(
                    "DELETE sysman_default_menu WHERE module_id IN (SELECT module_id FROM sysman_module_define WHERE subsys_id='")
                    .append(escapeSql(sysID)).append("')").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();
                strSQL = new StringBuffer(
                    "DELETE sysman_module_define WHERE subsys_id='").
                    append(escapeSql(sysID)).append("'").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();
            }
            catch (Exception e)
            {
                System.out.println("-----SubsysMan.delete-----");
                success = false;
            }

        }
        catch (Throwable e)
        {
        }
        if (dbOper != null)
        {
            dbOper.closeAll();
        }
        return success;
    }

    /**
     * Swaps the menu ids of two top-level menus in default_menu and in user_group_menu, which
     * changes their order in getSys's ORDER BY menu_id. '--' serves as a temporary id: with
     * menuID1 = -101 and menuID2 = -102, row -101 becomes '--', row -102 becomes -101, and '--'
     * becomes -102. Without the placeholder, the second update would give both rows the same id.
     */
    public boolean move(String menuID1, String menuID2)//移动两个子系统的位置
    {
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        String strSQL = "";
        boolean success = true;
        try
        {
            try
            {
                dbConn = new ConnectionEx();
                dbOper = new Sqlca(dbConn);
                strSQL = new StringBuffer(
                    "UPDATE default_menu SET menu_id='--' WHERE menu_id='").
                    append(escapeSql(menuID1)).append("'").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();
                strSQL = new StringBuffer(
                    "UPDATE default_menu SET menu_id='").append(escapeSql(menuID1)).
                    append("' ").append("WHERE menu_id='")
                    .append(escapeSql(menuID2)).append("'").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();
                strSQL = new StringBuffer(
                    "UPDATE default_menu SET menu_id='").append(escapeSql(menuID2)).
                    append("' ").append("WHERE menu_id='--'").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();
                // The same three-step swap is repeated on user_group_menu so that its copies of
                // the ids move together with default_menu.
                strSQL = new StringBuffer(
                    "UPDATE user_group_menu SET menu_id='--' WHERE menu_id='").
                    append(escapeSql(menuID1)).append("'").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();
                strSQL = new StringBuffer(
                    "UPDATE user_group_menu SET menu_id='").append(escapeSql(menuID1)).
                    append("' ").append("WHERE menu_id='")
                    .append(escapeSql(menuID2)).append("'").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();
                strSQL = new StringBuffer(
                    "UPDATE user_group_menu SET menu_id='").append(escapeSql(menuID2)).
                    append("' ").append("WHERE menu_id='--'").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();
            }
            catch (Exception e)
            {
                System.out.println("-----SubsysMan.move-----");
                success = false;
            }

        }
        catch (Throwable e)
        {
        }
        if (dbOper != null)
        {
            dbOper.closeAll();
        }
        return success;
    }

    /**
     * Writes the new name into module_define, default_menu and user_group_menu, and the new
     * description into the last two, so all stored copies match. Rows are matched on module_id =
     * sysID, and each statement runs even if it matches no rows.
     */
    public boolean update(String sysID, String sysName,//更新系统信息
                          String sysDesc, String sysURL)
    {
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        String strSQL = "";
        boolean success = true;

        try
        {
            try
            {
                dbConn = new ConnectionEx();
                dbOper = new Sqlca(dbConn);
                strSQL = new StringBuffer(
                    "UPDATE module_define SET module_url='").append(escapeSql(sysURL)).
                    append("', ")
                    .append("module_name='")
                    .append(escapeSql(sysName)).append("' ").append("WHERE module_id='")
                    .append(escapeSql(sysID)).append("'").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();
                strSQL = new StringBuffer(
                    "UPDATE default_menu SET menu_name='").append(escapeSql(sysName)).
                    append("', ")
                    .append("menu_desc='")
                    .append(escapeSql(sysDesc)).append("' ").append("WHERE module_id='")
                    .append(escapeSql(sysID)).append("'").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();
                strSQL = new StringBuffer(
                    "UPDATE user_group_menu SET menu_name='").append(escapeSql(sysName)).
                    append("', ")
                    .append("menu_desc='")
                    .append(escapeSql(sysDesc)).append("' ").append("WHERE module_id='")
                    .append(escapeSql(sysID)).append("'").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();
            }
            catch (Exception e)
            {
                System.out.println("-----SubsysMan.update-----");
                success = false;
            }
        }
        catch (Throwable e)
        {
        }
        if (dbOper != null)
        {
            dbOper.closeAll();
        }
        return success;
    }
}
