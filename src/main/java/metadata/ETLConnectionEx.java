/*
 * Keeps one pool broker and one Connection in static fields shared by every instance. The first
 * constructor marks the pool running and calls connect, which reads the DATABASE_ETL_* keys
 * through ETLConfigure, builds the broker and takes one connection. getConnection waits on the two
 * volatile flags until connect has either finished or failed, and takes a fresh connection from
 * the broker when the shared one is null or closed. close hands the slot back to the broker.
 * resetConnect drops the broker so that the next constructor builds a new pool.
 */
package metadata;

import java.sql.Connection;

/**
 * <p>Title: MetaData元数据数据库初始化操作类</p>
 */
public class ETLConnectionEx
{	
	// 数据库连接参数
	/** 连接url */
	private static String m_strConnectURL="jdbc:odbc:BrioAccess";				
		
	/** 数据库的驱动类 */
	private static String m_strDriver="com.mysql.jdbc.Driver";					

	/** 数据库类型 */
	private static String m_strDBMSType="odbc";							
	
	/** sql用户名 */
	private static String m_strUser="";									
	
	/** sql密码 */	
	private static String m_strPassword="";								
	
	/** 日志文件 */
	private static String m_strLogFile="";								
	
	/** 最多连接数量 */
	private static int m_iMaxConn=0;											
	
	/** 开始时连接数量 */
	private static int m_iMinConn=0;											
	
	/** 最大连接时间 */
	private static double m_dMaxConnTime=0.0;
	
	// 数据库连接池相关对象
	/** 数据库连接池线程运行 */
	protected static volatile boolean m_isPoolOk=false;
	
	/** 连接是否准备就绪 */
	protected static volatile boolean m_isConnOk = false;

	/** 数据库连接管理对象 */
	protected static ETLDbConnectionBroker m_myBroker=null;

	/** 数据库连接对象 */
	protected static Connection m_Connection=null;
	
	/**
	 * All instances get the same Connection object, because both the field and the broker are
	 * static.
	 */
	public Connection getConnection()
	{
		// Polls once per second while connect() runs; once connect() has failed it stops waiting
		// and gives null.
		while(!m_isConnOk && m_isPoolOk)
		{
			try
			{
				Thread.sleep(1000);
			} catch(Exception e)
			{
				InfoLog.writeLog(toString()+"等待获取连接时失败");
			}
		}

		// 连接池的监控线程关闭了共享连接时，重新向连接池取一个
		try
		{
			// After a failed connect or a resetConnect the broker is null, so the method returns
			// whatever is still held, possibly null.
			if((m_Connection==null || m_Connection.isClosed()) && m_myBroker!=null)
			{
				m_Connection=m_myBroker.getConnection();
			}
		} catch(Exception e)
		{
			InfoLog.writeLog(toString()+"   getConnection重新获取连接失败");
		}

		return m_Connection;
	}

	/**
	 * <p>数据库连接管理</p>
	 * 构造函数: 连接池尚未建立时, 读取默认的属性文件并建立连接池.
	 */
	public ETLConnectionEx() throws Exception
	{
		// Only the first construction builds the pool, or the first one after a failed connect or
		// a reset. A failure shows up only in the log and as a null from getConnection.
		if(!m_isPoolOk)
		{
			m_isPoolOk=true;
			connect();
		}
	}

	/**
	 * <p>按配置创建连接池并取得一个连接</p>
	 * @return int 0表示成功, 1表示创建连接池失败
	 */
	private int connect()
	{
		try
		{
			m_strDBMSType=ETLConfigure.getInstance().getProperty("DATABASE_ETL_DBTYPE");
			m_strDriver=ETLConfigure.getInstance().getProperty("DATABASE_ETL_DRIVER");
			m_strConnectURL=ETLConfigure.getInstance().getProperty("DATABASE_ETL_URL");
			m_strUser=ETLConfigure.getInstance().getProperty("DATABASE_ETL_USERNAME");
			m_strPassword=ETLConfigure.getInstance().getProperty("DATABASE_ETL_PASSWORD");
			m_strLogFile=ETLConfigure.getInstance().getProperty("DATABASE_ETL_LOGFILE");
			// A missing or blank numeric key makes the parse throw. For example, an absent
			// DATABASE_ETL_MAXCONN reaches Integer.parseInt(null), and the catch below then marks
			// the pool down.
			m_dMaxConnTime=Double.parseDouble(ETLConfigure.getInstance().getProperty("DATABASE_ETL_MAXCONNTIME"));
			m_iMaxConn=Integer.parseInt(ETLConfigure.getInstance().getProperty("DATABASE_ETL_MAXCONN"));
			m_iMinConn=Integer.parseInt(ETLConfigure.getInstance().getProperty("DATABASE_ETL_MINCONN"));
		
			// An existing broker is kept, so changed settings take effect only after resetConnect.
			if(m_myBroker==null)
			{
				m_myBroker= new ETLDbConnectionBroker(m_strDriver, 
											 	  m_strConnectURL, 
											 	  m_strUser, 
											 	  m_strPassword, 
											 	  m_iMinConn, 
											 	  m_iMaxConn,
												  m_strLogFile, 
												  m_dMaxConnTime);
			}
		}
		catch(Exception e)
		{
			// Clearing m_isPoolOk ends the wait loop in getConnection, which then returns without
			// a connection.
			m_myBroker=null;
			InfoLog.writeLog(toString()+"   connect创建连接池失败");
			m_isPoolOk=false;
			
			return 1;
		}

		// The broker marks this slot as in use. m_isConnOk is set only afterwards, so waiting
		// threads find the field already filled.
		m_Connection=m_myBroker.getConnection();

		m_isConnOk = true;
		
		return 0;
	}

	/**
	 * <p>关闭数据库连接.</p>
	 */
	public void close()
	{
		try
		{
 			// This only marks the slot free inside the broker. The shared field still holds the
 			// same Connection, and getConnection keeps handing it out.
 			if(m_isPoolOk && m_Connection!=null && m_myBroker!=null)
			{
				m_myBroker.freeConnection(m_Connection);
			}
		}
		catch(Exception excep)
		{
			InfoLog.writeLog(toString()+"   close释放连接失败");
		}
	}

	/**
	 * <p>重置数据库连接.</p>
	 */
	public boolean resetConnect()
	{
		// destroy only clears the broker's available flag. Its daemon thread closes every slot
		// connection on its next pass, within about a second.
		m_isPoolOk=false;
	
		// The broker is already gone after a failed connect() or an earlier reset.
		if(m_myBroker!=null)
		{
			m_myBroker.destroy();
		}
		m_myBroker=null;
		
		return true;
	}
}
