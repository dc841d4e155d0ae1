/*
 * Maintains module definitions in balance_module_define, whose ids are numeric strings. getModule
 * reads every row in numeric id order, keeps one page in three index-aligned public Vectors and
 * sets totalPages. insert picks the next id as the numeric maximum plus one. delete and update
 * apply their change to the definition and to the three menu tables that reference the module by
 * module_id, so menu labels follow the module name. Each public method opens its own connection,
 * closes it via Sqlca.closeAll when created, and returns false after printing a marker line on any
 * exception.
 */
package teradata.DB;

import java.util.Vector;

/**
 * 功能描述:功能定义类
 */
public class BalanceModuleMan {
	/**
	 * Index-aligned: position i of each vector describes one module on the current page.
	 */
	public Vector vModuleID = null;
	public Vector vModuleName = null;
	public Vector vModuleURL = null;
	/**
	 * Stays 1 until getModule recomputes it, and getModule never sets it below 1.
	 */
	public int totalPages = 1; /*总页数*/

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escape(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 获取所有的功能
	 * @param pageNo int: 页号
	 * @param numPerPage int: 每页条数
	 */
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
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			// The CAST to INT orders ids numerically, so "10" follows "9" rather than "1".
			strSQL = "SELECT module_id, module_name, module_url FROM balance_module_define ORDER BY CAST(module_id AS INT)";
			dbOper.setSql(strSQL);
			dbOper.execute();
			totalNum = 0;
			while (dbOper.next())
			{
				totalNum++;

				// Keeps rows (pageNo-1)*numPerPage+1 through pageNo*numPerPage, counting from 1;
				// pageNo 2 with 10 per page keeps rows 11 to 20, while every row is still read to
				// count the total.
				if (totalNum > (pageNo - 1) * numPerPage && totalNum < pageNo * numPerPage + 1)
				{
					vModuleID.addElement(dbOper.getString("module_id"));
					vModuleName.addElement(dbOper.getString("module_name"));
					vModuleURL.addElement(dbOper.getString("module_url"));
				}
			}
			// Ceiling division: 25 rows at 10 per page give 24/10+1 = 3, and 0 rows give -1/10+1 =
			// 1 because Java integer division rounds toward zero. A numPerPage of 0 throws
			// ArithmeticException here, and the method returns false.
			totalPages = (totalNum - 1) / numPerPage + 1;
		}
		catch(Exception e)
		{
			System.out.println("-----balanceModuleMan.getModule-----");
			success = false;
		}

		if (dbOper != null) dbOper.closeAll();
		return success;
	}

	/**
	 * 新建模块
	 * @return boolean
	 */
	public boolean insert(String moduleName, String moduleURL)
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean success = true;

		try
		{
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			// Adding 1 inside MAX yields the next numeric id directly; ids 1, 2 and 5 give 6.
			strSQL = new StringBuffer("SELECT MAX(CAST(module_id AS INT) + 1) AS MID FROM ")
					.append("balance_module_define")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
			dbOper.next();
			String MID = dbOper.getString("MID");

			if (MID.equals("")) //模块库中没有任何模块
			{
				MID = "1";
			}

			strSQL = new StringBuffer("INSERT INTO balance_module_define")
					.append("(module_id, module_url, module_name) VALUES")
					.append("('")
					.append(MID)
					.append("','")
					.append(escape(moduleURL))
					.append("','")
					.append(escape(moduleName))
					.append("')")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
		}
		catch(Exception e)
		{
			System.out.println("-----balanceModuleMan.insert-----");
			success = false;
		}

		if (dbOper != null) dbOper.closeAll();
		return success;
	}

	/**
	 * 删除模块
	 * @param moduleID String
	 * @return boolean
	 */
	public boolean delete(String moduleID)
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean success = true;

		try
		{
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			strSQL = new StringBuffer("DELETE balance_module_define")
					.append(" WHERE module_id='")
					.append(escape(moduleID))
					.append("'")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
			// Menu rows are matched by module_id, not by menu id prefix, so only rows that point
			// at this module are removed from the three menu tables.
			strSQL = new StringBuffer("DELETE balance_default_menu")
					.append(" WHERE module_id='")
					.append(escape(moduleID))
					.append("'")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
			strSQL = new StringBuffer("DELETE balance_role_menu")
					.append(" WHERE module_id='")
					.append(escape(moduleID))
					.append("'")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
			strSQL = new StringBuffer("DELETE balance_user_menu")
					.append(" WHERE module_id='")
					.append(escape(moduleID))
					.append("'")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
		}
		catch(Exception e)
		{
			System.out.println("-----balanceModuleMan.delete-----");
			success = false;
		}

		if (dbOper != null) dbOper.closeAll();
		return success;
	}

	/**
	 * 修改模块
	 * @param moduleID String
	 * @param moduleName String
	 * @param moduleURL String
	 * @return boolean
	 */
	public boolean update(String moduleID, String moduleName, String moduleURL)
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean success = true;

		try
		{
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			strSQL = new StringBuffer("UPDATE balance_module_define SET")
					.append(" module_url='")
					.append(escape(moduleURL))
					.append("', ")
					.append("module_name='")
					.append(escape(moduleName))
					.append("' ")
					.append("WHERE module_id='")
					.append(escape(moduleID))
					.append("'")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
			// Menu labels in all three menu tables are set to the new module name, matching how
			// setMenu labels a module row with its name.
			strSQL = new StringBuffer("UPDATE balance_default_menu SET")
					.append(" menu_name='")
					.append(escape(moduleName))
					.append("' ")
					.append("WHERE module_id='")
					.append(escape(moduleID))
					.append("'")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
			strSQL = new StringBuffer("UPDATE balance_role_menu SET")
					.append(" menu_name='")
					.append(escape(moduleName))
					.append("' ")
					.append("WHERE module_id='")
					.append(escape(moduleID))
					.append("'")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
			strSQL = new StringBuffer("UPDATE balance_user_menu SET")
					.append(" menu_name='")
					.append(escape(moduleName))
					.append("' ")
					.append("WHERE module_id='")
					.append(escape(moduleID))
					.append("'")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
		}
		catch(Exception e)
		{
			System.out.println("-----balanceModuleMan.update-----");
			success = false;
		}

		if (dbOper != null) dbOper.closeAll();
		return success;
	}
}
