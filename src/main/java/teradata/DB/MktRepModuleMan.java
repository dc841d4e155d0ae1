/*
 * Manages the module catalogue in mktrep_module_define and keeps the menu tables in step with it,
 * building SQL text and running it through a Sqlca over a new ConnectionEx on each call. getModule
 * pages through the modules in numeric order and leaves one page in three parallel vectors plus
 * totalPages. insert, delete and update each return only a success flag. Module ids are stored as
 * text but cast to integers for ordering and for choosing the next id.
 */
package teradata.DB;

import java.util.Vector;

public class MktRepModuleMan
{
	// Return Values
	public Vector vModuleID = null;
	public Vector vModuleName = null;
	public Vector vModuleURL = null;

	/**
	 * Set by getModule, and it keeps its previous value when the query fails before the count is
	 * computed.
	 */
	public int totalPages = 1;

	public MktRepModuleMan()
	{
	}

	// Doubles single quotes so a value can be embedded in an SQL string literal
	private static String sqlQuote(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	/****************************************************************/
	/**
	 * Function: Get Module List
	 *
	 * @param pageNo Integer; page no.
	 * @param numPerPage Integer; numbers per page
	 * @return boolean
	 *****************************************************************/

	public boolean getModule(int pageNo, int numPerPage)
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean success = true;
		int totalNum = 0;
		vModuleID = new Vector();
		vModuleName = new Vector();
		vModuleURL = new Vector();

		try
		{
			try
			{
				dbConn = new ConnectionEx();
				dbOper = new Sqlca(dbConn);

				strSQL = "SELECT module_id, module_name, module_url FROM mktrep_module_define ORDER BY CAST(module_id AS INT)";

				dbOper.setSql(strSQL);
				dbOper.execute();

				totalNum = 0;

				while (dbOper.next())
				{
					totalNum += 1;
					// Every row is read, but a row is kept only when its 1-based position lies in
					// ((pageNo-1)*numPerPage, pageNo*numPerPage]. For example, page 2 at 10 per
					// page keeps rows 11 to 20.
					if (totalNum > ((pageNo - 1) * numPerPage) && totalNum < (pageNo * numPerPage + 1))
					{
						vModuleID.addElement(dbOper.getString("module_id"));
						vModuleName.addElement(dbOper.getString("module_name"));
						vModuleURL.addElement(dbOper.getString("module_url"));
					}
				}

				// Rounds totalNum/numPerPage up: 25 rows at 10 per page give 3, and 0 rows give
				// (-1)/10 = 0 by integer division, so 1. A numPerPage of 0 throws
				// ArithmeticException here, which is caught, and the method returns false.
				totalPages = (totalNum - 1) / numPerPage + 1;
			}

			catch (Exception e)
			{
				System.out.println("-----RepModuleMan.getModule-----");
				success = false;
			}
		}
		catch (Throwable e)
		{
			// other errors are ignored
		}

		if (dbOper != null) dbOper.closeAll();

		return success;
	}

	

	/****************************************************************/
	/**
	 * Function: Add Module
	 *
	 * @param moduleName String; module name
	 * @param moduleURL String; module url
	 * @return boolean
	 *****************************************************************/
	public boolean insert(String moduleName, String moduleURL)
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		String MID = "";
		boolean success = true;

		try
		{
			try
			{
				dbConn = new ConnectionEx();
				dbOper = new Sqlca(dbConn);

				// The next id is one more than the highest numeric id, and the result is read back
				// as text.
				strSQL = "SELECT MAX(CAST(module_id AS INT) + 1) AS MID FROM mktrep_module_define";

				dbOper.setSql(strSQL);
				dbOper.execute();

				dbOper.next();
				MID = dbOper.getString("MID");

				// An empty result is treated as an empty table, so numbering starts at 1.
				if (MID.equals(""))
				{
					MID = "1";
				}

				strSQL = new StringBuffer("INSERT INTO mktrep_module_define(module_id, module_url, module_name) VALUES('").append(sqlQuote(MID)).append("','").append(sqlQuote(moduleURL)).append("','").append(sqlQuote(moduleName)).append("')").toString();

				dbOper.setSql(strSQL);
				dbOper.execute();
			}

			catch (Exception e)
			{
				System.out.println("-----RepModuleMan.insert-----");
				success = false;
			}
		}
		catch (Throwable e)
		{
			// other errors are ignored
		}

		if (dbOper != null) dbOper.closeAll();

		return success;
	}

	/****************************************************************/
	/**
	 * Function: Delete Module
	 *
	 * @param moduleID String; module id
	 * @return boolean
	 *****************************************************************/
	public boolean delete(String moduleID)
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

				// Removes the module, then every menu row that references it in the default, role
				// and user menus, in that order. An exception stops the later statements.
				strSQL = new StringBuffer("DELETE mktrep_module_define WHERE module_id='").append(sqlQuote(moduleID)).append("'").toString();

				dbOper.setSql(strSQL);
				dbOper.execute();

				strSQL = new StringBuffer("DELETE mktrep_default_menu WHERE module_id='").append(sqlQuote(moduleID)).append("'").toString();

				dbOper.setSql(strSQL);
				dbOper.execute();

				strSQL = new StringBuffer("DELETE mktrep_role_menu WHERE module_id='").append(sqlQuote(moduleID)).append("'").toString();

				dbOper.setSql(strSQL);
				dbOper.execute();

				strSQL = new StringBuffer("DELETE mktrep_user_menu WHERE module_id='").append(sqlQuote(moduleID)).append("'").toString();

				dbOper.setSql(strSQL);
				dbOper.execute();
			}

			catch (Exception e)
			{
				System.out.println("-----RepModuleMan.delete-----");
				success = false;
			}
		}
		catch (Throwable e)
		{
			// other errors are ignored
		}

		if (dbOper != null) dbOper.closeAll();

		return success;
	}

	/****************************************************************/
	/**
	 * Function: Update Module Information
	 *
	 * @param moduleID String; module id
	 * @param moduleName String; module name
	 * @param moduleURL String; module url
	 * @return boolean
	 *****************************************************************/
	public boolean update(String moduleID, String moduleName, String moduleURL)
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

				strSQL = new StringBuffer("UPDATE mktrep_module_define SET module_url='").append(sqlQuote(moduleURL)).append("', ").append("module_name='").append(sqlQuote(moduleName)).append("' ").append("WHERE module_id='").append(sqlQuote(moduleID)).append("'").toString();

				dbOper.setSql(strSQL);
				dbOper.execute();

				// The new module name also becomes the menu_name of every menu row that uses the
				// module, in each of the three menu tables.
				strSQL = new StringBuffer("UPDATE mktrep_default_menu SET menu_name='").append(sqlQuote(moduleName)).append("' ").append("WHERE module_id='").append(sqlQuote(moduleID)).append("'").toString();

				dbOper.setSql(strSQL);
				dbOper.execute();

				strSQL = new StringBuffer("UPDATE mktrep_role_menu SET menu_name='").append(sqlQuote(moduleName)).append("' ").append("WHERE module_id='").append(sqlQuote(moduleID)).append("'").toString();

				dbOper.setSql(strSQL);
				dbOper.execute();

				strSQL = new StringBuffer("UPDATE mktrep_user_menu SET menu_name='").append(sqlQuote(moduleName)).append("' ").append("WHERE module_id='").append(sqlQuote(moduleID)).append("'").toString();

				dbOper.setSql(strSQL);
				dbOper.execute();
			}

			catch (Exception e)
			{
				System.out.println("-----RepModuleMan.update-----");
				success = false;
			}
		}
		catch (Throwable e)
		{
			// other errors are ignored
		}

		if (dbOper != null) dbOper.closeAll();

		return success;
	}
}
