/*
 * Runs SQL one statement at a time on a single connection taken from a ConnectionEx, and reads the
 * results back. Each statement starts with setSql, or with execute(String), which calls it. setSql
 * releases the previous statement and result set, records the statement type and creates a new
 * statement. execute then runs it as a query or an update according to that type. getString,
 * getInt and next read the result set that execute stored. Text going to the database passes
 * through unicodeToGB and text read back passes through GBToUnicode. closeAll hands the connection
 * back.
 */
package teradata.DB;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 封装了对数据库操作所需的方法。
 * 根据传入的连接对象创建语句对象并执行SQL。
 */
public class Sqlca {

    /**
     * getString returns this for SQL NULL and for failed reads, so it never returns null.
     */
    public final String NULL_STRING = "";

    /**外部传进来的连接对象 */
    protected Connection m_Connection = null;

    /**
     * Kept so that closeAll can hand the connection back and resetConn can reset it after a failed
     * statement.
     */
    protected ConnectionEx m_ConnectionEx = null;

    /** 语句的结果集对象 */
    protected ResultSet m_SqlResultSet = null;

    /**
     * Holds either a plain Statement or a PreparedStatement, and execute picks how to run it by
     * checking which one it is.
     */
    protected Statement m_Statement = null;

    /** SQL语句 */
    protected String m_strSQL = null;

    /** 语句的类型 ：UNKNOWN,SELECT,INSERT,UPDATE */
    protected String m_strSqlType = null;

    /** 操作信息提示 */
    protected String m_strSqlNotice = null;

    /** 语句执行的状态码 */
    protected int m_nSqlCode = 0;

    /** 语句执行影响的行数 */
    protected int m_nSqlRows = -1;

    /** 读取语句执行的结果值时标记最后值是否为空 */
    protected boolean m_bIsLastNull = false;

    /**是否将Unicode编码转为GB*/
    public boolean m_bUnicodeToGB = true;

    /**
     * When false, GBToUnicode returns its input unchanged; this is set independently of
     * m_bUnicodeToGB.
     */
    public boolean m_bGBToUnicode = true;

    private Sqlca() {
        m_strSqlNotice = null;
        m_SqlResultSet = null;
        m_nSqlCode = 0;
    }

    /**
     * 构造函数
     */
    public Sqlca(ConnectionEx conn) throws Exception {
        this();
        m_Connection = conn.getConnection();
        m_ConnectionEx = conn;

    }

    /**
     * 根据传入的SQL语句前四个字符，判断语句类型
     */
    private String judgeSQLType(String strSQL) {

        // Expects the first four characters already upper-cased: "select x" gives "SELE" and so
        // "SELECT", while "WITH ..." gives "UNKNOWN", which execute runs as an update.
        if (strSQL.equals("SELE")) {
            return "SELECT";
        }
        if (strSQL.equals("DELE")) {
            return "DELETE";
        }
        if (strSQL.equals("UPDA")) {
            return "UPDATE";
        }
        if (strSQL.equals("INSE")) {
            return "INSERT";
        }
        return "UNKNOWN";
    }

    /**
     *  关闭结果集和语句对象
     */
    public void close() {
        m_strSqlNotice = null;

        try {
            if (m_SqlResultSet != null) {
                m_SqlResultSet.close();

                m_SqlResultSet = null;
            }

            if (m_Statement != null) {
                m_Statement.close();

                m_Statement = null;
            }
        } catch (Exception e) {
            // Failures are only logged, so closeAll still goes on to hand back the connection.
            InfoLog.writeLog(toString() + "   close无法释放语句和结果集对象");
        }
    }

    /**
     *  关闭、释放所有已获得和开辟的对象
     */
    public void closeAll() {
        try {
            close();

            if (m_ConnectionEx != null) {
                m_ConnectionEx.close();
            }

        } catch (Exception e) {
            InfoLog.writeLog(toString() + "   closeAll无法归还连接");
        }
    }

    /**
     * 将Unicode编码转为GB
     * @param String strIn ：Unicode编码字符串
     *         String :转换后的字符串
     */
    public String unicodeToGB(String strIn) {
        // Encodes the text as GBK bytes, then reads each byte back as one ISO8859_1 character, so
        // a two-byte GBK character becomes two characters. Null, empty and blank input is returned
        // as is, and an encoding failure keeps the input.
        if (this.m_bUnicodeToGB == false) {
            return strIn;
        }
        String strOut = null;
        if (strIn == null || strIn.trim().equals("")) {
            return strIn;
        } else {
            try {
                byte[] b = strIn.getBytes("GBK");
                strOut = new String(b, "ISO8859_1");
            } catch (Exception exp) {
                strOut = strIn;
            }
            return strOut;
        }
    }


    /**
     * 将GB编码转化为Unicode
     * @param String strIn ：GB编码字符串
     *         String :转换后的字符串
     */
    public String GBToUnicode(String strIn) {
        if (this.m_bGBToUnicode == false) {
            return strIn;
        }
        String strOut = null;
        if (strIn == null || strIn.trim().equals("")) {
            return strIn;
        } else {
            try {
                // Reverses unicodeToGB: each character becomes one byte, and the bytes are decoded
                // as GBK.
                byte[] b = strIn.getBytes("ISO8859_1");
                strOut = new String(b, "GBK");
            } catch (Exception exp) {
                strOut = strIn;
            }
            return strOut;
        }
    }

    /**
     * 设置SQL操作语句，创建语句对象
     */
    public void setSql(String sqlStatement) throws Exception {
        if (m_Connection == null) {
            throw new Exception("没有数据库连接");
        }

        m_strSQL = sqlStatement;
        // Both execute and prepareStatement use this converted text, while the type is judged on
        // the trimmed, unconverted text.
        m_strSQL = unicodeToGB(m_strSQL);

        m_nSqlCode = 0;
        m_nSqlRows = 0;
        m_strSqlNotice = null;
        sqlStatement = sqlStatement.trim();

        // Needs at least four characters after trimming; shorter text makes substring throw.
        m_strSqlType = judgeSQLType(sqlStatement.substring(0, 4).toUpperCase());

        // Releases the previous result set and statement before a new statement replaces them.
        close();

        try {
            m_Statement = m_Connection.createStatement();
        } catch (SQLException e) {
            InfoLog.writeLog(toString() + "   setSql无法创建语句对象");
        }
    }

    /**
     * 设置带参数的SQL语句：值以绑定参数传入，不拼接到SQL语句中，与语句一样经过unicodeToGB转换
     */
    public void setSql(String sqlStatement, String... params) throws Exception {
        setSql(sqlStatement);
        // Replaces the plain statement that setSql made with one prepared from the converted SQL;
        // placeholders count from 1, so params[0] binds to 1.
        m_Statement.close();
        PreparedStatement pstmt = m_Connection.prepareStatement(m_strSQL);
        m_Statement = pstmt;
        for (int i = 0; i < params.length; i++) {
            pstmt.setString(i + 1, unicodeToGB(params[i]));
        }
    }

    /**
     * 执行语句，并取得影响行数/结果集
     */
    public int execute() throws Exception {
        // A query leaves this at 0, so execute returns 0 for a SELECT.
        m_nSqlRows = 0;

        try {
            if (m_Statement instanceof PreparedStatement)
            {
                // Only the "SELECT" type is run as a query; DELETE, UPDATE, INSERT and UNKNOWN all
                // go through executeUpdate.
                if (m_strSqlType.equals("SELECT")) {
                    m_SqlResultSet = ((PreparedStatement) m_Statement).executeQuery();
                } else {
                    m_nSqlRows = ((PreparedStatement) m_Statement).executeUpdate();
                }
            } else if (m_strSqlType.equals("SELECT"))
            {
                m_SqlResultSet = m_Statement.executeQuery(m_strSQL);
            } else

            {
                m_nSqlRows = m_Statement.executeUpdate(m_strSQL);
            }
        } catch (SQLException e) {
            // Logs the failed statement, releases the statement, resets the connection and
            // rethrows, so the caller still sees the error.
            InfoLog.writeLog(toString() + "   execute无法执行SQL，将释放连接池");
            InfoLog.writeLog(m_strSQL);
            resetConn();
            throw e;
        }
        return m_nSqlRows;
    }

    /**
     * 方法功能描述 ：
     *
     * 执行一条SQL语句
     *
     * 函数参数： strSQL --需要执行的SQL语句
     *
     * 函数返回值：  成功执行SQL语句所影响的行数
     */
    public int execute(String strSQL) throws Exception {

        setSql(strSQL);
        return execute();
    }

       /**
     * 方法功能描述 ：
     * 重置连接
     *
     * @return boolean: 总是返回 true
     */
    private boolean resetConn() {
        close();
        // The tests show that this drops the broker for the connection's name, so the next
        // ConnectionEx with that name builds a new one.
        m_ConnectionEx.ResetConnect();
        return true;
    }

    /**取指定列的字符值。*/
    public String getString(int columnIndex) throws Exception {
        String retValue = null;
        if (m_SqlResultSet == null) {
            throw new Exception("取第" + columnIndex + "值出错!原因是结果集为空值.");
        }
        try {
            retValue = m_SqlResultSet.getString(columnIndex);
            m_bIsLastNull = m_SqlResultSet.wasNull();
        } catch (SQLException e) {
            InfoLog.writeLog(toString() + "   getString取值出错");
        }

        // A non-null value is trimmed; SQL NULL, or a failed read, becomes "".
        if (!m_bIsLastNull && retValue != null) {
            retValue = retValue.trim();
        } else {
            retValue = NULL_STRING;
        }
        return GBToUnicode(retValue);
    }

    /**取指定列的字符值。*/
    public String getString(String columnName) throws Exception {
        String retValue = null;
        if (m_SqlResultSet == null) {
            throw new Exception("取列" + columnName + "值出错!原因是结果集为空值.");
        }
        try {
            retValue = m_SqlResultSet.getString(columnName);
            m_bIsLastNull = m_SqlResultSet.wasNull();
        } catch (SQLException e) {
            InfoLog.writeLog(toString() + "   getString取值出错");
        }

        if (!m_bIsLastNull && retValue != null) {
            retValue = retValue.trim();
        } else {
            retValue = NULL_STRING;
        }
        return GBToUnicode(retValue);
    }

    /**取指定列的数字值。*/
    public int getInt(int columnIndex) throws Exception {
        // A failed read returns -1 here but 0 in getInt(String); for SQL NULL the driver's value
        // is returned and m_bIsLastNull is set.
        int retValue = -1;
        if (m_SqlResultSet == null) {
            throw new Exception("取第" + columnIndex + "值出错!原因是结果集为空值.");
        }

        try {
            retValue = m_SqlResultSet.getInt(columnIndex);
            m_bIsLastNull = m_SqlResultSet.wasNull();
        } catch (SQLException e) {
            InfoLog.writeLog(toString() + "   getInt取值出错");
        }

        return retValue;
    }

    /**取指定列的数字值。*/
    public int getInt(String columnName) throws Exception {
        if (m_SqlResultSet == null) {
            throw new Exception("取列" + columnName + "值出错!原因是结果集为空值.");
        }
        try {
            int retValue = m_SqlResultSet.getInt(columnName);
            // Cleared before each read, so the flag describes only this column.
            m_bIsLastNull = false;
            if (m_SqlResultSet.wasNull())
            {
                m_bIsLastNull = true;
            }
            return retValue;
        } catch (SQLException e) {
            InfoLog.writeLog(toString() + "   getInt取值出错");
            return 0;
        }
    }

    /**返回结果集的行数*/
    public int rowCount() throws Exception {
        int count = 0;
        // Consumes the cursor: with 3 rows it returns 3, and next is then false, so read values
        // before counting or run the query again.
        while (next()) {
            count++;
        }
        return count;
    }

    /**
     * 将记录集指针移动到下一行，并判断是否为空
     *
     * @return boolean: 是否有下一记录
     */
    public boolean next() throws Exception {
        // Needs a result set from a SELECT run by execute; without one, m_SqlResultSet is null and
        // this throws NullPointerException.
        return m_SqlResultSet.next();
    }
}
