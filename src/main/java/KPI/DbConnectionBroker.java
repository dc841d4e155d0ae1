/*
 * Keeps a fixed-size array of JDBC connections, each slot marked 0 (unused), 1 (idle) or 2
 * (checked out), and lends them by slot. The constructor opens minConns connections and starts a
 * daemon thread running run, which once a second closes and reopens any connection checked out
 * longer than maxCheckoutSeconds. getConnection lends the first idle slot or opens one more, up to
 * maxConns. freeConnection finds a slot by the connection's string form and marks it idle.
 * Clearing available, by destroy or by a failed open, ends the watcher loop, which then closes the
 * opened connections.
 */
package KPI;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;

/**
 *连接池的具体实现类
 *
 */
public class DbConnectionBroker implements Runnable
{
    private String dbDriver;
    private String dbServer;
    private String dbLogin;
    private String dbPassword;
    private String logFileString;
    private final int DEFAULTMAXCHECKOUTSECONDS = 60;
    private final int DEFAULTDEBUGLEVEL = 3;
    private Thread runner;
    private Connection[] connPool;              //保存每个连接
    private String[] connID;                    //保存每个连接的唯一标识
    private int[] connStatus;                   //保存每个连接的状态，0：不可用 1：空闲 2：锁定
    private long[] connLockTime;                //保存状态为锁定的连接实际上锁定的时间
    private long[] connCreateDate;              //保存每个连接实际被创建的时间
    private long[] connIdleDate;                //保存每个连接实际进入空闲的时间
    private boolean available = true;           //表示当前连接池是否可用
    private int currConnections;                //当前存在的数据库连接数量
    private int minConns;                       //最少连接数
    private int maxConns;                       //最大连接数
    /**
     * The two shorter constructors set this to 60; the watcher converts it to milliseconds once,
     * when it starts.
     */
    private int maxCheckoutSeconds;             //锁定状态保持的最大时间，大于后，该连接被重建

    public DbConnectionBroker(String dbDriver, String dbServer, String dbLogin, String dbPassword,
                              int minConns, int maxConns, String logFileString, double maxConnTime) throws IOException
    {
        setupBroker(dbDriver, dbServer, dbLogin, dbPassword, minConns, maxConns, logFileString, maxConnTime, false,
                    DEFAULTMAXCHECKOUTSECONDS, DEFAULTDEBUGLEVEL);
    }

    public DbConnectionBroker(String dbDriver, String dbServer, String dbLogin, String dbPassword,
                              int minConns, int maxConns, String logFileString, double maxConnTime, boolean logAppend)
                              throws IOException
    {
        setupBroker(dbDriver, dbServer, dbLogin, dbPassword, minConns, maxConns, logFileString, maxConnTime, logAppend,
                    DEFAULTMAXCHECKOUTSECONDS, DEFAULTDEBUGLEVEL);
    }

    public DbConnectionBroker(String dbDriver, String dbServer, String dbLogin, String dbPassword,
                              int minConns, int maxConns, String logFileString, double maxConnTime, boolean logAppend,
                              int maxCheckoutSeconds, int debugLevel) throws IOException
    {
        setupBroker(dbDriver, dbServer, dbLogin, dbPassword, minConns, maxConns, logFileString, maxConnTime, logAppend,
                    maxCheckoutSeconds, debugLevel);
    }

    private void setupBroker(String dbDriver, String dbServer, String dbLogin, String dbPassword,
                             int minConns, int maxConns, String logFileString, double maxConnTime,
                             boolean logAppend, int maxCheckoutSeconds, int debugLevel)
                                                          throws IOException
    {
        // The arrays are sized once to maxConns and never grown, so slot indexes run from 0 to
        // maxConns-1.
        connPool         = new Connection[maxConns];
        connStatus       = new int[maxConns];
        connLockTime     = new long[maxConns];
        connCreateDate   = new long[maxConns];
        connIdleDate     = new long[maxConns];
        connID           = new String[maxConns];

        // Slots below currConnections are the opened ones, and every scan in this class stops at
        // currConnections.
        currConnections  = minConns; //一开始预定minConns个连接
        this.maxConns    = maxConns;

        this.dbDriver    = dbDriver;
        this.dbServer    = dbServer;
        this.dbLogin     = dbLogin;
        this.dbPassword  = dbPassword;
        this.maxCheckoutSeconds = maxCheckoutSeconds;

        InfoLog.writeLog("  ");
        InfoLog.writeLog("            开始创建连接池            ");
        InfoLog.writeLog("  ");
        try
        {
            // If any open fails, or minConns exceeds maxConns, the catch closes the opened slots
            // in order and the caller gets an IOException, with no watcher thread started.
            for(int j = 0; j < currConnections; j++)
            {
                createConn(j);
            }

            runner = new Thread(this);
            // As a daemon, the watcher does not keep the JVM running.
            runner.setDaemon(true);
            runner.start();
        }
        catch(Exception e)
        {
            release(currConnections);
            throw new IOException();
        }
    }

    private void createConn(int i) throws SQLException
    {
        Date now        = new Date();
        try
        {
            Class.forName(dbDriver);
            connPool[i]     = DriverManager.getConnection(dbServer, dbLogin, dbPassword);
            // Status 1 marks the slot idle. An SQLException from the driver, or a missing driver
            // class, passes to the caller with the slot untouched.
            connStatus[i]   = 1;
            // The string form is the slot's identity; isFromConnPool matches returned connections
            // against it.
            connID[i]       = connPool[i].toString();
            connLockTime[i] = 0;
            connCreateDate[i] = now.getTime();
            InfoLog.writeLog(this.toString() + "创建了第" + i + "个连接");
        }
        catch(ClassNotFoundException ex)
        {
            InfoLog.writeLog(this.toString() + "   createConn创建连接时失败");
            throw new SQLException(ex.toString());
        }
    }

    /**
     *寻找连接池中可用的连接
     *
     * @return    空或者一个可用连接
     */
    public synchronized Connection getConnection()
    {
        Connection conn = null;

        if(!available)
        {
            return conn;
        }
        // Slots are tried in index order: with slots 0 and 1 checked out and slot 2 idle, slot 2
        // is lent.
        for(int i = 0; i < currConnections; i++)/*首先尝试原连接池中的连接*/
        {
            if(connStatus[i] == 1)
            {
                conn = connPool[i];
                /*更改该连接的使用标志*/
                connStatus[i]  = 2;
                connLockTime[i] = System.currentTimeMillis();
                return conn;
            }
        }

        // Growing by one: with currConnections 3 and maxConns 5, slot 3 is opened, the count
        // becomes 4, and slot 3 is lent as checked out.
        if(currConnections < maxConns)/*如果原连接池中的连接已经用尽，则尝试创建新连接*/
        {
            try
            {
                createConn(currConnections);
                currConnections++;
                connStatus[currConnections - 1] = 2;
                connLockTime[currConnections - 1] = System.currentTimeMillis();
                return connPool[currConnections - 1];
            }
            catch(SQLException ex)
            {
                InfoLog.writeLog(this.toString() + "   getConnection原连接用尽，新创建连接时失败");
                // A failed open disables the whole pool: later calls return null, and the watcher
                // leaves its loop and closes all connections.
                available = false;
            }
        }
        return conn;
    }

	//查看是否源于连接池的连接，即存在连接池中
	public int isFromConnPool(Connection conn)
	{
        try
        {
            for(int i=0;i<currConnections;i++){
                // A null conn throws here and, like no match, gives -1.
                if(connID[i].equals(conn.toString()))
                    return i;
            }

            return -1;
        }
        catch(Exception e)
        {
            return -1;
        }
	}

    /*释放指定的连接*/
    public void freeConnection(Connection conn)
    {
        // A connection not found in the pool is ignored. The lock time is not cleared, but only
        // status-2 slots are timed, and lending sets a new lock time.
        int no = isFromConnPool(conn);

        if(no!=-1)
        {
            connStatus[no]   = 1;
        }
    }

    /**
     * Counts the opened slots that are currently checked out (status 2).
     */
    public int getUseCount(){
    	int useCount=0;
    	for ( int i = 0; i < currConnections; i++ ) {
    		if (connStatus[i]==2){
    			useCount++;
    		}
        }
    	return useCount;
    }

    public void run()
    {
        long timeInUse   = 0;
        // With the default of 60 seconds this is 60000 ms.
        long maxCheckoutMillis = maxCheckoutSeconds * 1000;

        while(available)
        {
            for(int i = 0;i < currConnections; i++)
            {
                timeInUse    = System.currentTimeMillis() - connLockTime[i];
                // Only checked-out slots expire. Under the default limit, a slot lent 61 seconds
                // ago is closed and reopened in place. createConn then marks it idle (status 1),
                // while its borrower may still hold the old, closed connection.
                if(connStatus[i] == 2 && (timeInUse > maxCheckoutMillis))
                {   //对于状态是锁定，且超时
                    try
                    {
                        connPool[i].close();
                        createConn(i);
                    }
                    catch(Exception e)
                    {
                        InfoLog.writeLog(this.toString() + "   run中，访问数据超时，重新创建失败");
                        // A failed reopen ends the loop at its next check, after the sleep, and
                        // the pool becomes unavailable.
                        available = false;
                        break;
                    }
                }
            }
            try
            {
                Thread.sleep(1000);
            }
            catch(Exception ex)
            {
                // An interrupt ends the thread at once and skips the release below.
                return;
            }
        }
        // Reached after destroy or after a failure cleared available; closes slots 0 to
        // currConnections-1, whether idle or checked out.
        release(currConnections);
        InfoLog.writeLog(this.toString() + "数据连接池关闭");
    }

    public void release(int no)
    {
    	try
        {
            for(int i = 0; i < no; i++)
            {
                // The first close that throws stops the loop and the error is dropped, so later
                // slots stay open.
                connPool[i].close();
            }
            InfoLog.writeLog(this.toString() + "释放所有连接");
        }
        catch(Exception fail) {}
    }

    public void destroy()
    {
        // Only clears the flag; the watcher closes the connections after its current pause of up
        // to a second.
        available = false;
    }
}
