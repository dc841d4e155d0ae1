/*
 * Wraps one JDBC connection, taken from a KpiConnectionEx, to run one SQL statement at a time and
 * read its results. A caller sets the statement with setSql or the one-argument execute, runs it
 * with execute, walks rows with next and reads columns with the getString, getInt and getInteger
 * methods, then releases resources with close or closeAll. setSql picks the execution path from
 * the statement's first four characters: SELECT keeps a result set, and anything else records an
 * update count. Statement text and string results pass through a pair of re-encoding methods, and
 * a public flag can turn each one off. The value getters record in shared state whether the last
 * value read was SQL NULL.
 */
package metadata;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/*
 ***********************************************************************
 ***
 *** Java程序名称: KpiSqlca.java
 *** 功能描述: 执行SQL语句并读取结果集,可根据需要定义是否过滤中文
 ***
 ***********************************************************************
 */

public class KpiSqlca {
    // 定义变量
    public final String NULL_STRING = "";
    /**
     * Raw JDBC connection taken once at construction; every statement is created from it.
     */
    protected Connection m_Connection = null;
    /**
     * Kept so closeAll can close it and a failed execute can call its resetConnect.
     */
    protected KpiConnectionEx m_ConnectionEx = null;
    /**
     * Holds only the current SELECT's rows; setSql closes it before the next statement, and a
     * non-SELECT statement leaves it null.
     */
    protected ResultSet m_SqlResultSet = null;
    protected Statement m_Statement = null;
    /**
     * Statement text after unicodeToGB, which is what execute sends to the database.
     */
    protected String m_strSQL = null;
    /**
     * One of SELECT, DELETE, UPDATE, INSERT or UNKNOWN; execute uses executeQuery only for SELECT
     * and executeUpdate for every other value, UNKNOWN included.
     */
    protected String m_strSqlType = null;
    protected String m_strSqlNotice = null;
    protected int m_nSqlCode = 0;
    /**
     * Starts at -1 before any statement and is reset to 0 by setSql and execute. Only a non-SELECT
     * execute sets it to the update count, so after a SELECT it stays 0.
     */
    protected int m_nSqlRows = -1;
    /**
     * Set by each getter call that reaches the driver; a read that fails with SQLException keeps
     * the previous value.
     */
    protected boolean m_bIsLastNull = false;
    // 以下过滤类型需自己定义,如有需要
    // 更可自行扩充其他类型
    public boolean m_bUnicodeToGB = true;
    /**
     * Both flags default to on; turning one off makes the matching conversion return its input
     * unchanged.
     */
    public boolean m_bGBToUnicode = true;

    /*
     ***********************************************************************
     *** 成员函数:KpiSqlca()
     *** 描述:构造函数
     **********************************************************************
     */
    private KpiSqlca() {
        m_nSqlCode = 0;
        m_SqlResultSet = null;
        m_strSqlNotice = null;
    }

    public KpiSqlca(final KpiConnectionEx conn) throws Exception {
        // Runs the private constructor first, so the code, result set and notice start reset
        // before the connection is stored.
        this();
        // getConnection is called before the wrapper is stored, so if it throws the object is
        // never built.
        m_Connection = conn.getConnection();
        m_ConnectionEx = conn;
    }

    /*
     ***********************************************************************
     *** 成员函数: columnCount
     *** 返回: 执行这个查询返回的结果集合中列的数量
     **********************************************************************
     */
    public int columnCount() {
        try {
            // Requires an executed SELECT; the count comes from the result set's metadata, and any
            // SQLException yields -1 instead of throwing.
            final int columnCount = m_SqlResultSet.getMetaData()
                    .getColumnCount();
            return columnCount;
        } catch (final SQLException ex) {
            return -1;
        }
    }

    /*
     ***********************************************************************
     *** 成员函数:judgeSQLType(String strSQL)
     *** 定义:判断操作的类型
     **********************************************************************
     */
    private String judgeSQLType(final String strSQL) {
        // 判断操作的类型
        if (strSQL.equals("SELE")) {
            // Input is the first four characters, already upper-cased by setSql, so "select * from
            // t" arrives as "SELE"; any other prefix, such as "WITH", falls through to UNKNOWN.
            return "SELECT";
        } else if (strSQL.equals("DELE")) {
            return "DELETE";
        } else if (strSQL.equals("UPDA")) {
            return "UPDATE";
        } else if (strSQL.equals("INSE")) {
            return "INSERT";
        } else {
            return "UNKNOWN";
        }
    }

    /*
     ***********************************************************************
     *** 成员函数:close
     *** 描述:释放语句和结果集对象
     **********************************************************************
     */
    public void close() {
        // The notice is cleared too, so each new statement starts without one.
        m_strSqlNotice = null;
        try {
            // The result set is closed before its statement. Both share one try, so an exception
            // from the result set close skips the statement close and is only logged.
            if (m_SqlResultSet != null) {
                m_SqlResultSet.close();
                // Nulling the fields makes a repeated close do nothing.
                m_SqlResultSet = null;
            }
            if (m_Statement != null) {
                m_Statement.close();
                m_Statement = null;
            }
        } catch (final Exception e) {
            InfoLog
                    .writeLog(toString()
                            + "   close无法释放语句和结果集对象");
        }
    }

    /*
     ***********************************************************************
     *** 成员函数:closeAll()
     *** 描述:将所有连接和数据池归还
     **********************************************************************
     */
    public void closeAll() {
        try {
            // Releases the statement and result set first, then closes the connection wrapper; a
            // failure in either step is logged, not thrown.
            close();
            if (m_ConnectionEx != null) {
                m_ConnectionEx.close();
            }
        } catch (final Exception e) {
            InfoLog.writeLog(toString()
                    + "   closeAll无法归还连接");
        }
    }

    /*
     **********************************************************************
     *** 方法名: unicodeToGB
     *** 功效: 把unicode的字符串转换成gb标准汉字
     *** 参数: strIn,输入字符串
     *** 返回值:转换结果
     **********************************************************************
     */
    public String unicodeToGB(final String strIn) {
        // The flag is checked first, so with it off even null passes straight through.
        if (!m_bUnicodeToGB) {
            return strIn;
        }
        String strOut = null;
        byte[] b = null;
        // Null, empty and whitespace-only strings come back as given, unconverted.
        if ((strIn == null) || (strIn.trim().equals(""))) {
            return strIn;
        }
        try {
            // Encodes to GBK bytes, then reads each byte as one ISO8859_1 char. One Chinese
            // character, two GBK bytes, becomes two chars whose values equal those bytes.
            b = strIn.getBytes("GBK");
            strOut = new String(b, "ISO8859_1");
        } catch (final Exception e) {
            // If either charset is unsupported, the input is returned unconverted.
            strOut = strIn;
        }
        return strOut;
    }

    /*
     **********************************************************************
     ***
     *** 方法名: GBToUnicode
     *** 功效: 把GB标准汉字转换成unicode码
     *** 参数: strIn,输入字符串
     *** 返回值:转换结果
     ***
     **********************************************************************
     */
    public String GBToUnicode(final String strIn) {
        if (!m_bGBToUnicode) {
            return strIn;
        }
        String strOut = null;
        byte[] b = null;
        if ((strIn == null) || (strIn.trim().equals(""))) {
            return strIn;
        }
        try {
            // Inverse of unicodeToGB: each char goes back to its single ISO8859_1 byte, then the
            // bytes are decoded as GBK. Two chars built from a two-byte GBK pair become one
            // Chinese character again.
            b = strIn.getBytes("ISO8859_1");
            strOut = new String(b, "GBK");
        } catch (final Exception e) {
            strOut = strIn;
        }
        return strOut;
    }

    /**
     * 获取汉字字符串
     */
    public static String getStr(final String unicode) {
        String gb = null;
        try {
            // Unlike GBToUnicode, this decodes with the platform default charset and ignores the
            // flags; null input or any failure leaves gb null, which is returned.
            final byte[] bytes = unicode.getBytes("ISO8859_1");
            gb = new String(bytes);
        } catch (final Exception e) {  }
        return gb;
    }

    /*
     **********************************************************************
     ***
     *** 方法名: setSql
     *** 功效: 设定sql语句,准备SQL的执行
     *** 参数: sqlStatement: SQL语句
     *** 抛出: Exception: 异常信息
     ***
     **********************************************************************
     */
    public void setSql(final String sqlStatement) throws Exception {
        // Checked first, so without a connection nothing about the previous statement is changed.
        if (m_Connection == null) {
            throw new Exception("没有数据库连接");
        }
        // 初始化变量
        m_strSQL = sqlStatement;
        // Only the stored copy is re-encoded; the type check below reads the original argument.
        m_strSQL = unicodeToGB(m_strSQL);
        m_nSqlCode = 0;
        m_nSqlRows = 0;
        m_strSqlNotice = null;

        //判断操作的类型
        final String tmpSql = sqlStatement.trim();
        // Precondition: the trimmed statement has at least four characters, or substring throws
        // StringIndexOutOfBoundsException. Upper-casing makes "select" and "SELECT" both map to
        // SELECT.
        m_strSqlType = judgeSQLType(tmpSql.substring(0, 4).toUpperCase());

        // 关闭数据集和语句
        close();

        // The previous result set and statement were closed just above, so the new statement
        // replaces them. A failure to create it is only logged, which leaves m_Statement null for
        // execute.
        try {
            // 创建语句对象
            m_Statement = m_Connection.createStatement();
        } catch (final SQLException e) {
            InfoLog.writeLog(toString()
                    + "   setSql无法创建语句对象");
        }
    }

    /*
     **********************************************************************
     ***
     *** 方法名:execute()
     *** 功效:执行SQL语句
     *** 返回值：SQL语句执行更改的记录数
     *** 抛出：Exception:异常信息
     **********************************************************************
     */
    public int execute() throws Exception {
        // Cleared so that a SELECT returns 0.
        m_nSqlRows = 0;
        try {
            // Relies on setSql having run, since setSql sets the type and creates the statement.
            if (m_strSqlType.equals("SELECT")) {
                m_SqlResultSet = m_Statement.executeQuery(m_strSQL);
            } else {
                m_nSqlRows = m_Statement.executeUpdate(m_strSQL);
            }
        } catch (final SQLException e) {
            InfoLog.writeLog(toString()
                    + "   execute无法执行SQL，将释放连接池");
            InfoLog.writeLog(m_strSQL);
            // A failed statement is logged and rethrown, after the statement and result set are
            // closed and the connection is reset.
            this.resetConn();
            throw e;
        }
        return m_nSqlRows;
    }

    /*
     **********************************************************************
     ***
     *** 方法名:execute(String strSQL)
     *** 功效:重新设置SQL并执行
     *** 参数:strSQL: SQL语句
     *** 返回值：SQL语句执行更改的记录数
     *** 抛出：Exception:异常信息
     **********************************************************************
     */
    public int execute(final String strSQL) throws Exception {
        // setSql runs first, so its connection check, resets and type detection all apply before
        // execute.
        setSql(strSQL);
        return execute();
    }

    // 重新连接
    private boolean resetConn() {
        // Releases the statement and result set, then asks the wrapper to reset its connection.
        // The return value is always true, and execute ignores it.
        this.close();
        m_ConnectionEx.resetConnect();
        return true;
    }

    /**
     ***********************************************************************
     *** 方法名:getString(int columnIndex)
     *** 功效:按照列号取出返回结果集中列的值
     *** 参数:columnIndex: 列号
     *** 返回值：相应的值(字符串型)
     *** 抛出：Exception:异常信息
     **********************************************************************
     */
    public String getString(final int columnIndex) throws Exception {
        String retValue = null;
        // When no result set is held, this is reported as an exception rather than as an empty
        // value.
        if (m_SqlResultSet == null) {
            throw new Exception("取第" + columnIndex
                    + "值出错!原因是结果集为空值.");
        }
        try {
            // Column indexes are 1-based, as in JDBC.
            retValue = m_SqlResultSet.getString(columnIndex);
            m_bIsLastNull = m_SqlResultSet.wasNull();
        } catch (final SQLException e) {
            InfoLog.writeLog(toString()
                    + "   getString取值出错");
        }
        // SQL NULL and a failed read both come back as the empty string; other values are trimmed,
        // so "abc  " becomes "abc".
        if ((m_bIsLastNull) || (retValue == null)) {
            retValue = NULL_STRING;
        } else {
            retValue = retValue.trim();
        }
        // Decoded back through GBToUnicode; the empty string passes through unchanged.
        return GBToUnicode(retValue);
    }

    /**
     ***********************************************************************
     *** 方法名:getString(String columnName)
     *** 功效:按照列名取出返回结果集中列的值
     *** 参数:columnName: 列名
     *** 返回值：相应的值(字符串型)
     *** 抛出：Exception:异常信息
     **********************************************************************
     */
    public String getString(final String columnName) throws Exception {
        String retValue = null;
        if (m_SqlResultSet == null) {
            throw new Exception("取列" + columnName
                    + "值出错!原因是结果集为空值.");
        }
        try {
            // Same flow as the index version, with the column found by its label.
            retValue = m_SqlResultSet.getString(columnName);
            m_bIsLastNull = m_SqlResultSet.wasNull();
        } catch (final SQLException e) {
            InfoLog.writeLog(toString()
                    + "   getString取值出错");
        }
        if ((m_bIsLastNull) || (retValue == null)) {
            retValue = NULL_STRING;
        } else {
            retValue = retValue.trim();
        }
        return GBToUnicode(retValue);
    }

    /**
     ***********************************************************************
     *** 方法名:getInt(int columnIndex)
     *** 功效:按照列号取出返回结果集中列的值
     *** 参数:columnIndex: 列号
     *** 返回值：相应的值(整数型)
     *** 抛出：Exception:异常信息
     **********************************************************************
     */
    public int getInt(final int columnIndex) throws Exception {
        // -1 is what a failed read returns. A SQL NULL comes back from JDBC getInt as 0, so
        // IsLastNull is needed to tell it from a real zero.
        int retValue = -1;
        if (m_SqlResultSet == null) {
            throw new Exception("取第" + columnIndex
                    + "值出错!原因是结果集为空值.");
        }
        try {
            retValue = m_SqlResultSet.getInt(columnIndex);
            m_bIsLastNull = m_SqlResultSet.wasNull();
        } catch (final SQLException e) {
            InfoLog.writeLog(toString()
                    + "   getInt取值出错");
        }
        return retValue;
    }

    /**
     ***********************************************************************
     *** 方法名:getInt(String columnName)
     *** 功效:按照列名取出返回结果集中列的值
     *** 参数:columnName: 列名
     *** 返回值：相应的值(整数型)
     *** 抛出：Exception:异常信息
     **********************************************************************
     */
    public int getInt(final String columnName) throws Exception {
        if (m_SqlResultSet == null) {
            throw new Exception("取列" + columnName
                    + "值出错!原因是结果集为空值.");
        }
        try {
            final int retValue = m_SqlResultSet.getInt(columnName);
            // Reset first, then set only when wasNull reports NULL.
            m_bIsLastNull = false;
            if (m_SqlResultSet.wasNull()) {
                m_bIsLastNull = true;
            }
            return retValue;
        } catch (final SQLException e) {
            InfoLog.writeLog(toString()
                    + "   getInt取值出错");
            // Lookup by name returns 0 on failure, where the index version returns -1.
            return 0;
        }
    }

    /**
     ***********************************************************************
     *** 方法名:getInteger(int columnIndex)
     *** 功效:按照列号取出返回结果集中列的值
     *** 参数:columnIndex: 列号
     *** 返回值：相应的值(整数型)
     *** 抛出：Exception:异常信息
     **********************************************************************
     */
    public Integer getInteger(final int columnIndex) throws Exception {
        // Stays null both for SQL NULL and for a read that fails with SQLException, so null alone
        // does not tell which one happened.
        Integer retValue = null;
        if (m_SqlResultSet == null) {
            throw new Exception("取第" + columnIndex
                    + "值出错!原因是结果集为空值.");
        }
        try {
            final int tempVar = m_SqlResultSet.getInt(columnIndex);
            m_bIsLastNull = false;
            if (m_SqlResultSet.wasNull()) {
                m_bIsLastNull = true;
                retValue = null;
            } else {
                retValue = new Integer(tempVar);
            }
        } catch (final SQLException e) {
            InfoLog.writeLog(toString()
                    + "   getInteget取值出错");
        }
        return retValue;
    }

    /**
     ***********************************************************************
     *** 方法名:getInteger(String columnName)
     *** 功效:按照列名取出返回结果集中列的值
     *** 参数:columnName: 列名
     *** 返回值：相应的值(整数型)
     *** 抛出：Exception:异常信息
     **********************************************************************
     */
    public Integer getInteger(final String columnName) throws Exception {
        Integer retValue = null;
        if (m_SqlResultSet == null) {
            throw new Exception("取列" + columnName
                    + "值出错!原因是结果集为空值.");
        }
        try {
            final int tempVar = m_SqlResultSet.getInt(columnName);
            m_bIsLastNull = false;
            if (m_SqlResultSet.wasNull()) {
                m_bIsLastNull = true;
                retValue = null;
            } else {
                retValue = new Integer(tempVar);
            }
        } catch (final SQLException e) {
            InfoLog.writeLog(toString()
                    + "   getInteget取值出错");
        }
        return retValue;
    }

    /**
     * 获取结果集中的记录数
     */
    public int rowCount() throws Exception {
        // Counts by advancing the cursor to the end. For the default forward-only statement, the
        // rows cannot be read afterwards without executing again.
        int count = 0;
        while (next()) {
            count++;
        }
        return count;
    }

    /**
     *	移到结果集中的下一个记录
     */
    public boolean next() throws Exception {
        // Requires an executed SELECT, since only that leaves m_SqlResultSet set.
        return m_SqlResultSet.next();
    }

    /**
     *	判断从结果集中取得的最后一个字段值是否为null值
     *	若是，该方法返回值为true，否则就返回false
     */
    public boolean IsLastNull() {
        // Reflects only the most recent getter call.
        return m_bIsLastNull;
    }

}
