/*
 * Builds and edits the role-to-menu rights used by the report menus. getRole lists the active
 * roles. getMenu loads the full default menu tree through group and marks which menus the chosen
 * role holds. setMenu changes that role's rows in rep_role_menu and the rows of the role's members
 * in rep_user_menu. Each public method opens its own ConnectionEx and Sqlca, and returns false
 * after printing a marker line if any step throws.
 */
package teradata.DB;

import java.util.Vector;

public class RepRightsMan
{
    //角色信息
    public Vector vRoleID = null;
    public Vector vRoleName = null;

    //菜单信息
    public Vector vMenuID = null;
    public Vector vMenuName = null;
    public Vector vMenuSel = null;
    public Vector vModuleID = null;
    public Vector vLevel = null;
    public Vector vLayer = null;

    public RepRightsMan ()
    {}

    //取所有角色，赋给对象
    public boolean getRole ()
    {
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        String strSQL = "";
        boolean success = true;

        // Reset before the query, so a failed call leaves only the rows read so far and never a
        // previous call's list.
        vRoleID = new Vector();
        vRoleName = new Vector();
        try
        {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);

            // The cast makes the order numeric, so role "10" comes after "9" rather than after
            // "1"; only roles whose stat is 1 are listed.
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
            System.out.println("-----RepRightsMan.getRole-----");
            success = false;
        }

        // Runs after the catch, so it closes on success and on failure; it is skipped only when
        // the Sqlca could not be built.
        if (dbOper != null) dbOper.closeAll();
        return success;
    }

   
    //取得选定角色的菜单，用于权限维护 rep_default_menu rep_role_menu
    public boolean getMenu (String roleID)
    {

        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        String strSQL = "";
        group gMenu = null;
        boolean success = true ;

        vMenuSel = new Vector();
        try
        {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);
            // 取所有菜单，并组成树形结构
            strSQL = "SELECT menu_parent_id, menu_name, menu_id, module_id AS MID, menu_desc, menu_name AS module_name, menu_name AS MURL FROM rep_default_menu ORDER BY menu_id DESC";
            gMenu = new group(strSQL);
            gMenu.searchMenu(strSQL);
            // searchMenu runs before createMenu0, and the group vectors are read only after both
            // calls.
            gMenu.createMenu0("00", "0");

            // The Vector copy constructor gives this object its own lists, separate from the
            // group's Vectors.
            vMenuID = new Vector(gMenu.vMenu_id);
            vMenuName = new Vector(gMenu.vMenu);
            vModuleID = new Vector(gMenu.vModule_id);
            vLayer = new Vector(gMenu.vLayer);
            vLevel = new Vector(gMenu.vLevel);

            //找该角色所拥有的菜单
            strSQL = new StringBuffer("SELECT menu_id FROM rep_role_menu WHERE role_id='")
                       .append(escapeLiteral(roleID)).append("' ORDER BY menu_id DESC")
                       .toString();

            dbOper.setSql(strSQL);
            dbOper.execute();
            String temp = "";
            while (dbOper.next())
            {
                // Each held id is wrapped as "_id;", so the role's ids 01 and 0102 give
                // "_01;_0102;".
                temp += "_" + dbOper.getString("menu_id") + ";";
            }

            for(int i=0;i<vMenuID.size();i++){
              // With the delimiters a lookup matches only a whole id: in "_01;_0102;" the id 010
              // searches "_010;" and is not found, while 0102 is found and gets "checked".
              if(temp.indexOf("_"+vMenuID.get(i).toString()+";")>=0) {
                vMenuSel.addElement("checked");
              }else{
                vMenuSel.addElement("");
              }
            }

        }
        catch (Exception e)
        {
            // After a failure vMenuSel can be shorter than vMenuID, and the menu lists keep
            // whatever was last assigned to them.
            System.out.println("-----RepRightsMan.getMenu-----");
            success = false;
        }
                if (dbOper != null) dbOper.closeAll();
        return success;
    }

    /**
     * Returns true when menuID is absent from the list, comparing each element's toString; an
     * empty list makes every id new.
     */
    private boolean isNewMenu (Vector vMenuID,String menuID)
    {
        for (int i = 0;i < vMenuID.size();i++)
        {
            if (vMenuID.get(i).toString().equals(menuID))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Doubles each single quote so the value stays inside one '...' SQL literal, e.g. a'b becomes
     * a''b; null is returned as null.
     */
    private static String escapeLiteral (String value)
    {
        return value == null ? null : value.replaceAll("'", "''");
    }

    /**
     * Returns true when menuID is not among the ticked ids, meaning the held menu should be
     * removed; an empty array marks every held menu for removal.
     */
    private boolean isDelMenu (String[] sMenuID,String menuID)
    {
        for (int i = 0;i < sMenuID.length;i++)
        {
            if (sMenuID[i].equals(menuID))
            {
                return false;
            }
        }
        return true;
    }
//对角色权限进行维护，rep_role_menu rep_user_menu
    public boolean setMenu (String roleID,String[] menuID)
    {
        // Makes the role own exactly the ids in menuID. It adds the missing ones to the role and
        // to its members' own menus, then removes the rest from both. An empty array, or null when
        // nothing is ticked, removes every menu the role has.
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        String strSQL = "",tempSQL = "";
        // Holds the role's menus as they were before any insert, and both the insert filter and
        // the delete list are taken from it.
        Vector vRoleMenuID = new Vector();
        Vector vUserMenuID = new Vector();
        Vector vUserID = new Vector();
        boolean success = true ;

        try
        {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);
            // An empty array lets the loops below run zero times instead of throwing.
            if (menuID == null) menuID = new String[0];

            //找该角色所拥有的菜单
            strSQL = new StringBuffer("SELECT menu_id FROM rep_role_menu WHERE role_id='")
                     .append(escapeLiteral(roleID)).append("'")
                     .toString();
          

            dbOper.setSql(strSQL);
            dbOper.execute();

            while (dbOper.next())
            {
                vRoleMenuID.addElement(dbOper.getString("menu_id"));
            }

            //找该角色内所有人
            strSQL = new StringBuffer("SELECT DISTINCT user_role.user_id AS UID FROM rep_user_menu, user_role ")
                     .append("WHERE user_role.user_id=rep_user_menu.user_id AND user_group_id='").append(escapeLiteral(roleID)).append("'")
                     .toString();
            
            // The inner join collects only members with at least one rep_user_menu row; members
            // without their own rows are left alone, and Report.getMenu reads the role menus for
            // them instead.
            dbOper.setSql(strSQL);
            dbOper.execute();

            while (dbOper.next())
            {
                vUserID.addElement(dbOper.getString("UID"));
            }

            //插入新菜单
            strSQL = new StringBuffer("INSERT INTO rep_role_menu SELECT '").append(escapeLiteral(roleID))
                     .append("', module_id, menu_id, ")
                     .append("menu_name, menu_desc, menu_parent_id ")
                     .append("FROM rep_default_menu WHERE menu_id='' ")
                     .toString();
            // The query already ends with menu_id='', so each appended OR term keeps the WHERE
            // valid, and with no new ids only rows with an empty menu_id can match. The SELECT has
            // no column list, so its order must match rep_role_menu's column order.
            tempSQL = "";
            for (int i = 0;i < menuID.length;i++)
            {
                if (isNewMenu(vRoleMenuID,menuID[i]))
                {
                    // A ticked id given twice is appended twice, but each default row matches the
                    // OR chain once, so it is inserted once.
                    tempSQL += "OR menu_id='" + escapeLiteral(menuID[i]) + "' ";
                    
                }
            }
            strSQL += tempSQL;
          

            dbOper.setSql(strSQL);
            dbOper.execute();

            //插入全部新菜单
            for (int i = 0;i < vUserID.size();i++)
            {
                // Cleared for each member, so one member's menus never count as held by the next.
                vUserMenuID.clear();

                //找该每个人所拥有的菜单
                strSQL = new StringBuffer("SELECT menu_id FROM rep_user_menu WHERE user_id='")
                         .append(escapeLiteral(vUserID.get(i).toString())).append("'")
                         .toString();

                dbOper.setSql(strSQL);
                dbOper.execute();

                while (dbOper.next())
                {
                    vUserMenuID.addElement(dbOper.getString("menu_id"));
                }

                //插入新菜单
                tempSQL = "";
                for (int k = 0;k < menuID.length;k++)
                {
                    if (isNewMenu(vUserMenuID,menuID[k]))
                    {
                        tempSQL += "OR menu_id='" + escapeLiteral(menuID[k]) + "' ";
                    }
                }
                // Only ids this member lacks are inserted, so a menu the member already has is not
                // added again.
                strSQL = new StringBuffer("INSERT INTO rep_user_menu SELECT '")
                         .append(escapeLiteral(vUserID.get(i).toString())).append("', module_id, menu_id, ")
                         .append("menu_name, menu_desc, menu_parent_id ")
                         .append("FROM rep_default_menu WHERE menu_id='' ").append(tempSQL)
                         .toString();

                dbOper.setSql(strSQL);
                dbOper.execute();
            }

            //删除全部过期菜单
            strSQL = new StringBuffer("DELETE FROM rep_role_menu WHERE role_id='").append(escapeLiteral(roleID)).append("' ")
                     .append("AND (menu_id='' ")   //没用的，但用于凑形式
                     .toString();
            tempSQL = "";
            // Example: the role held 01 and 02 and the ticked ids are 02 and 03; 03 was inserted
            // above, and here only 01 is put in the delete list.
            for (int i = 0;i < vRoleMenuID.size();i++)
            {
                if (isDelMenu(menuID,vRoleMenuID.get(i).toString()))
                {
                    tempSQL += "OR menu_id='" + escapeLiteral(vRoleMenuID.get(i).toString()) + "' ";
                }
            }
            // The leading menu_id='' keeps "AND ( )" valid when nothing is to be removed.
            strSQL += tempSQL + ")";

            dbOper.setSql(strSQL);
            dbOper.execute();

            //删除用户菜单
            strSQL = new StringBuffer("DELETE FROM rep_user_menu WHERE (menu_id='' ")  //没用的，但用于凑形式
                     .append(tempSQL).append(") AND (user_id='' ") //没用的，但用于凑形式
                     .toString();
            // tempSQL still held the role's delete list when it was appended just above; resetting
            // it first would leave only menu_id='' in the menu condition.
            tempSQL = "";
            for (int i = 0;i < vUserID.size();i++)
            {
                tempSQL += "OR user_id='" + escapeLiteral(vUserID.get(i).toString()) + "' ";
            }
            // Members lose only menus the role held before and no longer holds, so a member's own
            // menus outside that set stay.
            strSQL += tempSQL + ")";

            dbOper.setSql(strSQL);
            dbOper.execute();
        }
        catch (Exception e)
        {
            // Statements already executed before the failure are not undone by this method.
            System.out.println("-----RepRightsMan.setMenu-----");
            success = false;
        }
        if (dbOper != null) dbOper.closeAll();
        return success;
    }

}
