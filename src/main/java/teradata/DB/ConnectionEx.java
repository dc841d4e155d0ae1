/*
 * Opens one JDBC connection per instance from settings read through Configure under a connect
 * name, and later releases it. Constructors fill the fields, init reads the named settings, and
 * connect picks a path. When DB_CONNECT is 1 it uses a DbConnectionBroker cached per connect name
 * in the static m_myBrokers map. When it is 2 it uses a container DataSource found by JNDI.
 * Outside pool mode it opens a direct MySQL driver connection. close checks the same mode flags to
 * decide whether to hand the connection back to its broker or close it, and callers use
 * getConnection, commit and rollback in between.
 */
package teradata.DB;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import metadata.DbConnectionBroker;

import org.apache.commons.logging.LogFactory;

public class ConnectionEx {
    static org.apache.commons.logging.Log log = LogFactory.getLog(ConnectionEx.class);

    /**
     * Each is compared case-insensitively with m_strDBMSType; they are instance fields, not static
     * constants.
     */
    public final String DBMS_ORACLE = "ORACLE";
    public final String DBMS_ODBC = "ODBC";
    public final String DBMS_ACESS = "ACESS";
    public final String DBMS_MYSQL = "MYSQL";
    public final String DBMS_DB2 = "DB2";
    public final String DBMS_SQLSERVER = "SQLSERVER";
    public final String DBMS_TERADATA = "TERADATA";
    private static int count = 0;

    /**
     * init overwrites these defaults; the four-argument constructor keeps the driver, log file and
     * pool-size defaults, so a broker it creates gets zero min and max connections and zero max
     * time.
     */
    private String m_strConnectURL = "jdbc:odbc:BrioAccess";
    private String m_strDriver = "com.mysql.jdbc.Driver";
    private String m_strDBMSType = "odbc";
    private String m_strUser = "";
    private String m_strPassword = "";
    private String m_strLogFile = "";
    private int m_iMaxConn = 0;
    private int m_iMinConn = 0;
    private double m_dMaxConnTime = 0;

    /**
     * Broker cache keyed by connect name and shared by all instances; connect creates it lazily,
     * and every read or change happens under the ConnectionEx.class lock.
     */
    protected static HashMap m_myBrokers = null;

    /**
     * Mode of this instance, set by its constructor or init, so close() takes the path the
     * connection was opened with.
     */
    protected boolean m_bInitFromPool = true;
    /**
     * Selects the pool-mode path: 1 uses a broker, 2 a JNDI DataSource; connect treats null or
     * empty as 1.
     */
    protected String m_sDB_Connect = "1";
    protected String m_sWS_Name = "tomcat";
    protected String m_sJndi_Name = "jdbc/cnc";

    protected Connection m_Connection = null;
    protected static String m_DefaultConnectName = "";
    /**
     * Key for both the Configure lookups in init and the broker cache; it stays null unless a
     * constructor that calls init sets it.
     */
    private String m_ConnectName = null;
    /**
     * Counts broker checkouts made by connect; nothing in this class decrements it.
     */
    static int g_nCount = 0;


    public Connection getConnection() {
        return this.m_Connection;
    }

    /**
     * Wraps another instance's connection without its settings: the mode stays broker mode with
     * DB_CONNECT 1 and a null connect name, so close() looks for a broker under the null key.
     */
    public ConnectionEx(ConnectionEx connectEx) {
        this.m_Connection = connectEx.m_Connection;
    }

    /**
     * Same wrapping as the copy constructor, around a connection obtained elsewhere.
     */
    public ConnectionEx(Connection connect) {
        this.m_Connection = connect;
    }

    /**
     * False selects direct mode, where connect opens a connection only for a MYSQL type.
     */
    public ConnectionEx(boolean bInitFromPool) throws Exception {
        this.m_ConnectName = Configure.getInstance().getDefaultConn();
        this.m_bInitFromPool = bInitFromPool;
        init();
    }

    /**
     * Pool mode comes from the field's default of true.
     */
    public ConnectionEx(String connectName)
            throws Exception {
        this.m_ConnectName = connectName;
        init();
    }

    public ConnectionEx()
            throws Exception {
        this.m_ConnectName = Configure.getInstance().getDefaultConn();
        this.m_bInitFromPool = true;

        init();
    }

    /**
     * Reads every setting for m_ConnectName, then connects. A max time or pool size that does not
     * parse as a number throws to the caller before connect runs. connect's result is ignored, so
     * a constructed instance may hold a null connection; check getConnection() or isClosed().
     */
    private void init()
            throws Exception {
        try {
            this.m_strDBMSType = Configure.getInstance().getProperty(this.m_ConnectName, "DATABASE_DBTYPE");
            this.m_strDriver = Configure.getInstance().getProperty(this.m_ConnectName, "DATABASE_DRIVER");
            this.m_strConnectURL = Configure.getInstance().getProperty(this.m_ConnectName, "DATABASE_URL");
            this.m_strUser = Configure.getInstance().getProperty(this.m_ConnectName, "DATABASE_USERNAME");
            this.m_strPassword = Configure.getInstance().getProperty(this.m_ConnectName, "DATABASE_PASSWORD");
            this.m_strLogFile = Configure.getInstance().getProperty(this.m_ConnectName, "DATABASE_LOGFILE");

            this.m_dMaxConnTime = Double.parseDouble(Configure.getInstance().getProperty(this.m_ConnectName, "DATABASE_MAXCONNTIME"));
            this.m_iMaxConn = Integer.parseInt(Configure.getInstance().getProperty(this.m_ConnectName, "DATABASE_MAXCONN"));
            this.m_iMinConn = Integer.parseInt(Configure.getInstance().getProperty(this.m_ConnectName, "DATABASE_MINCONN"));

            this.m_sDB_Connect = Configure.getInstance().getProperty(this.m_ConnectName, "DB_CONNECT");
            this.m_sWS_Name = Configure.getInstance().getProperty(this.m_ConnectName, "WEB_SERVER_NAME");
            this.m_sJndi_Name = Configure.getInstance().getProperty(this.m_ConnectName, "JNDI_NAME");
        } catch (Exception e) {
            throw e;
        }
        connect();
    }

    /**
     * Takes its settings from the arguments instead of Configure, always in broker mode under a
     * null connect name. So every instance built this way shares one broker, created from the
     * settings of the first one that succeeds.
     */
    public ConnectionEx(String strDBType, String strUser, String strPwd, String strUrl)
            throws Exception {
        this.m_bInitFromPool = true;
        this.m_strConnectURL = strUrl;
        this.m_strDBMSType = strDBType;
        this.m_strUser = strUser;
        this.m_strPassword = strPwd;
        connect();
    }

    /**
     * Returns 0 after a broker checkout. Returns 1 when connectFromPool succeeds, and also when
     * creating a broker throws. Returns -1 otherwise. In broker mode, a DBMS type that gets no
     * broker, with none cached for the name, throws a NullPointerException.
     */
    protected int connect() {
        DbConnectionBroker broker = null;

        // Pool mode; DB_CONNECT values other than 1 or 2 fall through to -1 with no connection.
        if (this.m_bInitFromPool) {
            if ((this.m_sDB_Connect == null) || ("".equals(this.m_sDB_Connect))) {
                this.m_sDB_Connect = "1";
            }

            if (this.m_sDB_Connect.equals("1")) {
                // One lock for the shared map, so concurrent first uses build one broker per name.
                synchronized (ConnectionEx.class) {
                    if (m_myBrokers == null) m_myBrokers = new HashMap();
                    broker = (DbConnectionBroker) m_myBrokers.get(this.m_ConnectName);
                    // A new broker is built only for ODBC, TERADATA, ORACLE, MYSQL or DB2 types,
                    // and only when none is cached for this name.
                    if (broker == null && (this.m_strDBMSType.equalsIgnoreCase(this.DBMS_ODBC) || this.m_strDBMSType.equalsIgnoreCase(this.DBMS_TERADATA) || this.m_strDBMSType.equalsIgnoreCase(this.DBMS_ORACLE) || this.m_strDBMSType.equalsIgnoreCase(this.DBMS_MYSQL) || this.m_strDBMSType.equalsIgnoreCase(this.DBMS_DB2))) {
                        try {
                            // A failure here returns 1 with no connection and caches nothing, so
                            // the next instance with this name tries again.
                            broker = new DbConnectionBroker(this.m_strDriver, this.m_strConnectURL, this.m_strUser, this.m_strPassword, this.m_iMinConn, this.m_iMaxConn, this.m_strLogFile, this.m_dMaxConnTime);
                            m_myBrokers.put(this.m_ConnectName, broker);
                        } catch (Exception excep) {
                            excep.printStackTrace();
                            return 1;
                        }
                    }
                }
                // Checkout runs after the lock is released, so it does not block other instances'
                // access to the map.
                this.m_Connection = broker.getConnection();
                g_nCount += 1;
                return 0;
            }
            if (this.m_sDB_Connect.equals("2"))
                try {
                    // connectFromPool turns its own naming and SQL failures into -1; anything else
                    // it throws, such as an unsupported server name, is caught here.
                    return connectFromPool();
                } catch (Exception excep) {
                    excep.printStackTrace();
                    this.m_Connection = null;
                    return -1;
                }
        } else {
            try {
                // Direct mode connects only for MYSQL; any other type reaches the -1 below.
                if (this.m_strDBMSType.equalsIgnoreCase(this.DBMS_MYSQL))
                    return connectMySQL();
            }
            catch (Exception excep)
            {
                excep.printStackTrace();
                this.m_Connection = null;
                return -1;
            }
        }

        return -1;
    }

    /**
     * Always throws.
     */
    protected int connectOracle()
            throws Exception
    {
        throw new Exception("不支持的驱动类型");
    }

    /**
     * Returns -1 without connecting for a non-MYSQL type. It passes the user, the password, the
     * local host name and a fixed application name as driver properties, and registers a new
     * driver instance on each call. If resolving the local host throws, connect turns that into
     * -1.
     */
    protected int connectMySQL()
            throws Exception
    {
        if (!this.m_strDBMSType.equalsIgnoreCase(this.DBMS_MYSQL))
            return -1;
        Properties info = new Properties();
        info.put("USER", this.m_strUser);
        info.put("PASSWORD", this.m_strPassword);

        InetAddress ina = InetAddress.getLocalHost();
        String hostname = ina.getHostName();
        info.put("HOSTNAME", hostname);
        info.put("APPLICATIONNAME", "kpi");
        // Replaces any configured DATABASE_DRIVER.
        this.m_strDriver = "com.mysql.jdbc.Driver";
        Driver mydriver = (Driver)Class.forName(this.m_strDriver).newInstance();
        DriverManager.registerDriver(mydriver);
        this.m_Connection = DriverManager.getConnection(this.m_strConnectURL, info);
        return 0;
    }

    /**
     * Uses a fixed DB2 driver class, replacing m_strDriver, and connects with plain user and
     * password; it returns 0 or throws.
     */
    protected int connectDB2() throws Exception
    {
        this.m_strDriver = "COM.ibm.db2.jdbc.app.DB2Driver";
        Driver mydriver = (Driver)Class.forName(this.m_strDriver).newInstance();
        DriverManager.registerDriver(mydriver);
        this.m_Connection = DriverManager.getConnection(this.m_strConnectURL, this.m_strUser, this.m_strPassword);

        return 0;
    }

    /**
     * Always throws.
     */
    protected int connectAccess()
            throws Exception
    {
        throw new Exception("不支持的驱动类型");
    }

    /**
     * Without a connection, commit and rollback do nothing.
     */
    public void commit()
            throws Exception
    {
        if (this.m_Connection != null)
            this.m_Connection.commit();
    }

    public void rollback() throws Exception
    {
        if (this.m_Connection != null)
            this.m_Connection.rollback();
    }

    /**
     * In broker mode the connection goes back to its broker; otherwise it is closed. Either way
     * m_Connection is cleared, so a second close hands nothing back. Exceptions are printed, not
     * thrown.
     */
    public void close()
    {
        DbConnectionBroker broker = null;
        try
        {
            if (log.isDebugEnabled()) log.debug(new StringBuffer("m_bInitFromPool").append(this.m_bInitFromPool).append("m_Connection").append(this.m_Connection).append("broker").append(broker).toString());
            // Matches connect's choice: only pool mode with DB_CONNECT 1 counts as broker-owned,
            // and JNDI or direct connections are closed here.
            if ((this.m_bInitFromPool) && ("1".equals(this.m_sDB_Connect)))
            {
                if (this.m_Connection != null) {
                    synchronized (ConnectionEx.class) {
                        broker = (DbConnectionBroker)m_myBrokers.get(this.m_ConnectName);
                    }
                    // With no broker under this name, for example after ResetConnect, the
                    // reference is only cleared.
                    if (broker != null) broker.freeConnection(this.m_Connection);
                    this.m_Connection = null;
                }

            }
            else if (this.m_Connection != null) {
                this.m_Connection.close();
                this.m_Connection = null;
            }
        } catch (Exception excep) {
            excep.printStackTrace();
        }
    }

    /**
     * A missing connection counts as closed.
     */
    public boolean isClosed()
            throws Exception
    {
        if (this.m_Connection == null) return true;
        return this.m_Connection.isClosed();
    }

    /**
     * Destroys the broker cached under this connect name and drops it from the cache, so the next
     * ConnectionEx of that name builds a new one. With no broker cached it does nothing. Always
     * returns true.
     */
    public boolean ResetConnect()
    {
        synchronized (ConnectionEx.class) {
            DbConnectionBroker broker = (m_myBrokers == null) ? null : (DbConnectionBroker)m_myBrokers.get(this.m_ConnectName);
            if (broker != null) {
                broker.destroy();
                m_myBrokers.remove(this.m_ConnectName);
            }
        }
        return true;
    }

    /**
     * Looks up a DataSource by JNDI_NAME. A WEB_SERVER_NAME of tomcat, in any case, adds the
     * java:comp/env/ prefix, so jdbc/cnc becomes java:comp/env/jdbc/cnc. With weblogic the name is
     * used as is, and any other server name throws. A naming or SQL failure prints its message and
     * returns -1, leaving m_Connection unchanged.
     */
    protected int connectFromPool()
            throws Exception
    {
        Context initContext = null;
        DataSource ds = null;

        try
        {
            initContext = new InitialContext();
            if (this.m_sWS_Name.equalsIgnoreCase("tomcat"))
                ds = (DataSource)initContext.lookup(new StringBuffer("java:comp/env/").append(this.m_sJndi_Name).toString());
            else if (this.m_sWS_Name.equalsIgnoreCase("weblogic")) {
                ds = (DataSource)initContext.lookup(this.m_sJndi_Name);
            }
            else throw new Exception(new StringBuffer("不支持的应用服务器类型：").append(this.m_sWS_Name).toString());

            this.m_Connection = ds.getConnection();
            return 1;
        }
        catch (NamingException ne) {
            System.out.println(ne.getMessage());
        } catch (SQLException se) {
            System.out.println(se.getMessage());
        }

        return -1;
    }

    /**
     * Opens the default connection from configuration and prints a marker.
     */
    public static void main(String[] args)
            throws Exception
    {
        ConnectionEx connect = new ConnectionEx();

        System.out.println("End test");
    }
}
