/*
 * Runs one SQL statement at a time over the shared connection from ETLConnectionEx and reads back
 * its results. The order of calls is: construct, then setSql (or execute(String)), then execute,
 * then next before reading columns, and finally close or closeAll. setSql passes the statement
 * text through unicodeToGB and decides between query and update from its first four letters. The
 * string getters pass values back through GBToUnicode. Every getter records whether the value was
 * SQL NULL, for IsLastNull. Any SQLException in execute resets the pool shared by all instances.
 */
package metadata;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * <p>Title: 模拟的SQLCA，用于执行SQL语句</p>
 * <p>Description: 本类可以直接更新数据库，可以直接从本类读取数据。
 * 并且可以管理数据库连接，包括连接的释放等功能。</p>
 */
public class ETLSqlca
{
	/** 字符串空值常量 */
	public final String NULL_STRING = "";

	/** 数据库连接 */
	protected Connection m_Connection=null;
	
	/** 数据库连接管理对象 */
	protected ETLConnectionEx m_ConnectionEx=null;

	/**
	 * Holds the rows of the last SELECT. It is null before any query and after close.
	 */
	protected ResultSet m_SqlResultSet=null;

	/** sql语句对象 */
	protected Statement m_Statement=null;

	/** sql语句 */
	protected String m_strSQL=null;

	/** sql语句的类型 */
	protected String m_strSqlType=null;

	/** sql语句错误信息 */
	protected String m_strSqlNotice=null;

	/** sql语句错误代码 */
	protected int m_nSqlCode=0;

	/** SQL语句影响的行数目 */
	protected int m_nSqlRows=-1;

	/** 判断最后一个获得值是否为空 */
	protected boolean m_bIsLastNull=false;

	/** 转换unicode为中文 */
	public boolean m_bUnicodeToGB=true;

	/** 转换中文为Unicode */
	public boolean m_bGBToUnicode=true;

	/**
	 * <p>构造函数: 初始化，默认私有</p>
	 */
	private ETLSqlca()
	{
		m_nSqlCode=0;
		m_SqlResultSet=null;
		m_strSqlNotice=null;
	}

	/**
	 * <p>构造函数: 利用数据库连接对象初始化本对象</p>
	 * @param conn 数据库连接对象
	 */
	public ETLSqlca(ETLConnectionEx conn) throws Exception
	{
		this();
			
		// Waits while the shared connection is being made; null if making it failed.
		m_Connection=conn.getConnection();
		
		// Kept so that closeAll and resetConn can reach the shared pool.
		m_ConnectionEx=conn;
	}

	/**
	 * <p>获取结果集的列数</p>
	 * @return 返回结果集的列数
	 */
    public int columnCount()
    {
        try
        {
            // Only an SQLException gives -1. Calling this before any SELECT, while the result set
            // is null, throws NullPointerException instead.
            ResultSetMetaData rsmd = m_SqlResultSet.getMetaData();
            int columnCount = rsmd.getColumnCount();
            
            return columnCount;
        }
        catch(SQLException ex)
        {}
        
        return -1;
    }

	/**
	 * <p>指定SQL的读写类型</p>
	 * @param strSQL 需要判断的SQL语句
	 * @return 返回SQl语句的读写类型:SELECT/UPDATE/INSERT/DELETE/UNKNOWN
	 */
	private String judgeSQLType(String strSQL)
	{
		// The argument is the first four letters, upper-cased by setSql. For example, "select *
		// from t" gives "SELE", which maps to SELECT. Any other start, such as "CREA", gives
		// UNKNOWN, and execute runs that as an update.
		if(strSQL.equals("SELE"))
		{
			return "SELECT";
		}
		
		if(strSQL.equals("DELE"))
		{
			return "DELETE";
		}
		
		if(strSQL.equals("UPDA"))
		{
			return "UPDATE";
		}
		
		if(strSQL.equals("INSE"))
		{
			return "INSERT";
		}						
		
		return "UNKNOWN";
	}

	/**
	 * <p>关闭当前操作</p>
	 */
	public void close()
	{
		m_strSqlNotice=null;

		try
		{
			// The result set is closed before its statement, and both fields are nulled so that a
			// second close does nothing.
			if(m_SqlResultSet!=null)
			{
				m_SqlResultSet.close();
				m_SqlResultSet=null;
			}

			if(m_Statement!=null)
			{
				m_Statement.close();
				m_Statement=null;
			}
		}
		catch(Exception e)
		{
			InfoLog.writeLog(toString()+"   close无法释放语句和结果集对象");
		}
	}

	/**
	 * <p>关闭当前的操作</p>
	 */
	public void closeAll()
	{
		try
		{
			close();

			// This returns the slot of the connection shared by every ETLSqlca, not just this
			// one's.
			if(m_ConnectionEx!=null)
			{
				m_ConnectionEx.close();
			}
		}
		catch(Exception e)
		{
			InfoLog.writeLog(toString()+"   closeAll无法归还连接");
		}
	}

	/**
	 * <p>unicode转化为中文</p>
	 * @param strIn 需要转化的unicode编码
	 * @return 返回中文
	 */
	public String unicodeToGB(String strIn)
	{
		if(m_bUnicodeToGB==false)
		{
			return strIn;
		}
			
		String strOut=null;

		// Null and blank strings come back unchanged.
		if(strIn==null || strIn.trim().equals(""))
		{
			return strIn;
		}

		try
		{
			// Encodes the text as GBK and reads each byte back as one ISO-8859-1 character, so a
			// character that takes two GBK bytes becomes two characters. GBToUnicode reverses
			// this, because ISO-8859-1 maps all 256 byte values.
			byte[] b = strIn.getBytes("GBK");
			strOut = new String(b, "ISO8859_1");
		}
		catch(Exception e)
		{
			strOut=strIn;
		}
		
		return strOut;
	}
	
	/**
	 * <p>中文转化为unicode</p>
	 * @param strIn 中文
	 * @return 返回unicode编码
	 */
	public String GBToUnicode(String strIn)
	{
		if(m_bGBToUnicode==false)
		{
			return strIn;
		}
			
		String strOut=null;

		if(strIn==null || strIn.trim().equals(""))
		{
			return strIn;
		}

		try
		{
			// Any character above U+00FF has no single byte in ISO-8859-1, so getBytes replaces it
			// with '?' before the GBK decode.
			byte[] b = strIn.getBytes("ISO8859_1");
			strOut = new String(b, "GBK");
		}
		catch(Exception e)
		{
			strOut=strIn;
		}
		
		return strOut;
	}

	/**
	 * <p>转化unicode编码串为本地字符串</p>
	 * @param unicode unicode编码的字符串
	 * @return String 本地编码的字符串
	 */
        public static String getStr(String unicode)
        {
                String gb = null;

                try
                {
                        // new String(b) uses the platform's default charset. A null input throws
                        // inside the try, and null is returned.
                        byte b[] = unicode.getBytes("ISO8859_1");
                        gb = new String(b);
                }
                catch(Exception e)
                {
                }
                return gb;
        }
	/**
	 * <p>设置SQL语句</p>
	 * @param sqlStatement SQL语句
	 */
	public void setSql(String sqlStatement) throws Exception
	{
		// setSql requires a connection, so it fails when the shared connection could not be made.
		if(m_Connection==null)
		{
			throw new Exception("没有数据库连接");
		}
		
		m_strSQL=sqlStatement;

		// The converted text is what gets executed, but the statement type is judged from the
		// original text.
		m_strSQL=unicodeToGB(m_strSQL);
        
        m_nSqlCode = 0;
        m_nSqlRows = 0;
		m_strSqlNotice = null;
		
        sqlStatement=sqlStatement.trim();
		// After trimming, the statement needs at least four characters, otherwise substring throws
		// StringIndexOutOfBoundsException to the caller. Leading spaces are trimmed first, so "
		// select" still gives "SELE".
		m_strSqlType = judgeSQLType(sqlStatement.substring(0, 4).toUpperCase());
		
		// The old result set and statement are released first. If createStatement fails, it is
		// only logged and m_Statement stays null.
		close();
	
		try
		{
			m_Statement=m_Connection.createStatement();
		}
		catch(SQLException e)
		{
			InfoLog.writeLog(toString()+"   setSql无法创建语句对象");
		}
	}

	/**
	 * <p>执行更新SQL命令</p>
	 * @return 返回执行结果
	 * 			如果执行一个更新SQL语句，将返回影响记录的条数
	 * 			如果执行的是一个查询，将直接返回0，获取数值的操作请调用getString()函数
	 * @throws Exception 执行SQL导致的异常
	 */
	public int execute() throws Exception
	{
		// A SELECT returns 0 here, and its rows are read through next and the getters.
		m_nSqlRows=0;

		try
		{
			if(m_strSqlType.equals("SELECT"))
			{
				m_SqlResultSet=m_Statement.executeQuery(m_strSQL);
			}
			else
			{
				m_nSqlRows=m_Statement.executeUpdate(m_strSQL);
			}		
		}
		catch(SQLException e)
		{
			InfoLog.writeLog(toString()+"   execute无法执行SQL，将释放连接池");
			InfoLog.writeLog(m_strSQL);
			
			// Any SQL error tears down the shared pool for every instance, and is rethrown.
			resetConn();
			throw e;
		}
		
		return m_nSqlRows;
	}

	/**
	 * <p>设置sql语句，然后执行该SQL语句</p>
	 * @param  strSQL SQL语句
	 * @return int 影响的记录条数
	 */
	public int execute(String strSQL) throws Exception
	{
		setSql(strSQL);
		return execute();
	}

	/**
	 * <p>重置数据库连接.</p>
	 */
	private boolean resetConn()
	{
		// After this, the m_Connection held here is not replaced, although the broker's thread
		// closes it on its next pass.
		close();

		m_ConnectionEx.resetConnect();
		
		return true;
	}

	/**
	 * <p>获得字符串类型的结果</p>
	 * @param columnIndex 结果的列标号
	 * @return String 得到当前ResultSet列号的中的内容
	 */
	public String getString(int columnIndex) throws Exception
	{
		String retValue=null;

		if(m_SqlResultSet==null)
		{
			throw new Exception( "取第"+columnIndex+"值出错!原因是结果集为空值."); 
		}

		try
		{
			retValue=m_SqlResultSet.getString(columnIndex);
			// wasNull refers to the read just before it, so it must follow getString on the same
			// column.
			m_bIsLastNull=m_SqlResultSet.wasNull();
		}
		catch(SQLException e)
		{
			InfoLog.writeLog(toString()+"   getString取值出错");
		}

		// SQL NULL and a failed read both give the empty string. A failed read leaves
		// m_bIsLastNull as the previous call set it.
		if(m_bIsLastNull==true || retValue==null)
		{
			retValue=NULL_STRING;
		}
		else
		{
			retValue=retValue.trim();
		}
		
		// The trimmed value is passed through GBToUnicode, the reverse of the conversion done in
		// setSql.
		return GBToUnicode(retValue);
	}

	/**
	 * <p>获得字符串类型的结果</p>
	 * @param columnName 结果的列名
	 * @return String 得到当前ResultSet以列名为命名的列中的内容
	 */
	public String getString(String columnName) throws Exception
	{
		String retValue=null;

		if(m_SqlResultSet==null)
		{
			throw new Exception( "取列"+columnName+"值出错!原因是结果集为空值."); 
		}
		
		try
		{
			// This does the same as the index version, looking the column up by its label instead.
			retValue=m_SqlResultSet.getString(columnName);
			m_bIsLastNull=m_SqlResultSet.wasNull();
		}
		catch(SQLException e)
		{
			InfoLog.writeLog(toString()+"   getString取值出错");
		}

		if(m_bIsLastNull==true || retValue==null)
		{
			retValue=NULL_STRING;
		}
		else
		{
			retValue=retValue.trim();
		}
		
		return GBToUnicode(retValue);
	}

	/**
	 * <p>获得整型类型的结果</p>
	 * @param columnIndex 结果的列标号
	 * @return int 得到当前ResultSet列号的中的内容
	 */
	public int getInt(int columnIndex) throws Exception
	{
		// -1 comes back only when the read throws. SQL NULL gives 0 from JDBC getInt, so callers
		// check IsLastNull to tell the two apart.
		int retValue=-1;

		if(m_SqlResultSet==null)
		{
			throw new Exception( "取第"+columnIndex+"值出错!原因是结果集为空值."); 
		}

		try
		{
			retValue=m_SqlResultSet.getInt(columnIndex);
			m_bIsLastNull=m_SqlResultSet.wasNull();
		}
		catch(SQLException e)
		{
			InfoLog.writeLog(toString()+"   getInt取值出错");
		}


		return retValue;
	}

	/**
	 * <p>获得整型类型的结果</p>
	 * @param columnName 结果的列名
	 * @return int 得到当前ResultSet以列名为命名的列中的内容
	 */
	public int getInt(String columnName) throws Exception
	{
		if(m_SqlResultSet==null)
		{
			throw new Exception( "取列"+columnName+"值出错!原因是结果集为空值."); 
		}

		try
		{
			int retValue=m_SqlResultSet.getInt(columnName);
	
			// The flag is reset before wasNull is checked. Unlike the index version, a failed read
			// here returns 0.
			m_bIsLastNull=false;		
			if(m_SqlResultSet.wasNull()==true)
			{
				m_bIsLastNull=true;
			}

			return retValue;
		}
		catch(SQLException e)
		{
			InfoLog.writeLog(toString()+"   getInt取值出错");
		}

		return 0;
	}

	/**
	 * <p>获得整型类型(对象类型)的结果</p>
	 * @param columnIndex 结果的列标号
	 * @return Integer 得到当前ResultSet列号的中的内容
	 */
	public Integer getInteger(int columnIndex) throws Exception
	{
		Integer retValue=null;

		if(m_SqlResultSet==null)
		{
			throw new Exception( "取第"+columnIndex+"值出错!原因是结果集为空值."); 
		}

		try
		{
			// SQL NULL becomes a null Integer. A failed read also gives null, with m_bIsLastNull
			// left unchanged.
			int tempVar=m_SqlResultSet.getInt(columnIndex);
			m_bIsLastNull=false;
	
			if(m_SqlResultSet.wasNull()==true)
			{
				m_bIsLastNull=true;
				retValue=null;
			}
			else
			{
				retValue=new Integer(tempVar);
			}
		}
		catch(SQLException e)
		{
			InfoLog.writeLog(toString()+"   getInteget取值出错");
		}

		return retValue;
	}

	/**
	 * <p>获得整型类型(对象类型)的结果</p>
	 * @param columnName 结果的列名
	 * @return Integer 得到当前ResultSet以列名为命名的列中的内容
	 */
	public Integer getInteger(String columnName) throws Exception
	{
		Integer retValue=null;

		if(m_SqlResultSet==null)
		{
			throw new Exception( "取列"+columnName+"值出错!原因是结果集为空值."); 
		}

		try
		{
			// This does the same as the index version, looking the column up by its label.
			int tempVar=m_SqlResultSet.getInt(columnName);
			m_bIsLastNull=false;

			if(m_SqlResultSet.wasNull()==true)
			{
				m_bIsLastNull=true;
				retValue=null;
			}
			else
			{
				retValue=new Integer(tempVar);
			}
		}
		catch(SQLException e)
		{
			InfoLog.writeLog(toString()+"   getInteget取值出错");
		}

		return retValue;
	}

	/**
	 * <p>返回结果集中剩余的行数</p>
	 * @return int 从当前位置起剩余的行数
	 */
	public int rowCount() throws Exception
	{
		int count=0;

		// Counting uses up the cursor. For example, with three rows left this returns 3 and leaves
		// the cursor past the end, with no current row for the getters.
		while(next())
		{		
			count++;
		}		

		return count;
	}

	/**
	 * <p>转移到下一行</p>
	 * @return boolean 转移到下一行
	 */
	public boolean next() throws Exception
	{
		// Before any SELECT the result set is null, so this throws NullPointerException.
		return m_SqlResultSet.next();
	}

	/**
	 * <p>用于判断SQLCA返回的上一个结果是否为空</p>
	 * @return boolean 返回的结果是否为空
	 */
	public boolean IsLastNull()
	{
		// This reflects only the most recent getter call.
		return m_bIsLastNull;
	}
}
