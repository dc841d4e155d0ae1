/*
 * Wraps the one JDBC connection taken from the given ConnectionEx so it can run one SQL statement
 * at a time and read its results. A caller sets the SQL with setSql (or execute(String)), runs
 * execute, then moves through rows with next and reads columns with the getString, getInt and
 * getInteger overloads. Each getter that reaches wasNull records in m_bIsLastNull whether the
 * value was SQL NULL. SQL text is re-encoded on the way in, and getString re-encodes its result on
 * the way out, through the paired GBK/ISO8859_1 conversions. close releases the statement and
 * result set for the next statement, and closeAll also calls close on the ConnectionEx.
 */
package KPI;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Sqlca
{
	
	// SQL执行的一些常量
	public final String NULL_STRING = "";

	
	// 数据库相关变量定义
	protected Connection		m_Connection = null;
	/**
	 * Kept so that closeAll can hand the connection back and execute can reset it after a failure.
	 */
	protected ConnectionEx		m_ConnectionEx = null;
	protected ResultSet			m_SqlResultSet 	= null;
	protected Statement			m_Statement = null;
	protected String			m_strSQL = null;
	/**
	 * Command kind from judgeSQLType. execute uses executeQuery for SELECT and executeUpdate for
	 * everything else, including UNKNOWN.
	 */
	protected String			m_strSqlType = null;
	protected String			m_strSqlNotice = null;
	
	protected int				m_nSqlCode = 0;
	/**
	 * Rows changed by the last non-SELECT statement. It is -1 until the first setSql resets it to
	 * 0, and it stays 0 after a SELECT.
	 */
	protected int				m_nSqlRows = -1;
	/**
	 * Set by each getter that reaches wasNull. A getter whose JDBC call throws keeps the previous
	 * value.
	 */
	protected boolean			m_bIsLastNull = false;

	/**
	 * Setting these to false makes unicodeToGB and GBToUnicode return their input unchanged.
	 */
	public boolean	m_bUnicodeToGB = true;
	public boolean	m_bGBToUnicode = true;
	
	
	/**
	 * Reached only through this() from the public constructor.
	 */
	private Sqlca()
	{
		this.m_nSqlCode = 0;
		this.m_SqlResultSet = null;
		this.m_strSqlNotice = null;
	}

	/**
	 * 构造函数
	 * 
	 */
	public Sqlca(ConnectionEx conn)throws Exception
	{
		this();	
		// 获得数据库连接
		m_Connection = conn.getConnection();
		m_ConnectionEx = conn;
	}
	
	
	/**
	 * 返回当前结果集中包含的列数，出错时返回-1
	 * 
	 */
	public int columnCount()
	{
		try
		{
			// Reads from the result set of the last SELECT. The -1 below is returned only when the
			// metadata call throws SQLException.
			int intReturn = m_SqlResultSet.getMetaData().getColumnCount();
			return intReturn;
		}
		catch (SQLException e) {}
		return -1;
	}
	
	
	/**
	 * 识别SQL类型，对应Insert,Select,Delete等
	 * 
	 */
	private String judgeSQLType(String strSQL)
	{
		// Receives the first four characters of the trimmed SQL, already upper-cased. So "select *
		// from t" arrives as "SELE" and maps to SELECT, while any other prefix, such as "WITH",
		// gives UNKNOWN.
		if (strSQL.equals("SELE")) return "SELECT";
		if (strSQL.equals("DELE")) return "DELETE";
		if (strSQL.equals("UPDA")) return "UPDATE";		
		if (strSQL.equals("INSE")) return "INSERT";
		
		return "UNKNOWN";	
	}
		
	
	/**
	 * 释放结果集和语句对象
	 * 
	 */
	public void close()
	{
		// Both handles are set to null after closing, so a repeated close, or the close inside
		// setSql, does nothing more.
		m_strSqlNotice = null;
		try{
			if (m_SqlResultSet != null)
			{
				m_SqlResultSet.close();
				m_SqlResultSet = null;
			}
			if (m_Statement != null)
			{
				m_Statement.close();
				m_Statement = null;
			}			
		}
		catch(Exception e)
		{
			InfoLog.writeLog(this.toString() + "   close无法释放语句和结果集对象");
		}
	}

	
	/**
	 * 将结果集语句对象释放，连接返还给连接池
	 * 
	 */
	public void closeAll()
	{
		// 关闭所有database对象
		try{
			// close catches and logs its own failures, so the ConnectionEx close below still runs.
			close();

			// Free connection
			if (m_ConnectionEx != null)
				m_ConnectionEx.close();			
		}
		catch (Exception e)
		{			
			InfoLog.writeLog(this.toString() + "   closeAll无法归还连接");			
		}
		
	}
	

	/**将java中的GB2312转化为汉字的编码方式
	 */
	public String unicodeToGB(String strIn)
	{
		if (!this.m_bUnicodeToGB)
			return strIn;
			
		String strOut = null;
		// Null, empty and all-blank strings are returned as they are, without conversion.
		if(strIn == null || strIn.trim().equals("") )
			return strIn;	
			
			
		try
		{
			// Encodes to GBK bytes and reads each byte back as one ISO8859_1 character. A
			// character that GBK stores in two bytes therefore becomes two chars in the range
			// 0–255. If either charset is unsupported, the input is returned unchanged.
			byte[] b = strIn.getBytes("GBK");
			strOut = new String(b,"ISO8859_1");
		}
		catch(Exception e)
		{
			strOut = strIn;
		}
		
		return strOut;
	}
	
	/**将汉字的编码方式转化为JAVA中的GB2312的编码方式
	 */
	public String GBToUnicode(String strIn)
	{
		if (!this.m_bGBToUnicode)
			return strIn;
		
		String strOut = null;
		if(strIn == null || strIn.trim().equals("") )
			return strIn;		
		
		try
		{
			// Takes each char as one ISO8859_1 byte and decodes the bytes as GBK, which undoes the
			// mapping in unicodeToGB.
			byte[] b = strIn.getBytes("ISO8859_1");
			strOut = new String(b,"GBK");
		}
		catch(Exception e)
		{
			strOut = strIn;
		}
		
		return strOut;
	}


	public static String getStr(String unicode) {
   		String gb = null;
   		try {
   			// Decodes with the platform default charset, not GBK. Any exception, including one
   			// from a null argument, makes this return null.
   			byte[] bytes = unicode.getBytes("ISO8859_1");
     		gb= new String(bytes);
    	} catch (Exception ex) { }
    	return gb;
	}


	/**
	 * 设置用于执行的SQL语句
	 * 
	 */
	public void setSql(String sqlStatement) throws Exception
	{
		// Fails before any state changes when the ConnectionEx gave no connection.
		if (this.m_Connection == null)
			throw new Exception("没有数据库连接");			
		
		// 设置执行的SQL语句
		this.m_strSQL = sqlStatement;
		
		// 将中文字符的格式也进行变换
		this.m_strSQL = this.unicodeToGB(this.m_strSQL);
		
		// 重置结果行数和错误代码
		this.m_nSqlCode = 0;			
		this.m_nSqlRows = 0;
		this.m_strSqlNotice = null;

		// 设置命令类型
		sqlStatement = sqlStatement.trim();			
		// The type is taken from the original text, not the converted one. A trimmed statement
		// shorter than four characters makes substring throw StringIndexOutOfBoundsException after
		// the SQL and counters have already been updated.
		this.m_strSqlType = this.judgeSQLType(sqlStatement.substring(0, 4).toUpperCase());
		
			
		// 增加释放数据库语句
		close();
		
		// The close just above releases the previous statement and result set before a new
		// Statement is created. If creating it fails, the failure is only logged and m_Statement
		// stays null.
		try
		{
			m_Statement = this.m_Connection.createStatement();
		}
		catch (SQLException e)
		{
			InfoLog.writeLog(this.toString() + "   setSql无法创建语句对象");
		}
	}


	/**
	 * 执行SQL语句
	 * 
	 */
	public int execute() throws Exception
	{	
		// 开始执行SQL语句
		m_nSqlRows = 0;						
		try
		{
			// Only a SELECT produces a result set for next and the getters. Any other statement
			// leaves m_SqlResultSet null after the close in setSql.
			if (this.m_strSqlType.equals("SELECT"))
			{
				m_SqlResultSet=this.m_Statement.executeQuery(this.m_strSQL);
			}
			else
			{
				m_nSqlRows=this.m_Statement.executeUpdate(this.m_strSQL);
			}
		}
		catch (SQLException e)
		{
			// The pool is released and the SQLException is rethrown.
			InfoLog.writeLog(this.toString() + "   execute无法执行SQL，将释放连接池");
			InfoLog.writeLog(m_strSQL);			
			// resetConn closes this object's statement and result set and calls resetConnect on
			// the ConnectionEx. The original exception then propagates to the caller.
			resetConn();
			throw e;
		 }
		
			return m_nSqlRows;
	}	
	
	/**
	 * 设置和执行SQL语句
	 * 
	 */
	public int execute(String strSQL) throws Exception
	{
		// Returns the update count, or 0 for a SELECT.
		setSql(strSQL);
		return execute();
	}		

	
	/**
	 * 重设数据库连接池
	 * 
	 */	
	private boolean resetConn()
	{
		close();
		m_ConnectionEx.resetConnect();
		return true;
	}	
	
	
	/**
	 * 按列号来取得结果集中的数据
	 * 
	 */
	public String getString(int columnIndex) throws Exception 
	{
		String retValue = null;
		if (this.m_SqlResultSet == null)
			throw new Exception("取第"+columnIndex+"值出错!原因是结果集为空值.");
		
		try
		{
			// A failed read is only logged. retValue stays null and comes back as an empty string,
			// and m_bIsLastNull keeps its earlier value.
			retValue = m_SqlResultSet.getString(columnIndex);
			m_bIsLastNull = m_SqlResultSet.wasNull();
			
		}
		catch(SQLException e)
		{
			InfoLog.writeLog(this.toString() + "   getString取值出错");
		}

		// SQL NULL and failed reads both become NULL_STRING. Other values are trimmed before
		// conversion, so "  abc  " comes back as "abc".
		if (m_bIsLastNull || retValue == null)
			retValue = this.NULL_STRING;
		else
			retValue = retValue.trim();

		return GBToUnicode(retValue);
	}	
	
	
	/**
	 * 按列名来取得结果集中的数据
	 * 
	 */
	public String getString(String columnName) throws Exception 
	{
		String retValue = null;
		if (this.m_SqlResultSet == null)
			throw new Exception("取列"+columnName+"值出错!原因是结果集为空值.");
	
		try
		{
			// Handles NULL, failure and trimming the same way as the index overload, but looks the
			// column up by label.
			retValue = m_SqlResultSet.getString(columnName);
			m_bIsLastNull = m_SqlResultSet.wasNull();
			
		}
		catch(SQLException e)
		{
			InfoLog.writeLog(this.toString() + "   getString取值出错");
		}

		if (m_bIsLastNull  || retValue == null)
			retValue = this.NULL_STRING;
		else
			retValue = retValue.trim();
		
		return GBToUnicode(retValue);
	}	
	

	/**
	 * 按列号来取得结果集中的数据
	 * 
	 */
	public int getInt(int columnIndex) throws Exception 
	{
		
		// -1 is returned only when the read throws. An SQL NULL gives JDBC's 0 with m_bIsLastNull
		// set, so callers check IsLastNull to tell NULL from a real 0.
		int retValue = -1;
		if (this.m_SqlResultSet == null)
			throw new Exception("取第"+columnIndex+"值出错!原因是结果集为空值.");

		try
		{
			retValue = this.m_SqlResultSet.getInt(columnIndex);
			m_bIsLastNull = this.m_SqlResultSet.wasNull();
		}
		catch(SQLException  exception)
		{
			InfoLog.writeLog(this.toString() + "   getInt取值出错");
		}
		
		return retValue;
	}

	
	/**
	 * 按列名来取得结果集中的数据
	 * 
	 */
	public int getInt(String columnName) throws Exception 
	{
		
		if (this.m_SqlResultSet == null)
			throw new Exception("取列"+columnName+"值出错!原因是结果集为空值."); 

		try
		{
			int retValue = this.m_SqlResultSet.getInt(columnName);
			
			// 设置最后一个取的数值是否为空
			m_bIsLastNull = false;
			if (this.m_SqlResultSet.wasNull())
				m_bIsLastNull = true;
			return retValue;
		}
		catch(SQLException  exception)
		{
			InfoLog.writeLog(this.toString() + "   getInt取值出错");
			// Unlike the index overload, a failed read here returns 0 instead of -1.
			return 0;
		}
	}


	/**
	 * 按列号来取得结果集中的数据
	 * 
	 */
	public Integer getInteger(int columnIndex) throws Exception 
	{
		Integer retValue = null;
		if (this.m_SqlResultSet == null)
			throw new Exception("取第"+columnIndex+"值出错!原因是结果集为空值."); 

		// 设置最后一个取的数值是否为空
		try
		{
			// The value is read as a primitive because only wasNull can tell SQL NULL from 0. NULL
			// and failed reads both return null.
			int tempVar = m_SqlResultSet.getInt(columnIndex);
			m_bIsLastNull = false;
			if (m_SqlResultSet.wasNull())
			{
				m_bIsLastNull = true;
				retValue = null;
			}
			else
				retValue = new Integer(tempVar);
		}
		catch(SQLException e)
		{
			InfoLog.writeLog(this.toString() + "   getInteget取值出错");
		}
		
		return retValue;
	}


	/**
	 * 按列名来取得结果集中的数据
	 * 
	 */
	public Integer getInteger(String columnName) throws Exception 
	{
		
		Integer retValue = null;
		if (this.m_SqlResultSet == null)
			throw new Exception("取列"+columnName+"值出错!原因是结果集为空值."); 

		// 设置最后一个取的数值是否为空
		try
		{
			// Label-based version of getInteger(int), with the same results for NULL and failure.
			int tempVar = m_SqlResultSet.getInt(columnName);
			m_bIsLastNull = false;
			if (m_SqlResultSet.wasNull())
			{
				m_bIsLastNull = true;
				retValue = null;
			}
			else
				retValue = new Integer(tempVar);
		}
		catch(SQLException e)
		{
			InfoLog.writeLog(this.toString() + "   getInteget取值出错");
		}

		return retValue;
	}
	

	/**
	 * 遍历剩余结果集，返回行数
	 * 
	 */
	public int rowCount() throws Exception
	{
		// Moves the cursor past the last row, so remaining rows can't be read afterwards. Rows
		// already passed are not counted.
		int count = 0;
		// 得到行数
		while (this.next())
			count++;
		return count;
	}


	/**
	 * 移动到下一行
	 * 
	 */
	public boolean next() throws Exception
	{
		// Needs a result set from a SELECT. After any other statement, m_SqlResultSet is null
		// here.
		return this.m_SqlResultSet.next();
	}


	/**
	 * 返回最后一次取值是否为空值
	 * 
	 */
	public boolean IsLastNull()
	{
		return m_bIsLastNull;
	}
	
}
