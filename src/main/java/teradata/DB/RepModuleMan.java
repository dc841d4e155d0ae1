/*
 * Lists, pages, adds, removes and edits the modules held in rep_module_define, whose numeric ids
 * are stored as strings. getModule loads one page into three parallel lists and sets totalPages,
 * and insert allocates the next numeric id. delete and update carry each change into the default,
 * role and user menu tables by module_id, so menu names stay equal to module names. Each method
 * opens its own connection, prints a tag and returns false on any Exception.
 */
package teradata.DB;

import java.util.Vector;

public class RepModuleMan {
	//Get Module ID
	public Vector vModuleID = null;
	//Get Module Name
	public Vector vModuleName = null;
	//Get Module URL
	public Vector vModuleURL = null;

	/**
	 * Set by getModule. It keeps its previous value if getModule fails before the page count is
	 * computed.
	 */
	public int totalPages = 1;
	
	//Escape single quotes for use inside a SQL string literal
	private static String quote(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	public boolean getModule(int pageNo, int numPerPage){
		ConnectionEx   dbConn= null;
		Sqlca          dbOper= null;
		String         strSQL= "";

		boolean status = true;
		int totalNum = 0;

		vModuleID = new Vector();
		vModuleName = new Vector();
		vModuleURL = new Vector();

    	try{
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			// Casting makes the order numeric, so "10" sorts after "9" instead of before it.
			strSQL= "SELECT module_id, module_name, module_url FROM rep_module_define "+
					"ORDER BY CAST(module_id AS INT)";
			
			dbOper.setSql(strSQL);
			dbOper.execute();
			totalNum = 0;
			
			//Keep only the rows of the requested page
			while(dbOper.next()){
				totalNum++;
    			// Keeps the rows whose 1-based position lies in ((pageNo-1)*numPerPage,
    			// pageNo*numPerPage]: page 2 at 10 per page keeps rows 11 to 20. Every row is
    			// still read, so totalNum counts them all.
    			if(totalNum > ((pageNo - 1) * numPerPage) && totalNum < (pageNo * numPerPage + 1)){
    				vModuleID.addElement(dbOper.getString("module_id"));
    				vModuleName.addElement(dbOper.getString("module_name"));
                	vModuleURL.addElement(dbOper.getString("module_url"));
    			}
			}
			// Ceiling division: 25 rows at 10 per page gives 24/10+1 = 3. With 0 rows, -1/10+1 =
			// 1, because Java division truncates toward zero. A numPerPage of 0 throws
			// ArithmeticException here, which is caught and reported as a failure.
			totalPages = (totalNum-1)/numPerPage + 1;
		}
		catch(Exception e){
			System.out.println("-----RepModuleMan.getModule-----");

			status = false;
		}
		finally { 
		}

		if (dbOper != null) dbOper.closeAll();
		
		return status;
	}


	public boolean insert(String moduleName, String moduleURL){
		ConnectionEx   dbConn= null;
		Sqlca          dbOper= null;
		String         strSQL= "";

		boolean status = true;
		
		try{
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
		    
		    //get next module id
		    strSQL = "SELECT MAX(CAST(module_id AS INT) + 1) AS MID FROM rep_module_define";

			dbOper.setSql(strSQL);
			dbOper.execute();
			dbOper.next();
			// The query yields one past the largest numeric id, so gaps left by delete are not
			// reused. An empty MID starts numbering at "1".
			String MID = dbOper.getString("MID");
			if(MID.equals("")) MID = "1";
			
			strSQL = "INSERT INTO rep_module_define(module_id, module_url, module_name) "+
					 "VALUES('"+quote(MID)+"','"+quote(moduleURL)+"','"+quote(moduleName)+"')";
			dbOper.setSql(strSQL);
			dbOper.execute();
		}
		catch(Exception e){
			System.out.println("-----RepModuleMan.insert-----");

			status = false;
		}
		finally { 
		} 
		
		if (dbOper != null) dbOper.closeAll();

		return status;
	}

	
	public boolean delete(String moduleID){
		ConnectionEx   dbConn= null;
		Sqlca          dbOper= null;
		String         strSQL= "";

		boolean status = true;
		
		try{
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
		    
			//delete module
			strSQL = "DELETE rep_module_define WHERE "+
			   		 "module_id='"+ quote(moduleID) +"'";
			// Only rows carrying exactly this module_id are removed from each table; unlike
			// RepMenuMan.delete, ids are not prefix-matched.
			dbOper.setSql(strSQL);
			dbOper.execute();

			//delete module menu
			strSQL = "DELETE rep_default_menu WHERE "+
			   		 "module_id='"+ quote(moduleID) +"'";
			dbOper.setSql(strSQL);
			dbOper.execute();

			//delete role menu
			strSQL = "DELETE rep_role_menu WHERE "+
	   		 		 "module_id='"+ quote(moduleID) +"'";
			dbOper.setSql(strSQL);
			dbOper.execute();
			
			//delete user menu
			strSQL = "DELETE rep_user_menu WHERE "+
	   		 		 "module_id='"+ quote(moduleID) +"'";
			dbOper.setSql(strSQL);
			dbOper.execute();
		}
		catch(Exception e){
			System.out.println("-----RepModuleMan.delete-----");

			status = false;
		}
		finally { 
		} 
		
		if (dbOper != null) dbOper.closeAll();

		return status;
	}
	
	public boolean update(String moduleID, String moduleName, String moduleURL){
		ConnectionEx   dbConn= null;
		Sqlca          dbOper= null;
		String         strSQL= "";
	
		boolean status = true;
		
		try{
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
		    
			//Update module URL and name
			strSQL = "UPDATE rep_module_define SET "+
	 		         "module_url='"+ quote(moduleURL) +"', "+
	 		         "module_name='"+ quote(moduleName) +"' "+
	 	             "WHERE module_id='"+ quote(moduleID) +"'";			
			// The new name is then copied into all three menu tables by module_id, so every menu
			// entry for the module shows it; rename in RepMenuMan does the reverse.
			dbOper.setSql(strSQL);
			dbOper.execute();
			
			//Update default menu name
			strSQL = "UPDATE rep_default_menu SET "+
	 		         "menu_name='"+ quote(moduleName) +"' "+
	 	             "WHERE module_id='"+ quote(moduleID) +"'";			
			dbOper.setSql(strSQL);
			dbOper.execute();
			
			//Update role menu name
			strSQL = "UPDATE rep_role_menu SET "+
	 		         "menu_name='"+ quote(moduleName) +"' "+
	 	             "WHERE module_id='"+ quote(moduleID) +"'";			
			dbOper.setSql(strSQL);
			dbOper.execute();
			
			//Update user menu name
			strSQL = "UPDATE rep_user_menu SET "+
	 		         "menu_name='"+ quote(moduleName) +"' "+
	 	             "WHERE module_id='"+ quote(moduleID) +"'";			
			dbOper.setSql(strSQL);
			dbOper.execute();
		}
		catch(Exception e){
			System.out.println("-----RepModuleMan.update-----");

			status = false;
		}
		finally { 
		} 
		
		if (dbOper != null) dbOper.closeAll();
		
		return status;
	}
}
