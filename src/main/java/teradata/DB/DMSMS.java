/*
 * Reads SMS outbound price figures and lookup lists from the "DM" connection into public Vectors
 * that callers read after each call. getInfo, getContName, getADate and getTarget each open their
 * own ConnectionEx and Sqlca, run a query, fill their Vectors, close the Sqlca in finally and
 * return false if any exception occurred. The vInfo Vectors filled by getInfo run in parallel:
 * index i in each describes the same prvd_chn_mn row. The static helpers format numbers for
 * display.
 */
package teradata.DB;

import java.util.Vector;

public class DMSMS{

	public Vector vCorpID = null;
	public Vector vCorpName = null;

	public Vector vContID = null;
	public Vector vContName = null;

	public Vector vADate = null;

	public Vector vTargetID = null;
	public Vector vTargetName = null;

	public Vector vInfo1 = null;
	public Vector vInfo2 = null;
	public Vector vInfo3 = null;
	public Vector vInfo4 = null;
	public Vector vInfo5 = null;
	public Vector vInfo6 = null;
	public Vector vInfo7 = null;
	public Vector vInfo8 = null;

	/**
	 * Set only by getInfo, as two-decimal strings; "0.00" stands in when no rows matched.
	 */
	public String avgPri = "";
	public String maxPri = "";
	public String minPri = "";

	public DMSMS(){
		vCorpID = new Vector ();vCorpName = new Vector ();
		vContID = new Vector ();vContName = new Vector ();
		vADate = new Vector ();
		vTargetID = new Vector ();vTargetName = new Vector ();
		vInfo1 = new Vector ();
		vInfo2 = new Vector ();
		vInfo3 = new Vector ();
		vInfo4 = new Vector ();
		vInfo5 = new Vector ();
		vInfo6 = new Vector ();
		vInfo7 = new Vector ();
		vInfo8 = new Vector ();
	}

	// doubles single quotes so a value can sit inside a SQL string literal
	private static String sqlQuote( String s ){
		if( s == null ){
			return null;
		}
		return s.replace("'", "''");
	}

	// formats a float with two decimals, rounding on the third
	public static String floatToStr( float f ){
		int intPart;
		int fracPart;
		if( f > 0 ){
			intPart = (int)f;
			fracPart = (int)((f*100)%100);
			if( (1000*f)%10 >= 5 ){
				fracPart ++;
			}
			if( fracPart == 100 ){
				intPart ++;
				fracPart = 0;
			}
			if( fracPart < 10 ){
				return Integer.toString(intPart) + ".0" + Integer.toString(fracPart);
			}else{
				return Integer.toString(intPart) + "." + Integer.toString(fracPart);
			}
		}else{
			// Negative values are formatted by their magnitude with "-" prepended, and zero
			// becomes "0.00".
			if( f < 0 ){
				return "-" + floatToStr( (-1)*f );
			}else{
				return "0.00";
			}
		}
	}

	// inserts a comma every three digits from the right
	public static String strToSci( String str ){
		String v = "";
		int i = str.length();
		while( i > 3 ){
			v = "," + str.substring(i-3,i) + v;
			i = i - 3;
		}
		v = str.substring(0,i) + v;
		return v;
	}

	/**
	 * Fills vInfo1 to vInfo5 and avgPri, maxPri and minPri for one date and region code; an empty
	 * cTargetID means all targets.
	 */
	public boolean getInfo( String cDate, String cContID, String cTargetID ){
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;

		String strSQL = "";
		boolean success = true;

		String temp = "";
		float sum = 0,per = 0;
		// Sentinels: if no row lowers min or raises max, the checks after the loop report "0.00".
		float max = -1;
		float min = 100000;

		try{
			vInfo1.clear();vInfo2.clear();vInfo3.clear();vInfo4.clear();vInfo5.clear();

			dbConn = new ConnectionEx("DM");
			dbOper = new Sqlca(dbConn);

			// Without a target, rows are summed per prvd_chn_mn and the average price is total fee
			// over total count, both scaled down by 1000; with a target, the stored per-row values
			// are used as they are.
			if( cTargetID.equals("") ){
				strSQL = "SELECT DISTINCT prvd_chn_mn, sum(snd_num) AS snd_num, 1.0*sum(tot_fee)/1000 AS tot_fee, 1.0*sum(tot_fee)/sum(snd_num)/1000 AS avg_price " + 
						"FROM dwdmmart.gss_sms_out_price_result a, dwpdata.s1_gss_ref_prvd_cd_his b " + 
						"WHERE a.stat_date='" + sqlQuote(cDate) + "' " + 
						"AND a.vst_pls_intl_long_rgn_cd='" + sqlQuote(cContID) + "' " + 
						"AND a.prvd_cd=b.prvd_cd " + 
						"GROUP BY prvd_chn_mn " + 
						"ORDER BY prvd_chn_mn";
			}else{
				strSQL = "SELECT DISTINCT prvd_chn_mn, snd_num, tot_fee/1000.0 AS tot_fee, avg_price " + 
						"FROM dwdmmart.gss_sms_out_price_result a, dwpdata.s1_gss_ref_prvd_cd_his b " + 
						"WHERE a.stat_date='" + sqlQuote(cDate) + "' " + 
						"AND a.vst_pls_intl_long_rgn_cd='" + sqlQuote(cContID) + "' " + 
						"AND a.snd_target='" + sqlQuote(cTargetID) + "' " + 
						"AND a.prvd_cd=b.prvd_cd " + 
						"ORDER BY prvd_chn_mn";
			}

			dbOper.setSql(strSQL);
			dbOper.execute();
			while (dbOper.next()){
				vInfo1.addElement(dbOper.getString("prvd_chn_mn"));
				temp = dbOper.getString("snd_num");
				sum = sum + Float.parseFloat(temp);
				vInfo2.addElement(temp);

				temp = floatToStr( Float.parseFloat(dbOper.getString("tot_fee")) );
				// Groups only the integer part, so "1234.56" becomes strToSci("1234") + ".56" =
				// "1,234.56".
				temp = strToSci( temp.substring(0,temp.length()-3) ) + temp.substring(temp.length()-3);
				vInfo3.addElement(temp);

				temp = dbOper.getString("avg_price");
				if( Float.parseFloat(temp) > max ){
					max = Float.parseFloat(temp);
				}
				if( Float.parseFloat(temp) < min ){
					min = Float.parseFloat(temp);
				}
				vInfo5.addElement(floatToStr( Float.parseFloat(temp) ));
			}
			// Shares are computed before vInfo2 gets commas, since parseFloat cannot read "1,234";
			// counts 30 and 70 give "30.00%" and "70.00%".
			for( int i=0; i<vInfo1.size(); i++ ){
				per = (Float.parseFloat(vInfo2.get(i).toString())/sum)*100;
				vInfo4.addElement( floatToStr(per) + "%" );

				vInfo2.set( i, strToSci(vInfo2.get(i).toString()) );
			}


			if( cTargetID.equals("") ){
				// COALESCE turns the average into 0 when no rows match, so a returned row still
				// parses.
				strSQL = "SELECT COALESCE(sum(tot_fee)/sum(snd_num)/1000.0,0) AS pri " + 
						"FROM dwdmmart.gss_sms_out_price_result " + 
						"WHERE stat_date='" + sqlQuote(cDate) + "' " + 
						"AND vst_pls_intl_long_rgn_cd='" + sqlQuote(cContID) + "' ";
			}else{
				strSQL = "SELECT COALESCE(sum(tot_fee)/sum(snd_num)/1000.0,0) AS pri " + 
						"FROM dwdmmart.gss_sms_out_price_result " + 
						"WHERE stat_date='" + sqlQuote(cDate) + "' " + 
						"AND vst_pls_intl_long_rgn_cd='" + sqlQuote(cContID) + "' " + 
						"AND snd_target='" + sqlQuote(cTargetID) + "' ";
			}

			dbOper.setSql(strSQL);
			dbOper.execute();
			while (dbOper.next()){
				// Keeps the last row's value if more than one comes back.
				avgPri = floatToStr( Float.parseFloat(dbOper.getString("pri")) );
			}
			maxPri = floatToStr( max );
			minPri = floatToStr( min );
			if( max < 0 ){
				maxPri = "0.00";
			}
			// Any minimum above 50000 is taken as the untouched sentinel.
			if( min > 50000 ){
				minPri = "0.00";
			}
			if( avgPri.equals("") ){
				avgPri = "0.00";
			}

		}catch(Exception e){
			System.out.println("-----DMSMS.getInfo-----");
			success = false;
		}finally{
			if( dbOper != null ){
				dbOper.closeAll();
			}
		}

		return success;
	}

	/**
	 * Fills vContID and vContName with parallel region codes and names, ordered by name.
	 */
	public boolean getContName( String cDate ){
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;

		String strSQL = "";
		boolean success = true;

		try{
			// A date longer than eight characters such as "2023-01-05" is reduced to "20230105"; a
			// string of 9 characters throws on substring(8,10), making the method return false.
			if( cDate.length() > 8 ){
				cDate = cDate.substring(0,4) + cDate.substring(5,7) + cDate.substring(8,10);
			}
			vContID.clear();vContName.clear();

			dbConn = new ConnectionEx("DM");
			dbOper = new Sqlca(dbConn);

			strSQL = "SELECT DISTINCT vst_pls_intl_long_rgn_cd, area_chn_nm " + 
					"FROM dwPDATA.s1_gss_ref_int_ld_cd_his, dwdmmart.gss_sms_out_price_result " + 
					"WHERE intl_long_rgn_cd=vst_pls_intl_long_rgn_cd " +
					"ORDER BY area_chn_nm";

			dbOper.setSql(strSQL);
			dbOper.execute();
			while (dbOper.next()){
				vContID.addElement(dbOper.getString("vst_pls_intl_long_rgn_cd"));
				vContName.addElement(dbOper.getString("area_chn_nm"));
			}

		}catch(Exception e){
			System.out.println("-----DMSMS.getContName-----");
			success = false;
		}finally{
			if( dbOper != null ){
				dbOper.closeAll();
			}
		}

		return success;
	}

	/**
	 * Fills vADate with each distinct stat_date, in ascending order.
	 */
	public boolean getADate(){
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;

		String strSQL = "";
		boolean success = true;

		try{
			vADate.clear();

			dbConn = new ConnectionEx("DM");
			dbOper = new Sqlca(dbConn);

			strSQL = "SELECT DISTINCT stat_date FROM dwDMMart.gss_sms_out_price_result ORDER BY stat_date";

			dbOper.setSql(strSQL);
			dbOper.execute();
			while (dbOper.next()){
				vADate.addElement(dbOper.getString("stat_date"));
			}

		}catch(Exception e){
			System.out.println("-----DMSMS.getADate-----");
			success = false;
		}finally{
			if( dbOper != null ){
				dbOper.closeAll();
			}
		}
		return success;
	}

	/**
	 * Fills vTargetID and vTargetName with parallel target codes and descriptions, ordered by
	 * code.
	 */
	public boolean getTarget(){
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;

		String strSQL = "";
		boolean success = true;

		try{
			vTargetID.clear();vTargetName.clear();

			dbConn = new ConnectionEx("DM");
			dbOper = new Sqlca(dbConn);

			strSQL = "SELECT snd_target, snd_target_desc FROM dwDMMart.gss_sms_out_target_ref ORDER BY snd_target";

			dbOper.setSql(strSQL);
			dbOper.execute();
			while (dbOper.next()){
				vTargetID.addElement(dbOper.getString("snd_target"));
				vTargetName.addElement(dbOper.getString("snd_target_desc"));
			}

		}catch(Exception e){
			System.out.println("-----DMSMS.getTarget-----");
			success = false;
		}finally{
			if( dbOper != null ){
				dbOper.closeAll();
			}
		}

		return success;
	}

}
