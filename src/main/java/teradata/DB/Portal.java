/*
 * Logs a user in against the user, role and group tables, loads the top-level menus those groups
 * may open, and builds data-quality notices for a system and module. verify fills the public user
 * and role fields. getSubsystem then takes the role string verify leaves in roleID and fills four
 * parallel menu vectors. Passwords are compared in the form produced by encrypt, whose steps
 * encrypt_1 runs in reverse. The query methods each open their own connection, wrap it in a Sqlca
 * and close it in finally.
 */
package teradata.DB;

import java.util.StringTokenizer;
import java.util.Vector;

/*
 * Table
 * 1. user_unit (user_id, user_name, user_real_name)
 * 2. user_role (user_id, user_group_id)
 * 3. user_group (user_group_id, user_group_admin, user_group_name).
 * 4. user_group_menu (user_group_id, menu_id, module_id, menu_name, menu_parent_id).
 * 5. module_define (module_id, module_url)
 */

public class Portal {
    public String userID   = "";    /* user_id             */
	public String userName = "";    /* user_name (input)   */
	public String realName = "";    /* user_real_name      */
	public String userPsd  = "";    /* user_password       */

	/**
	 * Holds one "_id;" entry per group, for example "_3;_7;", which is the format getSubsystem
	 * parses.
	 */
	public String roleID   = "";    /* user_group_id       */
	public String roleName = "";    /* user_group_name     */
	/**
	 * Stays "1" unless at least one of the user's groups has user_group_admin "0".
	 */
	public String isAdmin  = "";    /* user_group_admin    */

	/**
	 * The four vectors are filled together by getSubsystem, so index i in each describes the same
	 * menu row.
	 */
	public Vector vMenuID   = null; /* menu_id      */
	public Vector vMenuName = null; /* menu_name    */
	public Vector vModuleID = null; /* module_id    */
	public Vector vModuleURL= null; /* module_url   */

	public  Portal() {

	}

	/* 转义SQL字符串中的单引号 */
	private static String sqlQuote(String value) {
		// Doubles each single quote so the value can sit inside a '...' SQL literal; null is
		// passed through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns 0 when the user exists and the password matches, 1 when no row is found, 2 on a
	 * password mismatch and -1 when any exception is thrown.
	 */
	public int verify(String userName, String userPsd) {
	    ConnectionEx dbConn = null;
		Sqlca      dbOper = null;
		String     strSQL = "";
		String     roleAdmin = "";
		String     password  = "";
		int        success   = 0;

		this.userName = userName;
		isAdmin = "1";

		// The stored password is in encoded form, so the input is encoded before the comparison
		// below.
		userPsd = encrypt(userPsd);
		this.userPsd = userPsd;

		try {
			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);


			// The three-way join yields one row per group the user belongs to, limited to users
			// whose end_flag and user_stat are "1".
			strSQL = new StringBuffer("SELECT user_unit.user_id AS UID, user_group_admin, ")
				.append("user_role.user_group_id AS UGID, user_password, user_group_name, ")
				.append("user_real_name ")
				.append("FROM user_unit, user_role, user_group WHERE ")
				.append("(user_name='").append(sqlQuote(userName)).append("') ")
				.append("AND end_flag='1' ")
				.append("AND user_stat='1' ")
				.append("AND user_group.user_group_id=user_role.user_group_id ")
				.append("AND user_unit.user_id=user_role.user_id").toString();

		    dbOper.setSql(strSQL);
			dbOper.execute();
			if (dbOper.next()) {

                // The first row starts the role lists; any later rows belong to the same user and
                // only add groups.
                userID = dbOper.getString("UID");

                roleAdmin = dbOper.getString("user_group_admin");
                if(roleAdmin.equals("0"))
                    isAdmin = "0";
                // For group 3 this gives "_3;", and the loop below appends more entries, for
                // example "_3;_7;".
                roleID = new StringBuffer("_").append(dbOper.getString("UGID")).append(";").toString();
				password = dbOper.getString("user_password");
				roleName = dbOper.getString("user_group_name") + ";";
				realName = dbOper.getString("user_real_name");

				while (dbOper.next()) {
                    userID = dbOper.getString("UID");
                    roleAdmin = dbOper.getString("user_group_admin");
                    if(roleAdmin.equals("0"))
                        isAdmin = "0";
                    roleID += "_" + dbOper.getString("UGID") + ";";
				    password = dbOper.getString("user_password");
					roleName += dbOper.getString("user_group_name") + ";";
					realName = dbOper.getString("user_real_name");
				}
				// Only reached when a row was found, so 2 means the user exists but the encoded
				// passwords differ.
				if (!password.equals(userPsd))
				    success = 2;
			}
			else {
				success = 1;
			}
		}
		catch(Exception e) {
			System.out.println("-----Portal.verify-----");
			e.printStackTrace();
			success = -1;
		}
		finally {
			if (dbOper != null) dbOper.closeAll();
		}
		return success;
	}

	/**
	 * Returns false if the query fails; the vectors are created only after the query runs, so on
	 * failure they keep their earlier values.
	 */
	public boolean getSubsystem(String roleID) {
	    ConnectionEx dbConn = null;
		Sqlca      dbOper = null;
		String     strSQL = "";
		StringTokenizer st = null;
		boolean    success = true;
		int roleNum = 0;

		try {

			dbConn = new ConnectionEx();
			dbOper = new Sqlca(dbConn);

			// The filter opens with user_group_id='' so each role can be added as "OR ..." and the
			// parenthesis is still valid when roleID has no tokens.
			strSQL = "SELECT DISTINCT menu_id, menu_name, user_group_menu.module_id AS MID, module_url "
				+ "FROM user_group_menu, module_define "
				+ "WHERE user_group_menu.module_id=module_define.module_id AND (user_group_id='' ";

			// roleID 形如 "_id1;_id2;"，逐个取出角色ID
			st = new StringTokenizer(roleID, ";");
			roleNum = st.countTokens();
			for (int i=0; i<roleNum; i++) {
			  // substring(1) drops the leading "_", so "_3;_7;" adds OR clauses for '3' and '7'.
			  strSQL += "OR user_group_id ='" + sqlQuote(st.nextToken().substring(1)) + "' ";
			}

			strSQL += ") AND menu_parent_id='-1' ORDER BY menu_id ASC";
			dbOper.setSql(strSQL);
			dbOper.execute();

			vMenuID   = new Vector();
			vMenuName = new Vector();
			vModuleID = new Vector();
			vModuleURL = new Vector();

			while (dbOper.next()) {
				vMenuID.addElement(dbOper.getString("menu_id"));
				vMenuName.addElement(dbOper.getString("menu_name"));
				vModuleID.addElement(dbOper.getString("MID"));
				vModuleURL.addElement(dbOper.getString("module_url"));
			}
   		}
   		catch(Exception e) {
			System.out.println("-----Portal.getSubSystem-----");
			success = false;
		}
		finally {
			if (dbOper != null) dbOper.closeAll();
		}
		return success;
	}

	/***************************************************************
    将字符串（最多取前20个字符）编码为由20个字母组成的字串
    ***************************************************************/
    public static String encrypt_0(String str)
    {
        // Only the first 20 characters count; the result is always 20 letters long.
        if(str.length()>20)
            str=str.substring(0,20);
        int index=0;
        byte[] code=new byte[20];
        byte[] bStr=str.getBytes();
        int i;
        for(i=0;i<bStr.length;i++)
        {
            index+=bStr[i];
        }
        // The byte sum modulo 20 becomes an offset that shifts where input bytes are added into
        // the code array.
        index=index%20;
        for(i=0;i<20;i++)
        {
            code[i]=(byte)(33+index+i*43);
        }
        if(bStr.length+index<21)
        {
            for(i=index;i<bStr.length;i++)
            {
                code[i]+=bStr[i-index];
            }
        }
        else
        {
            for(i=index;i<20;i++)
            {
                code[i]+=bStr[i-index];
            }
            for(i=0;i<bStr.length-20+index;i++)
            {
                code[i]+=bStr[20-index];
            }
        }
        // Folds each byte into a letter: a positive byte maps to an uppercase letter and any other
        // byte to a lowercase one, with letter fixed into 0..25 first.
        for(i=0;i<20;i++)
        {
            int letter=code[i]%26;
            if(letter<0) letter+=26;
            int base;
            if(code[i]>0) base=65;
            else base=97;
            code[i]=(byte)(base+letter);
        }
        return new String(code);
    }

    /*用于加密解密的字串*/
    private final static char[] FlashFXP_Key = "yA36zA48dEhfrvghGRg57h5UlDv3".toCharArray();
    /**
     * FlashFXP的解密方法 java版本
     * @param input 加密后的字串
     * @return 解密后的字串
     */
    public static String encrypt_1(String input) {
      // Empty or null input gives "", which also matches what encrypt returns for empty input.
      if (input == null || input.equals("")) {
        return "";
      }
      StringBuffer result = new StringBuffer();
      char[] inputArr = input.toCharArray();
      int chr = 0;

      // Each step reads the previous two-hex-digit pair as the running value and the next pair as
      // the encoded byte, so the first pair is only a seed and produces no character.
      for (int i = 0; i < inputArr.length - 2; i += 2) {
        String source = new StringBuffer().append(inputArr[i + 2]).append(inputArr[i + 3]).toString();
        String key = Integer.toHexString((byte) (FlashFXP_Key[(i / 2) % 28]));
        String magic_number =  new StringBuffer().append(inputArr[i]).append(inputArr[i + 1]).toString();
        // XOR with the key byte and subtracting the previous pair undoes encrypt's add-then-XOR
        // step.
        chr = (Integer.parseInt(source, 16) ^ Integer.parseInt(key, 16)) - Integer.parseInt(magic_number, 16);
        // Adds 255 back, undoing the wrap-around that encrypt applies when a sum exceeds 255.
        if (chr < 0) {
          chr += 255;
        }
        result.append((char) chr);
      }

      return result.toString();
    }

    /**
     * FlashFXP的加密方法 java版本
     * @param input 待加密的字串
     * @return 加密后的字串
     */
    public static String encrypt(String input) {
      // Empty or null input returns "" with no seed prefix.
      if (input == null || input.equals("")) {
        return "";
      }

      char[] inputArr = input.toCharArray();
      StringBuffer result = null;
      // The seed is written first as two hex digits ("11"), so every non-empty output begins with
      // it.
      int magic_number = 0x11;

      if (magic_number > 15) {
        result = new StringBuffer(Integer.toHexString(magic_number));
      }
      else{
    	result = new StringBuffer("0" + Integer.toHexString(magic_number));
      }
     magic_number = Integer.parseInt(result.toString(), 16);

     for (int i = 0; i < inputArr.length; i++) {
        // Each new value depends on the previous one, so a character's encoding changes with
        // everything before it; sums above 255 wrap by subtracting 255.
        if (inputArr[i] + magic_number > 255) {
          magic_number = (inputArr[i] + magic_number - 255) ^ FlashFXP_Key[i % 28];
        } else {
          magic_number = (inputArr[i] + magic_number) ^ FlashFXP_Key[i % 28];
        }
        // Values below 16 get a leading zero so each character takes exactly two hex digits, which
        // encrypt_1 relies on when it reads pairs.
        if (magic_number > 15)  result.append(Integer.toHexString(magic_number));
        else  result.append("0" + Integer.toHexString(magic_number));

      }
      return result.toString().toUpperCase();
    }

	/**
	 * Returns "" for empty ids, a fixed notice for system 22 with listed modules, or notices built
	 * from branch names; on an exception it returns whatever text was gathered so far.
	 */
	public String getAppDqInfo(String sys_id,String module_id){
		ConnectionEx dbConn = null;
		Sqlca      dbOper = null;
		ConnectionEx dMConn = null;
		Sqlca      dMSqlca = null;

		String     strSQL = "";
		String dqInfo = "";
		String dDQInfo = "";
		String mDQInfo = "";

		try {
			if("".equals(sys_id) || "".equals(module_id)){
				dqInfo = "";
			} else if("22".equals(sys_id) &&
					("500".equals(module_id)
							|| "501".equals(module_id)
							|| "502".equals(module_id)
							|| "503".equals(module_id)
							|| "520".equals(module_id)
							|| "530".equals(module_id)
							|| "540".equals(module_id)
							|| "550".equals(module_id)
							|| "560".equals(module_id)
							|| "570".equals(module_id)
							|| "580".equals(module_id)
							|| "590".equals(module_id)
							|| "593".equals(module_id))){
				dqInfo = "由于各省存在一个IMEI号多应多个用户的情况，并且信产部提供的数据存在一个IMEI TAC对应多个终端标识的情况，所以使用IMEI相关报表时敬请考虑以上影响。";

			}else{
				if (!"18".equals(sys_id)) {

					dbConn = new ConnectionEx();
					dbOper = new Sqlca(dbConn);

					strSQL = new StringBuffer("SELECT Branch_Name,module_dq_desc FROM dwPortal.sys_module_dq_info A JOIN dwpmm.branch B ")
						.append("ON A.branch_id=B.branch_id ")
						.append("WHERE sys_id='").append(sqlQuote(sys_id)).append("' ")
						.append("AND module_id='").append(sqlQuote(module_id)).append("' ")
						.append("ORDER BY A.branch_id").toString();
					dbOper.execute(strSQL);
					while (dbOper.next()) {
					    // Branch names are joined with "、", ordered by branch_id.
					    dqInfo += dbOper.getString(1) + "、";
					}
					// The trailing separator is removed and the notice appended only when at least
					// one branch was found.
					if(dqInfo.trim().length()>1){
						dqInfo = dqInfo.substring(0, dqInfo.length() - 1) ;
						dqInfo += "本应用部分数据正在改善，可能对全国应用产生影响。";
					}
					dbOper.closeAll();
				} else {

					// 按KPI作业状态列出日、月数据未到的分公司
					DateBean dateBean = new DateBean();
					// The daily check runs only after hour 5, on a separate "DM" connection.
					if(dateBean.getHour() > 5){
						dMConn = new ConnectionEx("DM");
						dMSqlca = new Sqlca(dMConn);
						strSQL = new StringBuffer("select date-1,c.branch_name,a.kpi_nm,c.branch_id from dwbview.dm_kpi_job_map a inner join ")
							.append("(sel etl_job from dwbview.etl_job")
							.append(" where etl_system='KPI' and jobtype='D'")
							.append(" and etl_job not in(sel etl_job from dwbview.etl_job_status")
							.append(" where etl_system='KPI'")
							.append(" and TXDate = date-1")
							.append(" and jobstatus in('Done' )))b")
							.append(" on a.kpi_job = substr(b.etl_job,7,chars(b.etl_job)-6)")
							.append(" inner join dwbview.branch c on  substr(b.etl_job,1,5)=c.branch_id")
							.append(" where a.open_flag='1' and a.job_type='D'")
							.append(" and substr(a.kpi_no,1,4) ='")
							.append(sqlQuote(module_id)).append("' order by 4").toString();
						dMSqlca.execute(strSQL);
						while (dMSqlca.next()) {

						    // Column 2 is branch_name, so this lists the branches whose daily KPI
						    // job has no 'Done' status for yesterday.
						    dDQInfo += dMSqlca.getString(2) + "、";
						}
						if(dDQInfo.trim().length()>1){
							dDQInfo = new StringBuffer(dDQInfo.substring(0,dDQInfo.length()-1)).append("本应用日数据未到").append("；").toString();
						}
					}

					// Because this needs hour above 7, the hour>5 branch has always run first, so
					// dMSqlca already exists here.
					if(dateBean.getDay() > 9 && dateBean.getHour()>7){
						strSQL = new StringBuffer("select extract (year from add_months(date,-1))*100+extract (month from add_months(date,-1)),c.branch_name,a.kpi_nm,c.branch_id from dwbview.dm_kpi_job_map a inner join ")
							.append("(sel etl_job from dwbview.etl_job")
							.append(" where etl_system='KPI' and jobtype='M'")
							.append(" and etl_job not in(sel etl_job from dwbview.etl_job_status")
							.append(" where etl_system='KPI' and TXDate =")
							.append("cast(cast(( extract (year from date)*10000+extract (month from date)*100+1) as char(8)) as date)-1")
							.append("\tand  jobstatus in('Done' ))")
							.append(" )b")
							.append(" on a.kpi_job = substr(b.etl_job,7,chars(b.etl_job)-6)")
							.append(" inner join dwbview.branch c on  substr(b.etl_job,1,5)=c.branch_id")
							.append(" where a.open_flag='1' and a.job_type='M'")
							.append(" and substr(a.kpi_no,1,4) ='")
							.append(sqlQuote(module_id)).append("' order by 4").toString();
						dMSqlca.execute(strSQL);
						while (dMSqlca.next()) {
							mDQInfo += dMSqlca.getString(2) + "、";
						}
						if(mDQInfo.trim().length()>1){
							mDQInfo = new StringBuffer(mDQInfo.substring(0,mDQInfo.length()-1)).append("本应用月数据未到").toString();
						}
					}

					// Daily text comes before monthly text; either part can be empty.
					dqInfo = new StringBuffer(dDQInfo).append(mDQInfo).toString();
					if (dMSqlca != null) dMSqlca.closeAll();
				}
			}
			return dqInfo;

		}
		catch(Exception e) {

			e.printStackTrace();
			return dqInfo;
		}
		finally {
			if (dbOper != null) dbOper.closeAll();
			if (dMSqlca != null) dMSqlca.closeAll();
		}

	}

	/**
	 * Prints the encoded form of an empty string and of a sample string.
	 */
	public static void main(String[]args){
		String aaa = "";
		String bbb = "s0iqs7rp9a";
		System.out.println(encrypt(aaa));
		System.out.println(encrypt(bbb));
	}
}
