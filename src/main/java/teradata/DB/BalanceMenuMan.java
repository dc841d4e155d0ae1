/*
 * Manages a menu tree stored in balance_default_menu, where each child's menu_id is its parent's
 * id plus a two-digit suffix and directories are rows with an empty module_id. Read methods fill
 * the public Vector fields for callers to read afterward: getMenu and getMenuDir hand their query
 * to group and copy its lists, and getUnseledModule lists modules that no menu row uses. Write
 * methods build SQL text by hand with quotes doubled through escape, and delete, move and rename
 * apply the same change to balance_role_menu and balance_user_menu. Each public method opens its
 * own connection, closes it through Sqlca.closeAll once created, and reports failure by returning
 * false after printing a marker line.
 */
package teradata.DB;

import java.util.Vector;

/**
 * 功能描述：菜单设置类
 */
public class BalanceMenuMan {
	/**
	 * Filled together by getMenu from the group's lists; they stay null until getMenu succeeds,
	 * and a failed call leaves any earlier values in place.
	 */
	public Vector vMenuID = null;
	public Vector vMenuName = null;
	public Vector vMenuParentID = null;
	public Vector vModuleID = null;
	public Vector vModuleURL = null;
	public Vector vLayer = null;
	public Vector vLevel = null;

	/**
	 * Same layout as the vMenu fields, but filled by getMenuDir from directory rows only.
	 */
	public Vector vDirMenuID = null;
	public Vector vDirMenuName = null; /*目录名称*/
	public Vector vDirMenuParentID = null;
	public Vector vDirModuleID = null;
	public Vector vDirModuleURL = null;
	public Vector vDirLayer = null;
	public Vector vDirLevel = null;

	/**
	 * Index-aligned pair filled by getUnseledModule, where each position holds one module's id and
	 * name.
	 */
	public Vector vUnseledModuleID = null; /*没有设置的模块编号*/
	public Vector vUnseledModuleName = null; /*没有设置的模块名称*/

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escape(String value)
	{
		// Doubles each single quote so the value can sit inside a '...' SQL literal; null comes
		// back as null, which StringBuffer.append writes as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 获取所有的菜单(目录+模块)
	 */
	public boolean getMenu()
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		group gMenu = null;

		boolean success = true;

		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			// The LEFT OUTER JOIN keeps directory rows that have no module definition, so their
			// MURL comes back as SQL NULL; module_name is taken from menu_name, so the menu label
			// is used; rows reach group ordered by menu_id descending.
			strSQL = "SELECT menu_parent_id, menu_name, menu_id, balance_default_menu.module_id AS MID, menu_desc, menu_name AS module_name, module_url AS MURL "
					+ "FROM balance_default_menu LEFT OUTER JOIN balance_module_define ON balance_default_menu.module_id=balance_module_define.module_id "
					+ "ORDER BY menu_id DESC";
			gMenu = new group(strSQL);

			gMenu.searchMenu(strSQL);
			gMenu.createMenu0("00", "0");
			
			// Each list is copied into a fresh Vector, and the fields are only replaced after both
			// group calls finish, so an exception leaves the previous contents.
			vMenuID = new Vector(gMenu.vMenu_id);
			vMenuName = new Vector(gMenu.vMenu);
			vMenuParentID = new Vector(gMenu.vParentMenu_id);
			vModuleID = new Vector(gMenu.vModule_id);
			vModuleURL = new Vector(gMenu.vModuleURL);
			vLayer = new Vector(gMenu.vLayer);
			vLevel = new Vector(gMenu.vLevel);
		}
		catch (Exception e) {
			System.out.println("-----BalanceMenuMan.getMenu-----");
			success = false;
		}

		// Runs on success and on failure alike; if the ConnectionEx constructor itself threw,
		// dbOper is still null and nothing is closed.
		if (dbOper != null) dbOper.closeAll();
		return success;
	}

	/**
	 * 获取所有的目录
	 * @return boolean
	 */
	public boolean getMenuDir()
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		group gMenu = null;

		boolean success = true;

		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			// Only rows whose module_id is the empty string are returned, which is the marker
			// addDir writes for directories.
			strSQL = "SELECT menu_parent_id, menu_name, menu_id, balance_default_menu.module_id AS MID, menu_desc, menu_name AS module_name, module_url AS MURL "
					+ "FROM balance_default_menu LEFT OUTER JOIN balance_module_define ON balance_default_menu.module_id=balance_module_define.module_id "
					+ "WHERE balance_default_menu.module_id='' "
					+ "ORDER BY menu_id DESC";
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

		}
		catch (Exception e) {
			System.out.println("-----balanceMenuMan.getMenuDir-----");
			success = false;
		}

		if (dbOper != null) dbOper.closeAll();
		return success;
	}

	/**
	 * 获取没有设置的模块
	 * @return boolean
	 */
	public boolean getUnseledModule()
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean success = true;

		// The vectors are reset before the query, so after a failure they hold whatever rows were
		// read before the exception.
		vUnseledModuleID = new Vector();
		vUnseledModuleName = new Vector();
		try
		{
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			// Selects modules whose id appears in no balance_default_menu row; setMenu creates
			// such a row when a module is attached to a directory.
			strSQL = "SELECT module_id, module_name FROM balance_module_define "
					+ "WHERE module_id NOT IN "
					+ "(SELECT module_id FROM balance_default_menu)";
			dbOper.setSql(strSQL);
			dbOper.execute();
			while (dbOper.next())
			{
				vUnseledModuleID.addElement(dbOper.getString("module_id"));
				vUnseledModuleName.addElement(dbOper.getString("module_name"));
			}
		}
		catch(Exception e)
		{
			System.out.println("-----balanceMenuMan.getUnseledModule-----");
			success = false;
		}

		if (dbOper != null) dbOper.closeAll();
		return success;
	}

	/**
	 * 新建目录
	 * @return boolean
	 */
	public boolean addDir(String menuName, String menuParentID)
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";

		boolean success = true;
		try
		{
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			// Finds the largest child id under the parent; siblings share the parent's prefix and
			// differ only in the last two digits, so the string maximum is the highest-numbered
			// child.
			strSQL = new StringBuffer("SELECT MAX(menu_id) AS MID FROM balance_default_menu "
					+ "WHERE menu_parent_id='")
					.append(escape(menuParentID))
					.append("'")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
			dbOper.next();
			String MID = dbOper.getString("MID");

			// With no children, a seed of parent + "00" lets the increment below produce suffix 01
			// for the first child.
			if (MID.equals("")) //该目录下没有任何子菜单
			{
				MID = menuParentID + "00";
			}

			// Worked example: parent "01" with max child "0103" gives suffix "03", 3 becomes 4,
			// and the zero padding yields "0104"; with no children "0100" becomes "0101".
			String sTemp = MID.substring(MID.length() - 2);
			int sInt = Integer.parseInt(sTemp);
			sInt++;
			if(sInt < 10)
			{
				MID = MID.substring(0, MID.length() - 2) + "0" + Integer.toString(sInt);
			}
			else
			{
				MID = MID.substring(0, MID.length() - 2) + Integer.toString(sInt);
			}

			// Directory rows are inserted with an empty module_id and an empty menu_desc;
			// getMenuDir selects directories by that empty module_id.
			strSQL = new StringBuffer("INSERT INTO balance_default_menu(module_id, menu_id, menu_name, menu_desc, menu_parent_id) VALUES")
					.append("('', '")
					.append(escape(MID))
					.append("','")
					.append(escape(menuName))
					.append("', '', '")
					.append(escape(menuParentID))
					.append("')")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
		}
		catch(Exception e)
		{
			System.out.println("-----balanceMenuMan.insert-----");
			success = false;
		}

		if (dbOper != null) dbOper.closeAll();
		return success;
	}

	/**
	 * 删除目录或模块
	 * @param menuID String
	 * @return boolean
	 */
	public boolean delete(String menuID)
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean success = true;

		try
		{
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			// LIKE with a trailing % removes the row and every row whose id starts with it, so
			// deleting "01" also deletes "0103" and "010302".
			strSQL = new StringBuffer("DELETE FROM balance_default_menu WHERE menu_id LIKE '")
					.append(escape(menuID))
					.append("%'")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
			// The role and user menu copies are cleared with the same prefix match, so no
			// assignment keeps a removed id.
			strSQL = new StringBuffer("DELETE FROM balance_role_menu WHERE menu_id LIKE '")
					.append(escape(menuID))
					.append("%'")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
			strSQL = new StringBuffer("DELETE FROM balance_user_menu WHERE menu_id LIKE '")
					.append(escape(menuID))
					.append("%'")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
		}
		catch(Exception e)
		{
			System.out.println("-----balanceMenuMan.delete-----");
			success = false;
		}

		if (dbOper != null) dbOper.closeAll();
		return success;
	}

	/**
	 * 向目录下添加模块
	 * @param moduleID String
	 * @param moduleName String
	 * @param menuParentID String
	 * @return boolean
	 */
	public boolean setMenu(String moduleID, String moduleName, String menuParentID)
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean success = true;

		try
		{
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			// Same next-id rule as addDir: the max child id under menuParentID, or parent + "00"
			// when there is none, then the last two digits plus one, zero-padded.
			strSQL = new StringBuffer("SELECT MAX(menu_id) AS MID FROM balance_default_menu ")
					.append("WHERE menu_parent_id='")
					.append(escape(menuParentID))
					.append("'")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
			dbOper.next();
			String MID = dbOper.getString("MID");

			if (MID.equals("")) //该目录下没有任何子菜单
			{
				MID = menuParentID + "00";
			}

			String sTemp = MID.substring(MID.length() - 2);
			int sInt = Integer.parseInt(sTemp);
			sInt++;
			if(sInt < 10)
			{
				MID = MID.substring(0, MID.length() - 2) + "0" + Integer.toString(sInt);
			}
			else
			{
				MID = MID.substring(0, MID.length() - 2) + Integer.toString(sInt);
			}

			// Unlike addDir, the row carries the module id, and the module name becomes the menu
			// label.
			strSQL = new StringBuffer("INSERT INTO balance_default_menu(module_id, menu_id, menu_name, menu_desc, menu_parent_id) VALUES")
					.append("('")
					.append(escape(moduleID))
					.append("','")
					.append(escape(MID))
					.append("','")
					.append(escape(moduleName))
					.append("', '', '")
					.append(escape(menuParentID))
					.append("')")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
		}
		catch(Exception e)
		{
			System.out.println("-----balanceMenuMan.setMenu-----");
			success = false;
		}

		if (dbOper != null) dbOper.closeAll();
		return success;
	}

	/**
	 * 移动目录或模块
	 * @return boolean
	 */
	public boolean move(String menuID, String menuParentID)
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";

		boolean success = true;
		try
		{
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			// The new id is computed under the target parent exactly as addDir does, before any
			// row changes.
			strSQL = new StringBuffer("SELECT MAX(menu_id) AS MID FROM balance_default_menu WHERE menu_parent_id='")
					.append(escape(menuParentID))
					.append("'")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
			dbOper.next();
			String MID = dbOper.getString("MID");

			if (MID.equals("")) //该目录下没有任何子菜单
			{
				MID = menuParentID + "00";
			}

			String sTemp = MID.substring(MID.length() - 2);
			int sInt = Integer.parseInt(sTemp);
			sInt++;
			if(sInt < 10)
			{
				MID = MID.substring(0, MID.length() - 2) + "0" + Integer.toString(sInt);
			}
			else
			{
				MID = MID.substring(0, MID.length() - 2) + Integer.toString(sInt);
			}
			// len is the length of the old prefix; SQL SUBSTRING positions start at 1, so FROM len
			// + 1 begins right after that prefix.
			int len = menuID.length();
			// Swaps the old prefix for MID and keeps the tail after position len. For example,
			// menuID "0102" moved under "03" with MID "0301" turns "010203" into "030103". The
			// moved row's own parent id becomes menuParentID; a descendant's parent id gets the
			// same prefix swap as its menu_id.
			strSQL = new StringBuffer("UPDATE balance_default_menu SET ")
					.append("menu_id='")
					.append(escape(MID))
					.append("'||SUBSTRING(menu_id FROM ")
					.append(Integer.toString(len + 1))
					.append(" FOR 100), ")
					.append("menu_parent_id=CASE WHEN menu_id='")
					.append(escape(menuID))
					.append("' THEN '")
					.append(escape(menuParentID))
					.append("' ELSE '")
					.append(escape(MID))
					.append("'||SUBSTRING(menu_parent_id FROM ")
					.append(Integer.toString(len + 1))
					.append(" FOR 100) END ")
					.append("WHERE menu_id LIKE '")
					.append(escape(menuID))
					.append("%'")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
			// The role and user menu tables get the identical rewrite, so their rows keep matching
			// the moved ids.
			strSQL = new StringBuffer("UPDATE balance_role_menu SET ")
					.append("menu_id='")
					.append(escape(MID))
					.append("'||SUBSTRING(menu_id FROM ")
					.append(Integer.toString(len + 1))
					.append(" FOR 100), ")
					.append("menu_parent_id=CASE WHEN menu_id='")
					.append(escape(menuID))
					.append("' THEN '")
					.append(escape(menuParentID))
					.append("' ELSE '")
					.append(escape(MID))
					.append("'||SUBSTRING(menu_parent_id FROM ")
					.append(Integer.toString(len + 1))
					.append(" FOR 100) END ")
					.append("WHERE menu_id LIKE '")
					.append(escape(menuID))
					.append("%'")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
			strSQL = new StringBuffer("UPDATE balance_user_menu SET ")
					.append("menu_id='")
					.append(escape(MID))
					.append("'||SUBSTRING(menu_id FROM ")
					.append(Integer.toString(len + 1))
					.append(" FOR 100), ")
					.append("menu_parent_id=CASE WHEN menu_id='")
					.append(escape(menuID))
					.append("' THEN '")
					.append(escape(menuParentID))
					.append("' ELSE '")
					.append(escape(MID))
					.append("'||SUBSTRING(menu_parent_id FROM ")
					.append(Integer.toString(len + 1))
					.append(" FOR 100) END ")
					.append("WHERE menu_id LIKE '")
					.append(escape(menuID))
					.append("%'")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
		}
		catch(Exception e)
		{
			System.out.println("-----balanceMenuMan.move-----");
			success = false;
		}

		if (dbOper != null) dbOper.closeAll();
		return success;
	}

	/**
	 * 重命名目录或模块
	 * @return boolean
	 */
	public boolean rename(String menuID, String menuName)
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean success = true;

		try
		{
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			// Only the exact id is renamed; child rows keep their names.
			strSQL = new StringBuffer("UPDATE balance_default_menu SET ")
					.append("menu_name='")
					.append(escape(menuName))
					.append("' ")
					.append("WHERE menu_id='")
					.append(escape(menuID))
					.append("'")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
			strSQL = new StringBuffer("UPDATE balance_role_menu SET ")
					.append("menu_name='")
					.append(escape(menuName))
					.append("' ")
					.append("WHERE menu_id='")
					.append(escape(menuID))
					.append("'")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
			strSQL = new StringBuffer("UPDATE balance_user_menu SET ")
					.append("menu_name='")
					.append(escape(menuName))
					.append("' ")
					.append("WHERE menu_id='")
					.append(escape(menuID))
					.append("'")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
			// The loop keeps the module_id from the last matching row, and MID stays empty if no
			// row matches.
			strSQL = new StringBuffer("SELECT module_id FROM ")
					.append("balance_default_menu WHERE menu_id='")
					.append(escape(menuID))
					.append("'")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
			String MID = "";
			while (dbOper.next())
			{
				MID = dbOper.getString("module_id");
			}

			// Renames the module definition that shares this module id, so the module name and the
			// menu label stay equal, the same pairing BalanceModuleMan.update maintains from the
			// other side.
			strSQL = new StringBuffer("UPDATE balance_module_define SET ")
					.append("module_name='")
					.append(escape(menuName))
					.append("' ")
					.append("WHERE module_id='")
					.append(escape(MID))
					.append("'")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
		}
		catch(Exception e)
		{
			System.out.println("-----balanceMenuMan.rename-----");
			success = false;
		}

		if (dbOper != null) dbOper.closeAll();
		return success;
	}
}
