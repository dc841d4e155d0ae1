/*
 * Loads per-region price figures from the DM database into public Vector fields that callers read
 * after each call. Each query method clears the vectors it fills, opens a ConnectionEx and Sqlca,
 * appends one element per result row, closes the Sqlca in finally and returns false instead of
 * throwing. Index i of vInfo1 to vInfo4 describes one result row. floatToStr and strToSci turn the
 * numbers into two-decimal strings with comma groups.
 */
package teradata.DB;

import java.util.Vector;

public class DMGPRS
{

  // GPRS出访价格查询结果说明
  public DMGPRS()
  {
    vCorpID = new Vector();
    vCorpName = new Vector();
    vContID = new Vector();
    vContName = new Vector();
    vADate = new Vector();
    vInfo1 = new Vector();
    vInfo2 = new Vector();
    vInfo3 = new Vector();
    vInfo4 = new Vector();
    vInfo5 = new Vector();
    vInfo6 = new Vector();
    vInfo7 = new Vector();
    vInfo8 = new Vector();
  }

  //------获取入出差价格相关参数------//
  public boolean getInfo(String cDate,String cContID)
  {
    ConnectionEx dbConn=null;
	Sqlca dbOper=null;
    String strSQL = "";
    String temp = "";

    boolean bResult = true;
    try
    {
	  // Only the four vectors this query fills are cleared. If an exception stops the loop below,
	  // they keep the rows added so far and the method returns false.
	  vInfo1.clear();
      vInfo2.clear();
      vInfo3.clear();
      vInfo4.clear();
    dbConn= new ConnectionEx("DM");
	  //创建Sqlca数据库操作对象
	dbOper = new Sqlca(dbConn);

      // 查找出访价格信息
      if(cContID.equals("")) // 查全部大陆
        strSQL = new StringBuffer("SELECT area_chn_nm, dat_strm_amt/1024.0/1024.0 AS dat_strm_amt, tot_fee/1000.0 AS tot_fee, avg_price ").append("FROM dwdmmart.gss_gprs_out_price_result a, dwpdata.s1_gss_ref_int_ld_cd_his b ").append("WHERE a.stat_date='").append(escapeSql(cDate)).append("' ").append("AND b.intl_long_rgn_cd=a.vst_pls_intl_long_rgn_cd ").append("ORDER BY area_chn_nm").toString();

      else // 查某洲
        strSQL = new StringBuffer("SELECT area_chn_nm, dat_strm_amt/1024.0/1024.0 AS dat_strm_amt, tot_fee/1000.0 AS tot_fee, avg_price ").append("FROM dwdmmart.gss_gprs_out_price_result a, dwpdata.s1_gss_ref_int_ld_cd_his b ").append("WHERE a.stat_date='").append(escapeSql(cDate)).append("' ").append("AND a.vst_pls_intl_long_rgn_cd='").append(escapeSql(cContID)).append("' ").append("AND b.intl_long_rgn_cd=a.vst_pls_intl_long_rgn_cd ").append("ORDER BY area_chn_nm").toString();

      // An empty cContID selects every region; otherwise only rows whose vst_pls_intl_long_rgn_cd
      // equals it. Both queries divide dat_strm_amt by 1024.0 twice and tot_fee by 1000.0 in SQL.
      dbOper.setSql(strSQL);
      dbOper.execute();

      while(dbOper.next())
      {
	  		vInfo1.addElement(dbOper.getString("area_chn_nm"));
           // floatToStr always ends in a point and two digits, so the last three characters are
           // split off, the integer part gets commas and the tail is put back: 1234.567 gives
           // "1234.57", then "1,234" plus ".57". A null column makes parseFloat throw, so the call
           // returns false.
           temp=floatToStr(Float.parseFloat(dbOper.getString("dat_strm_amt")));
	         temp=strToSci(temp.substring(0,temp.length()-3)) + temp.substring(temp.length()-3);
           vInfo2.addElement(temp);
           temp=floatToStr(Float.parseFloat(dbOper.getString("tot_fee")));
	         temp=strToSci(temp.substring(0,temp.length()-3)) + temp.substring(temp.length()-3);
           vInfo3.addElement(temp);
	  		   temp=dbOper.getString("avg_price");
			   vInfo4.addElement(floatToStr(Float.parseFloat(temp)));
      }
    }
	catch(Exception e)
   {

            System.out.println("-----DMGPRS.getInfo-----");
            bResult = false;
    }finally
	{
	    // This runs on success and failure. If construction threw before dbOper was set, it is
	    // still null and the close is skipped.
	    if (dbOper != null) dbOper.closeAll();
	}
	return bResult;
  }


//-----获取国家/地区信息-----//
  public boolean getContName(String cDate)
  {
    ConnectionEx dbConn=null;
	Sqlca dbOper=null;
    String strSQL = "";
    boolean bResult = true;
    try
    {
      // A longer date keeps the characters at 0-3, 5-6 and 8-9, dropping separators at 4 and 7. A
      // string of 9 characters throws here, and the method returns false.
      if (cDate.length() > 8)
      {
        cDate = cDate.substring(0,4) + cDate.substring(5,7) + cDate.substring(8,10);
      }
      vContID.clear();
      vContName.clear();
   dbConn= new ConnectionEx("DM");
	  //创建Sqlca数据库操作对象
	dbOper = new Sqlca(dbConn);
	// 查找国家/地区信息
	   strSQL = new StringBuffer("SELECT DISTINCT intl_long_rgn_cd, area_chn_nm ").append("FROM dwPDATA.s1_gss_ref_int_ld_cd_his, dwdmmart.gss_gprs_out_price_result ").append("WHERE intl_long_rgn_cd=vst_pls_intl_long_rgn_cd ").append("ORDER BY area_chn_nm").toString();
	  // The join lists only regions that have price rows, once each, sorted by area_chn_nm, with
	  // vContID and vContName index-aligned.
	  dbOper.setSql(strSQL);
     dbOper.execute();
     while(dbOper.next())
    {
        vContID.addElement(dbOper.getString("intl_long_rgn_cd"));
        vContName.addElement(dbOper.getString("area_chn_nm"));
    }
	}catch(Exception e)
	{
		  System.out.println("-----DMGPRS.getContName-----");
            bResult = false;
	}
	finally{
	if (dbOper != null) dbOper.closeAll();
	}

	return bResult;

  }

//-----获取账单日期信息-----//
  public boolean getADate()
  {
    ConnectionEx dbConn=null;
	Sqlca dbOper=null;
    String strSQL = "";
    boolean bResult = true;
    try
    {
      vADate.clear();
     dbConn= new ConnectionEx("DM");
	  //创建Sqlca数据库操作对象
	 dbOper = new Sqlca(dbConn);

	strSQL = "SELECT DISTINCT stat_date FROM dwDMMart.gss_gprs_out_price_result ORDER BY stat_date";
	dbOper.setSql(strSQL);
	dbOper.execute();
	 while(dbOper.next())
    {
        vADate.addElement(dbOper.getString("stat_date"));
    }
		}catch(Exception e)
	{
            System.out.println("-----DMGPRS.getADate-----");
            bResult = false;
	}
	finally{
	if (dbOper != null) dbOper.closeAll();
	}

	return bResult;
  }

  public Vector vCorpID = null;
  public Vector vCorpName = null;
  public Vector vContID = null;
  public Vector vContName = null;
  public Vector vADate = null;
  /**
   * The constructor does not create these two, so they stay null in this class.
   */
  public Vector vTargetID = null;
  public Vector vTargetName = null;
  //------临时变量组件-----//
  public Vector vInfo1 = null;
  public Vector vInfo2 = null;
  public Vector vInfo3 = null;
  public Vector vInfo4 = null;
  public Vector vInfo5 = null;
  public Vector vInfo6 = null;
  public Vector vInfo7 = null;
  public Vector vInfo8 = null;

  public String avgPri = "";
  public String maxPri = "";
  public String minPri = "";

  //SQL字符串中的单引号转义
  private static String escapeSql(String s)
  {
   // Doubling each quote keeps it inside the SQL literal: a'b becomes a''b.
   if(s==null) return null;
   return s.replace("'","''");
  }

  //预定义变量转换为字符串..........
   	  //小数转换为带两位小数的字符串
  public static  String floatToStr(float x)
   {
    String temp;
    int intPart,fracPart,thirdDigit;
    // Rounds half up on the third decimal. For 2.996, fracPart is 99 and thirdDigit is 6, so
    // fracPart becomes 100 and carries into intPart, giving "3.00". Negative values are formatted
    // by magnitude with a leading minus, and zero and NaN give "0.00".
    if(x>0)
    {
        intPart=(int)x;
        // fracPart and thirdDigit are truncated from x*100 and x*1000, so only the third decimal
        // decides rounding.
        fracPart=(int)(x*100%100);
        thirdDigit=(int)(x*1000%10);
        if(thirdDigit>=5)
        fracPart=fracPart+1;
        if(fracPart==100)
        {
           intPart=intPart+1;
           fracPart=0;
        }
        if(fracPart<10)
        temp=Integer.toString(intPart)+".0"+Integer.toString(fracPart);
        else
        temp= Integer.toString(intPart)+"."+Integer.toString(fracPart);
    }
    else if(x<0) {temp="-"+floatToStr(-1*x);}
    else temp="0.00";
    return temp;
   }
  //大数据显示逗号处理........
  public static String strToSci(String str)
  {
   String result="";
   String group="";
   // Walks from the right, prefixing a comma and three characters while more than three remain,
   // then prepends the rest: "1234567" gives ",567", ",234", then "1,234,567". Three or fewer
   // characters, or empty, come back unchanged.
   int i=str.length();
   while(i>3)
   {
    group="," + str.substring(i-3,i);
    result=group + result;
    i=i-3;
   }

   group=str.substring(0,i);
   result=group + result;

   return result;
  }
}
