/*
 * Reads and maintains indicator definitions stored in sysIE_indi_define, joined to their types in
 * sysIE_type_define, and lists users from user_unit. Each method opens its own ConnectionEx
 * through a Sqlca, runs its SQL and calls closeAll in finally. Read methods copy rows into freshly
 * created public Vectors that run in parallel (index i of every Vector belongs to the same row);
 * callers read those fields after the method returns true. Both getIndi overloads and getOper
 * share the row Vectors and totalPages, so each call replaces what the previous one left. Write
 * methods stamp the current date and time, and delete only marks a row as no longer in use.
 */
package teradata.DB;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class IndiMan {

	/**
	 * Parallel row columns shared by the paged queries: getIndi fills these six, while getOper
	 * fills the first five plus the create, update and delete Vectors below.
	 */
	public Vector vModuleID = null;
	public Vector vIndiID = null;
	public Vector vTypeModuleID = null;
	public Vector vTypeName = null;
	public Vector vIndiName = null;
	public Vector vIndiDesc = null;
	/**
	 * Filled by getType with one entry per in-use type, ordered by numeric module_id.
	 */
	public Vector vTModuleID = null;
	public Vector vTTypeName = null;
	public Vector vCreateUser = null;
	public Vector vCreateDate = null;
	public Vector vCreateTime = null;
	public Vector vUpdateUser = null;
	public Vector vUpdateDate = null;
	public Vector vUpdateTime = null;
	public Vector vDeleteUser = null;
	public Vector vDeleteDate = null;
	public Vector vDeleteTime = null;
	/**
	 * Filled by getUser from every row of user_unit, with no filter.
	 */
	public Vector vUserID = null;
	public Vector vUserName = null;
	public Vector vRealName = null;

	/**
	 * Page count from the last paged query that reached the count; stays 1 until then, and a query
	 * that fails earlier leaves the old value.
	 */
	public int totalPages = 1;

	public IndiMan() {
	}

	// 转义SQL字符串常量中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a '...' SQL literal, e.g. a'b
		// becomes a''b; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	// 获取指标类型列表
	public boolean getType() {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean success = true;

		vTModuleID = new Vector();
		vTTypeName = new Vector();

		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			strSQL = "SELECT module_id, type_name";
			strSQL += " FROM sysIE_type_define";
			strSQL += " WHERE inuse='1'";
			// Casting the text IDs makes them sort numerically, so 10 comes after 9 rather than
			// after 1.
			strSQL += " ORDER BY CAST(module_id AS INT)";
			dbOper.setSql(strSQL);
			dbOper.execute();
			while (dbOper.next()) {
				vTModuleID.addElement(dbOper.getString("module_id"));
				vTTypeName.addElement(dbOper.getString("type_name"));
			}
		} catch (Exception e) {
			System.out.println("-----IndiMan.getType-----");
			success = false;
		} finally {
			// closeAll runs on both success and failure; if the Sqlca constructor itself failed,
			// dbOper is still null and is skipped.
			if (dbOper != null) dbOper.closeAll();
		}

		return success;
	}

	// 获取用户信息列表
	public boolean getUser() {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean success = true;

		vUserID = new Vector();
		vUserName = new Vector();
		vRealName = new Vector();

		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			strSQL = "SELECT user_id, user_name, user_real_name";
			strSQL += " FROM user_unit ";
			dbOper.setSql(strSQL);
			dbOper.execute();
			while (dbOper.next()) {
				vUserID.addElement(dbOper.getString("user_id"));
				vUserName.addElement(dbOper.getString("user_name"));
				vRealName.addElement(dbOper.getString("user_real_name"));
			}
		} catch (Exception e) {
			System.out.println("-----IndiMan.getUser-----");
			success = false;
		} finally {
			if (dbOper != null) dbOper.closeAll();
		}

		return success;
	}

	//获取指标信息列表（带有分页）
	public boolean getIndi(int pageNo, int numPerPage) {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean success = true;
		int totalNum = 0;

		// New Vectors are made before the query, so a failed call leaves them empty or partly
		// filled rather than holding the previous page.
		vModuleID = new Vector();
		vIndiID = new Vector();
		vTypeModuleID = new Vector();
		vTypeName = new Vector();
		vIndiName = new Vector();
		vIndiDesc = new Vector();

		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			strSQL = "SELECT I.module_id AS MID, indi_id, type_module_id,";
			strSQL += " type_name, indi_name, indi_desc";
			strSQL += " FROM sysIE_indi_define I, sysIE_type_define T";
			strSQL += " WHERE I.inuse='1' AND T.inuse='1' AND I.type_module_id=T.module_id";
			strSQL += " ORDER BY CAST(type_module_id AS INT), CAST(MID AS INT)";
			dbOper.setSql(strSQL);
			dbOper.execute();

			totalNum = 0;
			while (dbOper.next()) {
				totalNum++;
				// Rows are counted from 1 and only those with (pageNo-1)*numPerPage < totalNum <=
				// pageNo*numPerPage are kept; pageNo 2 with numPerPage 10 keeps rows 11 to 20.
				// Every row is still read so totalNum covers the whole result.
				if (totalNum > (pageNo-1)*numPerPage && totalNum < pageNo*numPerPage+1) {
					vModuleID.addElement(dbOper.getString("MID"));
					vIndiID.addElement(dbOper.getString("indi_id"));
					vTypeModuleID.addElement(dbOper.getString("type_module_id"));
					vTypeName.addElement(dbOper.getString("type_name"));
					vIndiName.addElement(dbOper.getString("indi_name"));
					vIndiDesc.addElement(dbOper.getString("indi_desc"));
				}
			}
			// Rounds up: 25 rows at 10 per page give 24/10+1 = 3, and 0 rows give 1. A numPerPage
			// of 0 throws ArithmeticException here, which the catch turns into false.
			totalPages = (totalNum-1)/numPerPage+1;
		} catch (Exception e) {
			System.out.println("-----IndiMan.getIndi-----");
			success = false;
		} finally {
			if (dbOper != null) dbOper.closeAll();
		}

		return success;
	}

	//根据查询条件获取指标信息列表
	public boolean getIndi(String indiName, String indiDesc, String indiType,
				int pageNo, int numPerPage) {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean success = true;
		int totalNum = 0;

		vModuleID = new Vector();
		vIndiID = new Vector();
		vTypeModuleID = new Vector();
		vTypeName = new Vector();
		vIndiName = new Vector();
		vIndiDesc = new Vector();

		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			strSQL = "SELECT I.module_id AS MID, indi_id, type_module_id,";
			strSQL += " type_name, indi_name, indi_desc";
			strSQL += " FROM sysIE_indi_define I, sysIE_type_define T";
			strSQL += " WHERE I.inuse='1' AND T.inuse='1' AND I.type_module_id=T.module_id ";
			// An empty criterion adds no condition; a null one throws NullPointerException and the
			// method returns false. Name and description match as substrings, while the type must
			// match exactly.
			if (!indiName.equals("")) {
				strSQL += "AND indi_name LIKE '%"+escapeSql(indiName)+"%' ";
			}
			if (!indiDesc.equals("")) {
				strSQL += "AND indi_desc LIKE '%"+escapeSql(indiDesc)+"%' ";
			}
			if (!indiType.equals("")) {
				strSQL += "AND type_module_id='"+escapeSql(indiType)+"' ";
			}
			strSQL += "ORDER BY CAST(type_module_id AS INT), CAST(MID AS INT)";
			dbOper.setSql(strSQL);
			dbOper.execute();

			totalNum = 0;
			while (dbOper.next()) {
				totalNum++;
				if (totalNum > (pageNo-1)*numPerPage && totalNum < pageNo*numPerPage+1) {
					vModuleID.addElement(dbOper.getString("MID"));
					vIndiID.addElement(dbOper.getString("indi_id"));
					vTypeModuleID.addElement(dbOper.getString("type_module_id"));
					vTypeName.addElement(dbOper.getString("type_name"));
					vIndiName.addElement(dbOper.getString("indi_name"));
					vIndiDesc.addElement(dbOper.getString("indi_desc"));
				}
			}
			totalPages = (totalNum-1)/numPerPage+1;
		} catch (Exception e) {
			System.out.println("-----IndiMan.getIndi-----");
			success = false;
		} finally {
			if (dbOper != null) dbOper.closeAll();
		}

		return success;
	}

	//获取管理员操作信息
	public boolean getOper(String indiName, String indiDesc, String indiType,
				int pageNo, int numPerPage) {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		String temp = "";
		boolean success = true;
		int totalNum = 0;

		vModuleID = new Vector();
		vIndiID = new Vector();
		vTypeModuleID = new Vector();
		vTypeName = new Vector();
		vIndiName = new Vector();
		vCreateUser = new Vector();
		vCreateDate = new Vector();
		vCreateTime = new Vector();
		vUpdateUser = new Vector();
		vUpdateDate = new Vector();
		vUpdateTime = new Vector();
		vDeleteUser = new Vector();
		vDeleteDate = new Vector();
		vDeleteTime = new Vector();

		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			strSQL = "SELECT I.module_id AS MID, indi_id, type_module_id,";
			strSQL += " type_name, indi_name, I.create_user As ICU,";
			strSQL += " I.create_date AS ICD, I.create_time AS ICT,";
			strSQL += " I.update_user AS IUU, I.update_date AS IUD,";
			strSQL += " I.update_time AS IUT, I.delete_user AS IDU,";
			strSQL += " I.delete_date AS IDD, I.delete_time AS IDT";
			strSQL += " FROM sysIE_indi_define I, sysIE_type_define T";
			// No inuse condition here, so logically deleted indicators, and indicators of unused
			// types, are listed along with their delete audit fields.
			strSQL += " WHERE I.type_module_id=T.module_id ";
			if (!indiName.equals("")) {
				strSQL += "AND indi_name LIKE '%"+escapeSql(indiName)+"%' ";
			}
			if (!indiDesc.equals("")) {
				strSQL += "AND indi_desc LIKE '%"+escapeSql(indiDesc)+"%' ";
			}
			if (!indiType.equals("")) {
				strSQL += "AND type_module_id='"+escapeSql(indiType)+"' ";
			}
			strSQL += "ORDER BY CAST(type_module_id AS INT), CAST(MID AS INT)";
			dbOper.setSql(strSQL);
			dbOper.execute();

			totalNum = 0;
			while (dbOper.next()) {
				totalNum++;
				if (totalNum > (pageNo-1)*numPerPage && totalNum < pageNo*numPerPage+1) {
					vModuleID.addElement(dbOper.getString("MID"));
					vIndiID.addElement(dbOper.getString("indi_id"));
					vTypeModuleID.addElement(dbOper.getString("type_module_id"));
					vTypeName.addElement(dbOper.getString("type_name"));
					vIndiName.addElement(dbOper.getString("indi_name"));
					vCreateUser.addElement(dbOper.getString("ICU"));
					vCreateDate.addElement(dbOper.getString("ICD"));
					temp = dbOper.getString("ICT");
					// A stored time without colons is split from the right into hours, minutes and
					// seconds: 93015 becomes 9:30:15 and 143005 becomes 14:30:05. A value that
					// already holds a colon is kept as is.
					if (!temp.equals("") && temp.indexOf(":")<0) {
						temp = temp.substring(0, temp.length()-4)+":"+temp.substring(temp.length()-4, temp.length()-2)+":"+temp.substring(temp.length()-2);
					}
					vCreateTime.addElement(temp);
					vUpdateUser.addElement(dbOper.getString("IUU"));
					vUpdateDate.addElement(dbOper.getString("IUD"));
					temp = dbOper.getString("IUT");
					if (!temp.equals("") && temp.indexOf(":")<0) {
						temp = temp.substring(0, temp.length()-4)+":"+temp.substring(temp.length()-4, temp.length()-2)+":"+temp.substring(temp.length()-2);
					}
					vUpdateTime.addElement(temp);
					vDeleteUser.addElement(dbOper.getString("IDU"));
					vDeleteDate.addElement(dbOper.getString("IDD"));
					temp = dbOper.getString("IDT");
					if (!temp.equals("") && temp.indexOf(":")<0) {
						temp = temp.substring(0, temp.length()-4)+":"+temp.substring(temp.length()-4, temp.length()-2)+":"+temp.substring(temp.length()-2);
					}
					vDeleteTime.addElement(temp);
				}
			}
			totalPages = (totalNum-1)/numPerPage+1;
		} catch (Exception e) {
			System.out.println("-----IndiMan.getIndi-----");
			success = false;
		} finally {
			if (dbOper != null) dbOper.closeAll();
		}

		return success;
	}

	// 插入一条指标记录
	// 返回值：0-插入成功，1-指标名称已经存在，-1-异常或者插入错误
	public int insert(String indiID, String typeModuleID, String indiName,
				String indiDesc, String userID) {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String operDateTime = dateFmt.format(new Date());
		// The formatted string is yyyy-MM-dd HH:mm:ss, so its first ten characters are the date
		// and everything from index 11 is the HH:mm:ss time.
		String operDate = operDateTime.substring(0, 10);
		String operTime = operDateTime.substring(11);
		int success = 0;

		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			//判断指标是否已经存在
			strSQL = "SELECT indi_name FROM sysIE_indi_define WHERE indi_name='"+escapeSql(indiName)+"'";
			dbOper.setSql(strSQL);
			dbOper.execute();
			// Any row with exactly this name counts, including rows already marked inuse='0'; the
			// method then returns 1 and inserts nothing.
			if (dbOper.next()) {
				//指标名称已经存在
				success = 1;
			} else {
				// The new module_id is one more than the largest numeric module_id; on an empty
				// table MAX yields no value, and the check below turns that into 1.
				strSQL = "SELECT MAX(CAST(module_id AS INT) + 1) AS RID FROM sysIE_indi_define";
				dbOper.setSql(strSQL);
				dbOper.execute();
				dbOper.next();
				String RID = dbOper.getString("RID");
				if (RID == null || RID.equals("")) RID = "1";

				strSQL = "INSERT INTO sysIE_indi_define(module_id, indi_id, type_module_id,";
				strSQL += " indi_name, indi_desc, create_user, create_date,";
				strSQL += " create_time, inuse)";
				strSQL += " VALUES('"+RID+"','"+escapeSql(indiID)+"','"+escapeSql(typeModuleID)+"',";
				strSQL += "'"+escapeSql(indiName)+"','"+escapeSql(indiDesc)+"','"+escapeSql(userID)+"','"+operDate+"',";
				// A new row starts in use, with only the create audit fields set.
				strSQL += "'"+operTime+"','1')";
				dbOper.setSql(strSQL);
				dbOper.execute();
			}
		} catch (Exception e) {
			System.out.println("-----IndiMan.insert-----");
			success = -1;
		} finally {
			if (dbOper != null) dbOper.closeAll();
		}

		return success;
	}

	// 根据指标ID删除记录（逻辑删除）
	public boolean delete(String moduleID, String userID) {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String operDateTime = dateFmt.format(new Date());
		String operDate = operDateTime.substring(0, 10);
		String operTime = operDateTime.substring(11);
		boolean success = true;

		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			// Logical delete: the row stays and only its inuse flag and delete audit fields
			// change, so getIndi stops listing it while getOper still does.
			strSQL = "UPDATE sysIE_indi_define SET inuse='0', delete_user='"+escapeSql(userID)+"', ";
			strSQL += "delete_date='"+operDate+"', delete_time='"+operTime+"' ";
			strSQL += "WHERE module_id='"+escapeSql(moduleID)+"'";
			dbOper.setSql(strSQL);
			dbOper.execute();
		} catch (Exception e) {
			System.out.println("-----IndiMan.delete-----");
			success = false;
		} finally {
			if (dbOper != null) dbOper.closeAll();
		}

		return success;
	}

	//更新指标操作
	public boolean update(String moduleID, String indiID, String typeModuleID,
				String indiName, String indiDesc, String userID) {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String operDateTime = dateFmt.format(new Date());
		String operDate = operDateTime.substring(0, 10);
		String operTime = operDateTime.substring(11);
		boolean success = true;

		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			// Overwrites the editable fields and the update audit fields; inuse and the create
			// fields stay as they were, and no check is made here for a duplicate name.
			strSQL = "UPDATE sysIE_indi_define SET indi_id='"+escapeSql(indiID)+"', ";
			strSQL += "type_module_id='"+escapeSql(typeModuleID)+"', ";
			strSQL += "indi_name='"+escapeSql(indiName)+"', ";
			strSQL += "indi_desc='"+escapeSql(indiDesc)+"', ";
			strSQL += "update_user='"+escapeSql(userID)+"', ";
			strSQL += "update_date='"+operDate+"', ";
			strSQL += "update_time='"+operTime+"' ";
			strSQL += "WHERE module_id='"+escapeSql(moduleID)+"'";
			dbOper.setSql(strSQL);
			dbOper.execute();
		} catch (Exception e) {
			System.out.println("-----IndiMan.update-----");
			success = false;
		} finally {
			if (dbOper != null) dbOper.closeAll();
		}

		return success;
	}
}
