/*
 * Lists, adds, edits and removes modules in olap_module_define, and keeps the menu tables' rows
 * that point to a module in step with it. Each method opens its own ConnectionEx and Sqlca, calls
 * closeAll at the end when a Sqlca exists, and returns false after catching an Exception.
 * getModule leaves one page of modules in the public Vectors and the page count in totalPages.
 */
package teradata.DB;

import java.util.Vector;

public class OLAPModuleMan {
    
    /** Creates new ModuleManager */
    public OLAPModuleMan() {
    }
    
    // Doubles single quotes so a value stays inside its SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * Reads every module in numeric id order but keeps only the rows of page pageNo, which is
     * 1-based. It also computes totalPages from the full row count.
     */
    public boolean getModule(int pageNo, int numPerPage) {
        
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        
        String strSQL = "";
        
        boolean Flag = true;
        
        int totalNum = 0;
        
        // The Vectors are reset on every call, so they hold only the requested page or are left
        // empty after an early failure.
        vModuleID = new Vector();
        vModuleName = new Vector();
        vModuleURL = new Vector();
        
        try {
            try {
                dbConn = new ConnectionEx();
                dbOper = new Sqlca(dbConn);
                
                // Casting to INT sorts ids numerically, so "10" comes after "9" instead of after
                // "1".
                strSQL = "SELECT module_id, module_name, module_url FROM olap_module_define ORDER BY CAST(module_id AS INT)";
                
                dbOper.setSql(strSQL);
                dbOper.execute();
                
                totalNum = 0;

                while (dbOper.next()) {
                   totalNum++;
                   
                   // totalNum is the 1-based row number. Rows in the range ((pageNo-1)*numPerPage,
                   // pageNo*numPerPage] are kept. Example: pageNo 2 and numPerPage 10 keep rows 11
                   // to 20.
                   if (totalNum > (pageNo-1)*numPerPage && totalNum < pageNo*numPerPage+1) {
                      vModuleID.addElement(dbOper.getString("module_id"));
                      vModuleName.addElement(dbOper.getString("module_name"));
                      vModuleURL.addElement(dbOper.getString("module_url"));
                    }
                }                              

                // Integer division rounds up: 25 rows at 10 per page gives 24/10+1 = 3, and 0 rows
                // gives 1. A numPerPage of 0 throws ArithmeticException, which makes the call
                // return false.
                totalPages = (totalNum - 1) / numPerPage + 1;
            
            } catch (Exception ex) {
                System.out.println("-----OLAPModuleMan.getModule-----");
                Flag = false;
            }
        } catch (Throwable t) {}
        
        if (dbOper != null) dbOper.closeAll();
        return Flag;
    }
    
    /**
     * Adds a module whose id is one more than the current largest numeric id.
     */
    public boolean insert(String moduleName, String moduleURL) {
        
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        
        String strSQL = "";
        
           
        
        boolean Flag = true;
        
        try {
            try {
                dbConn = new ConnectionEx();
                dbOper = new Sqlca(dbConn);
                
                // The database computes the next id, so the string ids are compared as numbers
                // here as well.
                strSQL = "SELECT MAX(CAST(module_id AS INT) + 1) AS MID FROM olap_module_define";
                
                dbOper.setSql(strSQL);
                dbOper.execute();                
                dbOper.next();

                String MID = dbOper.getString("MID");
                // An empty result means the table has no modules, so numbering starts at "1".
                if (MID.equals(""))
					MID = "1";
                
                strSQL = new StringBuffer("INSERT INTO olap_module_define(module_id, module_url, module_name) VALUES('").append(MID).append("','").append(escapeSql(moduleURL)).append("','").append(escapeSql(moduleName)).append("')").toString();
		    					
                dbOper.setSql(strSQL);
                dbOper.execute();                
                
            
                } catch (Exception ex) {
                System.out.println("-----OLAPModuleMan.insert-----");
                Flag = false;
            }
        } catch (Throwable t) {}
        
        if (dbOper != null) dbOper.closeAll();
        return Flag;
    }
    
    /**
     * Removes the module and then every row in the three menu tables that refers to it by
     * module_id.
     */
    public boolean delete(String moduleID) {
        
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        
        String strSQL = "";
        
        boolean Flag = true;
        
        try {
            try {
                dbConn = new ConnectionEx();
                dbOper = new Sqlca(dbConn);
                
                strSQL = new StringBuffer("DELETE olap_module_define WHERE module_id='").append(escapeSql(moduleID)).append("'").toString();
                
                dbOper.setSql(strSQL);
                dbOper.execute();
                
                strSQL = new StringBuffer("DELETE olap_default_menu WHERE module_id='").append(escapeSql(moduleID)).append("'").toString();
		    					
			    dbOper.setSql(strSQL);
                dbOper.execute();
                
                strSQL = new StringBuffer("DELETE olap_role_menu WHERE module_id='").append(escapeSql(moduleID)).append("'").toString();
		    					
			    dbOper.setSql(strSQL);
                dbOper.execute();
                
                strSQL = new StringBuffer("DELETE olap_user_menu WHERE module_id='").append(escapeSql(moduleID)).append("'").toString();
		    					
			    dbOper.setSql(strSQL);
                dbOper.execute();
                
            
            } catch (Exception ex) {
                System.out.println("-----OLAPModuleMan.delete-----");
                Flag = false;
            }
        } catch (Throwable t) {}
        
        if (dbOper != null) dbOper.closeAll();
        return Flag;
    }
    
    /**
     * Changes a module's URL and name, then copies the new name into every menu row that points to
     * the module.
     */
    public boolean update(String moduleID, String moduleName, String moduleURL) {
        
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        
        String strSQL = "";
        
        boolean Flag = true;
        
        try {
            try {
                dbConn = new ConnectionEx();
                dbOper = new Sqlca(dbConn);
                
                strSQL = new StringBuffer("UPDATE olap_module_define SET module_url='").append(escapeSql(moduleURL)).append("', ").append("module_name='").append(escapeSql(moduleName)).append("' ").append("WHERE module_id='").append(escapeSql(moduleID)).append("'").toString();
                
                dbOper.setSql(strSQL);
                dbOper.execute();           
                
                // Menu labels for a module follow its name. OLAPMenuMan.rename syncs the same pair
                // in the other direction.
                strSQL = new StringBuffer("UPDATE olap_default_menu SET menu_name='").append(escapeSql(moduleName)).append("' ").append("WHERE module_id='").append(escapeSql(moduleID)).append("'").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();
                
                strSQL = new StringBuffer("UPDATE olap_role_menu SET menu_name='").append(escapeSql(moduleName)).append("' ").append("WHERE module_id='").append(escapeSql(moduleID)).append("'").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();
                
                strSQL = new StringBuffer("UPDATE olap_user_menu SET menu_name='").append(escapeSql(moduleName)).append("' ").append("WHERE module_id='").append(escapeSql(moduleID)).append("'").toString();
                dbOper.setSql(strSQL);
                dbOper.execute();
            
            } catch (Exception ex) {
                System.out.println("-----OLAPModuleMan.update-----");
                Flag = false;
            }
        } catch (Throwable t) {}
        
        if (dbOper != null) dbOper.closeAll();
        return Flag;
    }
    
    /**
     * Index i of the three Vectors describes the same module. totalPages stays 1 until getModule
     * computes it.
     */
    public Vector vModuleID = null;
    public Vector vModuleName = null;
    public Vector vModuleURL = null;
    public int totalPages = 1;
    
}
