/*
 * Maintains a menu tree stored in mktrep_default_menu, with copies in mktrep_role_menu and
 * mktrep_user_menu, by building SQL text and running it through a Sqlca bound to a new
 * ConnectionEx on each call. The tree is encoded in menu_id: a child id is its parent id followed
 * by two digits, so a LIKE prefix match selects a whole subtree for delete and move. The read
 * methods fill public parallel vectors that callers read after a true return, and the write
 * methods return only a success flag. Each method opens its own connection and calls closeAll on
 * it when one was created, so calls share no state except those vectors.
 */
package teradata.DB;

import java.util.Vector;

public class MktRepMenuMan
{
	/**
	 * Filled by getMenu from the group's lists, and entries at the same index across these seven
	 * vectors belong to one menu row. They stay null until a call gets past the query.
	 */
	public Vector vMenuID = null;
	public Vector vMenuName = null;
	public Vector vMenuParentID = null;
	public Vector vModuleID = null;
	public Vector vModuleURL = null;
	public Vector vLayer = null;
	public Vector vLevel = null;

	/**
	 * Same layout as the vectors above, but getMenuDir fills them with directory rows only.
	 */
	public Vector vDirMenuID = null;
	public Vector vDirMenuName = null;
	public Vector vDirMenuParentID = null;
	public Vector vDirModuleID = null;
	public Vector vDirModuleURL = null;
	public Vector vDirLayer = null;
	public Vector vDirLevel = null;

	/**
	 * Filled by getUnseledModule, and index i of both vectors describes one module.
	 */
	public Vector vUnseledModuleID = null;
	public Vector vUnseledModuleName = null;

	public MktRepMenuMan()
	{
	}

	// Doubles single quotes so a value can be embedded in an SQL string literal
	private static String sqlQuote(String value)
	{
		// A null value passes through as null, and StringBuffer.append then writes the text null
		// into the statement.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Reads the whole menu with the highest ids first, joins each row to its module URL and hands
	 * the SQL to group. new Vector copies group's lists, so later changes to the group do not
	 * reach these fields.
	 */
	public boolean getMenu()
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		group gMenu = null;
		boolean success = true;

		try
		{
			// Errors that are not Exceptions skip this handler and reach the outer one, which
			// leaves success true.
			try
			{
				dbConn = new ConnectionEx();
				dbOper = new Sqlca(dbConn);

				// The LEFT OUTER JOIN keeps menu rows that have no matching module, so their MURL
				// comes back as SQL NULL.
				strSQL = "SELECT menu_parent_id, menu_name, menu_id, mktrep_default_menu.module_id AS MID, menu_desc, menu_name AS module_name, module_url AS MURL FROM mktrep_default_menu LEFT OUTER JOIN mktrep_module_define ON mktrep_default_menu.module_id=mktrep_module_define.module_id ORDER BY menu_id DESC";

				gMenu = new group(strSQL);
				gMenu.searchMenu(strSQL);
				gMenu.createMenu0("00", "0");

				vMenuID = new Vector(gMenu.vMenu_id);
				vMenuName = new Vector(gMenu.vMenu);
				vMenuParentID = new Vector(gMenu.vParentMenu_id);
				vModuleID = new Vector(gMenu.vModule_id);
				vModuleURL = new Vector(gMenu.vModuleURL);
				vLayer = new Vector(gMenu.vLayer);
				vLevel = new Vector(gMenu.vLevel);
			}

			catch (Exception e)
			{
				System.out.println("-----RepMenuMan.getMenu-----");
				success = false;
			}
		}
		catch (Throwable e)
		{
			// other errors are ignored
		}

		// Runs whether or not the query succeeded, and dbOper is null only if the ConnectionEx or
		// Sqlca constructor failed.
		if (dbOper != null) dbOper.closeAll();

		return success;
	}

	/**
	 * Same as getMenu, but it keeps only rows whose module_id is empty, which is how addDir stores
	 * directory entries.
	 */
	public boolean getMenuDir()
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		group gMenu = null;
		boolean success = true;

		try
		{
			try
			{
				dbConn = new ConnectionEx();
				dbOper = new Sqlca(dbConn);

				strSQL = "SELECT menu_parent_id, menu_name, menu_id, mktrep_default_menu.module_id AS MID, menu_desc, menu_name AS module_name, module_url AS MURL FROM mktrep_default_menu LEFT OUTER JOIN mktrep_module_define ON mktrep_default_menu.module_id=mktrep_module_define.module_id WHERE mktrep_default_menu.module_id='' ORDER BY menu_id DESC";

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

			catch (Exception e)
			{
				System.out.println("-----RepMenuMan.getMenuDir-----");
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

	public boolean getUnseledModule()
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean success = true;
		// The vectors are reset before the query, so a failed call leaves them empty or partly
		// filled rather than holding the previous result.
		vUnseledModuleID = new Vector();
		vUnseledModuleName = new Vector();

		try
		{
			try
			{
				dbConn = new ConnectionEx();
				dbOper = new Sqlca(dbConn);

				// A module counts here when no default menu row references its id.
				strSQL = "SELECT module_id, module_name FROM mktrep_module_define WHERE module_id NOT IN (SELECT module_id FROM mktrep_default_menu) order by module_name";

				dbOper.setSql(strSQL);
				dbOper.execute();

				while (dbOper.next())
				{
					vUnseledModuleID.addElement(dbOper.getString("module_id"));
					vUnseledModuleName.addElement(dbOper.getString("module_name"));
				}
			}

			catch (Exception e)
			{
				System.out.println("-----RepMenuMan.getUnseledModule-----");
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

	/**
	 * Creates a directory entry with an empty module_id as the next child of menuParentID.
	 */
	public boolean addDir(String menuName, String menuParentID)
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean success = true;
		String MID = "";
		String sTemp = "";
		int sInt = 0;

		try
		{
			try
			{
				dbConn = new ConnectionEx();
				dbOper = new Sqlca(dbConn);

				strSQL = new StringBuffer("SELECT MAX(menu_id) AS MID FROM mktrep_default_menu WHERE menu_parent_id='").append(sqlQuote(menuParentID)).append("'").toString();

				dbOper.setSql(strSQL);
				dbOper.execute();

				dbOper.next();
				MID = dbOper.getString("MID");

				// An empty MAX result is treated as no existing child. The code then starts from
				// the parent id plus 00, so the increment below gives suffix 01: parent 0102
				// yields 010201.
				if (MID.equals(""))
				{
					MID = menuParentID + "00";
				}

				// The last two characters are the sibling number. A max of 010209 gives 10 and id
				// 010210, while 010299 gives 100 and the seven-character id 0102100.
				sTemp = MID.substring(MID.length() - 2);
				sInt = Integer.parseInt(sTemp) + 1;

				// Single digits are padded to two, so ids keep a fixed width and MAX compares them
				// correctly as strings.
				if (sInt < 10)
					MID = MID.substring(0, MID.length() - 2) + "0" + Integer.toString(sInt);
				else
					MID = MID.substring(0, MID.length() - 2) + Integer.toString(sInt);

				strSQL = new StringBuffer("INSERT INTO mktrep_default_menu(module_id, menu_id, menu_name, menu_desc, menu_parent_id) VALUES('', '").append(sqlQuote(MID)).append("','").append(sqlQuote(menuName)).append("', '', '").append(sqlQuote(menuParentID)).append("')").toString();

				dbOper.setSql(strSQL);
				dbOper.execute();
			}

			catch (Exception e)
			{
				System.out.println("-----RepMenuMan.insert-----");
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

	/**
	 * Removes menuID and every descendant, because each descendant id begins with menuID. The same
	 * prefix delete then runs on the role and user menu copies, in order, and an exception stops
	 * the remaining statements.
	 */
	public boolean delete(String menuID)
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

				strSQL = new StringBuffer("DELETE FROM mktrep_default_menu WHERE menu_id LIKE '").append(sqlQuote(menuID)).append("%'").toString();

				dbOper.setSql(strSQL);
				dbOper.execute();

				strSQL = new StringBuffer("DELETE FROM mktrep_role_menu WHERE menu_id LIKE '").append(sqlQuote(menuID)).append("%'").toString();

				dbOper.setSql(strSQL);
				dbOper.execute();

				strSQL = new StringBuffer("DELETE FROM mktrep_user_menu WHERE menu_id LIKE '").append(sqlQuote(menuID)).append("%'").toString();

				dbOper.setSql(strSQL);
				dbOper.execute();
			}

			catch (Exception e)
			{
				System.out.println("-----RepMenuMan.delete-----");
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

	/**
	 * Places module moduleID under menuParentID as a new menu item named moduleName, choosing its
	 * id by the same next-child rule as addDir.
	 */
	public boolean setMenu(String moduleID, String moduleName, String menuParentID)
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean success = true;
		String MID = "";
		String sTemp = "";
		int sInt = 0;

		try
		{
			try
			{
				dbConn = new ConnectionEx();
				dbOper = new Sqlca(dbConn);

				strSQL = new StringBuffer("SELECT MAX(menu_id) AS MID FROM mktrep_default_menu WHERE menu_parent_id='").append(sqlQuote(menuParentID)).append("'").toString();

				dbOper.setSql(strSQL);
				dbOper.execute();

				dbOper.next();
				MID = dbOper.getString("MID");

				if (MID.equals(""))
				{
					MID = menuParentID + "00";
				}

				sTemp = MID.substring(MID.length() - 2);
				sInt = Integer.parseInt(sTemp) + 1;

				if (sInt < 10)
					MID = MID.substring(0, MID.length() - 2) + "0" + Integer.toString(sInt);
				else
					MID = MID.substring(0, MID.length() - 2) + Integer.toString(sInt);

				strSQL = new StringBuffer("INSERT INTO mktrep_default_menu(module_id, menu_id, menu_name, menu_desc, menu_parent_id) VALUES('").append(sqlQuote(moduleID)).append("','").append(sqlQuote(MID)).append("','").append(sqlQuote(moduleName)).append("', '', '").append(sqlQuote(menuParentID)).append("')").toString();

				dbOper.setSql(strSQL);
				dbOper.execute();
			}

			catch (Exception e)
			{
				System.out.println("-----RepMenuMan.setMenu-----");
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

	/**
	 * Moves the subtree rooted at menuID under menuParentID. It gives the subtree the next free
	 * child id there and rewrites the prefix of every id in the subtree.
	 */
	public boolean move(String menuID, String menuParentID)
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean success = true;
		String MID = "";
		String sTemp = "";
		int sInt = 0;
		int len;

		try
		{
			try
			{
				dbConn = new ConnectionEx();
				dbOper = new Sqlca(dbConn);

				strSQL = new StringBuffer("SELECT MAX(menu_id) AS MID FROM mktrep_default_menu WHERE menu_parent_id='").append(sqlQuote(menuParentID)).append("'").toString();

				dbOper.setSql(strSQL);
				dbOper.execute();

				dbOper.next();
				MID = dbOper.getString("MID");

				if (MID.equals(""))
				{
					MID = menuParentID + "00";
				}

				sTemp = MID.substring(MID.length() - 2);
				sInt = Integer.parseInt(sTemp) + 1;

				if (sInt < 10)
					MID = MID.substring(0, MID.length() - 2) + "0" + Integer.toString(sInt);
				else
					MID = MID.substring(0, MID.length() - 2) + Integer.toString(sInt);

				// len is the length of the old prefix. SQL SUBSTRING is 1-based, so FROM len+1
				// keeps the characters that follow the prefix.
				len = menuID.length();

				// Example: moving 0102 under 03, whose highest child is 0301, gives MID 0302. Row
				// 010205 becomes 030205 with parent 0302, while 0102 itself becomes 0302 with
				// parent 03. The CASE separates the moved root, which takes the target as its
				// parent, from descendants, whose parent gets the new prefix.
				strSQL = new StringBuffer("UPDATE mktrep_default_menu SET menu_id='").append(sqlQuote(MID)).append("'||SUBSTRING(menu_id FROM ").append(Integer.toString(len + 1)).append(" FOR 100), ").append("menu_parent_id=CASE WHEN menu_id='").append(sqlQuote(menuID)).append("' THEN '").append(sqlQuote(menuParentID)).append("' ELSE '").append(sqlQuote(MID)).append("'||SUBSTRING(menu_parent_id FROM ").append(Integer.toString(len + 1)).append(" FOR 100) END ").append("WHERE menu_id LIKE '").append(sqlQuote(menuID)).append("%'").toString();

				dbOper.setSql(strSQL);
				dbOper.execute();

				// The same rewrite runs on the role menu copy and then on the user menu copy,
				// which keeps them in step with the default menu.
				strSQL = new StringBuffer("UPDATE mktrep_role_menu SET menu_id='").append(sqlQuote(MID)).append("'||SUBSTRING(menu_id FROM ").append(Integer.toString(len + 1)).append(" FOR 100), ").append("menu_parent_id=CASE WHEN menu_id='").append(sqlQuote(menuID)).append("' THEN '").append(sqlQuote(menuParentID)).append("' ELSE '").append(sqlQuote(MID)).append("'||SUBSTRING(menu_parent_id FROM ").append(Integer.toString(len + 1)).append(" FOR 100) END ").append("WHERE menu_id LIKE '").append(sqlQuote(menuID)).append("%'").toString();

				dbOper.setSql(strSQL);
				dbOper.execute();

				strSQL = new StringBuffer("UPDATE mktrep_user_menu SET menu_id='").append(sqlQuote(MID)).append("'||SUBSTRING(menu_id FROM ").append(Integer.toString(len + 1)).append(" FOR 100), ").append("menu_parent_id=CASE WHEN menu_id='").append(sqlQuote(menuID)).append("' THEN '").append(sqlQuote(menuParentID)).append("' ELSE '").append(sqlQuote(MID)).append("'||SUBSTRING(menu_parent_id FROM ").append(Integer.toString(len + 1)).append(" FOR 100) END ").append("WHERE menu_id LIKE '").append(sqlQuote(menuID)).append("%'").toString();

				dbOper.setSql(strSQL);
				dbOper.execute();
			}

			catch (Exception e)
			{
				System.out.println("-----RepMenuMan.move-----");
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

	/**
	 * Renames the menu in all three menu tables, then renames the module it points to in
	 * mktrep_module_define.
	 */
	public boolean rename(String menuID, String menuName)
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

				strSQL = new StringBuffer("UPDATE mktrep_default_menu SET menu_name='").append(sqlQuote(menuName)).append("' ").append("WHERE menu_id='").append(sqlQuote(menuID)).append("'").toString();

				dbOper.setSql(strSQL);
				dbOper.execute();

				strSQL = new StringBuffer("UPDATE mktrep_role_menu SET menu_name='").append(sqlQuote(menuName)).append("' ").append("WHERE menu_id='").append(sqlQuote(menuID)).append("'").toString();

				dbOper.setSql(strSQL);
				dbOper.execute();

				strSQL = new StringBuffer("UPDATE mktrep_user_menu SET menu_name='").append(sqlQuote(menuName)).append("' ").append("WHERE menu_id='").append(sqlQuote(menuID)).append("'").toString();

				dbOper.setSql(strSQL);
				dbOper.execute();

				strSQL = new StringBuffer("SELECT module_id FROM mktrep_default_menu WHERE menu_id='").append(sqlQuote(menuID)).append("'").toString();

				dbOper.setSql(strSQL);
				dbOper.execute();
				String MID = "";

				// If several rows match, the last one read wins, and if none match, MID stays
				// empty.
				while (dbOper.next())
				{
					MID = dbOper.getString("module_id");
				}

				strSQL = new StringBuffer("UPDATE mktrep_module_define SET module_name='").append(sqlQuote(menuName)).append("' ").append("WHERE module_id='").append(sqlQuote(MID)).append("'").toString();

				dbOper.setSql(strSQL);
				dbOper.execute();
			}

			catch (Exception e)
			{
				System.out.println("-----RepMenuMan.rename-----");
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
