/*
 * Runs a caller-supplied SELECT and copies its MenuID, MenuName, MenuParentID, ModuleID,
 * ModuleName and ModuleURL columns into six parallel vectors, one element per row. The vectors are
 * created once in the constructor and getMenu only appends to them, so calling it twice on one
 * instance accumulates both result sets.
 */
package teradata.DB;

import java.util.Vector;

public class Menu 
{
	// Vectors
	public Vector vMenuID = null;// menu id
	public Vector vMenuName = null;// menu name
	public Vector vMenuParentID = null;// parent menu id
	public Vector vModuleID = null;// module id
	public Vector vModuleName = null;// module name
	public Vector vModuleURL = null;// module URL
		
	public Menu()
	{
		vMenuID = new Vector();
		vMenuName = new Vector();
		vMenuParentID = new Vector();
		vModuleID = new Vector();
		vModuleName = new Vector();
		vModuleURL = new Vector();
	}
	
	/** 取得 menu 的資料*/
	public boolean getMenu(String SQL)
	{
		ConnectionEx dbConn = null;// connection
		Sqlca dbOper = null;// Sqlca
		boolean success = true;

		try
		{
			try
			{
				dbConn = new ConnectionEx();// 建立連線
				dbOper = new Sqlca(dbConn);
	
				dbOper.setSql(SQL);
				dbOper.execute();
	
				// Any exception from the query or a getString read sets success to false; rows
				// appended before the failure stay in the vectors.
				while(dbOper.next())
				{
					vMenuID.addElement(dbOper.getString("MenuID"));
					vMenuName.addElement(dbOper.getString("MenuName"));
					vMenuParentID.addElement(dbOper.getString("MenuParentID"));
					vModuleID.addElement(dbOper.getString("ModuleID"));
					vModuleName.addElement(dbOper.getString("ModuleName"));
					vModuleURL.addElement(dbOper.getString("ModuleURL"));
				}			
			}
	  	  catch(Exception e)
	  	  {
	  	   System.out.println("-----Menu.getMenu-----");
	  	   success = false;
	  	  }
		}
		catch(Throwable t)
		{
		}
	
		if (dbOper != null) dbOper.closeAll();
	
		return success;
	}
}
