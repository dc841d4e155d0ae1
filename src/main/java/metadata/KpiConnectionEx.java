package metadata;

import java.sql.Connection;

/**
 * 功能说明: 建立数据库连接类
 */

public class KpiConnectionEx {
	// 连接URL
	private static String m_strConnectURL = "jdbc:odbc:BrioAccess";
	// 驱动程序
	private static String m_strDriver = "com.mysql.jdbc.Driver";
	// 数据库类型
	private static String m_strDBMSType = "odbc";
	// 用户名
	private static String m_strUser = "";
	// 密码
	private static String m_strPassword = "";
	// 日志文件名
	private static String m_strLogFile = "";
	// 连接池最大连接数
	private static int m_iMaxConn = 0;
	// 连接池最小连接数
	private static int m_iMinConn = 0;
	// 连接池最大连接时间
	static private double m_dMaxConnTime = 0.0;
	// 连接池是否创建成功
	static protected volatile boolean m_isPoolOk = false;
	// 连接是否有效
	protected static volatile boolean m_isConnOk = false;
	// 连接池对象
	protected static KpiDbConnectionBroker m_myBroker = null;
	// 数据库连接
	protected static Connection m_Connection = null;

	// 获取连接
	public Connection getConnection() {
		// 等待连接可用
		while (!m_isConnOk && m_isPoolOk) {
			// Polls once a second while connect() runs in some instance. Once it has failed, the
			// loop exits and null is returned.
			try {
				// 等待
				Thread.sleep(1000);
			} catch (Exception excep) {
				// 日志记录
				InfoLog.writeLog(this.toString() + "等待获取连接时失败");
			}
		}
		// 连接池的监控线程关闭了共享连接时，重新向连接池取一个
		try {
			if ((m_Connection == null || m_Connection.isClosed()) && m_myBroker != null)
				m_Connection = m_myBroker.getConnection();
		} catch (Exception excep) {
			InfoLog.writeLog(this.toString() + "   getConnection重新获取连接失败");
		}
		// Every instance returns the same static connection.
		return m_Connection;
	}

	/**
	 * 构造方法，连接池尚未创建时创建连接池并取得连接
	 */
	public KpiConnectionEx() throws Exception {
		// 如果连接池没有创建
		if (!m_isPoolOk) {
			// 建立连接池
			m_isPoolOk = true;
			// The flag is set before connecting, so only the first construction connects.
			// connect() clears it on failure, so a later construction retries.
			this.connect();
		}
	}

	/**
	 * 连接数据库 @return 0 表示成功，1 表示失败
	 */
	private int connect() {
		try {
			// 配置中心读取参数
			m_strDBMSType = KpiConfigure.getInstance().getProperty("DATABASE_KPI_DBTYPE");
			// 配置中心读取参数
			m_strDriver = KpiConfigure.getInstance().getProperty("DATABASE_KPI_DRIVER");
			// 配置中心读取参数
			m_strConnectURL = KpiConfigure.getInstance().getProperty("DATABASE_KPI_URL");
			// 配置中心读取参数
			m_strUser = KpiConfigure.getInstance().getProperty("DATABASE_KPI_USERNAME");
			// 配置中心读取参数
			m_strPassword = KpiConfigure.getInstance().getProperty("DATABASE_KPI_PASSWORD");
			// 配置中心读取参数
			m_strLogFile = KpiConfigure.getInstance().getProperty("DATABASE_KPI_LOGFILE");
			// 配置中心读取参数
			m_dMaxConnTime = Double.parseDouble(KpiConfigure.getInstance().getProperty("DATABASE_KPI_MAXCONNTIME"));
			// 配置中心读取参数
			m_iMaxConn = Integer.parseInt(KpiConfigure.getInstance().getProperty("DATABASE_KPI_MAXCONN"));
			// 配置中心读取参数
			m_iMinConn = Integer.parseInt(KpiConfigure.getInstance().getProperty("DATABASE_KPI_MINCONN"));
			// 创建连接池
			if (m_myBroker == null){
                // A failed connect and resetConnect both drop the broker, so it is built anew here.
                m_myBroker = new KpiDbConnectionBroker(m_strDriver, m_strConnectURL, m_strUser, m_strPassword,
                                                    m_iMinConn, m_iMaxConn, m_strLogFile, m_dMaxConnTime);
			}

		} catch (Exception excep) {
			// A missing or non-numeric setting lands here. The pool is marked not created so that
			// the next constructor tries again.
			m_myBroker = null;
			InfoLog.writeLog(this.toString() + "   connect创建连接池失败");
			m_isPoolOk = false;
			return 1;
		}
		// Takes one connection from the broker; every instance shares it, also after close().
		m_Connection = m_myBroker.getConnection();
		
		m_isConnOk = true;
        return 0;
	}

	// 释放连接
	public void close() {
		// Returns the shared connection to the pool. Nothing happens if the pool was never
		// created.
		try {
			if (m_isPoolOk) {
				// 如果连接正常
				if (m_Connection != null && m_myBroker != null)
					// 释放连接到连接池
					m_myBroker.freeConnection(m_Connection);
			}
		} catch (Exception excep) {
			InfoLog.writeLog(this.toString() + "   close释放连接失败");
		}
	}

	/**
	 * destroy() only stops the pool; its thread closes the connections. There is no broker after
	 * a failed connect or an earlier reset.
	 */
	public boolean resetConnect() {
		/* 关闭连接池，下次构造时重新创建 */
		m_isPoolOk=false;
		if (m_myBroker != null)
			m_myBroker.destroy();
		m_myBroker = null;
		return true;
	}
}
