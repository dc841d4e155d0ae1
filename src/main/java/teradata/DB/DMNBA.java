/*
 * Reads pairwise business-type rule metrics (support, confidence, lift, z-score) and per-subject
 * average amounts and user profiles from data-mart tables, for a month and a group. The
 * constructor loads three code-to-name lookups through getItems, and the lookup methods scan those
 * parallel vectors. Each query method opens its own ConnectionEx and Sqlca, builds SQL with quoted
 * literals passed through escapeSql, and returns false after any exception. Results land either in
 * the public fields or in caller-supplied vectors. The public field vectors are appended to and
 * never cleared, so repeated calls accumulate rows.
 */
package teradata.DB;

import java.util.Vector;

public class DMNBA {
	
/**
 * Filled by getGroupName with distinct group ids in ascending order.
 */
public Vector vGrpID;
public Vector vGrpName;
/**
 * vGID through vZS hold the ten columns of getNBAResult, so index i across all of them describes
 * the same result row.
 */
public Vector vGID;
public Vector vMon;
public Vector vB1;
public Vector vB2;
public Vector vLS;
public Vector vRS;
public Vector vS;
public Vector vC;
public Vector vL;
public Vector vZS;

/**
 * vGroupID and vProvName are parallel and can hold one group id several times, once per province
 * in that group.
 */
public Vector vGroupID;
public Vector vProvName;
public Vector vBUSNID;
public Vector vBUSNName;
public Vector vSubjID;
public Vector vSubjName;

public Vector vInfo1;
public Vector vInfo2;
public Vector vInfo3;
public Vector vInfo4;
public Vector vInfo5;
public Vector vInfo6;
public Vector vInfo7;
public Vector vInfo8;

/**
 * Set by the getBUSN*UserInfo methods; they stay "" or keep the previous call's values when a
 * query returns no row.
 */
public String avgAge="";
public String avgTime="";

public DMNBA()
{
	vGrpID = new Vector();
	vGrpName = new Vector();
	vGID = new Vector();
	vMon = new Vector();
	vB1 = new Vector();
	vB2 = new Vector();
	vLS = new Vector();
	vRS = new Vector();
	vS = new Vector();
	vC = new Vector();
	vL = new Vector();
	vZS = new Vector();
	
	vGroupID = new Vector();
	vProvName = new Vector();
	vBUSNID = new Vector();
	vBUSNName = new Vector();
	vSubjID = new Vector();
	vSubjName = new Vector();
	
	vInfo1 = new Vector();
	vInfo2 = new Vector();
	vInfo3 = new Vector();
	vInfo4 = new Vector();
	vInfo5 = new Vector();
	vInfo6 = new Vector();
	vInfo7 = new Vector();
	vInfo8 = new Vector();
	
	// Runs on construction so the name lookups work immediately; its result is ignored, so after a
	// failure those lookups simply return "".
	getItems();
}

// Doubles single quotes so a value can sit inside a quoted SQL literal
private static String escapeSql(String s)
{
	// Example: a'b becomes a''b. A null input returns null, which Java string concatenation then
	// writes into the SQL as the text null.
	return s == null ? null : s.replace("'", "''");
}

// Formats with two decimals, rounding half up on the third
static public String floatToStr(float f)
{
	// Only positive values are formatted here; a negative value recurses on its magnitude, so
	// -1.234 gives "-1.23".
	if(f>0)
	{
		int intPart = (int)f;
		// Worked example: 1.996 gives intPart = 1, fracPart = 99 and third digit 6, so fracPart
		// becomes 100 and carries, giving "2.00".
		int fracPart = (int)((f*100) % 100);
		// Multiplying by 1000 and taking the remainder mod 10 isolates the third decimal digit:
		// 2.345 gives 5, so fracPart 34 becomes 35.
		if( ((f*1000) % 10) >= 5 )
			fracPart++;
		if(fracPart == 100)
		{
			intPart++;
			fracPart = 0;
		}
		// The zero is padded so 3.05 prints as "3.05" rather than "3.5".
		if(fracPart<10)
			return Integer.toString(intPart)+".0"+Integer.toString(fracPart);
		else
			return Integer.toString(intPart)+"."+Integer.toString(fracPart);
	}
	else if(f<0)
	{
		return "-"+floatToStr(-1*f);
	}
	else
		return "0.00";
}

/**
 * Appends every rule row for the month and group to vGID..vZS as strings. Rows come highest lift
 * first, so index 0 is the strongest rule.
 */
public boolean getNBAResult(String sMonth, String sGroupID)            
{
	ConnectionEx dbConn = null;
	Sqlca dbOper = null;
		
	String strSQL = "";
	boolean success = true;
	
	try
	{	
		dbConn = new ConnectionEx("DM");
		dbOper = new Sqlca(dbConn);
		
  	strSQL = "SELECT group_id, stat_mon, busn_type_cd1, busn_type_cd2, lsupport, rsupport, support, confidence, lift, zscore FROM tb_dm_nba_result WHERE stat_mon='"+escapeSql(sMonth)+"' AND group_id='"+escapeSql(sGroupID)+"' "+
  					 "ORDER BY lift DESC";
  	dbOper.setSql(strSQL);
		dbOper.execute();

		// Each row adds exactly one element to all ten vectors, keeping them aligned by index.
		while (dbOper.next())
		{
			vGID.addElement( dbOper.getString(1) );
			vMon.addElement( dbOper.getString(2) );
			vB1.addElement( dbOper.getString(3) );
			vB2.addElement( dbOper.getString(4) );
			vLS.addElement( dbOper.getString(5) );
			vRS.addElement( dbOper.getString(6) );
			vS.addElement( dbOper.getString(7) );
			vC.addElement( dbOper.getString(8) );
			vL.addElement( dbOper.getString(9) );
			vZS.addElement( dbOper.getString(10) );
		}
	}
	catch(Exception e){
		System.out.println("-----DMNBA.getNBAResult-----");
		success = false;
	}

	// Runs on both the success and the failure path; the null check covers a failure before the
	// Sqlca was created.
	if (dbOper != null) dbOper.closeAll();
	return success;
}

/**
 * Runs three queries in turn on one Sqlca, resetting the SQL each time. An exception in an earlier
 * query skips the later ones.
 */
public boolean getItems()
{
	ConnectionEx dbConn = null;
	Sqlca dbOper = null;
		
	String strSQL = "";
	boolean success = true;
	
	try
	{	
		dbConn = new ConnectionEx("DM");
		dbOper = new Sqlca(dbConn);
		
  	strSQL = "SELECT group_id, cmcc_prov_prvd_nm FROM dwDMMart.tb_dm_nba_cmcc_prov_grp ORDER BY group_id";
  	dbOper.setSql(strSQL);
		dbOper.execute();

		while (dbOper.next())
		{
			vGroupID.addElement(dbOper.getString("group_id"));
			vProvName.addElement(dbOper.getString("cmcc_prov_prvd_nm"));
		}

  	strSQL = "SELECT busn_type_cd, busn_type_nm FROM dwDMMart.tb_dm_nba_busn_type_ref";
  	dbOper.setSql(strSQL);
		dbOper.execute();

		while (dbOper.next())
		{
			vBUSNID.addElement(dbOper.getString("busn_type_cd"));
			vBUSNName.addElement(dbOper.getString("busn_type_nm"));
		}

  	// vSubjID and vSubjName are parallel too; getSubjName reads them.
  	strSQL = "SELECT compt_accts_subj_cd, compt_accts_subj_nm FROM dwDMMart.tb_dm_nba_compt_accts_ref";
  	dbOper.setSql(strSQL);
		dbOper.execute();

		while (dbOper.next())
		{
			vSubjID.addElement(dbOper.getString("compt_accts_subj_cd"));
			vSubjName.addElement(dbOper.getString("compt_accts_subj_nm"));
		}
	}
	catch(Exception e){
		System.out.println("-----DMNBA.getItems-----");
		success = false;
	}
	
	if (dbOper != null) dbOper.closeAll();
	return success;
}

/**
 * Linear scan returning the name at the first matching index, or "" when the code is absent.
 */
public String getBUSNName(String BUSNID)
{
	for(int i=0; i<vBUSNID.size(); i++)
	{
	 if( vBUSNID.get(i).toString().equals(BUSNID) )
	  return vBUSNName.get(i).toString();
	}
	return "";
}

/**
 * Joins the names of every province whose group id matches. Example: matches "A" and "B" build
 * "A,B,", which is trimmed to "A,B".
 */
public String getGrpProvName(String GroupID)
{
	String temp="";
	for(int i=0; i<vGroupID.size(); i++)
	{
	 if( vGroupID.get(i).toString().equals(GroupID) )
	  temp += vProvName.get(i).toString()+",";
	}
	if(temp.length()>0)
	 temp = temp.substring(0,temp.length()-1); 
	return temp;
}

/**
 * Clears the caller's vectors, then fills names and values with one pair per subject. The right
 * outer join keeps every subject from the reference table. Because the month, group and business
 * filters sit in the ON clause rather than WHERE, subjects without data still appear, with
 * COALESCE turning the missing amount into 0.
 */
public boolean getBUSN1Info(String bDate, String bGroupID, String BUSNID, Vector names, Vector values)
{
	ConnectionEx dbConn = null;
	Sqlca dbOper = null;
		
	String strSQL="";
	boolean success=true;
	
	try
	{
		// Clearing happens before the connection is opened, so after a failure the vectors are
		// empty or only partly filled.
		names.clear();
		values.clear();
		
		dbConn = new ConnectionEx("DM");
		dbOper = new Sqlca(dbConn);
		
		strSQL = "SELECT compt_accts_subj_nm, COALESCE(avg_mer_amt, 0) "+
						 "FROM dwDMMart.tb_dm_nba_sub_1 A RIGHT OUTER JOIN dwDMMart.tb_dm_nba_compt_accts_ref B "+
						 "ON A.compt_accts_subj_cd=B.compt_accts_subj_cd AND stat_mon='"+escapeSql(bDate)+"' AND group_id='"+escapeSql(bGroupID)+"' "+
						 "AND busn_type_cd='"+escapeSql(BUSNID)+"' "+
						 "ORDER BY compt_accts_subj_nm";
  	dbOper.setSql(strSQL);
		dbOper.execute();
		while (dbOper.next())
		{
			names.addElement( dbOper.getString(1) );
			values.addElement( dbOper.getString(2) );
		}
	}
	catch(Exception e)
	{
		System.out.println("-----DMNBA.getBUSN1Info-----");
		success = false;
	}

	if (dbOper != null) dbOper.closeAll();
	return success;
}

/**
 * Same join shape as getBUSN1Info, but for a pair of business codes.
 */
public boolean getBUSN2Info(String bDate, String bGroupID, String BUSNID1, String BUSNID2, Vector names, Vector values)
{
	ConnectionEx dbConn = null;
	Sqlca dbOper = null;
		
	String strSQL="";
	boolean success=true;
	
	try
	{
		names.clear();
		values.clear();
		
		dbConn = new ConnectionEx("DM");
		dbOper = new Sqlca(dbConn);
		
		// Pairs are looked up with the greater code as busn_type_cd1
		if( BUSNID1.compareTo(BUSNID2)>0 )
		 strSQL = "SELECT compt_accts_subj_nm, COALESCE(avg_mer_amt, 0) "+
		 				  "FROM dwDMMart.tb_dm_nba_sub_2 A RIGHT OUTER JOIN dwDMMart.tb_dm_nba_compt_accts_ref B "+
						 	"ON A.compt_accts_subj_cd=B.compt_accts_subj_cd AND stat_mon='"+escapeSql(bDate)+"' AND group_id='"+escapeSql(bGroupID)+"' "+
						 	"AND busn_type_cd1='"+escapeSql(BUSNID1)+"' AND busn_type_cd2='"+escapeSql(BUSNID2)+"' "+
						 	"ORDER BY compt_accts_subj_nm ";
		else
		 strSQL = "SELECT compt_accts_subj_nm, COALESCE(avg_mer_amt, 0) "+
		 				  "FROM dwDMMart.tb_dm_nba_sub_2 A RIGHT OUTER JOIN dwDMMart.tb_dm_nba_compt_accts_ref B "+
						 	"ON A.compt_accts_subj_cd=B.compt_accts_subj_cd AND stat_mon='"+escapeSql(bDate)+"' AND group_id='"+escapeSql(bGroupID)+"' "+
						 	"AND busn_type_cd1='"+escapeSql(BUSNID2)+"' AND busn_type_cd2='"+escapeSql(BUSNID1)+"' "+
						 	"ORDER BY compt_accts_subj_nm ";
		 	
  	// Example: "A","B" take the else branch, so busn_type_cd1 is 'B'. Equal codes also take the
  	// else branch and put the same code in both columns.
  	dbOper.setSql(strSQL);
		dbOper.execute();
		while (dbOper.next())
		{
			names.addElement( dbOper.getString(1) );
			values.addElement( dbOper.getString(2) );
		}
	}
	catch(Exception e)
	{
		System.out.println("-----DMNBA.getBUSN2Info-----");
		success = false;
	}

	if (dbOper != null) dbOper.closeAll();
	return success;
}

/**
 * Same as getBUSN1Info with no business-type filter, reading the all-business table.
 */
public boolean getBUSNAllInfo(String bDate, String bGroupID, Vector names, Vector values)
{
	ConnectionEx dbConn = null;
	Sqlca dbOper = null;
		
	String strSQL="";
	boolean success=true;
	
	try
	{
		names.clear();
		values.clear();
		
		dbConn = new ConnectionEx("DM");
		dbOper = new Sqlca(dbConn);
		
		strSQL = "SELECT compt_accts_subj_nm, COALESCE(avg_mer_amt, 0) "+
		 				 "FROM dwDMMart.tb_dm_nba_sub_all A RIGHT OUTER JOIN dwDMMart.tb_dm_nba_compt_accts_ref B "+
						 "ON A.compt_accts_subj_cd=B.compt_accts_subj_cd AND stat_mon='"+escapeSql(bDate)+"' AND group_id='"+escapeSql(bGroupID)+"' "+
						 "ORDER BY compt_accts_subj_nm";
  	dbOper.setSql(strSQL);
		dbOper.execute();
		while (dbOper.next())
		{
			names.addElement( dbOper.getString(1) );
			values.addElement( dbOper.getString(2) );
		}
	}
	catch(Exception e)
	{
		System.out.println("-----DMNBA.getBUSNAllInfo-----");
		success = false;
	}

	if (dbOper != null) dbOper.closeAll();
	return success;
}

/**
 * Appends distinct group ids to vGrpID without clearing it first, so a second call duplicates the
 * list.
 */
public boolean getGroupName()
{
	ConnectionEx dbConn = null;
	Sqlca dbOper = null;
		
	String strSQL = "";
	boolean success = true;
	
	try
	{	
		dbConn = new ConnectionEx("DM");
		dbOper = new Sqlca(dbConn);
	
  	strSQL = "SELECT DISTINCT group_id FROM dwDMMart.tb_dm_nba_cmcc_prov_grp ORDER BY group_id";
  	dbOper.setSql(strSQL);
		dbOper.execute();

		while (dbOper.next())
		{
			vGrpID.addElement(dbOper.getString("group_id"));
		}
	}
	catch(Exception e){
		System.out.println("-----DMNBA.getItems-----");
		success = false;
	}
	
	if (dbOper != null) dbOper.closeAll();
	
	return success;
	
}

/**
 * Same first-match scan as getBUSNName, over the subject lookup filled by getItems.
 */
public String getSubjName(String SubjID)
{
	for(int i=0; i<vSubjID.size(); i++)
	{
	 if( vSubjID.get(i).toString().equals(SubjID) )
	  return vSubjName.get(i).toString();
	}
	return "";
}

/**
 * Stores age and ent_dur for one business code in avgAge and avgTime as strings.
 */
public boolean getBUSN1UserInfo(String bDate, String bGroupID, String BUSNID)
{
	ConnectionEx dbConn = null;
	Sqlca dbOper = null;
		
	String strSQL = "";
	boolean success = true;
	
	try
	{	
		dbConn = new ConnectionEx("DM");
		dbOper = new Sqlca(dbConn);
		
  	strSQL = "SELECT age, ent_dur FROM dwDMMart.tb_dm_nba_sub_info_1 WHERE group_id='"+escapeSql(bGroupID)+"' AND stat_mon='"+escapeSql(bDate)+"' AND busn_type_cd='"+escapeSql(BUSNID)+"' ";
  	dbOper.setSql(strSQL);
		dbOper.execute();

		// Each row overwrites the previous one, so when several rows match, the last row returned
		// wins.
		while (dbOper.next())
		{
			avgAge = dbOper.getString(1);
			avgTime = dbOper.getString(2);
		}
	}
	catch(Exception e){
		System.out.println("-----DMNBA.getBUSN1UserInfo-----");
		success = false;
	}
	
	if (dbOper != null) dbOper.closeAll();
	return success;
}

public boolean getBUSN2UserInfo(String bDate, String bGroupID, String BUSNID1, String BUSNID2)
{
	ConnectionEx dbConn = null;
	Sqlca dbOper = null;
		
	String strSQL = "";
	boolean success = true;
	
	try
	{	
		dbConn = new ConnectionEx("DM");
		dbOper = new Sqlca(dbConn);
		
  	// Pairs are looked up with the greater code as busn_type_cd1, as in getBUSN2Info
  	if( BUSNID1.compareTo(BUSNID2)<0 ) { String t=BUSNID1; BUSNID1=BUSNID2; BUSNID2=t; }
  	// Example: "A","B" gives compareTo < 0, so the codes are swapped and busn_type_cd1 is 'B'.
  	// This matches how getBUSN2Info orders pairs.
  	strSQL = "SELECT age, ent_dur FROM dwDMMart.tb_dm_nba_sub_info_2 WHERE group_id='"+escapeSql(bGroupID)+"' AND stat_mon='"+escapeSql(bDate)+"' AND busn_type_cd1='"+escapeSql(BUSNID1)+"' AND busn_type_cd2='"+escapeSql(BUSNID2)+"' ";
  	dbOper.setSql(strSQL);
		dbOper.execute();

		while (dbOper.next())
		{
			avgAge = dbOper.getString(1);
			avgTime = dbOper.getString(2);
		}
	}
	catch(Exception e){
		System.out.println("-----DMNBA.getBUSN2UserInfo-----");
		success = false;
	}
	
	if (dbOper != null) dbOper.closeAll();
	return success;
}

/**
 * Same as the other user-info methods, with only the group and month as filters.
 */
public boolean getBUSNAllUserInfo(String bDate, String bGroupID)
{
	ConnectionEx dbConn = null;
	Sqlca dbOper = null;
		
	String strSQL = "";
	boolean success = true;
	
	try
	{	
		dbConn = new ConnectionEx("DM");
		dbOper = new Sqlca(dbConn);
		
  	strSQL = "SELECT age, ent_dur FROM dwDMMart.tb_dm_nba_sub_info_all WHERE group_id='"+escapeSql(bGroupID)+"' AND stat_mon='"+escapeSql(bDate)+"' ";
  	dbOper.setSql(strSQL);
		dbOper.execute();

		while (dbOper.next())
		{
			avgAge = dbOper.getString(1);
			avgTime = dbOper.getString(2);
		}
	}
	catch(Exception e){
		System.out.println("-----DMNBA.getBUSNAllUserInfo-----");
		success = false;
	}
	
	if (dbOper != null) dbOper.closeAll();
	return success;
}

}
