/*
 * Manages which top-level subsystems each role may use. getRole lists the active roles. getSubsys
 * lists every top-level default_menu row and marks the ones the role holds in user_group_menu.
 * setSubsys replaces the role's subsystem rows and then rebuilds the role's indi_role_menu rows
 * from them, so the rebuild must come after the replacement. Each method uses its own connection
 * and returns false on any exception.
 */
package teradata.DB;

import java.util.Vector;

public class RightsMan
{
    //角色信息
    public Vector vRoleID = null;
    public Vector vRoleName = null;

    //菜单信息
    public Vector vSysID = null;
    public Vector vSysName = null;
    public Vector vSysSel = null;

    public RightsMan ()
    {}

    private static String escapeLiteral (String value)
    {
        return value == null ? null : value.replaceAll("'", "''");
    }

    //取所有角色，赋给对象
    public boolean getRole ()
    {
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        String strSQL = "";
        boolean success = true;

        vRoleID = new Vector();
        vRoleName = new Vector();
        try
        {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);

            // Numeric ordering by cast, limited to roles with stat 1.
            strSQL = "SELECT user_group_id, user_group_name FROM user_group WHERE user_group_stat=1 ORDER BY Cast(user_group_id As int)";

            dbOper.setSql(strSQL);
            dbOper.execute();

            while (dbOper.next())
            {
                vRoleID.addElement(dbOper.getString("user_group_id"));
                vRoleName.addElement(dbOper.getString("user_group_name"));
            }
        }
        catch (Exception e)
        {
            System.out.println("-----RightsMan.getRole-----");
            success = false;
        }

        if (dbOper != null) dbOper.closeAll();
        return success;
    }

    //取所有subsys，并取得选定角色的subsys
    //base table default_menu, user_group_menu
    public boolean getSubsys (String roleID)
    {
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        String strSQL = "";
        group gMenu = null;
        boolean success = true ;

        vSysID = new Vector();
        vSysName = new Vector();
        vSysSel = new Vector();

        try
        {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);

            //取出subsys
            strSQL = "SELECT menu_id, menu_name FROM default_menu WHERE menu_parent_id='-1' ORDER BY menu_id ASC";
            // Only rows whose parent id is '-1' are listed, in ascending id order.
            dbOper.setSql(strSQL);
            dbOper.execute();
            while (dbOper.next())
            {
                vSysID.addElement(dbOper.getString("menu_id"));
                vSysName.addElement(dbOper.getString("menu_name"));
            }

            //找该角色所拥有的subsys
            strSQL = new StringBuffer("SELECT menu_id FROM user_group_menu WHERE user_group_id='").append(escapeLiteral(roleID)).append("' ")
                     .append("AND menu_parent_id='-1' ORDER BY menu_id ASC")
                     .toString();
            dbOper.setSql(strSQL);
            dbOper.execute();
            String temp = "";
            while (dbOper.next())
            {
                // "_id;" wrapping lets the indexOf test below match whole ids only, e.g. "_01;" is
                // not found in "_0102;".
                temp += "_" + dbOper.getString("menu_id") + ";";
            }

            for(int i=0;i<vSysID.size();i++){
              if(temp.indexOf("_"+vSysID.get(i).toString()+";")>=0) {
                vSysSel.addElement("checked");
              }else{
                vSysSel.addElement("");
              }
            }

        }
        catch (Exception e)
        {
            System.out.println("-----RightsMan.getSubsys-----");
            success = false;
        }

        if (dbOper != null) dbOper.closeAll();
        return success;
    }

    /**
     * Replaces the role's subsystems with exactly the given ids, then rebuilds its indi_role_menu
     * rows from the result. The steps are a delete, an insert and then the rebuild, because the
     * rebuild reads user_group_menu.
     */
    public boolean setSubsys (String roleID,String[] subsys)
    {
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        String strSQL = "";
        boolean success = true ;

        try
        {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);

            //删除该角色的subsys
            strSQL = new StringBuffer("DELETE FROM user_group_menu WHERE user_group_id='").append(escapeLiteral(roleID)).append("'")
                      .toString();
            dbOper.setSql(strSQL);
            dbOper.execute();

            //插入新的subsys
            if (subsys != null)
            {
                strSQL = new StringBuffer("INSERT INTO user_group_menu SELECT '").append(escapeLiteral(roleID)).append("', module_id, menu_id, ")
                         .append("menu_name, menu_desc, menu_parent_id ")
                         .append("FROM default_menu WHERE menu_id='' ")
                         .toString();
                // Each id adds one OR term after the menu_id='' base, and an empty array leaves
                // only that base condition.
                for (int i = 0;i < subsys.length;i++)
                {
                    strSQL += "OR menu_id='" + escapeLiteral(subsys[i]) + "' ";
                }
                dbOper.setSql(strSQL);
                dbOper.execute();
            }

            //生成新的一级菜单
            strSQL = new StringBuffer("DELETE FROM indi_role_menu WHERE role_id='").append(escapeLiteral(roleID)).append("'")
                     .toString();
            dbOper.setSql(strSQL);
            dbOper.execute();

            // Builds one first-level row per role subsystem row that matches a module on
            // subsys_id. The menu id is '00' plus characters 3 and 4 of the subsystem id, so
            // "0105" becomes "0005", and the parent id is '00'.
            strSQL = new StringBuffer("INSERT INTO indi_role_menu(role_id, module_id, menu_id, menu_name, menu_parent_id) SELECT '")
                     .append(escapeLiteral(roleID)).append("', indi_module_define.module_id, ")
                     .append("'00' || SUBSTRING(menu_id FROM 3 FOR 2), module_name, '00' ")
                     .append("FROM user_group_menu, indi_module_define ")
                     .append("WHERE user_group_id='").append(escapeLiteral(roleID)).append("' ")
                     .append("AND user_group_menu.module_id=indi_module_define.subsys_id ")
                     .toString();
            dbOper.setSql(strSQL);
            dbOper.execute();
        }
        catch (Exception e)
        {
            System.out.println("-----RightsMan.setSubsys-----");
            success = false;
        }

        if (dbOper != null) dbOper.closeAll();
        return success;
    }

}
