/*
 * Loads catalog metadata about databases, tables, columns, messages and column-to-column relations
 * from a SQL store into public Vector groups, and lists spreadsheet files under a folder named in
 * the settings table. Each loader opens a fresh ConnectionEx wrapped in Sqlca, builds SQL text
 * with values passed through quote, reads rows by position with getString, and closes the Sqlca
 * after its try block. Callers run a loader, check its result, then read the matching group by
 * index, so one instance carries the last result of each loader between calls. The tree methods
 * recurse over the relations table with one query per visited column and build a flat string of
 * nodes joined by "##"; getTreeAll also accumulates into strTree. getFile and findFile fill the vF
 * group and the path fields from a disk listing.
 */
package metadata;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Holds query results as parallel Vectors: index i across one group, such as the vT fields,
 * describes one row. Each loader clears its group after the query runs and then refills it, so a
 * failure part way through can leave a group partly filled. Loaders return false, and the tree
 * methods "", when an exception is caught; the file methods always return "", their results
 * being in the vF fields.
 */
public class Metadata
{
	//from all_tables
	public Vector vColorID=null;
	public Vector vDatabaseName=null;
	public Vector vATableName=null;
	public Vector vAUpdateFrequency=null;
	public Vector vAUpdateMethod=null;
	public Vector vAComments=null;

	//from all_messages
	public Vector vMsgNo=null;
	public Vector vMsgCont=null;

	//from all_tables
	public Vector vTDatabaseName=null;
	public Vector vTTableName=null;
	public Vector vTSubject=null;
	public Vector vTUpdateFrequency=null;
	public Vector vTUpdateMethod=null;
	public Vector vTJobName=null;
	public Vector vTScriptName=null;
	public Vector vTOwner=null;
	public Vector vTComments=null;
	public Vector vTColorId=null;
	public Vector vTDataStartDate=null;

	//from search()
	public Vector vSDatabaseName=null;
	public Vector vSTableName=null;
	public Vector vSComments=null;
	public Vector vSColumnname=null;

	//from all_columns
	public Vector vCDatabaseName=null;
	public Vector vCTableName=null;
	public Vector vCColumnName=null;
	public Vector vCCColumnName=null;
	public Vector vCDataType=null;
	public Vector vCPK=null;
	public Vector vCNullable=null;
	public Vector vCIndexKey=null;
	public Vector vCComments=null;
	public Vector vCRef_db=null;
	public Vector vCRef_table=null;
	public Vector vCDim_ind=null;

	//from relations->src
	public Vector vRSDatabaseName=null;
	public Vector vRSTableName=null;
	public Vector vRSColumnName=null;
	public Vector vRSSeq=null;
	public Vector vRSBsnRule=null;

	//from relations->des
	public Vector vRDDatabaseName=null;
	public Vector vRDTableName=null;
	public Vector vRDColumnName=null;
	public Vector vRDSeq=null;
	public Vector vRDBsnRule=null;

	//from files
	public Vector vFFileName=null;
	public Vector vFIsFile=null;
	/**
	 * Folder listed by the latest getFile or findFile; both reassign it from the settings table on
	 * each call.
	 */
	public String sPath="";
	/**
	 * Set by getFile to the parent of the listed folder, or to the configured folder itself when
	 * that folder was the one listed.
	 */
	public String sPrePath="";
	/**
	 * Set by getFile to the last folder name of the listed path with its trailing separator, or to
	 * empty when the configured folder was listed.
	 */
	public String sNowPath="";

	//tree collected by getTreeAll()
	public String strTree="";
	
	/**
	 * Replaces the null field values with empty Vectors, so each group can be read or cleared
	 * before any loader has run; the loaders call clear and addElement on these objects and would
	 * throw on null.
	 */
	public Metadata()
  	{	
		vColorID=new Vector();
        vDatabaseName=new Vector();
		vATableName=new Vector();
		vAUpdateFrequency=new Vector();
		vAUpdateMethod=new Vector();
		vAComments=new Vector();
		vMsgNo=new Vector();
		vMsgCont=new Vector();
		vTDatabaseName=new Vector();
		vTTableName=new Vector();
		vTSubject=new Vector();
		vTUpdateFrequency=new Vector();
		vTUpdateMethod=new Vector();
		vTJobName=new Vector();
		vTScriptName=new Vector();
		vTOwner=new Vector();
		vTComments=new Vector();
		vTColorId=new Vector();
		vTDataStartDate=new Vector();
		vSDatabaseName=new Vector();
		vSTableName=new Vector();
		vSComments=new Vector();
		vSColumnname=new Vector();
		vCDatabaseName=new Vector();
		vCTableName=new Vector();
		vCColumnName=new Vector();
		vCCColumnName=new Vector();
		vCDataType=new Vector();
		vCPK=new Vector();
		vCNullable=new Vector();
		vCIndexKey=new Vector();
		vCComments=new Vector();
		vCRef_db=new Vector();
		vCRef_table=new Vector();
		vCDim_ind=new Vector();
		vRSDatabaseName=new Vector();
		vRSTableName=new Vector();
		vRSColumnName=new Vector();
		vRSSeq=new Vector();
		vRSBsnRule=new Vector();
		vRDDatabaseName=new Vector();
		vRDTableName=new Vector();
		vRDColumnName=new Vector();
		vRDSeq=new Vector();
		vRDBsnRule=new Vector();
		vFFileName=new Vector();
		vFIsFile=new Vector();
  	}

	/**
	 * Loads all_messages into vMsgNo and vMsgCont in seq order, index i pairing a message number
	 * with its text.
	 */
	public boolean getMsg()
	{
		ConnectionEx connEx=null;
		Sqlca connSql=null;
		String strSql="";
		boolean blnRet=true;
	
		try
		{
			// If ConnectionEx or Sqlca construction throws, connSql stays null, false is returned
			// and nothing is closed below.
			connEx=new ConnectionEx();
			connSql=new Sqlca(connEx);
			strSql = "select seq,message from all_messages order by seq";
			connSql.setSql(strSql);
			connSql.execute();

			vMsgNo.clear();
			vMsgCont.clear();
			while(connSql.next())
			{
				vMsgNo.addElement(connSql.getString(1));
				vMsgCont.addElement(connSql.getString(2));
			}
		}catch(Exception ex)
		{
			System.out.println("-----metadata.getMsg-----");
			blnRet=false;
		}
		// Runs on both the success and the failure path; any exception thrown by closeAll itself
		// is outside the try and reaches the caller.
		if (connSql != null) connSql.closeAll();
		return blnRet;
	}
	

	/**
	 * Fills vColorID and vDatabaseName with each distinct ColorId and database name pair, highest
	 * ColorId first; a database listed under two ColorId values appears twice, once per pair.
	 */
	public boolean getDatabases()
	{
		ConnectionEx connEx=null;
		Sqlca connSql=null;
		String strSql="";
		boolean blnRet=true;
	
		try
		{
			connEx=new ConnectionEx();
			connSql=new Sqlca(connEx);
			strSql = "select distinct ColorId,databasename from all_tables order by ColorId desc,databasename";
			connSql.setSql(strSql);
			connSql.execute();

			vColorID.clear();
			vDatabaseName.clear();
			while(connSql.next())
			{
				vColorID.addElement(connSql.getString(1));
				vDatabaseName.addElement(connSql.getString(2));
			}
		}catch(Exception ex)
		{
			System.out.println("-----metadata.getDatabases-----");
			blnRet=false;
		}
		if (connSql != null) connSql.closeAll();
		return blnRet;
				
	}
	
	/**
	 * Loads the tables of one database into the vA group sorted by name; an unknown database name
	 * leaves the vectors empty and still returns true.
	 */
	public boolean getAllTables(String strDatabase)
	{
		ConnectionEx connEx=null;
		Sqlca connSql=null;
		String strSql="";
		boolean blnRet=true;
	
		try
		{
			connEx=new ConnectionEx();
			connSql=new Sqlca(connEx);
			// quote doubles single quotes, so a name such as O'Brien is sent as 'O''Brien' and
			// stays one literal.
			strSql = "select tablename, UpdateFrequency, UpdateMethod, Comments from all_tables where databasename='" + quote(strDatabase) + "' order by tablename";
			connSql.setSql(strSql);
			connSql.execute();

			vATableName.clear();
			vAUpdateFrequency.clear();
			vAUpdateMethod.clear();
			vAComments.clear();
			while(connSql.next())
			{
				vATableName.addElement(connSql.getString(1));
				vAUpdateFrequency.addElement(connSql.getString(2));
				vAUpdateMethod.addElement(connSql.getString(3));
				vAComments.addElement(connSql.getString(4));
			}
		}catch(Exception ex)
		{
			System.out.println("-----metadata.getAllTables-----");
			blnRet=false;
		}
		if (connSql != null) connSql.closeAll();
		return blnRet;
				
	}
	
	
	/**
	 * An empty strTable loads every table of strDatabase into the vT group; any other value
	 * restricts the query to that one table name. A null strTable throws at equals, which is
	 * caught, so false is returned before any clear and the vT group keeps its earlier rows.
	 */
	public boolean getTables(String strDatabase,String strTable)
	{
		ConnectionEx connEx=null;
		Sqlca connSql=null;
		String strSql="";
		boolean blnRet=true;
	
		try
		{
			connEx=new ConnectionEx();
			connSql=new Sqlca(connEx);
			if (strTable.equals(""))
			{
				strSql = "select DatabaseName, TableName, Subject, UpdateFrequency, UpdateMethod, Jobname, "
										   + "Scriptname, Owner, Comments, ColorId, DataStartDate "
										   + "from all_tables where databasename = '" + quote(strDatabase)
										   + "' order by tablename";
			}
			else
			{
				strSql = "select DatabaseName, TableName, Subject, UpdateFrequency,"
									   + "UpdateMethod, Jobname, Scriptname, Owner, Comments, ColorId, DataStartDate  "
									   + "from all_tables where databasename = '" + quote(strDatabase)
									   + "' and tablename = '" + quote(strTable) + "' order by databasename,tablename";
			}
			connSql.setSql(strSql);
			connSql.execute();
			
			vTDatabaseName.clear();
			vTTableName.clear();
			vTSubject.clear();
			vTUpdateFrequency.clear();
			vTUpdateMethod.clear();
			vTJobName.clear();
			vTScriptName.clear();
			vTOwner.clear();
			vTComments.clear();
			vTColorId.clear();
			vTDataStartDate.clear();
			while(connSql.next())
			{
				vTDatabaseName.addElement(connSql.getString(1));
				vTTableName.addElement(connSql.getString(2));
				vTSubject.addElement(connSql.getString(3));
				vTUpdateFrequency.addElement(connSql.getString(4));
				vTUpdateMethod.addElement(connSql.getString(5));
				vTJobName.addElement(connSql.getString(6));
				vTScriptName.addElement(connSql.getString(7));
				vTOwner.addElement(connSql.getString(8));
				vTComments.addElement(connSql.getString(9));
				vTColorId.addElement(connSql.getString(10));
				vTDataStartDate.addElement(connSql.getString(11));
			}
		}catch(Exception ex)
		{
			System.out.println("-----metadata.getTables(" + strDatabase + "," + strTable + ")-----");
			blnRet=false;
		}
		if (connSql != null) connSql.closeAll();
		return blnRet;
				
	}
	
	/**
	 * Loads column details for one table into the vC group, dimension columns first (dim_ind
	 * desc), then key columns (pk desc), then by name.
	 */
	public boolean getColumns(String strDatabase,String strTable)
	{
		ConnectionEx connEx=null;
		Sqlca connSql=null;
		String strSql="";
		boolean blnRet=true;
	
		try
		{
			connEx=new ConnectionEx();
			connSql=new Sqlca(connEx);
			strSql = "select databasename, tablename, columnname ,ccolumnname, datatype , pk , "
									   + "nullable, indexkey, comments,ref_db, ref_table, dim_ind "
									   + "from all_columns "
									   + "where databasename = '" + quote(strDatabase) + "' "
									   + "and tablename = '" + quote(strTable) + "' "
									   + "order by databasename,dim_ind desc,pk desc,columnname";
			// Only for a table named AS-CUBE, compared case-insensitively, the sort adds comments
			// before columnname, so columns sharing dim_ind and pk are grouped by their comment
			// text; the where clause still uses strTable exactly as given.
			if (strTable.toUpperCase().equals("AS-CUBE"))
			{
				strSql = "select databasename, tablename, columnname ,ccolumnname, datatype , pk , "
											   + "nullable, indexkey, comments,ref_db, ref_table, dim_ind "
											   + "from all_columns "
											   + "where databasename = '" + quote(strDatabase) + "' "
											   + "and tablename = '" + quote(strTable) + "' "
											   + "order by databasename,dim_ind desc,pk desc,comments,columnname";
			}											
			connSql.setSql(strSql);
			connSql.execute();
			vCDatabaseName.clear();
			vCTableName.clear();
			vCColumnName.clear();
			vCCColumnName.clear();
			vCDataType.clear();	
			vCPK.clear();
			vCNullable.clear();
			vCIndexKey.clear();
			vCComments.clear();
			vCRef_db.clear();
			vCRef_table.clear();
			vCDim_ind.clear();
			while(connSql.next())
			{
				vCDatabaseName.addElement(connSql.getString(1));
				vCTableName.addElement(connSql.getString(2));
				vCColumnName.addElement(connSql.getString(3));
				vCCColumnName.addElement(connSql.getString(4));
				vCDataType.addElement(connSql.getString(5));
				vCPK.addElement(connSql.getString(6));
				vCNullable.addElement(connSql.getString(7));
				vCIndexKey.addElement(connSql.getString(8));
				vCComments.addElement(connSql.getString(9));
				vCRef_db.addElement(connSql.getString(10));
				vCRef_table.addElement(connSql.getString(11));
				vCDim_ind.addElement(connSql.getString(12));				
			}
		}catch(Exception ex)
		{
			System.out.println("-----metadata.getColumns(" + strDatabase + "," + strTable + ")-----");
			blnRet=false;
		}
		if (connSql != null) connSql.closeAll();
		return blnRet;
				
	}

	/**
	 * Exactly one of the four branches below sets strSql; any other strSrchType leaves it empty,
	 * and that empty text is what reaches setSql.
	 */
	public boolean search(String strSrchType,String strSrchText)
	{
		ConnectionEx connEx=null;
		Sqlca connSql=null;
		String strSql="";
		boolean blnRet=true;
	
		try
		{
			connEx=new ConnectionEx();
			connSql=new Sqlca(connEx);

			if (strSrchType.equals("1"))   //by table name
			{
				// quote only doubles single quotes, so % and _ typed into strSrchText still act as
				// like wildcards; a search for "a_b" also matches "axb".
				strSql = "select databasename,Tablename,comments from all_tables where tablename like '%"
											+ quote(strSrchText) + "%' order by databasename , tablename";
			}
			if (strSrchType.equals("2"))  //by column name
			{
				strSql = "select databasename,Tablename,comments,columnname from all_columns "
													  + "where columnname like '%"
													  + quote(strSrchText) + "%' "
													  + "order by databasename , tablename,columnname";
			}
			if (strSrchType.equals("3"))   //by table comments
			{
				strSql = "select databasename,Tablename,comments from all_tables where comments like '%"
													  + quote(strSrchText) + "%' "
													  + "order by databasename , tablename";
			}
			if (strSrchType.equals("4"))   //by column comments
			{
				strSql = "select databasename,Tablename,comments,columnname from all_columns "
													  + "where comments like '%"
													  + quote(strSrchText) + "%' "
													  + "order by databasename , tablename,columnname";
			}
			connSql.setSql(strSql);
			connSql.execute();
			vSDatabaseName.clear();
			vSTableName.clear();
			vSComments.clear();
			vSColumnname.clear();
			while(connSql.next())
			{
				vSDatabaseName.addElement(connSql.getString(1));
				vSTableName.addElement(connSql.getString(2));
				vSComments.addElement(connSql.getString(3));
				
				// Only the all_columns queries return a fourth column, so after a type 1 or 3
				// search vSColumnname is empty while the other three groups hold one entry per
				// row; readers must check the type before indexing it.
				if ((strSrchType.equals("2")) || (strSrchType.equals("4"))) 
					vSColumnname.addElement(connSql.getString(4));
			}
		}catch(Exception ex)
		{
			System.out.println("-----metadata.search()-----");
			blnRet=false;
		}
		if (connSql != null) connSql.closeAll();
		return blnRet;
	}  //end of search()
	
	/**
	 * Treats the given column as a relation source and loads every destination column it feeds
	 * into the vRS group, with seq and BusinessRule, sorted by destination and then seq.
	 */
	public boolean getFromSrc(String strDatabase,String strTable,String strColumnName)
	{
		ConnectionEx connEx=null;
		Sqlca connSql=null;
		String strSql="";
		boolean blnRet=true;
	
		try
		{
			connEx=new ConnectionEx();
			connSql=new Sqlca(connEx);

			strSql = "select des_db, des_table, des_column, seq, BusinessRule from relations "
									   + "where sor_db = '" + quote(strDatabase) + "' "
									   + "and sor_table = '" + quote(strTable)
									   + "' and sor_column = '" + quote(strColumnName) + "' "
									   + "order by des_db , des_table , des_column , seq ";
			connSql.setSql(strSql);
			connSql.execute();
			
			vRSDatabaseName.clear();
			vRSTableName.clear();
			vRSColumnName.clear();
			vRSSeq.clear();
			vRSBsnRule.clear();
			while(connSql.next())
			{
				vRSDatabaseName.addElement(connSql.getString(1));
				vRSTableName.addElement(connSql.getString(2));
				vRSColumnName.addElement(connSql.getString(3));
				vRSSeq.addElement(connSql.getString(4));
				vRSBsnRule.addElement(connSql.getString(5));
			}
		}catch(Exception ex)
		{
			System.out.println("-----metadata.getSrc(" + strDatabase + "," + strTable + ")-----");
			blnRet=false;
		}
		if (connSql != null) connSql.closeAll();
		return blnRet;
		
	}

	/**
	 * Inverse of getFromSrc: treats the given column as a destination and loads each source column
	 * feeding it into the vRD group.
	 */
	public boolean getFromDes(String strDatabase,String strTable,String strColumnName)
	{
		ConnectionEx connEx=null;
		Sqlca connSql=null;
		String strSql="";
		boolean blnRet=true;
	
		try
		{
			connEx=new ConnectionEx();
			connSql=new Sqlca(connEx);

			strSql = "select sor_db, sor_table, sor_column, seq, BusinessRule from relations "
									   + "where des_db = '" + quote(strDatabase) + "' "
									   + "and des_table = '" + quote(strTable)
									   + "' and des_column = '" + quote(strColumnName) + "' "
									   + "order by sor_db , sor_table , sor_column , seq ";
			connSql.setSql(strSql);
			connSql.execute();
			
			vRDDatabaseName.clear();
			vRDTableName.clear();
			vRDColumnName.clear();
			vRDSeq.clear();
			vRDBsnRule.clear();
			while(connSql.next())
			{
				vRDDatabaseName.addElement(connSql.getString(1));
				vRDTableName.addElement(connSql.getString(2));
				vRDColumnName.addElement(connSql.getString(3));
				vRDSeq.addElement(connSql.getString(4));
				vRDBsnRule.addElement(connSql.getString(5));
			}
		}catch(Exception ex)
		{
			System.out.println("-----metadata.getDes(" + strDatabase + "," + strTable + ")-----");
			blnRet=false;
		}
		if (connSql != null) connSql.closeAll();
		return blnRet;
	}
	
	
	/**
	 * Returns the sources of a column, not the column itself, as a flat string. Each source
	 * becomes header.childNo,db,table,column, then "##", then that source's own sources numbered
	 * under header.childNo. For header "1" with sources A and B, where A has source C, the result
	 * is "1.1,A##1.1.1,C##1.2,B##", each letter standing for db,table,column.
	 */
	public String getTreeUp(String strHeader,String strDatabase,String strTable,String strColumnName)
	{
		ConnectionEx connEx=null;
		Sqlca connSql=null;
		String strSql="";
		int childNo = 1;		
		String node;
		String subTree;
		String children = "";		
		String result = "";
	
		try
		{
			connEx=new ConnectionEx();
			connSql=new Sqlca(connEx);

			// The in clause compares the destination triple with a row of constants selected from
			// tables, so that table must hold at least one row for any relation to match.
			strSql = "select sor_db , sor_table , sor_column  from relations "
									   + "where (des_db , des_table, des_column ) in ( select '"
									   + quote(strDatabase) + "','" + quote(strTable)
									   + "' ,'" + quote(strColumnName) + "' from tables) ";
			connSql.setSql(strSql);
			connSql.execute();
			// With no rows the column has no sources and the result is ""; otherwise the same
			// query is run again and its rows are then read with next.
			if (connSql.rowCount()!=0)
			{
				connSql.setSql(strSql);
				connSql.execute();
				while (connSql.next())
				{
					String db = connSql.getString(1);
					String table = connSql.getString(2);
					String column = connSql.getString(3);
					// A source row with an empty db, table or column is skipped without advancing
					// childNo, so numbering stays continuous over the rows that are kept.
					if ((db.equals("")) || (table.equals("")) || (column.equals("")))
					{
						result="";
						continue;
					}
					node = strHeader + "." + childNo + "," + db + "," + table + "," + column;
					// Recursion depth equals the length of the source chain, and each level opens
					// its own connection while this level's Sqlca is still open.
					subTree = getTreeUp(strHeader + "." + childNo,db,table,column);
					children += node+"##"+subTree;
					childNo++;
				}
				result+=children;
			}
			else
			{
				result="";
			}
			
		}catch(Exception ex)
		{
			System.out.println("-----metadata.getAllTables-----");
			result="";
		}
		if (connSql != null) connSql.closeAll();
		return  result;
	}



	/**
	 * Mirror of getTreeUp that follows destinations instead of sources, using the same
	 * header.childNo numbering and "##" separators; rows are not checked for empty fields here, so
	 * each one becomes a node.
	 */
	public String getTreeDown(String strHeader,String strDatabase,String strTable,String strColumnName)
	{
		ConnectionEx connEx=null;
		Sqlca connSql=null;
		String strSql="";
		int childNo = 1;		
		String node;
		String subTree;
		String children = "";
		String result="";
	
		try
		{
			connEx=new ConnectionEx();
			connSql=new Sqlca(connEx);

			strSql = "select des_db , des_table , des_column  from relations "
									   + "where (sor_db , sor_table, sor_column ) in ( select '"
									   + quote(strDatabase) + "','" + quote(strTable)
									   + "' ,'" + quote(strColumnName) + "' from tables) ";
			connSql.setSql(strSql);
			connSql.execute();
			if (connSql.rowCount()!=0)
			{
				connSql.setSql(strSql);
				connSql.execute();
				while (connSql.next())
				{
					String db = connSql.getString(1);
					String table = connSql.getString(2);
					String column = connSql.getString(3);
					node = strHeader + "." + childNo + "," + db + "," + table + "," + column;
					subTree = getTreeDown(strHeader + "." + childNo,db,table,column);
					children += node+"##"+subTree;
					childNo++;
				}
				result+=children;
			}
			else
			{
				result="";
			}
			
		}catch(Exception ex)
		{
			System.out.println("-----metadata.getAllTables-----");
			result="";
		}
		if (connSql != null) connSql.closeAll();
		return  result;
	}
	
	
	/**
	 * Walks up to every top source of the column, then appends each top node and its full downward
	 * tree to the field strTree and returns it. The field is never reset here, so a reused bean
	 * returns the earlier walks too.
	 */
	public String getTreeAll(String strDatabase,String strTable,String strColumnName)
	{
		ConnectionEx connEx=null;
		Sqlca connSql=null;
		String strSql="";
		String result="";
	
		try
		{
			connEx=new ConnectionEx();
			connSql=new Sqlca(connEx);

			// Queries the sources of the given column; a column with none is a top of its lineage.
			strSql = "select sor_db , sor_table , sor_column  from relations "
									   + "where (des_db , des_table, des_column ) in ( select '"
									   + quote(strDatabase) + "','" + quote(strTable)
									   + "' ,'" + quote(strColumnName) + "' from tables) ";

			connSql.setSql(strSql);
			connSql.execute();
			if (connSql.rowCount()!=0)
			{
				connSql.setSql(strSql);
				connSql.execute();
				while (connSql.next())
				{
					String db = connSql.getString(1);
					String table = connSql.getString(2);
					String column = connSql.getString(3);
					if ((db.equals("")) || (table.equals("")) || (column.equals("")))
					{
						// A source row with an empty field makes the current column count as a
						// top, so it is appended with its downward tree, once for each such row.
						this.strTree += "1," + strDatabase + "," + strTable + "," + strColumnName + "##" + getTreeDown("1",strDatabase,strTable,strColumnName);
						continue;
					}
					
					// The return value is dropped because the recursive call writes its tops into
					// strTree itself. If sources A and B both trace back to top T, T and its tree
					// are appended twice, each time numbered from "1".
					getTreeAll(db,table,column);
				}
				// Returns the whole accumulated field, not only what this call added.
				result=this.strTree;
			}
			else
			{
				// top of the lineage reached: record this node and everything below it
				this.strTree += "1," + strDatabase + "," + strTable + "," + strColumnName + "##" + getTreeDown("1",strDatabase,strTable,strColumnName);
				result=this.strTree;
			}
			
		}catch(Exception ex)
		{
			System.out.println("-----metadata.getTreeAll-----");
			// The caller gets "" on an exception, yet anything already appended to strTree stays
			// in the field.
			result="";
		}
		if (connSql != null) connSql.closeAll();
		return  result;
	}
		
   	/**
   	 * Lists the folder named by strHeader when it lies inside the configured destination_file
   	 * folder, otherwise the configured folder itself, adding each entry to vFFileName and a
   	 * matching "1" or "0" flag to vFIsFile.
   	 */
   	public String getFile(String strHeader)
	{
		ConnectionEx connEx=null;
		Sqlca connSql=null;
		String strSql="";
		String result="";
		File dir=null;
		String[] filelist=null;
		
		try
		{
			connEx=new ConnectionEx();
			connSql=new Sqlca(connEx);
			strSql="select key_value from settings where key_name='destination_file'";
			
			connSql.setSql(strSql);
			connSql.execute();
			// If settings has several destination_file rows the last one wins; with none, sPath
			// keeps whatever an earlier call left in it.
			while(connSql.next())
			{
				sPath=connSql.getString(1);
			}
			// The configured folder is listed when the header is empty, names that folder, or
			// resolves outside it according to isWithin; sPrePath then holds the configured folder
			// and sNowPath is empty.
			if ( (strHeader.equals("")) || (strHeader.equals(sPath)) || (!isWithin(sPath,strHeader)) )
			{
				sPrePath=sPath;
				sNowPath="";
			}
			else
			{
				// From here sPath holds the header itself instead of the configured folder, until
				// the next call reads the setting again.
				sPath=strHeader;
				// Splits a path that ends in a separator into parent and last folder. For
				// "/a/b/", the final character is cut, lastIndexOf gives 2, sPrePath becomes
				// "/a/" and sNowPath becomes "b/". A header with no separator gives -1, which
				// throws and is caught below.
				int sepPos=sPath.substring(0,sPath.length()-1).lastIndexOf(File.separator);
				sPrePath=sPath.substring(0,sepPos)+File.separator;
				sNowPath=sPath.substring(sepPos+1,sPath.length());
			}
			
			// The vF group is cleared only after the path is settled, so an exception above leaves
			// the previous listing in place.
			vFFileName.clear();
			vFIsFile.clear();
						
			dir=new File(sPath);
			// File.list returns null when sPath is not a readable directory; filelist.length then
			// throws, the exception is caught, and the vF group stays empty.
			filelist=dir.list();
			
			for (int i=0;i<filelist.length;i++)
			{
				vFFileName.addElement(filelist[i]);
				// indexOf(".xls")>0 flags "report.xls" (index 6) and also "report.xlsx" with "1",
				// but gives "0" for a bare ".xls", whose index is 0.
				if (filelist[i].indexOf(".xls")>0) 
					vFIsFile.addElement("1");
				else
					vFIsFile.addElement("0");
			}
		}catch(Exception ex)
		{
			System.out.println("-----metadata.getFile-----");
			result="";
		}
		if (connSql != null) connSql.closeAll();
		return result;
	}


   	/**
   	 * Checks whether strFileName is in the subfolder strHeader of the configured folder. A
   	 * directory holds each name once, so on a match vFFileName gets that single name with "0" in
   	 * vFIsFile; on no match both stay empty.
   	 */
   	public String findFile(String strHeader,String strFileName)
	{
		ConnectionEx connEx=null;
		Sqlca connSql=null;
		String strSql="";
		String result="";
		File dir=null;
		String[] filelist=null;
		
		try
		{
			connEx=new ConnectionEx();
			connSql=new Sqlca(connEx);
			strSql="select key_value from settings where key_name='destination_file'";
			
			connSql.setSql(strSql);
			connSql.execute();
			while(connSql.next())
			{
				// The listing folder is the configured value with the folder strHeader appended.
				sPath=connSql.getString(1) + strHeader + File.separator;
			}
			vFFileName.clear();
			vFIsFile.clear();			
			dir=new File(sPath);
			filelist=dir.list();
			
			for (int i=0;i<filelist.length;i++)
			{
				// An entry matches only when it equals strFileName and that name contains ".xls"
				// after the first character, as in getFile.
				if ((filelist[i].indexOf(".xls")>0) && (filelist[i].equals(strFileName)) )
				{
					vFFileName.addElement(strFileName);
					vFIsFile.addElement("0");
				}
			}
			
		}catch(Exception ex)
		{
			System.out.println("-----metadata.getFile-----");
			result="";
		}
		if (connSql != null) connSql.closeAll();
		return result;
	}

	// true when path resolves to base or to a location below it
	private static boolean isWithin(String base, String path)
	{
		try
		{
			// getCanonicalPath resolves "." and ".." segments and symbolic links, so a header such
			// as base/sub/../.. is judged by the folder it really reaches.
			String b=new File(base).getCanonicalPath();
			String p=new File(path).getCanonicalPath();
			// The trailing separator keeps a sibling such as "/data/out2" from passing as inside
			// "/data/out", since "/data/out2" does not start with "/data/out/".
			String prefix=b.endsWith(File.separator) ? b : b+File.separator;
			return p.equals(b) || p.startsWith(prefix);
		}catch(IOException ex)
		{
			// A path that cannot be resolved counts as outside, which sends getFile back to the
			// configured folder.
			return false;
		}
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String quote(String value)
	{
		// Null passes through, and the concatenation then writes the text "null" into the query.
		return value==null ? null : value.replace("'","''");
	}


    /**
     * Loads the database list once and prints how many entries arrived; a failure before any row
     * is read prints 0.
     */
    public static void main(String args[])
    {
		Metadata m=new Metadata();
		m.getDatabases();
		System.out.println(m.vDatabaseName.size());
	}
}
