/*
 * Loads voice price figures per provider for one region and date from the DM database into public
 * Vector and String fields that callers read after each call. getContName, getADate and getTarget
 * fill the region, date and call-target choice lists. getInfo fills the parallel vectors vInfo1 to
 * vInfo5 and the avgPri, maxPri and minPri summaries. Each method clears its vectors, opens a
 * ConnectionEx and Sqlca, closes the Sqlca in finally and returns false on any exception.
 */
package teradata.DB;

import java.util.Vector;

public class DMIFA
{

  // 国际电话折分业务查询结果说明
  public DMIFA()
  {
    // All fifteen lists are created here. getTarget clears vTargetID and vTargetName, so they must
    // exist before it runs.
    vCorpID = new Vector();
    vCorpName = new Vector();
    vContID = new Vector();
    vContName = new Vector();
    vADate = new Vector();
    vTargetID = new Vector();
    vTargetName = new Vector();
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
  public boolean  getInfo(String cDate,String cContID,String cTargetID)
  {
   ConnectionEx dbConn=null;
	Sqlca dbOper=null;
    String strSQL = "";
    String temp = "";
    // sum totals fee_dur for the share column. max and min start at -1 and 100000 so that any real
    // avg_price replaces them, and they are checked again after the loop.
    float sum=0;
    float per=0;
    float max=-1;
    float min=100000;

    boolean bResult = true;
    try
    {
	  // avgPri, maxPri and minPri are fields, so they keep the previous call's values if an
	  // exception comes before they are set.
	  vInfo1.clear();
      vInfo2.clear();
      vInfo3.clear();
      vInfo4.clear();
	  vInfo5.clear();
        dbConn= new ConnectionEx("DM");
	  //创建Sqlca数据库操作对象
	  dbOper = new Sqlca(dbConn);
	  //查出访价格信息
      if(cTargetID.equals("")) // 查全业务
	  {
        // With no target, rows are grouped per prvd_chn_mn with summed fee_dur and tot_fee, and
        // avg_price is computed in SQL as total fee over total duration, times 6, over 100. With a
        // target, the stored columns for that call_target are read. cContID filters both.
        strSQL = new StringBuffer("SELECT DISTINCT prvd_chn_mn, sum(fee_dur) AS fee_dur, sum(tot_fee) AS tot_fee, 1.0*sum(tot_fee)/sum(fee_dur)*6/100 AS avg_price ").append("FROM dwdmmart.gss_voice_out_price_result a, dwpdata.s1_gss_ref_prvd_cd_his b ").append("WHERE a.stat_date='").append(escapeSql(cDate)).append("' ").append("AND a.vst_pls_intl_long_rgn_cd='").append(escapeSql(cContID)).append("' ").append("AND a.prvd_cd=b.prvd_cd ").append("GROUP BY prvd_chn_mn ").append("ORDER BY prvd_chn_mn").toString();
	  } else{ // 查某一业务
	  	strSQL = new StringBuffer("SELECT DISTINCT prvd_chn_mn, fee_dur, tot_fee, avg_price ").append("FROM dwdmmart.gss_voice_out_price_result a, dwpdata.s1_gss_ref_prvd_cd_his b ").append("WHERE a.stat_date='").append(escapeSql(cDate)).append("' ").append("AND a.vst_pls_intl_long_rgn_cd='").append(escapeSql(cContID)).append("' ").append("AND a.call_target='").append(escapeSql(cTargetID)).append("' ").append("AND a.prvd_cd=b.prvd_cd ").append("ORDER BY prvd_chn_mn").toString();
	  }
      dbOper.setSql(strSQL);
      dbOper.execute();
      while(dbOper.next())
		{
		  // vInfo4 is filled after this loop, because each share needs the final sum.
		  vInfo1.addElement(dbOper.getString("prvd_chn_mn"));
		  temp=dbOper.getString("fee_dur");
          sum=sum+Float.parseFloat(temp);
          // The raw text is stored because the share loop parses it again. Grouping it with commas
          // first would make that parse fail.
          vInfo2.addElement(temp);
          temp=dbOper.getString("tot_fee");
          vInfo3.addElement(strToSci(temp));
		  temp=dbOper.getString("avg_price");
		  // avg_price updates max and min, then is stored rounded to two decimals.
		  if(Float.parseFloat(temp)>max){ max=Float.parseFloat(temp);}
		  if(Float.parseFloat(temp)<min){ min=Float.parseFloat(temp);}
          vInfo5.addElement(floatToStr(Float.parseFloat(temp)));
       }
   	//计算占比并格式化时长
       for(int i=0;i<vInfo1.size();i++)
           {
             // Durations 30 and 90 give sum 120 and shares "25.00%" and "75.00%". If every
             // duration is 0, 0/0 is NaN and floatToStr prints "0.00%". The raw value is then
             // replaced by its comma-grouped form.
             per=((Float.parseFloat(vInfo2.get(i).toString()))/sum )*100;
             vInfo4.addElement(floatToStr(per) + "%");
             vInfo2.set(i,strToSci(vInfo2.get(i).toString()));
           }
	//取该国平均变量
	   if(cTargetID.equals("")) // 查全业务
	   {
         // This averages over all rows for the date and region, and the target when one is given,
         // not per provider. COALESCE makes the null ratio from no matching rows 0.
         strSQL = new StringBuffer("SELECT COALESCE(sum(tot_fee)/sum(fee_dur),0) AS pri ").append("FROM dwdmmart.gss_voice_out_price_result ").append("WHERE stat_date='").append(escapeSql(cDate)).append("' ").append("AND vst_pls_intl_long_rgn_cd='").append(escapeSql(cContID)).append("' ").toString();
	  } else{ // 查某一业务
	  	strSQL = new StringBuffer("SELECT COALESCE(sum(tot_fee)/sum(fee_dur),0) AS pri ").append("FROM dwdmmart.gss_voice_out_price_result ").append("WHERE stat_date='").append(escapeSql(cDate)).append("' ").append("AND vst_pls_intl_long_rgn_cd='").append(escapeSql(cContID)).append("' ").append("AND call_target='").append(escapeSql(cTargetID)).append("' ").toString();
	  }
	  dbOper.setSql(strSQL);
	  dbOper.execute();
	  while(dbOper.next())
	  {
	      // The ratio gets the same times-6-over-100 scaling as the grouped avg_price, then is
	      // rounded.
	      avgPri=floatToStr(Float.parseFloat(dbOper.getString("pri"))*6/100);
	  }
	  maxPri=floatToStr(max);		
          minPri=floatToStr(min);
	// Values still at their start mean no row was read: max would print "-1.00" and min
	// "100000.00", so both become "0.00". Any minimum above 50000 also prints "0.00".
	if(max<0) maxPri="0.00";
	if(min>50000) minPri="0.00";
	// avgPri keeps its earlier value when no row is read: "" on the bean's first call.
	if(avgPri.equals("")) avgPri="0.00";
	 
	}
	catch(Exception e)
   {

            System.out.println("-----DMIFA.getInfo-----");
            bResult = false;
    }finally
	{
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
      if (cDate.length() > 8)
      {
        // A longer date keeps the characters at 0-3, 5-6 and 8-9, dropping the separators.
        cDate = cDate.substring(0,4) + cDate.substring(5,7) + cDate.substring(8,10);
      }
      vContID.clear();
      vContName.clear();
       dbConn= new ConnectionEx("DM");
	  //创建Sqlca数据库操作对象
	  dbOper = new Sqlca(dbConn);
	// 查找国家/地区信息
    strSQL = new StringBuffer("SELECT DISTINCT intl_long_rgn_cd, area_chn_nm ").append("FROM dwPDATA.s1_gss_ref_int_ld_cd_his, dwdmmart.gss_voice_out_price_result ").append("WHERE intl_long_rgn_cd=vst_pls_intl_long_rgn_cd ").append("ORDER BY area_chn_nm").toString();
     // The join lists only regions that have voice price rows, once each, sorted by area_chn_nm.
     dbOper.setSql(strSQL);
     dbOper.execute();
      while(dbOper.next())
      {
        vContID.addElement(dbOper.getString("intl_long_rgn_cd"));
        vContName.addElement(dbOper.getString("area_chn_nm"));
      }
	}catch(Exception e)
	{
		  System.out.println("-----DMIFA.getContName-----");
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
    // One vADate element per distinct stat_date, in ascending order.
    strSQL = "SELECT DISTINCT stat_date FROM dwDMMart.gss_voice_out_price_result ORDER BY stat_date";
	dbOper.setSql(strSQL);
	dbOper.execute();
    while(dbOper.next())
    {
        vADate.addElement(dbOper.getString("stat_date"));
    }
	
	}	catch(Exception e)
	{
		  System.out.println("-----DMIFA.getADate-----");
            bResult = false;
	}
	finally{
	if (dbOper != null) dbOper.closeAll();
	}

	return bResult;

  }

//-----获取业务类型信息-----//
  public boolean getTarget()
  {
   ConnectionEx dbConn=null;
	Sqlca dbOper=null;
    String strSQL = "";
    boolean bResult = true;
    try
    {
      vTargetID.clear();
      vTargetName.clear();
       dbConn= new ConnectionEx("DM");
	  //创建Sqlca数据库操作对象
	  dbOper = new Sqlca(dbConn);
	// 查找业务类型信息
     strSQL = new StringBuffer("SELECT call_target, call_target_desc ").append("FROM dwDMMart.gss_voice_out_target_ref ").append("ORDER BY call_target").toString();
	  // vTargetID and vTargetName stay index-aligned, sorted by call_target.
	  dbOper.setSql(strSQL);
      dbOper.execute();
     while(dbOper.next())
      {
       vTargetID.addElement(dbOper.getString("call_target"));
       vTargetName.addElement(dbOper.getString("call_target_desc"));
      }
	}	catch(Exception e)
	{
		System.out.println("-----DMIFA.getTarget-----");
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

  /**
   * getInfo sets these summaries, and they persist between calls.
   */
  public String avgPri = "";
  public String maxPri = "";
  public String minPri = "";

  //SQL字符串中的单引号转义
  private static String escapeSql(String s)
  {
   if(s==null) return null;
   return s.replace("'","''");
  }

  //预定义变量转换为字符串..........
   	  //小数转换为带两位小数的字符串
  public static  String floatToStr(float x)
   {
    String temp;
    int intPart,fracPart,thirdDigit;
    // Uses the same rounding as DMGPRS: 1.0625 gives fracPart 6 and thirdDigit 2, padded to
    // "1.06". 0.125 gives 12 and 5, rounded to "0.13".
    if(x>0)
    {
        intPart=(int)x;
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
   // "98765" gives "98,765". Three or fewer characters are returned unchanged.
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
