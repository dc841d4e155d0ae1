/*
 * Manages the rows of sysIE_type_define. getType reads the rows with inuse='1' into four parallel
 * Vectors for one page and sets totalPages. insert, update and delete each open a ConnectionEx,
 * run SQL through a Sqlca and close the Sqlca before returning. Deletion is logical: it sets inuse
 * to '0' and records the deleting user, date and time, first on the linked sysIE_indi_define rows
 * and then on the type row. Every caller-supplied string goes through escapeSql, and each method
 * catches exceptions from its database work and reports failure through its return value.
 */
package teradata.DB;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class TypeMan {
	/**
	 * The four Vectors are parallel, so index i in each holds one column of the same row on the
	 * current page.
	 */
	public Vector vModuleID = null;
	public Vector vTypeID = null;
	public Vector vTypeName = null;
	public Vector vTypeDesc = null;

	public int 	totalPages = 1; //根据totalnum和pagerows计算的总页数

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Doubling each single quote keeps a value inside its SQL string literal, so it's becomes
		// it''s. Null stays null, and StringBuffer.append then writes the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * pageNo is 1-based and numPerPage must be nonzero because it divides the total at the end.
	 * Every matching row is read, and only the rows of the requested page are kept.
	 */
	public boolean getType(int pageNo, int numPerPage) {
		ConnectionEx dbConn 	= null;
		Sqlca        dbOper 	= null;
		String       strSQL 	= "";
		boolean      success 	= true;
		int totalNum=0;

		vModuleID=new Vector();
		vTypeID=new Vector();
		vTypeName=new Vector();
		vTypeDesc=new Vector();
		try{
			dbConn 	= new ConnectionEx();
			dbOper	= new Sqlca(dbConn);
			// The CAST makes module_id sort as a number, so 10 comes after 9 instead of after 1.
			strSQL 	= "SELECT module_id, " +
			"type_id, " +
			"type_name, " +
			"type_desc " +
			"FROM sysIE_type_define " +
			"WHERE inuse='1' " +
			"ORDER BY CAST(module_id AS INT)";
			dbOper.setSql(strSQL);
			dbOper.execute();

			totalNum=0;
			while(dbOper.next()) {
				totalNum++; // 记录总条数
				// Rows are counted from 1. With pageNo 2 and numPerPage 10 the test keeps rows 11
				// to 20, because it needs totalNum > 10 and < 21.
				if (totalNum>(pageNo-1)*numPerPage && totalNum<(pageNo*numPerPage)+1) {
					vModuleID.addElement(dbOper.getString("module_id"));
					vTypeID.addElement(dbOper.getString("type_id"));
					vTypeName.addElement(dbOper.getString("type_name"));
					vTypeDesc.addElement(dbOper.getString("type_desc"));
				}
			}
			// With 25 rows and 10 per page this gives (25-1)/10+1 = 3. With no rows it gives
			// (0-1)/10+1 = 1, because integer division rounds toward zero.
			this.totalPages = (totalNum-1)/numPerPage+1;			
		} catch(Exception e) {
			System.out.println("-----TypeMan.getType-----");
			success = false;
		} finally {}
		if(dbOper != null) dbOper.closeAll();
		return success;
	}

	/**
	 * Returns 1 if a row with the same type_name already exists, and then writes nothing. Returns
	 * 0 after inserting, and -1 if any step throws.
	 */
	public int insert(String typeID, String typeName, 
			String typeDesc, String userID) {
		ConnectionEx	dbConn 	 = null;
		Sqlca          	dbOper 	 = null;
		String         	strSQL 	 = "";
		String 			RID		 = "";
		SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String 			 operDateTime = dateFmt.format(new Date());
		// The formatted text has the form yyyy-MM-dd HH:mm:ss. Characters 0 to 9 are the date,
		// index 10 is the space, and the time starts at 11.
		String 			 operDate = operDateTime.substring(0, 10);
		String 			 operTime = operDateTime.substring(11);
		int      		 success  = 0;
		try{
			dbConn 	 = new ConnectionEx();
			dbOper 	 = new Sqlca(dbConn);
			// 1 : 存在重复的子系统类型
			strSQL   = new StringBuffer("SELECT type_name ")
					.append("FROM sysIE_type_define ")
					.append("WHERE type_name='").append(escapeSql(typeName)).append("'")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
			// Any row with this name counts as a duplicate, including rows already marked
			// inuse='0'.
			if(dbOper.next()){
				success = 1;
			} else {
				// -1 : 未成功执行插入
				// 0 : 成功执行插入
				strSQL   = "SELECT MAX(CAST(module_id AS INT) + 1) AS RID FROM sysIE_type_define";
				dbOper.setSql(strSQL);
				dbOper.execute();
				dbOper.next();
				RID = dbOper.getString("RID");
				if(RID == null || RID.equals("")){
					RID = "1";
				}
				strSQL	 = new StringBuffer("INSERT ")
				.append("INTO sysIE_type_define(")
				.append("module_id, ")
				.append("type_id, ")
				.append("type_name, ")
				.append("type_desc, ")
				.append("create_user, ")
				.append("create_date, ")
				.append("create_time, ")
				.append("inuse) ")
				.append("VALUES(")
				.append("'").append(RID).append("',")
				.append("'").append(escapeSql(typeID)).append("',")
				.append("'").append(escapeSql(typeName)).append("',")
				.append("'").append(escapeSql(typeDesc)).append("',")
				.append("'").append(escapeSql(userID)).append("',")
				.append("'").append(operDate).append("',")
				.append("'").append(operTime).append("',")
				.append("'1')")
				.toString();
				dbOper.setSql(strSQL);
				dbOper.execute();
			}
		} catch(Exception e) {
			System.out.println("-----TypeMan.insert-----");
			success = -1; // 插入sysIE_type_define数据条出现异常
		} finally {}
		if(dbOper != null) dbOper.closeAll();
		return success;
	}

	public boolean delete(String moduleID,String userID) {
		ConnectionEx 	dbConn    = null;
		Sqlca          	dbOper    = null;
		String         	strSQL    = "";
		SimpleDateFormat dateFmt  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String 		 	 operDateTime = dateFmt.format(new Date());
		String 		 	 operDate = operDateTime.substring(0, 10);
		String 			 operTime = operDateTime.substring(11);
		boolean      	success   = true;
		try{
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);
			// Indicator rows are linked to the type through type_module_id and are marked before
			// the type row itself.
			strSQL = new StringBuffer("UPDATE sysIE_indi_define ")
					.append("SET inuse='0', ")
					.append("delete_user='").append(escapeSql(userID)).append("', ")
					.append("delete_date='").append(operDate).append("', ")
					.append("delete_time='").append(operTime).append("' ")
					.append("WHERE type_module_id='").append(escapeSql(moduleID)).append("'")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
			
			strSQL = new StringBuffer("UPDATE sysIE_type_define ")
					.append("SET inuse='0', ")
					.append("delete_user='").append(escapeSql(userID)).append("', ")
					.append("delete_date='").append(operDate).append("', ")
					.append("delete_time='").append(operTime).append("' ")
					.append("WHERE module_id='").append(escapeSql(moduleID)).append("'")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
		} catch(Exception e) {
			System.out.println("-----TypeMan.delete-----");
			success = false;
		} finally {}
		if(dbOper != null) dbOper.closeAll();
		return success;
	}

	/**
	 * Overwrites type_id, type_name and type_desc of the row with this module_id and records the
	 * updating user and time. Unlike insert, it does not check for a duplicate name.
	 */
	public boolean update(String moduleID, String typeID,
			String typeName, String typeDesc, String userID){
		ConnectionEx    dbConn  	= null;
		Sqlca           dbOper  	= null;
		String          strSQL  	= "";
		SimpleDateFormat dateFmt 	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String 			 operDateTime = dateFmt.format(new Date());
		String 			 operDate = operDateTime.substring(0, 10);
		String 			 operTime = operDateTime.substring(11);
		boolean         success = true;
		try{
			dbConn 	= new ConnectionEx();
			dbOper	= new Sqlca(dbConn);
			strSQL  = new StringBuffer("UPDATE sysIE_type_define ")
					.append("SET type_id='").append(escapeSql(typeID)).append("', ")
					.append("type_name='").append(escapeSql(typeName)).append("', ")
					.append("type_desc='").append(escapeSql(typeDesc)).append("', ")
					.append("update_user='").append(escapeSql(userID)).append("', ")
					.append("update_date='").append(operDate).append("', ")
					.append("update_time='").append(operTime).append("' ")
					.append("WHERE module_id='").append(escapeSql(moduleID)).append("'")
					.toString();
			dbOper.setSql(strSQL);
			dbOper.execute();
		} catch(Exception e) {
			System.out.println("-----TypeMan.update-----");
			success = false;
		} finally {}
		if(dbOper != null) dbOper.closeAll();
		return success;
	}
}
