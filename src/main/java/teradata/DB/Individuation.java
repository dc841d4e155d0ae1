/*
 * Handles two per-user actions: changing a password in user_unit and listing the top-level menus
 * that a set of roles may open. editPsd checks the old password by comparing its Portal.encrypt
 * form with the stored value, then changes it through SubsysOper.changePsd and only after that in
 * user_unit. getMenu fills the public vMenuName and vModuleURL Vectors in parallel, ordered by
 * menu_id, for callers to read after it returns true.
 */
package teradata.DB;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class Individuation {

	//初始化变量
	public Vector vMenuName = null;
	public Vector vModuleURL = null;

	public Individuation() {
	}

	// 转义SQL字符串常量中的单引号
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	//修改密码
	public int editPsd(String userID, String prePsd, String newPsd) {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		int success = 0;	// 0成功;1 密码错误;-1 错误
		SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd");
		Date now = new Date();
		String strDate = dateFmt.format(now);

		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			//检查原密码是否正确
			strSQL = "SELECT * FROM user_unit WHERE user_id='"+escapeSql(userID)+"' ";
			strSQL += "AND user_password='"+escapeSql(Portal.encrypt(prePsd))+"'";
			dbOper.setSql(strSQL);
			dbOper.execute();
			if (dbOper.next()) {
				//原密码正确时修改
				if (!SubsysOper.changePsd(userID, newPsd)) {
					success = -1;
				} else {
					strSQL = "UPDATE user_unit SET user_password='"+escapeSql(Portal.encrypt(newPsd))+"', ";
					strSQL += "update_date='"+strDate+"' ";
					strSQL += "WHERE user_id='"+escapeSql(userID)+"'";
					dbOper.setSql(strSQL);
					dbOper.execute();
				}
			} else {
				//原密码不正确
				success = 1;
			}
		} catch (Exception e) {
			System.out.println("-----Individuation.editPsd-----");
			success = -1;
		} finally {
			if (dbOper != null) dbOper.closeAll();
		}

		return success;
	}

	//根据用户的角色ID获取用户可执行的菜单列表
	public boolean getMenu(String roleID) {
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		StringTokenizer st = null;
		boolean success = true;
		int roleNum = 0;

		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			strSQL = "SELECT DISTINCT menu_id, menu_name, module_url FROM ";
			strSQL += "indi_role_menu, indi_module_define ";
			strSQL += "WHERE indi_role_menu.module_id=indi_module_define.module_id ";
			// role_id='' is always part of the OR, so menus with an empty role_id are returned for
			// every role list, even an empty one.
			strSQL += "AND (role_id='' ";

			// 角色ID以";"分隔，每个角色ID去掉首字符
			st = new StringTokenizer(roleID, ";");
			roleNum = st.countTokens();
			for (int i = 0; i < roleNum; i++) {
				// For example Xa;Yb matches role IDs a and b; StringTokenizer skips empty tokens
				// between adjacent semicolons.
				strSQL += "OR role_id ='"+escapeSql(st.nextToken().substring(1))+"' ";
			}
			strSQL += ") AND menu_parent_id='00' ORDER BY menu_id ASC";
			dbOper.setSql(strSQL);
			dbOper.execute();

			// The Vectors are created only after the query runs, so on an earlier failure they
			// keep what the previous call left, or null.
			vMenuName = new Vector();
			vModuleURL = new Vector();

			while (dbOper.next()) {
				vMenuName.addElement(dbOper.getString("menu_name"));
				vModuleURL.addElement(dbOper.getString("module_url"));
			}
		} catch (Exception e) {
			System.out.println("-----Individuation.getMenu-----");
			success = false;
		} finally {
			if (dbOper != null) dbOper.closeAll();
		}

		return success;
	}
}
