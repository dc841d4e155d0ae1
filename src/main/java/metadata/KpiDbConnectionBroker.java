package metadata;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;

/**
 * 功能说明: 连接池类
 */

public class KpiDbConnectionBroker implements Runnable {
    // 数据库驱动
    private String dbDriver;
    // 连接字符串
    private String dbServer;
    // 登录名和密码
    private String dbLogin;
    private String dbPassword;
    // 日志记录文件
    private String logFileString;

    // 默认占用时间
    private final int DEFAULTMAXCHECKOUTSECONDS = 60;
    // 缺省调试级别
    private final int DEFAULTDEBUGLEVEL = 3;

    private Thread runner;

    /**
     * Parallel per-slot arrays sized to maxConns. Slots 0 to currConnections-1 have been created.
     */
    private Connection[] connPool;
    private String[] connID;
    /**
     * Slot status: 1 is free, 2 is checked out.
     */
    private int[] connStatus;
    /**
     * Checkout time in milliseconds. It is reset to 0 when the slot's connection is created.
     */
    private long[] connLockTime;
    private long[] connCreateDate;
    private long[] connIdleDate;
    /**
     * Once false, getConnection returns null and the watchdog thread closes every connection and
     * exits.
     */
    private boolean available = true;
    // 配置参数
    private int currConnections;
    private int minConns;
    private int maxConns;
    // 最大连接时间
    private int maxCheckoutSeconds;

    /**
     * 构造函数
     *
     * @param dbDriver输入参数
     *            驱动
     * @param dbServer输入参数
     *            连接字符串
     * @param dbLogin输入参数
     *            用户名
     * @param dbPassword输入参数
     *            密码
     * @param minConns输入参数
     *            最小连接数
     * @param maxConns输入参数
     *            最大连接数
     * @param logFileString输入参数
     *            日志文件名称
     * @param maxConnTime输入参数
     *            连接最大有效时间
     */
    public KpiDbConnectionBroker(String dbDriver, String dbServer,
                              String dbLogin, String dbPassword, int minConns,
                              int maxConns, String logFileString,
                              double maxConnTime) throws IOException {
        // 初始化连接池
        setupBroker(dbDriver, dbServer, dbLogin, dbPassword, minConns,
                    maxConns, logFileString, maxConnTime, false,
                    this.DEFAULTMAXCHECKOUTSECONDS, this.DEFAULTDEBUGLEVEL);
    }

    /**
     * 构造函数
     *
     * @param dbDriver输入参数
     *            驱动
     * @param dbServer输入参数
     *            连接字符串
     * @param dbLogin输入参数
     *            用户名
     * @param dbPassword输入参数
     *            密码
     * @param minConns输入参数
     *            最小连接数
     * @param maxConns输入参数
     *            最大连接数
     * @param logFileString输入参数
     *            日志文件名称
     * @param maxConnTime输入参数
     *            连接最大有效时间
     * @param logAppend输入参数
     *            是否追加日志
     */
    public KpiDbConnectionBroker(String dbDriver, String dbServer,
                              String dbLogin, String dbPassword, int minConns,
                              int maxConns, String logFileString,
                              double maxConnTime, boolean logAppend) throws
            IOException {
        // 初始化连接池
        setupBroker(dbDriver, dbServer, dbLogin, dbPassword, minConns,
                    maxConns, logFileString, maxConnTime, logAppend,
                    this.DEFAULTMAXCHECKOUTSECONDS, this.DEFAULTDEBUGLEVEL);
    }

    /**
     * 构造函数
     *
     * @param dbDriver输入参数
     *            驱动
     * @param dbServer输入参数
     *            连接字符串
     * @param dbLogin输入参数
     *            用户名
     * @param dbPassword输入参数
     *            密码
     * @param minConns输入参数
     *            最小连接数
     * @param maxConns输入参数
     *            最大连接数
     * @param logFileString输入参数
     *            日志文件名称
     * @param maxConnTime输入参数
     *            连接最大有效时间
     * @param maxCheckoutSeconds输入参数
     *            连接最长占用秒数
     * @param logAppend输入参数
     *            是否追加日志
     * @param debugLevel输入参数
     *            调试级别
     */
    public KpiDbConnectionBroker(String dbDriver, String dbServer,
                              String dbLogin, String dbPassword, int minConns,
                              int maxConns, String logFileString,
                              double maxConnTime, boolean logAppend,
                              int maxCheckoutSeconds, int debugLevel) throws
            IOException {
        // 初始化连接池
        setupBroker(dbDriver, dbServer, dbLogin, dbPassword, minConns,
                    maxConns, logFileString, maxConnTime, logAppend,
                    maxCheckoutSeconds, debugLevel);
    }

    /**
     * 初始化连接池
     *
     * @param dbDriver输入参数
     *            驱动
     * @param dbServer输入参数
     *            连接字符串
     * @param dbLogin输入参数
     *            用户名
     * @param dbPassword输入参数
     *            密码
     * @param minConns输入参数
     *            最小连接数
     * @param maxConns输入参数
     *            最大连接数
     * @param logFileString输入参数
     *            日志文件名称
     * @param maxConnTime输入参数
     *            连接最大有效时间
     * @param maxCheckoutSeconds输入参数
     *            连接最长占用秒数
     * @param logAppend输入参数
     *            是否追加日志
     * @param debugLevel输入参数
     *            调试级别
     */
    private void setupBroker(String dbDriver, String dbServer, String dbLogin,
                             String dbPassword, int minConns, int maxConns,
                             String logFileString, double maxConnTime,
                             boolean logAppend, int maxCheckoutSeconds,
                             int debugLevel) throws IOException {
        // maxConns caps the pool. If minConns exceeds it, creation runs past the arrays; the
        // failure below then closes what was made and throws IOException.
        connPool = new Connection[maxConns];
        connStatus = new int[maxConns];
        connLockTime = new long[maxConns];
        connCreateDate = new long[maxConns];
        connIdleDate = new long[maxConns];
        connID = new String[maxConns];
        // Set before the slots are created, so it already counts the initial minConns connections.
        currConnections = minConns;
        this.maxConns = maxConns;
        this.dbDriver = dbDriver;
        this.dbServer = dbServer;
        this.dbLogin = dbLogin;
        this.dbPassword = dbPassword;
        this.maxCheckoutSeconds = maxCheckoutSeconds;

        // 写入日志
        InfoLog.writeLog("  ");
        InfoLog.writeLog("            开始创建连接池            ");
        InfoLog.writeLog("  ");

        int j = 0;
        try {
            while (j < currConnections) {
                // 创建连接
                createConn(j);
                j++;
            }
            // 连接线程
            runner = new Thread(this);
            runner.setDaemon(true);
            // The watchdog starts only after all initial connections exist.
            runner.start();

        } catch (Exception e) {
            // 释放连接
            this.release(currConnections);
            // 抛弃异常
            throw new IOException();
        }
    }

    /**
     * 建立一个新的连接
     *
     * @param i输入参数
     *            连接在池中的位置
     */
    private void createConn(int i) throws SQLException {
        // A missing driver class is logged and reported as an SQLException, leaving the slot
        // unchanged, as a failure of the driver does.
        Date now = new Date();
        try {
            // 加载驱动程序
            Class.forName(dbDriver);
            // 录入连接会话
            connPool[i] = DriverManager.getConnection(dbServer, dbLogin,
                                                      dbPassword);

            // 标记为可用
            connStatus[i] = 1;
            // 取得连接ID
            connID[i] = connPool[i].toString();
            // 清空占用时间
            connLockTime[i] = 0L;
            // 创建连接的时间
            connCreateDate[i] = now.getTime();
            InfoLog.writeLog(this.toString() + "创建了第" + i + "个连接");
        } catch (ClassNotFoundException e2) {
            // 写入日志
            InfoLog.writeLog(this.toString() + "   createConn创建连接时失败");
            throw new SQLException(e2.toString());
        }
    }

    /**
     * 取连接
     *
     * @return 数据库连接
     */
    public synchronized Connection getConnection() {
        // 生成连接
        Connection conn = null;
        // 如果不可用
        if (!available) {
            // 返回
            return conn;
        }
        // Hands out the first free slot in index order.
        for (int i = 0; i < currConnections; i++) {
            // 如果可用
            if (connStatus[i] == 1) {
                conn = connPool[i];
                // 标记为使用
                connStatus[i] = 2;
                // 设置启用的时间
                connLockTime[i] = System.currentTimeMillis();
                // 返回该连接
                return conn;
            }
        }
        // 如果连接总数小于最大连接数
        if (currConnections < maxConns) {
            try {
                // currConnections grows only after creation succeeds, so a failed attempt does not
                // count the slot.
                this.createConn(currConnections);
                currConnections++;
                connStatus[currConnections - 1] = 2;
                connLockTime[currConnections - 1] = System.currentTimeMillis();
                return connPool[currConnections - 1];
            } catch (SQLException e) {
                InfoLog.writeLog(this.toString() + "   getConnection原连接用尽，新创建连接时失败");
                // One failed growth disables the whole pool. This method returns null when the
                // pool is disabled or already at maxConns.
                available = false;
            }
        }

        // 返回生成的连接
        return conn;
    }

    /**
     * 检查该连接是否来自连接池
     *
     * @param conn输入参数
     *            当前连接
     * @return 表示该连接的位置
     */
    public int isFromConnPool(Connection conn) {
        // Connections are matched by the toString captured at creation. A null connection or empty
        // slot throws inside the loop and yields -1.
        try {
            for (int i = 0; i < currConnections; i++) {
                // 该连接的首地址是否和传入参数匹配
                if (connID[i].equals(conn.toString())) {
                    // 返回匹配的连接
                    return i;
                }
            }
            // 未找到
            return -1;
        } catch (Exception e) {
            // 未找到
            return -1;
        }
    }

    /**
     * 释放连接
     *
     * @param conn输入参数
     *            当前连接
     */
    public void freeConnection(Connection conn) {
        // 取得该连接的位置
        int no = this.isFromConnPool(conn);
        // 如果在连接池中
        if (no != -1) {
            // 标记为可用
            connStatus[no] = 1;
        }
    }

    /**
     * 查询有多少个连接被占用
     *
     * @return 被占用的数目
     */
    public int getUseCount() {
        // Counts slots with status 2 among those created.
        int i;
        int useCount = 0;
        for (i = 0; i < currConnections; i++) {
            if (connStatus[i] == 2)
                useCount++;
        }
        return useCount;
    }

    /**
     * 重载run函数
     */
    public void run() {
        // Watchdog that runs every second. A slot checked out longer than maxCheckoutSeconds is
        // closed and recreated as free. With the default 60 this is 60000 ms. The caller still
        // holding that connection is left with a closed one.
        int i;
        // 连接最长有效时间
        long maxCheckoutMillis = this.maxCheckoutSeconds * 1000;
        // 当前时间
        long now;
        // 占用时长
        long timedelta;

        // 如果没有异常状况
        while (available) {
            for (i = 0; i < currConnections; i++) {
                // 计算逗留时间
                now = System.currentTimeMillis();
                // Slots that were never checked out have a lock time of 0, but the status check
                // skips them.
                timedelta = now - connLockTime[i];
                // 如果逗留时间大于最大有效时间
                if (connStatus[i] == 2 &&
                    timedelta > maxCheckoutMillis) {

                    try {
                        // 释放
                        connPool[i].close();

                        // 重新创建
                        this.createConn(i);
                    } catch (Exception e) {
                        // 写入日志
                        InfoLog.writeLog(this.toString() + "   run中，访问数据超时，重新创建失败");
                        // 置为不可用
                        available = false;
                        // Ends the scan; the while condition then ends the thread through
                        // release().
                        break;
                    }
                }
            }
            // 系统暂停一段时间
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                // An interrupt ends the thread without releasing the connections.
                return;
            }
        }
        // 关闭所有连接
        this.release(currConnections);
        // 写入日志
        InfoLog.writeLog(this.toString() + "数据连接池关闭");
    }

    /**
     * 释放连接
     *
     * @param no输入参数
     *            释放连接的数目
     */
    public void release(int no) {
        // Closes slots 0 to no-1. The first failure stops the loop silently and skips the log
        // line.
        try {
            int i;
            for (i = 0; i < no; i++) {
                connPool[i].close();
            }
            // 写入日志
            InfoLog.writeLog(this.toString() + "释放所有连接");
        } catch (Exception e) {
        }
    }

    /**
     * 连接池无效
     */
    public void destroy() {
        // 强制不可用
        available = false;
    }
}
