/*
 * Reads and edits a menu tree stored in olap_default_menu and repeats each structural change in
 * olap_role_menu and olap_user_menu. Rows may point to a module in olap_module_define. Each public
 * method opens its own ConnectionEx and Sqlca, runs its SQL and calls closeAll when a Sqlca was
 * created. It returns false if an Exception was caught. Menu ids are hierarchical strings: a
 * child's id is its parent's id plus a two-digit suffix, so a prefix LIKE match selects a whole
 * subtree. The read methods leave their results in public Vector fields, which callers read after
 * a true return.
 */
package teradata.DB;

import java.util.Vector;

public class OLAPMenuMan {
    
    /** Creates new MenuManager */
    public OLAPMenuMan() {
    }
    
    // Doubles single quotes so a value stays inside its SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * Loads the whole menu, with each row's module URL, through group, then copies group's lists
     * into the vMenu* fields. If a failure happens partway, fields assigned before it keep their
     * new values and the rest keep their old ones.
     */
    public boolean getMenu() {
        
        // Both start as null, so the closeAll at the end runs only when a Sqlca was actually
        // created.
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        
        String strSQL = "";
        group gMenu = null;
        
        boolean Flag = true;
        
        try {
            // The inner catch turns an Exception into a false result. The outer catch swallows
            // anything else, such as an Error, and leaves Flag unchanged.
            try {
                dbConn = new ConnectionEx();
                dbOper = new Sqlca(dbConn);
                
                // The LEFT OUTER JOIN keeps menu rows that have no matching module row, such as
                // directories, in the result.
                strSQL = "SELECT menu_parent_id, menu_name, menu_id, olap_default_menu.module_id AS MID, menu_desc, menu_name AS module_name, module_url AS MURL FROM olap_default_menu LEFT OUTER JOIN olap_module_define ON olap_default_menu.module_id=olap_module_define.module_id ORDER BY menu_id DESC";
                
                gMenu = new group(strSQL);
                gMenu.searchMenu(strSQL);
                gMenu.createMenu0("00", "0");
                
                // new Vector(collection) copies the elements, so later changes to gMenu's own
                // lists do not reach these fields.
                vMenuID = new Vector(gMenu.vMenu_id);
                vMenuName = new Vector(gMenu.vMenu);
                vMenuParentID = new Vector(gMenu.vParentMenu_id);
                vModuleID = new Vector(gMenu.vModule_id);
                vModuleURL = new Vector(gMenu.vModuleURL);
                vLayer = new Vector(gMenu.vLayer);
                vLevel = new Vector(gMenu.vLevel);
            
            } catch (Exception ex) {
                System.out.println("-----OLAPMenuMan.getMenu-----");
                Flag = false;
            }
        } catch (Throwable t) {}
        
        if (dbOper != null) dbOper.closeAll();
        return Flag;
    }
    
    /**
     * Same flow as getMenu, but it keeps only rows with an empty module_id and writes to the vDir*
     * fields. addDir stores directories with an empty module_id.
     */
    public boolean getMenuDir() {
        
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        
        String strSQL = "";
        group gMenu = null;
        
        boolean Flag = true;
        
        try {
            try {
                dbConn = new ConnectionEx();
                dbOper = new Sqlca(dbConn);
                
                strSQL = "SELECT menu_parent_id, menu_name, menu_id, olap_default_menu.module_id AS MID, menu_desc, menu_name AS module_name, module_url AS MURL FROM olap_default_menu LEFT OUTER JOIN olap_module_define ON olap_default_menu.module_id=olap_module_define.module_id WHERE olap_default_menu.module_id='' ORDER BY menu_id DESC";
                
                gMenu = new group(strSQL);
                gMenu.searchMenu(strSQL);
                gMenu.createMenu0("00", "0");
                
                vDirMenuID = new Vector(gMenu.vMenu_id);
                vDirMenuName = new Vector(gMenu.vMenu);
                vDirMenuParentID = new Vector(gMenu.vParentMenu_id);
                vDirModuleID = new Vector(gMenu.vModule_id);
                vDirModuleURL = new Vector(gMenu.vModuleURL);
                vDirLayer = new Vector(gMenu.vLayer);
                vDirLevel = new Vector(gMenu.vLevel);
            
            } catch (Exception ex) {
                System.out.println("-----OLAPMenuMan.getMenuDir-----");
                Flag = false;
            }
        } catch (Throwable t) {}
        
        if (dbOper != null) dbOper.closeAll();
        return Flag;
    }
    
    /**
     * Collects the modules that no olap_default_menu row refers to yet, meaning modules not placed
     * in the menu.
     */
    public boolean getUnseledModule() {
        
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        
        String strSQL = "";
        
        boolean Flag = true;
        
        // The Vectors are reset before the query, so a failed call leaves them empty or holding
        // only the rows read before the failure.
        vUnseledModuleID = new Vector();
        vUnseledModuleName = new Vector();
        
        try {
            try {
                dbConn = new ConnectionEx();
                dbOper = new Sqlca(dbConn);
                
                strSQL = "SELECT module_id, module_name FROM olap_module_define WHERE module_id NOT IN (SELECT module_id FROM olap_default_menu)";
                
                dbOper.setSql(strSQL);
                dbOper.execute();
                
                while (dbOper.next()) {
                    vUnseledModuleID.addElement(dbOper.getString("module_id"));
                    vUnseledModuleName.addElement(dbOper.getString("module_name"));
                }
            
            } catch (Exception ex) {
                System.out.println("-----OLAPMenuMan.getUnseledModule-----");
                Flag = false;
            }
        } catch (Throwable t) {}
        
        if (dbOper != null) dbOper.closeAll();
        return Flag;
    }
    
    /**
     * Adds a directory entry under menuParentID, using the next free two-digit child suffix as its
     * id.
     */
    public boolean addDir(String menuName, String menuParentID) {
        
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        
        String strSQL = "";
        
        boolean Flag = true;
        
        try {
            try {
                dbConn = new ConnectionEx();
                dbOper = new Sqlca(dbConn);
                
                // MAX on the string ids gives the highest child id, because every child shares the
                // parent prefix and has the same length.
                strSQL = new StringBuffer("SELECT MAX(menu_id) AS MID FROM olap_default_menu WHERE menu_parent_id='").append(escapeSql(menuParentID)).append("'").toString();
                
                dbOper.setSql(strSQL);
                dbOper.execute();
                dbOper.next();
                String MID = dbOper.getString("MID");
                // An empty maximum means the parent has no children yet. Appending "00" lets the
                // step below produce the first child id, so parent "01" gets "0101".
                if (MID.equals(""))
				    MID = menuParentID + "00";
            
                // Example: parent "01" with highest child "0107" gives sTemp "07" and sInt 8, so
                // the new id is "0108". Highest child "0109" gives sInt 10, so the new id is
                // "0110".
                String sTemp = MID.substring(MID.length()-2);
                int sInt = Integer.parseInt(sTemp) + 1;
                
				// Values below 10 get a leading zero so the suffix stays two characters and string
				// ordering still matches numeric ordering.
				if (sInt < 10)
                    MID = new StringBuffer(MID.substring(0, MID.length()-2)).append("0").append(Integer.toString(sInt)).toString();
                else
                    MID = new StringBuffer(MID.substring(0, MID.length()-2)).append(Integer.toString(sInt)).toString();
                
                // module_id is left empty, which marks the row as a directory for getMenuDir.
                // menu_desc is also stored empty.
                strSQL = new StringBuffer("INSERT INTO olap_default_menu(module_id, menu_id, menu_name, menu_desc, menu_parent_id) VALUES('', '").append(escapeSql(MID)).append("','").append(escapeSql(menuName)).append("', '', '").append(escapeSql(menuParentID)).append("')").toString();
                
                dbOper.setSql(strSQL);
                dbOper.execute();                
            
            } catch (Exception ex) {
                System.out.println("-----OLAPMenuMan.insert-----");
                Flag = false;
            }
        } catch (Throwable t) {}
        
        if (dbOper != null) dbOper.closeAll();
        return Flag;
    }
    
    /**
     * Removes a menu entry and its whole subtree from the three menu tables. It matches on the id
     * prefix, not the exact id.
     */
    public boolean delete(String menuID) {
        
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        
        String strSQL = "";
        
        boolean Flag = true;
        
        try {
            try {
                dbConn = new ConnectionEx();
                dbOper = new Sqlca(dbConn);
                
                // Example: menuID "01" matches "01", "0103" and "010302", so every descendant goes
                // with the entry.
                strSQL = new StringBuffer("DELETE FROM olap_default_menu WHERE menu_id LIKE '").append(escapeSql(menuID)).append("%'").toString();
                
                dbOper.setSql(strSQL);
                dbOper.execute();
                
                // The same prefix delete on the role and user copies removes their rows for the
                // deleted subtree.
                strSQL = new StringBuffer("DELETE FROM olap_role_menu WHERE menu_id LIKE '").append(escapeSql(menuID)).append("%'").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();
                
                strSQL = new StringBuffer("DELETE FROM olap_user_menu WHERE menu_id LIKE '").append(escapeSql(menuID)).append("%'").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();
            
            } catch (Exception ex) {
                System.out.println("-----OLAPMenuMan.delete-----");
                Flag = false;
            }
        } catch (Throwable t) {}
        
        if (dbOper != null) dbOper.closeAll();
        return Flag;
    }
    
    /**
     * Places a module in the menu under menuParentID, using the same next-suffix id scheme as
     * addDir. The module's name becomes the menu label.
     */
    public boolean setMenu(String moduleID, String moduleName, String menuParentID) {
        
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        
        String strSQL = "";
        
        boolean Flag = true;
        
        try {
            try {
                dbConn = new ConnectionEx();
                dbOper = new Sqlca(dbConn);
                
                strSQL = new StringBuffer("SELECT MAX(menu_id) AS MID FROM olap_default_menu WHERE menu_parent_id='").append(escapeSql(menuParentID)).append("'").toString();
                
                dbOper.setSql(strSQL);
                dbOper.execute();
                dbOper.next();
                String MID = dbOper.getString("MID");
                if (MID.equals(""))
				    MID = menuParentID + "00";
            
                String sTemp = MID.substring(MID.length()-2);
                int sInt = Integer.parseInt(sTemp) + 1;
                
				if (sInt < 10)
                    MID = new StringBuffer(MID.substring(0, MID.length()-2)).append("0").append(Integer.toString(sInt)).toString();
                else
                    MID = new StringBuffer(MID.substring(0, MID.length()-2)).append(Integer.toString(sInt)).toString();
                
                // Because module_id is filled in here, getMenuDir does not list this row and
                // getUnseledModule no longer returns the module.
                strSQL = new StringBuffer("INSERT INTO olap_default_menu(module_id, menu_id, menu_name, menu_desc, menu_parent_id) VALUES('").append(escapeSql(moduleID)).append("','").append(escapeSql(MID)).append("','").append(escapeSql(moduleName)).append("', '', '").append(escapeSql(menuParentID)).append("')").toString();
                
                dbOper.setSql(strSQL);
                dbOper.execute();
            
            } catch (Exception ex) {
                System.out.println("-----OLAPMenuMan.setMenu-----");
                Flag = false;
            }
        } catch (Throwable t) {}
        
        if (dbOper != null) dbOper.closeAll();
        return Flag;
    }
    
    /**
     * Moves a menu entry and its subtree under menuParentID. It picks a fresh child id there and
     * rewrites the old id prefix in the three menu tables.
     */
    public boolean move(String menuID, String menuParentID) {
        
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        
        String strSQL = "";
        
        boolean Flag = true;
        
        try {
            try {
                dbConn = new ConnectionEx();
                dbOper = new Sqlca(dbConn);
                
                // The new id is computed before any UPDATE runs, from the children menuParentID
                // has at that moment.
                strSQL = new StringBuffer("SELECT MAX(menu_id) AS MID FROM olap_default_menu WHERE menu_parent_id='").append(escapeSql(menuParentID)).append("'").toString();
                
                dbOper.setSql(strSQL);
                dbOper.execute();
                dbOper.next();
                String MID = dbOper.getString("MID");
                if (MID.equals(""))
                    MID = menuParentID + "00";
             
                String sTemp = MID.substring(MID.length()-2);
                int sInt = Integer.parseInt(sTemp) + 1;
             
                if (sInt < 10)
                    MID = new StringBuffer(MID.substring(0, MID.length()-2)).append("0").append(Integer.toString(sInt)).toString();
                else
                    MID = new StringBuffer(MID.substring(0, MID.length()-2)).append(Integer.toString(sInt)).toString();
             
                // len is the length of the old prefix. SUBSTRING starting at len+1 keeps each
                // matched id's tail after that prefix.
                int len = menuID.length();
                
                // The first len characters of each matched menu_id become MID and the rest is
                // kept; SQL SUBSTRING is 1-based. Moving "0102" to MID "0306" turns "010203" into
                // "030603". The moved row's parent id becomes menuParentID; a descendant's parent
                // id gets the same prefix swap as its menu_id.
                strSQL = new StringBuffer("UPDATE olap_default_menu SET ").append("menu_id='").append(escapeSql(MID)).append("'||SUBSTRING(menu_id FROM ").append(Integer.toString(len+1)).append(" FOR 100), ").append("menu_parent_id=CASE WHEN menu_id='").append(escapeSql(menuID)).append("' THEN '").append(escapeSql(menuParentID)).append("' ELSE '").append(escapeSql(MID)).append("'||SUBSTRING(menu_parent_id FROM ").append(Integer.toString(len+1)).append(" FOR 100) END ").append("WHERE menu_id LIKE '").append(escapeSql(menuID)).append("%'").toString();
                
                dbOper.setSql(strSQL);
                dbOper.execute();                
                
                // The role and user tables get the identical prefix rewrite, so their rows keep
                // pointing at the moved entries.
                strSQL = new StringBuffer("UPDATE olap_role_menu SET ").append("menu_id='").append(escapeSql(MID)).append("'||SUBSTRING(menu_id FROM ").append(Integer.toString(len+1)).append(" FOR 100), ").append("menu_parent_id=CASE WHEN menu_id='").append(escapeSql(menuID)).append("' THEN '").append(escapeSql(menuParentID)).append("' ELSE '").append(escapeSql(MID)).append("'||SUBSTRING(menu_parent_id FROM ").append(Integer.toString(len+1)).append(" FOR 100) END ").append("WHERE menu_id LIKE '").append(escapeSql(menuID)).append("%'").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();

                strSQL = new StringBuffer("UPDATE olap_user_menu SET ").append("menu_id='").append(escapeSql(MID)).append("'||SUBSTRING(menu_id FROM ").append(Integer.toString(len+1)).append(" FOR 100), ").append("menu_parent_id=CASE WHEN menu_id='").append(escapeSql(menuID)).append("' THEN '").append(escapeSql(menuParentID)).append("' ELSE '").append(escapeSql(MID)).append("'||SUBSTRING(menu_parent_id FROM ").append(Integer.toString(len+1)).append(" FOR 100) END ").append("WHERE menu_id LIKE '").append(escapeSql(menuID)).append("%'").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();
            
            } catch (Exception ex) {
                System.out.println("-----OLAPMenuMan.move-----");
                Flag = false;
            }
        } catch (Throwable t) {}
        
        if (dbOper != null) dbOper.closeAll();
        return Flag;
    }
    
    /**
     * Renames one menu entry, matched by exact id and not by prefix, in all three menu tables. It
     * then renames the module that entry points to.
     */
    public boolean rename(String menuID, String menuName) {
        
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        
        String strSQL = "";
        
        boolean Flag = true;
        
        try {
            try {
                dbConn = new ConnectionEx();
                dbOper = new Sqlca(dbConn);
                
                strSQL = new StringBuffer("UPDATE olap_default_menu SET menu_name='").append(escapeSql(menuName)).append("' ").append("WHERE menu_id='").append(escapeSql(menuID)).append("'").toString();
                
                dbOper.setSql(strSQL);
                dbOper.execute();           
                
                strSQL = new StringBuffer("UPDATE olap_role_menu SET menu_name='").append(escapeSql(menuName)).append("' ").append("WHERE menu_id='").append(escapeSql(menuID)).append("'").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();
                
                strSQL = new StringBuffer("UPDATE olap_user_menu SET menu_name='").append(escapeSql(menuName)).append("' ").append("WHERE menu_id='").append(escapeSql(menuID)).append("'").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();
                
                // The loop keeps the last module_id read. If no row matches menuID, MID stays
                // empty.
                strSQL = new StringBuffer("SELECT module_id FROM olap_default_menu WHERE menu_id='").append(escapeSql(menuID)).append("'").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();
                String MID = "";
                while (dbOper.next()) {
                    MID = dbOper.getString("module_id");
                }
                
                // Keeps the module's own name equal to the menu label. OLAPModuleMan.update does
                // the reverse and copies a module name into the menu tables.
                strSQL = new StringBuffer("UPDATE olap_module_define SET module_name='").append(escapeSql(menuName)).append("' ").append("WHERE module_id='").append(escapeSql(MID)).append("'").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();
            
            } catch (Exception ex) {
                System.out.println("-----OLAPMenuMan.rename-----");
                Flag = false;
            }
        } catch (Throwable t) {}
        
        if (dbOper != null) dbOper.closeAll();
        return Flag;
    }
    
    /**
     * Filled by getMenu and null until it first runs. Each Vector is a copy of the matching list
     * in group.
     */
    public Vector vMenuID = null;
    public Vector vMenuName = null;
    public Vector vMenuParentID = null;
    public Vector vModuleID = null;
    public Vector vModuleURL = null;
    public Vector vLayer = null;
    public Vector vLevel = null;
    
    /**
     * Filled by getMenuDir with the directory-only result, in the same layout as the vMenu*
     * fields.
     */
    public Vector vDirMenuID = null;
    public Vector vDirMenuName = null;
    public Vector vDirMenuParentID = null;
    public Vector vDirModuleID = null;
    public Vector vDirModuleURL = null;
    public Vector vDirLayer = null;
    public Vector vDirLevel = null;
    
    /**
     * Filled together by getUnseledModule, so index i of both Vectors describes the same module.
     */
    public Vector vUnseledModuleID = null;
    public Vector vUnseledModuleName = null;
    
    
}
