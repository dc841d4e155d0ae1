/*
 * Searches terminal attribute records in a database and pivots them into one row per terminal for
 * display. Each search method first loads the attribute list into vProp and vPropName, then
 * collects the matching terminal IDs to size vTerm. It then reads the attribute rows ordered by
 * terminal and attrid and folds them into vTerm[k]: the terminal ID followed by "attrid:value"
 * entries aligned to vProp. The public Vector fields are shared output that the search methods
 * rebuild, so callers read them after the call returns. sortHead and sortData reorder results into
 * display columns, updateTermCValue writes attribute changes back, and escapeSql and sqlInList
 * quote values placed into the SQL text.
 */
package teradata.DB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds no connection between calls; each method opens its own ConnectionEx on "DM" and closes its
 * Sqlca in a finally block.
 */
public class TerminalSearch implements Serializable
{
	public Vector vTerminalID = null;//终端ID
	/**
	 * Attribute IDs in ascending attrid order; the position in this vector is the column slot each
	 * terminal row is aligned to.
	 */
	public Vector vProp = null;//属性ID
	/**
	 * Parallel to vProp: index i holds the name read from the same result row as vProp's index i.
	 */
	public Vector vPropName = null;//属性名称
	/**
	 * When rows arrive in attrid order, each row holds the terminal ID at index 0, then one entry
	 * per vProp element in vProp order, written as "attrid:" when the terminal has no value for
	 * it.
	 */
	public Vector[] vTerm = null;//每个终端：终端ID，后接"属性ID:属性值"
	
	/**
	 * Builds vTerm for every terminal, limited to the eleven attribute IDs listed in the queries;
	 * returns false after printing the stack trace on any exception.
	 */
	public boolean searchTermInfo()
	{
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean success = true;
		int countProp = 0;
		int countTerm = 0;
		try
		{ 
			vProp = new Vector ( );
			vPropName = new Vector ( );
			dbConn = new ConnectionEx("DM");
			dbOper = new Sqlca(dbConn);
			// vProp must be sorted by attrid because the pivot loop below walks it forward in the
			// same order as the profile rows.
			strSQL = "SELECT DISTINCT attrid,attr_nm FROM dwPDATA.tb_imei_device_attrb_info WHERE val_typ_cd IN (1,2,3,4) AND attrid IN ('006010','006002','001006','001008','002001','003003','003004','003005','003011','003021','999000') ORDER BY attrid";
			dbOper.execute( strSQL );
			while(dbOper.next())
			{
				vProp.addElement(dbOper.getString(1));
				vPropName.addElement(dbOper.getString(2));
				countProp += 1;
			}
			// Only the count of distinct terminals is used from this query: it sizes vTerm, and
			// vTerminalID is cleared and refilled before the pivot.
			strSQL = "SELECT trmnl_eqpmt_id,count(*) FROM dwPDATA.tb_imei_device_profile group by trmnl_eqpmt_id ";
			dbOper.execute( strSQL );
			vTerminalID = new Vector( );
			while(dbOper.next())
			{
				vTerminalID.addElement(dbOper.getString(1));
				countTerm += 1;
			}
			
			// Preallocated to the full terminal count; slots for terminals that produce no kept
			// rows in the pivot are trimmed by Arrays.copyOf at the end.
			vTerm = new Vector[countTerm];
			for(int i=0;i<countTerm;i++)
			{
				vTerm[i] = new Vector ( );
			}
			
			// Rows are joined to column C, computed by CSUM over non-empty 999000 descriptions,
			// and ordered by C descending first. While a terminal has at most one such
			// description, all its rows share one C value. They therefore still arrive together
			// and in attrid order, which the pivot requires.
			strSQL = "SELECT A.trmnl_eqpmt_id,A.attrid,B.attr_nm,A.attr_val,C.attr_enum_val,A.attr_val_desc FROM dwPDATA.tb_imei_device_profile A LEFT OUTER JOIN (SELECT\ttrmnl_eqpmt_id, attr_val_desc, CSUM(1,attr_val_desc) FROM dwPDATA.tb_imei_device_profile WHERE attrid='999000' AND attr_val_desc IS NOT NULL AND\tattr_val_desc <>'') AS temp(O,R,C) ON A.trmnl_eqpmt_id=temp.O LEFT OUTER JOIN dwPDATA.tb_imei_device_attrb_info B ON A.attrid = B.attrid LEFT OUTER JOIN dwPDATA.tb_imei_enum_value_code C ON A.attr_val = C.attr_enum_val_cd WHERE A.attrid IN ('006010','006002','001006','001008','002001','003003','003004','003005','003011','003021','999000') Order By temp.C DESC,A.trmnl_eqpmt_id,A.attrid,A.attr_val";
			dbOper.execute( strSQL );
			// Pivot state: temp_desc accumulates the text for slot vProp[attrPos], and prev_attrid
			// is the previous row's attrid within the current terminal, empty at the start. k is
			// the vTerm row being filled and stays -1 until the first terminal appears.
			String temp_desc = "";
			String prev_trmnl_eqpmt_id = "";
			int attrPos = 0;
			String prev_attrid = "";
			int k=-1;
			// Cleared so it is refilled in pivot order and stays index-aligned with vTerm.
			vTerminalID.clear( );
	
			while(dbOper.next())
			{
				String trmnl_eqpmt_id = dbOper.getString(1);
				String attrid = dbOper.getString(2);
				String attr_enum_val = dbOper.getString(5);
				String attr_val_desc = dbOper.getString(6);
				// Rows whose attribute is not in vProp are skipped entirely, so they neither open
				// a terminal row nor move attrPos.
				if( !vProp.contains( attrid ) ) continue;
				
				if( !trmnl_eqpmt_id.equals( prev_trmnl_eqpmt_id ) )
				{
					// prev_attrid is empty only before the first terminal's first row. This branch
					// therefore finishes the previous terminal: it writes the pending slot and
					// pads every later vProp slot with an empty "attrid:" entry.
					if( !prev_attrid.equals("") )
					{
						vTerm[k].addElement(prev_attrid+":"+temp_desc);
						for( int i=attrPos+1;i<countProp;i++ ) vTerm[k].addElement(vProp.get( i )+":");
						prev_attrid = "";
						temp_desc = "";
					}
					// k is advanced before use, so the first terminal goes into vTerm[0].
					k++;
					vTerm[k].addElement(trmnl_eqpmt_id);
					vTerminalID.addElement(trmnl_eqpmt_id);
					prev_trmnl_eqpmt_id = trmnl_eqpmt_id;
					
					attrPos = 0;
				}
				
				// Another row for the same attribute: its value is joined with the "，" separator,
				// so rows x and y for one attrid give "x，y".
				if( attrid.equals( prev_attrid ) )
				{
					temp_desc += "，"+(attr_enum_val.equals("")?attr_val_desc:attr_enum_val);
				}
				else if( vProp.get( attrPos ).toString( ).equals( attrid ) )
				{
					if(temp_desc.equals(""))
					{
						temp_desc = attr_enum_val.equals("")?attr_val_desc:attr_enum_val;
					}
					else
					{
						temp_desc += "，"+(attr_enum_val.equals("")?attr_val_desc:attr_enum_val);
					}
				}
				else
				{						
					// The row starts a different attribute, so the finished slot is written first.
					// At a terminal's start this writes "vProp[0]:" as padding when the first
					// attrid is not vProp[0]. Example with vProp [A,B,C] and rows A=x, C=z: "A:x"
					// is written, B is padded as "B:", attrPos becomes 2 and temp_desc becomes
					// "z".
					vTerm[k].addElement(vProp.get( attrPos )+":"+temp_desc);
					temp_desc = "";
					attrPos++;
					// attrPos++ alone suffices when the row's attrid is the next vProp entry;
					// otherwise the scan below writes an empty entry for each skipped attribute
					// until it reaches this attrid.
					if(!vProp.get( attrPos ).toString( ).equals( attrid ))
					{
						for( int i=attrPos;i<countProp;i++ )
						{
							if( vProp.get( i ).toString( ).equals( attrid ) )
							{
								attrPos = i;
								break;
							}
							else
							{
								vTerm[k].addElement(vProp.get( i )+":");
							}
						}
						temp_desc = attr_enum_val.equals("")?attr_val_desc:attr_enum_val;
					}
					else
					{
						temp_desc = attr_enum_val.equals("")?attr_val_desc:attr_enum_val;
					}
				}
				// Tracked per row so a repeat of the same attrid is appended rather than starting
				// a new slot.
				prev_attrid = attrid;
			}
			// The loop only writes a terminal's pending slot when the next terminal starts, so the
			// last terminal's slot and trailing padding are written here. With no kept rows, k
			// stays -1 and nothing is written.
			if( k>=0 ) vTerm[k].addElement(prev_attrid+":"+temp_desc);
			for( int i=attrPos+1;k>=0 && i<countProp;i++ ) vTerm[k].addElement(vProp.get( i )+":");
			// Trims to the k+1 rows actually filled; with no kept rows this yields a zero-length
			// array.
			vTerm = Arrays.copyOf( vTerm, k+1 );
			dbOper.closeAll( );
		}
		catch(Exception e)
		{
			System.out.println("-----searchTermInfo Error-----");
			e.printStackTrace( );
			success = false;
		}
		finally
		{
			// Runs on every exit path, including early returns and exceptions, so dbOper is closed
			// even when a query throws.
			if(dbOper!=null) dbOper.closeAll( );
		}
		return( success );
	}
	//终端参数下脱
	public boolean searchDownloadTerm()
	{
		// Same three queries and pivot as searchTermInfo(), except that neither vProp nor the
		// profile query is limited to a fixed attrid list.
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		boolean success = true;
		int countProp = 0;
		int countTerm = 0;
		try
		{ 
			vProp = new Vector ( );
			vPropName = new Vector ( );
			dbConn = new ConnectionEx("DM");
			dbOper = new Sqlca(dbConn);
			// Without an attrid list, vProp holds every attribute with val_typ_cd 1 to 4, so each
			// vTerm row spans all of them.
			strSQL = "SELECT DISTINCT attrid,attr_nm FROM dwPDATA.tb_imei_device_attrb_info WHERE val_typ_cd IN (1,2,3,4) ORDER BY attrid";
			dbOper.execute( strSQL );
			while(dbOper.next())
			{
				vProp.addElement(dbOper.getString(1));
				vPropName.addElement(dbOper.getString(2));
				countProp += 1;
			}
			strSQL = "SELECT trmnl_eqpmt_id,count(*) FROM dwPDATA.tb_imei_device_profile group by trmnl_eqpmt_id ";
			dbOper.execute( strSQL );
			vTerminalID = new Vector( );
			while(dbOper.next())
			{
				vTerminalID.addElement(dbOper.getString(1));
				countTerm += 1;
			}
			
			vTerm = new Vector[countTerm];
			for(int i=0;i<countTerm;i++)
			{
				vTerm[i] = new Vector ( );
			}
			
			// Rows for attributes outside vProp are still dropped by the contains check in the
			// loop below.
			strSQL = "SELECT A.trmnl_eqpmt_id,A.attrid,B.attr_nm,A.attr_val,C.attr_enum_val,A.attr_val_desc FROM dwPDATA.tb_imei_device_profile A LEFT OUTER JOIN (SELECT\ttrmnl_eqpmt_id, attr_val_desc, CSUM(1,attr_val_desc) FROM dwPDATA.tb_imei_device_profile WHERE attrid='999000' AND attr_val_desc IS NOT NULL AND\tattr_val_desc <>'') AS temp(O,R,C) ON A.trmnl_eqpmt_id=temp.O LEFT OUTER JOIN dwPDATA.tb_imei_device_attrb_info B ON A.attrid = B.attrid LEFT OUTER JOIN dwPDATA.tb_imei_enum_value_code C ON A.attr_val = C.attr_enum_val_cd Order By temp.C DESC,A.trmnl_eqpmt_id,A.attrid,A.attr_val";
			dbOper.execute( strSQL );
			String temp_desc = "";
			String prev_trmnl_eqpmt_id = "";
			int attrPos = 0;
			String prev_attrid = "";
			int k=-1;
			vTerminalID.clear( );
	
			while(dbOper.next())
			{
				String trmnl_eqpmt_id = dbOper.getString(1);
				String attrid = dbOper.getString(2);
				String attr_enum_val = dbOper.getString(5);
				String attr_val_desc = dbOper.getString(6);
				if( !vProp.contains( attrid ) ) continue;
				
				if( !trmnl_eqpmt_id.equals( prev_trmnl_eqpmt_id ) )
				{
					if( !prev_attrid.equals("") )
					{
						vTerm[k].addElement(prev_attrid+":"+temp_desc);
						for( int i=attrPos+1;i<countProp;i++ ) vTerm[k].addElement(vProp.get( i )+":");
						prev_attrid = "";
						temp_desc = "";
					}
					k++;
					vTerm[k].addElement(trmnl_eqpmt_id);
					vTerminalID.addElement(trmnl_eqpmt_id);
					prev_trmnl_eqpmt_id = trmnl_eqpmt_id;
					
					attrPos = 0;
				}
				
				if( attrid.equals( prev_attrid ) )
				{
					temp_desc += "，"+(attr_enum_val.equals("")?attr_val_desc:attr_enum_val);
				}
				else if( vProp.get( attrPos ).toString( ).equals( attrid ) )
				{
					if(temp_desc.equals(""))
					{
						temp_desc = attr_enum_val.equals("")?attr_val_desc:attr_enum_val;
					}
					else
					{
						temp_desc += "，"+(attr_enum_val.equals("")?attr_val_desc:attr_enum_val);
					}
				}
				else
				{						
					vTerm[k].addElement(vProp.get( attrPos )+":"+temp_desc);
					temp_desc = "";
					attrPos++;
					if(!vProp.get( attrPos ).toString( ).equals( attrid ))
					{
						for( int i=attrPos;i<countProp;i++ )
						{
							if( vProp.get( i ).toString( ).equals( attrid ) )
							{
								attrPos = i;
								break;
							}
							else
							{
								vTerm[k].addElement(vProp.get( i )+":");
							}
						}
						temp_desc = attr_enum_val.equals("")?attr_val_desc:attr_enum_val;
					}
					else
					{
						temp_desc = attr_enum_val.equals("")?attr_val_desc:attr_enum_val;
					}
				}
				prev_attrid = attrid;
			}
			if( k>=0 ) vTerm[k].addElement(prev_attrid+":"+temp_desc);
			for( int i=attrPos+1;k>=0 && i<countProp;i++ ) vTerm[k].addElement(vProp.get( i )+":");
			vTerm = Arrays.copyOf( vTerm, k+1 );
			dbOper.closeAll( );
		}
		catch(Exception e)
		{
			System.out.println("-----searchTermInfo Error-----");
			e.printStackTrace( );
			success = false;
		}
		finally
		{
			if(dbOper!=null) dbOper.closeAll( );
		}
		return( success );
	}
	//simple search func
	public boolean searchTermInfo(String optionStr,String textStr)
	{
		// Simple search: builds nested SELECTs that narrow the terminal set, then pivots only the
		// matching terminals. Each "@@@@"-separated option requires an exact attr_val on any
		// attribute, and each text requires a substring of attr_val_desc. Null or empty input on
		// both sides switches to a search over every terminal.
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		String subStrSQL = "";
		String tempSQL = "";
		
		String[] options = null;
		String[] texts = null;
		String termIDList = "";
		int countTerm = 0;
		boolean isAllSearch = false;//误操作判断，空值获取全部数据

		if(optionStr==null)
			optionStr = "";
		if(textStr==null)
			textStr = "";

		if(!optionStr.equals(""))
		{
			// Each later option wraps the previous query in IN (...), so options combine by
			// intersection. Example: "a@@@@b" keeps terminals having some row with attr_val 'a'
			// and also some row with 'b'.
			options = optionStr.split( "@@@@" );
			for(int i=0;i<options.length;i++)
			{
				if(i==0)
				{
					subStrSQL = "SELECT DISTINCT trmnl_eqpmt_id FROM dwPDATA.tb_imei_device_profile WHERE attr_val = '"+escapeSql(options[i])+"'";
					tempSQL = subStrSQL;
				}
				else
				{
					if(subStrSQL.trim().length()>1)
					{
						subStrSQL = "SELECT DISTINCT trmnl_eqpmt_id FROM dwPDATA.tb_imei_device_profile WHERE trmnl_eqpmt_id IN ("+tempSQL+") AND attr_val = '"+escapeSql(options[i])+"'";
						tempSQL = subStrSQL;
					}
					else
					{
						subStrSQL = "SELECT DISTINCT trmnl_eqpmt_id FROM dwPDATA.tb_imei_device_profile WHERE attr_val = '"+escapeSql(options[i])+"'";
						tempSQL = subStrSQL;
					}
				}
			}
		}
		if(!textStr.equals(""))
		{
			texts = textStr.split( "@@@@" );
			for(int i=0;i<texts.length;i++)
			{
				// The first text starts a new query only when no option built one; otherwise it
				// nests too, intersecting with the option result.
				if(subStrSQL.equals("") && i==0)
				{
					subStrSQL = "SELECT DISTINCT trmnl_eqpmt_id FROM dwPDATA.tb_imei_device_profile WHERE attr_val_desc LIKE '%"+escapeSql(texts[i])+"%'";
					tempSQL = subStrSQL;
				}
				else
				{
					subStrSQL = "SELECT DISTINCT trmnl_eqpmt_id FROM dwPDATA.tb_imei_device_profile WHERE trmnl_eqpmt_id IN ("+tempSQL+") AND attr_val_desc LIKE '%"+escapeSql(texts[i])+"%'";
					tempSQL = subStrSQL;
				}
			}
		}
		
		// Neither input produced a condition, so every terminal is loaded rather than none.
		if(subStrSQL.trim().length()<1)
		{
			isAllSearch = true;
		}
		boolean success = true;
		int countProp = 0;
		
		try
		{ 
			vProp = new Vector ( );
			vPropName = new Vector ( );
			dbConn = new ConnectionEx("DM");
			dbOper = new Sqlca(dbConn);
			strSQL = "SELECT DISTINCT attrid,attr_nm FROM dwPDATA.tb_imei_device_attrb_info WHERE val_typ_cd IN (1,2,3,4) ORDER BY attrid";
			dbOper.execute( strSQL );
			while(dbOper.next())
			{
				vProp.addElement(dbOper.getString(1));
				vPropName.addElement(dbOper.getString(2));
				countProp += 1;
			}
			
			if(!isAllSearch)
				strSQL = subStrSQL;
			else
				strSQL = "SELECT DISTINCT trmnl_eqpmt_id FROM dwPDATA.tb_imei_device_profile ORDER BY trmnl_eqpmt_id";
			dbOper.execute( strSQL );
			vTerminalID = new Vector( );
			while(dbOper.next())
			{
				vTerminalID.addElement(dbOper.getString(1));
				countTerm += 1;
			}

			vTerm = new Vector[countTerm];
			for(int i=0;i<countTerm;i++)
			{
				vTerm[i] = new Vector ( );
			}
			
			if(!isAllSearch)
			{
				// Builds a quoted, comma-separated ID list for the detail query's IN clause; for
				// example, IDs T1 and T2 give "'T1','T2'".
				termIDList = "";
				for(int j=0;j<vTerminalID.size();j++)
				{
					String terminalID = vTerminalID.get(j).toString();

					if(termIDList != null && termIDList.trim().length()>1)
						termIDList += ",'"+terminalID+"'";
					else
						termIDList = "'"+terminalID+"'";
				}
			}
			
			// No terminal matched the filters: returns false with vTerm already set to the
			// zero-length array built above; finally still closes dbOper.
			if(!isAllSearch && termIDList.equals(""))
				return false;
			
			// Both variants order by terminal, attrid and value, which is the order the pivot
			// below needs.
			if(isAllSearch)
				strSQL = "SELECT A.trmnl_eqpmt_id,A.attrid,B.attr_nm,A.attr_val,C.attr_enum_val,A.attr_val_desc FROM dwPDATA.tb_imei_device_profile A LEFT OUTER JOIN dwPDATA.tb_imei_device_attrb_info B ON A.attrid = B.attrid LEFT OUTER JOIN dwPDATA.tb_imei_enum_value_code C ON A.attr_val = C.attr_enum_val_cd order by A.trmnl_eqpmt_id,A.attrid,A.attr_val";
			else
				strSQL = "SELECT A.trmnl_eqpmt_id,A.attrid,B.attr_nm,A.attr_val,C.attr_enum_val,A.attr_val_desc FROM dwPDATA.tb_imei_device_profile A LEFT OUTER JOIN dwPDATA.tb_imei_device_attrb_info B ON A.attrid = B.attrid LEFT OUTER JOIN dwPDATA.tb_imei_enum_value_code C ON A.attr_val = C.attr_enum_val_cd WHERE trmnl_eqpmt_id IN ("+termIDList+")"+"order by A.trmnl_eqpmt_id,A.attrid,A.attr_val";
			
			dbOper.execute( strSQL );
			String temp_desc = "";
			String prev_trmnl_eqpmt_id = "";
			int attrPos = 0;
			String prev_attrid = "";
			int k=-1;
			vTerminalID.clear( );
	
			while(dbOper.next())
			{
				String trmnl_eqpmt_id = dbOper.getString(1);
				String attrid = dbOper.getString(2);
				String attr_val = dbOper.getString(4);
				String attr_enum_val = dbOper.getString(5);
				String attr_val_desc = dbOper.getString(6);
				if( !vProp.contains( attrid ) ) continue;
				
				if( !trmnl_eqpmt_id.equals( prev_trmnl_eqpmt_id ) )
				{
					if( !prev_attrid.equals("") )
					{
						vTerm[k].addElement(prev_attrid+":"+temp_desc);
						for( int i=attrPos+1;i<countProp;i++ ) vTerm[k].addElement(vProp.get( i )+":");
						prev_attrid = "";
						temp_desc = "";
					}
					k++;
					vTerm[k].addElement(trmnl_eqpmt_id);
					vTerminalID.addElement(trmnl_eqpmt_id);
					prev_trmnl_eqpmt_id = trmnl_eqpmt_id;
					
					attrPos = 0;
				}
				
				if( attrid.equals( prev_attrid ) )
				{
					temp_desc += "，"+(attr_enum_val.equals("")?attr_val_desc:attr_enum_val);
				}
				else if( vProp.get( attrPos ).toString( ).equals( attrid ) )
				{
					// For a slot's first value, this form checks trimmed enum text, then trimmed
					// description, then the raw attr_val, so a slot holding only a code still
					// shows something. Appended values use only the enum-or-description choice.
					if(temp_desc.equals(""))
					{
						if(!attr_enum_val.trim().equals(""))
						{
							temp_desc = attr_enum_val;
						}
						else if(!attr_val_desc.trim().equals(""))
						{
							temp_desc = attr_val_desc;
						}
						else
							temp_desc = attr_val;
					}
					else
					{
						temp_desc += "，"+(attr_enum_val.equals("")?attr_val_desc:attr_enum_val);
					}
				}
				else
				{						
					vTerm[k].addElement(vProp.get( attrPos )+":"+temp_desc);
					temp_desc = "";
					attrPos++;
					if(!vProp.get( attrPos ).toString( ).equals( attrid ))
					{
						for( int i=attrPos;i<countProp;i++ )
						{
							if( vProp.get( i ).toString( ).equals( attrid ) )
							{
								attrPos = i;
								break;
							}
							else
							{
								vTerm[k].addElement(vProp.get( i )+":");
							}
						}
						
						if(!attr_enum_val.trim().equals(""))
						{
							temp_desc = attr_enum_val;
						}
						else if(!attr_val_desc.trim().equals(""))
						{
							temp_desc = attr_val_desc;
						}
						else
							temp_desc = attr_val;
						
					}
					else
					{						
						if(!attr_enum_val.trim().equals(""))
						{
							temp_desc = attr_enum_val;
						}
						else if(!attr_val_desc.trim().equals(""))
						{
							temp_desc = attr_val_desc;
						}
						else
							temp_desc = attr_val;
					}
				}
				prev_attrid = attrid;
			}
			
			if( k>=0 ) vTerm[k].addElement(prev_attrid+":"+temp_desc);
			for( int i=attrPos+1;k>=0 && i<countProp;i++ ) vTerm[k].addElement(vProp.get( i )+":");
			vTerm = Arrays.copyOf( vTerm, k+1 );
				
			dbOper.closeAll( );
		}
		catch(Exception e)
		{
			System.out.println("-----searchTermInfo Error-----");
			e.printStackTrace( );
			success = false;
		}
		finally
		{
			if(dbOper!=null) dbOper.closeAll( );
		}
		return( success );
	}
	//advance search func
	public boolean searchTermInfo(String inTermBand,String inTermType,String inCustDisp)
	{
		// Advanced search over six attribute IDs. Unless null or "-1", inTermBand matches any
		// attribute by exact attr_val or description substring. inTermType requires attribute
		// 006002's description to contain it, and is intersected with the band result when both
		// are given.
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		String subStrSQL = "";
		String tempSQL = "";
		
		int countTerm = 0;
		boolean isAllSearch = false;//误操作判断，空值获取全部数据

		if(inTermBand!=null && !inTermBand.trim().equals("-1"))
		{
			tempSQL = "SELECT DISTINCT trmnl_eqpmt_id FROM dwPDATA.tb_imei_device_profile WHERE attr_val = '"+escapeSql(inTermBand)+"' or attr_val_desc like '%"+escapeSql(inTermBand)+"%'";
			subStrSQL = tempSQL;
		}
		// A one-character type is ignored, because the test needs a trimmed length above 1.
		if(inTermType!=null && inTermType.trim().length()>1)
		{
			if(subStrSQL.trim().length()>1)
			{
				subStrSQL = "SELECT DISTINCT trmnl_eqpmt_id FROM dwPDATA.tb_imei_device_profile WHERE trmnl_eqpmt_id IN ("+tempSQL+") AND attrid='006002' AND attr_val_desc LIKE '%"+escapeSql(inTermType)+"%'";
				tempSQL = subStrSQL;
			}
			else
			{
				subStrSQL = "SELECT DISTINCT trmnl_eqpmt_id FROM dwPDATA.tb_imei_device_profile WHERE attr_val_desc LIKE '%"+escapeSql(inTermType)+"%' AND attrid='006002'";
				tempSQL = subStrSQL;
			}	

		}
		
		// With no band and no type, the all-terminal branch below still keeps only terminals whose
		// 001008 attr_val is non-empty.
		if(subStrSQL.trim().length()<1)
		{
			isAllSearch = true;
		}
		boolean success = true;
		int countProp = 0;
		
		try
		{ 
			vProp = new Vector ( );
			vPropName = new Vector ( );
			dbConn = new ConnectionEx("DM");
			dbOper = new Sqlca(dbConn);
			// vProp is limited to the same six IDs that the detail query filters on.
			strSQL = "SELECT DISTINCT attrid,attr_nm FROM dwPDATA.tb_imei_device_attrb_info WHERE val_typ_cd IN (1,2,3,4) AND attrid IN('001008','006010','006002','006003','006001','999000') ORDER BY attrid";
			dbOper.execute( strSQL );
			while(dbOper.next())
			{
				vProp.addElement(dbOper.getString(1));
				vPropName.addElement(dbOper.getString(2));
				countProp += 1;
			}
			
			if(!isAllSearch)
				strSQL = subStrSQL;
			else
				strSQL = "SELECT DISTINCT trmnl_eqpmt_id FROM dwPDATA.tb_imei_device_profile WHERE trmnl_eqpmt_id IN (SELECT DISTINCT trmnl_eqpmt_id FROM dwPDATA.tb_imei_device_profile WHERE attrid='001008' AND attr_val<>'') ORDER BY trmnl_eqpmt_id";
			dbOper.execute( strSQL );
			vTerminalID = new Vector( );
			while(dbOper.next())
			{
				vTerminalID.addElement(dbOper.getString(1));
				countTerm += 1;
			}
			vTerm = new Vector[countTerm];
			for(int i=0;i<countTerm;i++)
			{
				vTerm[i] = new Vector ( );
			}
			
			// subStrSQL is reused here to hold the quoted ID list for the detail query.
			if(!isAllSearch)
			{
				subStrSQL = "";
				for(int j=0;j<vTerminalID.size();j++)
				{
					String terminalID = vTerminalID.get(j).toString();

					if(subStrSQL != null && subStrSQL.trim().length()>1)
						subStrSQL += ",'"+terminalID+"'";
					else
						subStrSQL = "'"+terminalID+"'";
				}
			}
			
			// Returns false when the filters matched no terminal.
			if(!isAllSearch && subStrSQL.equals(""))
				return false;
			
			if(isAllSearch)
				strSQL = "SELECT A.trmnl_eqpmt_id,A.attrid,B.attr_nm,A.attr_val,C.attr_enum_val,A.attr_val_desc FROM dwPDATA.tb_imei_device_profile A LEFT OUTER JOIN dwPDATA.tb_imei_device_attrb_info B ON A.attrid = B.attrid LEFT OUTER JOIN dwPDATA.tb_imei_enum_value_code C ON A.attr_val = C.attr_enum_val_cd WHERE A.trmnl_eqpmt_id IN ( SELECT DISTINCT trmnl_eqpmt_id FROM dwPDATA.tb_imei_device_profile WHERE attrid='001008' AND attr_val<>'') AND A.attrid IN('001008','006010','006002','006003','006001','999000')order by A.trmnl_eqpmt_id,A.attrid,A.attr_val";
			else
				strSQL = "SELECT A.trmnl_eqpmt_id,A.attrid,B.attr_nm,A.attr_val,C.attr_enum_val,A.attr_val_desc FROM dwPDATA.tb_imei_device_profile A LEFT OUTER JOIN dwPDATA.tb_imei_device_attrb_info B ON A.attrid = B.attrid LEFT OUTER JOIN dwPDATA.tb_imei_enum_value_code C ON A.attr_val = C.attr_enum_val_cd WHERE trmnl_eqpmt_id IN ("+subStrSQL+") "+"AND A.attrid IN('001008','006010','006002','006003','006001','999000')"+"order by A.trmnl_eqpmt_id,A.attrid,A.attr_val";
			
			dbOper.execute( strSQL );
			String temp_desc = "";
			String prev_trmnl_eqpmt_id = "";
			int attrPos = 0;
			String prev_attrid = "";
			int k=-1;
			vTerminalID.clear( );
	
			while(dbOper.next())
			{
				String trmnl_eqpmt_id = dbOper.getString(1);
				String attrid = dbOper.getString(2);
				String attr_enum_val = dbOper.getString(5);
				String attr_val_desc = dbOper.getString(6);
				if( !vProp.contains( attrid ) ) continue;
				
				if( !trmnl_eqpmt_id.equals( prev_trmnl_eqpmt_id ) )
				{
					if( !prev_attrid.equals("") )
					{
						vTerm[k].addElement(prev_attrid+":"+temp_desc);
						for( int i=attrPos+1;i<countProp;i++ ) vTerm[k].addElement(vProp.get( i )+":");
						prev_attrid = "";
						temp_desc = "";
					}
					k++;
					vTerm[k].addElement(trmnl_eqpmt_id);
					vTerminalID.addElement(trmnl_eqpmt_id);
					prev_trmnl_eqpmt_id = trmnl_eqpmt_id;
					
					attrPos = 0;
				}
				
				if( attrid.equals( prev_attrid ) )
				{
					temp_desc += "，"+(attr_enum_val.equals("")?attr_val_desc:attr_enum_val);
				}
				else if( vProp.get( attrPos ).toString( ).equals( attrid ) )
				{
					if(temp_desc.equals(""))
					{
						temp_desc = attr_enum_val.equals("")?attr_val_desc:attr_enum_val;
					}
					else
					{
						temp_desc += "，"+(attr_enum_val.equals("")?attr_val_desc:attr_enum_val);
					}
				}
				else
				{						
					vTerm[k].addElement(vProp.get( attrPos )+":"+temp_desc);
					temp_desc = "";
					attrPos++;
					if(!vProp.get( attrPos ).toString( ).equals( attrid ))
					{
						for( int i=attrPos;i<countProp;i++ )
						{
							if( vProp.get( i ).toString( ).equals( attrid ) )
							{
								attrPos = i;
								break;
							}
							else
							{
								vTerm[k].addElement(vProp.get( i )+":");
							}
						}
						temp_desc = attr_enum_val.equals("")?attr_val_desc:attr_enum_val;
					}
					else
					{						
						temp_desc = attr_enum_val.equals("")?attr_val_desc:attr_enum_val;
					}
				}
				prev_attrid = attrid;
			}
			if( k>=0 ) vTerm[k].addElement(prev_attrid+":"+temp_desc);
			for( int i=attrPos+1;k>=0 && i<countProp;i++ ) vTerm[k].addElement(vProp.get( i )+":");
			vTerm = Arrays.copyOf( vTerm, k+1 );
			dbOper.closeAll( );
		}
		catch(Exception e)
		{
			System.out.println("-----searchTermInfo Error-----");
			e.printStackTrace( );
			success = false;
		}
		finally
		{
			if(dbOper!=null) dbOper.closeAll( );
		}
		return( success );
	}
	//combination search func
	public boolean searchTermInfo(ArrayList attrConList)
	{
		// Combination search: each HashMap in attrConList adds one condition, chained onto the
		// accumulated query. ATTR_COMB_LOGIC "0" chains by AND; any other value chains by OR. The
		// final query selects the terminal IDs to pivot.
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		String subStrSQL = "";
		
		String termIDList = "";
		int countTerm = 0;
		boolean isAllSearch = false;
		
		// A null list fails at once, without touching the shared fields.
		if(attrConList==null)
		{
			return false;
		}
		for(int i=0; i<attrConList.size(); i++)
		{
			HashMap attrMap = (HashMap)attrConList.get(i);
			String val_typ_cd = (String)attrMap.get("VAL_TYP_CD");
			String attr_comb_logic = (String)attrMap.get("ATTR_COMB_LOGIC");//condition
			String attr_val_rge = (String)attrMap.get("ATTR_VAL_RGE");//value
			String attr_id = (String)attrMap.get("ATTRID");
			//1: exact value of the attribute
			if("1".equals(val_typ_cd))
			{
				// Later conditions wrap the accumulated query. An AND step keeps earlier terminals
				// that also have this attrid with this exact value. An OR step keeps the earlier
				// terminals plus any terminal having that pair.
				if(subStrSQL.trim().length()>1)
				{
					if("0".equals(attr_comb_logic))
						subStrSQL = "SELECT DISTINCT trmnl_eqpmt_id FROM dwPDATA.tb_imei_device_profile WHERE trmnl_eqpmt_id IN ("+subStrSQL+") AND attrid='"+escapeSql(attr_id)+"' AND attr_val = '"+escapeSql(attr_val_rge)+"'";// intersection
					else
						subStrSQL = "SELECT DISTINCT trmnl_eqpmt_id FROM dwPDATA.tb_imei_device_profile WHERE trmnl_eqpmt_id IN ("+subStrSQL+") OR (attrid ='"+escapeSql(attr_id)+"' AND attr_val = '"+escapeSql(attr_val_rge)+"')";// union set
				}
				else
				{
					subStrSQL = "SELECT DISTINCT trmnl_eqpmt_id FROM dwPDATA.tb_imei_device_profile WHERE attrid='"+escapeSql(attr_id)+"' AND attr_val ='"+escapeSql(attr_val_rge)+"'";
				}
			}
			//2: value list
			else if("2".equals(val_typ_cd) && attr_val_rge!=null)
			{
				// Type 2 matches attr_val against the listed values on any attribute, with no
				// attrid test; a null ATTR_VAL_RGE skips the entry entirely.
				if(subStrSQL.trim().length()>1)
				{
					if("0".equals(attr_comb_logic))
						subStrSQL = "SELECT DISTINCT trmnl_eqpmt_id FROM dwPDATA.tb_imei_device_profile WHERE trmnl_eqpmt_id IN ("+subStrSQL+") AND attr_val IN ("+sqlInList(attr_val_rge)+")";
					else
						subStrSQL = "SELECT DISTINCT trmnl_eqpmt_id FROM dwPDATA.tb_imei_device_profile WHERE trmnl_eqpmt_id IN ("+subStrSQL+") OR attr_val IN ("+sqlInList(attr_val_rge)+")";
				}
				else
				{
					// sqlInList turns, for example, "a,b" into "'a','b'".
					subStrSQL = "SELECT DISTINCT trmnl_eqpmt_id FROM dwPDATA.tb_imei_device_profile WHERE attr_val IN ("+sqlInList(attr_val_rge)+")";
				}
			}
			//3: text match on the description
			else if("3".equals(val_typ_cd))
			{
				// Type 3 tests whether this attrid's description contains ATTR_VAL_RGE as a
				// substring.
				if(subStrSQL.trim().length()>1)
				{
					if("0".equals(attr_comb_logic))
						subStrSQL = "SELECT DISTINCT trmnl_eqpmt_id FROM dwPDATA.tb_imei_device_profile WHERE trmnl_eqpmt_id IN ("+subStrSQL+") AND attrid='"+escapeSql(attr_id)+"' AND attr_val_desc LIKE '%"+escapeSql(attr_val_rge)+"%'" ;
					else
						subStrSQL = "SELECT DISTINCT trmnl_eqpmt_id FROM dwPDATA.tb_imei_device_profile WHERE trmnl_eqpmt_id IN ("+subStrSQL+") OR (attrid='"+escapeSql(attr_id)+"' AND attr_val_desc LIKE '%"+escapeSql(attr_val_rge)+"%')";
				}
				else
				{
					subStrSQL = "SELECT DISTINCT trmnl_eqpmt_id FROM dwPDATA.tb_imei_device_profile WHERE attrid='"+escapeSql(attr_id)+"' AND attr_val_desc LIKE '%"+escapeSql(attr_val_rge)+"%'";
				}
			}
			//4: not handled
		}
		
		// An empty list, or entries that are all of unhandled types, produce no condition. This
		// form then sets vTerm to null and returns false instead of loading every terminal.
		if(subStrSQL.trim().length()<1)
		{
			isAllSearch = true;
			if (vTerm!=null)
				vTerm = null;
			return false;
		}
		
		boolean success = true;
		int countProp = 0;
		
		try
		{ 
			vProp = new Vector ( );
			vPropName = new Vector ( );
			dbConn = new ConnectionEx("DM");
			dbOper = new Sqlca(dbConn);
			
			strSQL = "SELECT DISTINCT attrid,attr_nm FROM dwPDATA.tb_imei_device_attrb_info WHERE val_typ_cd IN (1,2,3,4) ORDER BY attrid";
			dbOper.execute( strSQL );
			while(dbOper.next())
			{
				vProp.addElement(dbOper.getString(1));
				vPropName.addElement(dbOper.getString(2));
				countProp += 1;
			}
			
			if(!isAllSearch)
				strSQL = subStrSQL;
			else
				strSQL = "SELECT DISTINCT trmnl_eqpmt_id FROM dwPDATA.tb_imei_device_profile ORDER BY trmnl_eqpmt_id";
			// The combined query's terminal IDs size vTerm and form the ID list for the detail
			// query.
			dbOper.execute( strSQL );
			vTerminalID = new Vector( );

			while(dbOper.next())
			{
				vTerminalID.addElement(dbOper.getString(1));
				countTerm += 1;
			}

			vTerm = new Vector[countTerm];
			for(int i=0;i<countTerm;i++)
			{
				vTerm[i] = new Vector ( );
			}
			
			if(!isAllSearch)
			{
				termIDList = "";
				for(int j=0;j<vTerminalID.size();j++)
				{
					String terminalID = vTerminalID.get(j).toString();

					if(termIDList != null && termIDList.trim().length()>1)
						termIDList += ",'"+terminalID+"'";
					else
						termIDList = "'"+terminalID+"'";
				}
			}
			
			// Returns false when the conditions matched no terminal, leaving a zero-length vTerm.
			if(!isAllSearch && termIDList.equals(""))
				return false;
			
			if(isAllSearch)
				strSQL = "SELECT A.trmnl_eqpmt_id,A.attrid,B.attr_nm,A.attr_val,C.attr_enum_val,A.attr_val_desc FROM dwPDATA.tb_imei_device_profile A LEFT OUTER JOIN dwPDATA.tb_imei_device_attrb_info B ON A.attrid = B.attrid LEFT OUTER JOIN dwPDATA.tb_imei_enum_value_code C ON A.attr_val = C.attr_enum_val_cd order by A.trmnl_eqpmt_id,A.attrid,A.attr_val";
			else
				strSQL = "SELECT A.trmnl_eqpmt_id,A.attrid,B.attr_nm,A.attr_val,C.attr_enum_val,A.attr_val_desc FROM dwPDATA.tb_imei_device_profile A LEFT OUTER JOIN dwPDATA.tb_imei_device_attrb_info B ON A.attrid = B.attrid LEFT OUTER JOIN dwPDATA.tb_imei_enum_value_code C ON A.attr_val = C.attr_enum_val_cd WHERE trmnl_eqpmt_id IN ("+termIDList+")"+"order by A.trmnl_eqpmt_id,A.attrid,A.attr_val";
			dbOper.execute( strSQL );
			String temp_desc = "";
			String prev_trmnl_eqpmt_id = "";
			int attrPos = 0;
			String prev_attrid = "";
			int k=-1;
			vTerminalID.clear( );
	
			while(dbOper.next())
			{
				String trmnl_eqpmt_id = dbOper.getString(1);
				String attrid = dbOper.getString(2);
				String attr_val = dbOper.getString(4);
				String attr_enum_val = dbOper.getString(5);
				String attr_val_desc = dbOper.getString(6);
				if( !vProp.contains( attrid ) ) continue;
							
				if( !trmnl_eqpmt_id.equals( prev_trmnl_eqpmt_id ) )//新终端
				{
					if( !prev_attrid.equals("") )//从第二个终端开始才执行
					{
						vTerm[k].addElement(prev_attrid+":"+temp_desc);
						for( int i=attrPos+1;i<countProp;i++ ) vTerm[k].addElement(vProp.get( i )+":");
						prev_attrid = "";
						temp_desc = "";
					}
					k++;
					vTerm[k].addElement(trmnl_eqpmt_id);
					vTerminalID.addElement(trmnl_eqpmt_id);
					prev_trmnl_eqpmt_id = trmnl_eqpmt_id;
					attrPos = 0;
				}
		
				if( attrid.equals( prev_attrid ) )
				{
					temp_desc += "，"+(attr_enum_val.equals("")?attr_val_desc:attr_enum_val);//组合下多个属性值
				}
				else if( vProp.get( attrPos ).toString( ).equals( attrid ) )
				{
					// Same three-level fallback for a slot's first value as in the simple search.
					if(temp_desc.equals(""))
					{
						if(!attr_enum_val.trim().equals(""))
						{
							temp_desc = attr_enum_val;
						}
						else if(!attr_val_desc.trim().equals(""))
						{
							temp_desc = attr_val_desc;
						}
						else
							temp_desc = attr_val;
					}
					else
					{
						temp_desc += "，"+(attr_enum_val.equals("")?attr_val_desc:attr_enum_val);
					}
				}
				else
				{
					vTerm[k].addElement(vProp.get( attrPos )+":"+temp_desc);
					temp_desc = "";
					attrPos++;
					if(!vProp.get( attrPos ).toString( ).equals( attrid ))
					{
						for( int i=attrPos;i<countProp;i++ )
						{
							if( vProp.get( i ).toString( ).equals( attrid ) )
							{
								attrPos = i;
								break;
							}
							else
							{
								vTerm[k].addElement(vProp.get( i )+":");
							}
						}
						if(!attr_enum_val.trim().equals(""))
						{
							temp_desc = attr_enum_val;
						}
						else if(!attr_val_desc.trim().equals(""))
						{
							temp_desc = attr_val_desc;
						}
						else
							temp_desc = attr_val;
					}
					else
					{						
						if(!attr_enum_val.trim().equals(""))
						{
							temp_desc = attr_enum_val;
						}
						else if(!attr_val_desc.trim().equals(""))
						{
							temp_desc = attr_val_desc;
						}
						else
							temp_desc = attr_val;
					}
				}
				prev_attrid = attrid;
			}
			//while循环结束后，执行下面添加一条
			if( k>=0 ) vTerm[k].addElement(prev_attrid+":"+temp_desc);
			for( int i=attrPos+1;k>=0 && i<countProp;i++ ) vTerm[k].addElement(vProp.get( i )+":");
			vTerm = Arrays.copyOf( vTerm, k+1 );
			dbOper.closeAll( );
		}
		catch(Exception e)
		{
			System.out.println("-----searchTermInfo Error-----");
			e.printStackTrace( );
			success = false;
		}
		finally
		{
			if(dbOper!=null) dbOper.closeAll( );
		}
		return( success );
	}
	//update the terminal_customization & locate_time 
	public boolean updateTermCValue(String inTermCValue)
	{
		// Writes edits back: inTermCValue holds entries separated by "@", each "terminalID:value"
		// with an optional third ":" field. Each entry updates attribute 001008 for that terminal,
		// then replaces its 999000 row.
		ConnectionEx dbConn = null;
		Sqlca dbOper = null;
		String strSQL = "";
		String termID = "";
		String termValue = "";
		String termDate = "";
		boolean success = true;

		try
		{
			dbConn = new ConnectionEx("DM");
			dbOper = new Sqlca(dbConn);
			
			// Example: "T1:-1@T2:v:d" clears T1's 001008 value and deletes its 999000 row. It then
			// sets T2's 001008 to the code whose enum text is "v" and stores "d" in a new 999000
			// row.
			String[] termAry = inTermCValue.split( "@" );
			for( int i=0; i<termAry.length; i++ )
			{
				String[] termFields = termAry[i].split( ":" );
				termID = termFields[0];
				// An entry without ":" has no index 1; the resulting exception stops the loop, and
				// the method returns false without a stack trace.
				termValue = termFields[1];
				termDate = "";
				// Because of split(":"), a third field that itself contains ":" is cut at that
				// colon.
				if(termFields.length>2)
				{
					termDate = termFields[2];
				}

				// "-1" stores an empty attr_val. Any other value is looked up by its enum text, so
				// it must equal attr_enum_val exactly for the update to change a row.
				if("-1".equals(termValue))
					strSQL = "UPDATE dwPDATA.tb_imei_device_profile SET attr_val ='' WHERE trmnl_eqpmt_id='"+escapeSql(termID)+"' AND attrid='001008'";
				else
					strSQL = "UPDATE A From dwPDATA.tb_imei_device_profile A,dwPDATA.tb_imei_enum_value_code B SET attr_val =B.attr_enum_val_cd WHERE\tA.trmnl_eqpmt_id='"+escapeSql(termID)+"' AND A.attrid='001008' AND B.attr_enum_val ='"+escapeSql(termValue)+"'";
				
				dbOper.execute( strSQL );
				
				// The 999000 row is deleted in both branches. Only a non-empty date inserts a
				// replacement, with attrid 999000, an empty third column and the date in the
				// fourth.
				if(!"".equals(termDate))
				{
					strSQL = "DELETE FROM dwPDATA.tb_imei_device_profile WHERE attrid='999000' AND trmnl_eqpmt_id='"+escapeSql(termID)+"'";
					dbOper.execute(strSQL);
					strSQL = "INSERT INTO dwPDATA.tb_imei_device_profile values ('"+escapeSql(termID)+"','999000','','"+escapeSql(termDate)+"')";
					dbOper.execute( strSQL );
				}
				else
				{
					strSQL = "DELETE FROM dwPDATA.tb_imei_device_profile WHERE attrid='999000' AND trmnl_eqpmt_id='"+escapeSql(termID)+"'";
					dbOper.execute( strSQL );
				}
			}
			dbOper.closeAll( );
		}
		catch(Exception e)
		{
			System.out.println("-----Update Terminal Customization Error-----");
			success = false;
		}
		finally
		{
			if(dbOper!=null) dbOper.closeAll( );
		}
		return( success );
	}
	
	//names of 006010 and 006002 first, then the rest
	public Vector sortHead(Vector propID,Vector propName)
	{
		// Builds header names by scanning propID three times: names for 006010, then for 006002,
		// then all other IDs in their original order. propName must be index-aligned with propID,
		// as vPropName is with vProp. Example: IDs [001008, 006002, 006010] give the names of
		// 006010, 006002, 001008 in that order.
		Vector sortedHead = new Vector();
		for(int i=0; i<propID.size(); i++)
		{
			if(propID.get(i).equals("006010"))
			{
				sortedHead.add(propName.get(i));
			}
		}
		for(int i=0; i<propID.size(); i++)
		{
			if(propID.get(i).equals("006002"))
			{
				sortedHead.add(propName.get(i));
			}
		}
		for(int i=0; i<propID.size(); i++)
		{
			if(!propID.get(i).equals("006002") && !propID.get(i).equals("006010"))
			{
				sortedHead.add(propName.get(i));
			}
		}
		return sortedHead;
	}
	//values in the order of sortHead, shown only for attributes in propData
	public Vector[] sortData(Vector[] vTermData,Vector propData)
	{
		// Builds one display row per vTerm row, reading each entry as "attrid:value". The value is
		// taken from index 7, after a six-character attrid and its colon, so "006002:X" yields
		// "X". A null vTermData returns null.
		Vector[] vData = null;
		boolean isDisp = false;
		if(vTermData!=null)
		{
			vData = new Vector[vTermData.length];
			for(int i=0; i<vTermData.length; i++)
			{
				vData[i] = new Vector();
				Vector termRow = vTermData[i];
				// The 006010 value goes first, only if propData lists 006010, and once for each
				// time it is listed.
				for(int j=0; j<propData.size(); j++)
				{
					if(propData.get(j).equals("006010"))
					{
						for(int k=0; k<termRow.size(); k++)
						{
							String[] fields = ((String)termRow.get(k)).split(":");
							String strVTerm = termRow.get(k).toString();
							if(fields[0].equals("006010"))
							{
								vData[i].add(strVTerm.substring(7));
							}
						}
					}
				}
				// Then the 006002 value, under the same rule.
				for(int j=0; j<propData.size(); j++)
				{
					if(propData.get(j).equals("006002"))
					{
						for(int k=0; k<termRow.size(); k++)
						{
							String[] fields = ((String)termRow.get(k)).split(":");
							String strVTerm = termRow.get(k).toString();
							if(fields[0].equals("006002"))
							{
								vData[i].add(strVTerm.substring(7));
							}
						}
					}
				}
				// Starts at 1 to skip the terminal ID, then adds the remaining entries in row
				// order, which is vProp's attrid order, keeping only attrids listed in propData.
				for(int j=1; j<termRow.size(); j++)
				{
					String[] fields = ((String)termRow.get(j)).split(":");
					String strVTerm = termRow.get(j).toString();
					for(int k=0; k<propData.size(); k++)
					{
						if(fields[0].equals(propData.get(k)))
						{
							isDisp = true;
							break;
						}
					}
					// isDisp carries the membership result out of the inner scan and is reset
					// after each use, so the next entry is tested fresh.
					if(isDisp)
					{
						// Already placed at the front, so not added again.
						if(fields[0].equals("006002") || fields[0].equals("006010"))
						{
							isDisp = false;
						}
						else
						{
							if(fields[0].equals("001008"))
							{
								String isCust = "";
								// An empty 001008 value is shown as the fixed label 未定制 instead of
								// a blank.
								if(strVTerm.substring(7).equals(""))
								{
									isCust = "未定制";
									vData[i].add(isCust);
								}
								else
									vData[i].add(strVTerm.substring(7));
							}
							//yes/no attributes: "0" means yes
							else if(fields[0].equals("003003") || fields[0].equals("003008") ||
									fields[0].equals("003011") || fields[0].equals("003012") || fields[0].equals("003013") || fields[0].equals("003014") ||
									fields[0].equals("003015") || fields[0].equals("003016") || fields[0].equals("003017") || fields[0].equals("003019") ||
									fields[0].equals("003020") || fields[0].equals("006008"))
							{
								String isStr = "";
								// Any value other than exactly "0", including an empty slot, shows
								// the second label.
								if(strVTerm.substring(7).equals("0"))
									isStr = "是";
								else
									isStr = "否";
								vData[i].add(isStr);
							}
							else
								vData[i].add(strVTerm.substring(7));
							
							isDisp = false;
						}
					}	
				}
			}
			
			return vData;
		}
		else
			return vData;
	}
	
	/**
	 * Runs the fixed-attribute search, then prints the size of the first row and the number of
	 * rows.
	 */
	public static void main(String[] args)
	{
		TerminalSearch term = new TerminalSearch();
		term.searchTermInfo();
		System.out.println("term.vTerm[0].size()="+term.vTerm[0].size());
		System.out.println("term.vTerm.length="+term.vTerm.length);
	}
	
	//doubles single quotes so a value stays inside its SQL string literal
	private static String escapeSql(String value)
	{
		// Null passes through unchanged; otherwise a'b, for example, becomes a''b, which SQL reads
		// back as a'b inside the quotes.
		if(value==null)
			return value;
		return value.replace("'", "''");
	}
	
	//turns a comma separated value list into quoted SQL string literals
	private static String sqlInList(String list)
	{
		// Splits on commas, so an item cannot itself contain a comma. For example, "1, '2', x'y"
		// becomes "'1','2','x''y'", and an empty list yields a single empty literal ''.
		String[] items = list.split(",");
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<items.length; i++)
		{
			String item = items[i].trim();
			// Items already wrapped in single quotes are unwrapped and their doubled quotes undone
			// first, so they are not quoted twice.
			if(item.length()>=2 && item.startsWith("'") && item.endsWith("'"))
				item = item.substring(1, item.length()-1).replace("''", "'");
			if(sb.length()>0)
				sb.append(",");
			sb.append("'").append(escapeSql(item)).append("'");
		}
		return sb.toString();
	}
	
}
