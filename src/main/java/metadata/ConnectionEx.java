/*
 * Holds one connection pool and one shared connection in static fields, so every instance sees the
 * same state. The first constructor call reads the DATABASE_* settings through Configure, builds a
 * DbConnectionBroker and checks out a connection, and later calls reuse them. getConnection hands
 * out that shared connection, and close marks it free in the broker. resetConnect destroys the
 * broker so that the next constructor builds a new one.
 */
package metadata;

import java.sql.Connection;

public class ConnectionEx
{

	private static String m_strConnectURL = "jdbc:odbc:BrioAccess";
	private static String m_strDriver  = "com.mysql.jdbc.Driver";
	private static String m_strDBMSType = "odbc";		// 数据库类型
	private static String m_strUser = "";
	private static String m_strPassword = "";
	private static String m_strLogFile = "";
	private static int m_iMaxConn = 0;
	private static int m_iMinConn = 0;
	private static double 	m_dMaxConnTime = 0.0;
	/**
	 * True from the moment the first constructor starts building the pool until connect fails or
	 * resetConnect runs. getConnection waits while this is true and m_isConnOk is not.
	 */
	protected static volatile boolean m_isPoolOk = false;
	protected static volatile boolean m_isConnOk = false;
	protected static DbConnectionBroker m_myBroker = null;
	protected static Connection m_Connection = null;

	
	/**
	 * 获得数据库连接，如果正在建立，将等待；建立失败时返回null。
	 * 
	 */	
	public Connection getConnection()
	{
		// Polls once a second while connect runs, and gives null once connect has failed. It
		// returns the shared connection, not a separate one per caller.
		while (!m_isConnOk && m_isPoolOk)
		{		
			try{
				Thread.sleep(1000);
			}
			catch(Exception e)
			{
				InfoLog.writeLog(this.toString() + "等待获取连接时失败");
			}
		}
		// 连接池的监控线程关闭了共享连接时，重新向连接池取一个
		try{
			// After resetConnect the broker is null, so nothing replaces the connection and the
			// old or null reference is returned.
			if ((m_Connection == null || m_Connection.isClosed()) && (m_myBroker != null))
				m_Connection = m_myBroker.getConnection();
		}
		catch(Exception e)
		{
			InfoLog.writeLog(this.toString() + "   getConnection重新获取连接失败");
		}
		return m_Connection;
	}
	

	// 数据库连接部分
	public  ConnectionEx() throws Exception
	{

		// The flag is set before connect, so other instances skip building the pool.
		if (!m_isPoolOk) 
		{
			m_isPoolOk = true;
			connect();
		}

	}


	// 连接数据库
	private int connect()
	{
		try
		{
			m_strDBMSType		= Configure.getInstance().getProperty("DATABASE_DBTYPE");
			m_strDriver 		= Configure.getInstance().getProperty("DATABASE_DRIVER");
			m_strConnectURL 	= Configure.getInstance().getProperty("DATABASE_URL");
			m_strUser 			= Configure.getInstance().getProperty("DATABASE_USERNAME");
			m_strPassword 		= Configure.getInstance().getProperty("DATABASE_PASSWORD");
			m_strLogFile 		= Configure.getInstance().getProperty("DATABASE_LOGFILE");
			// A missing numeric key reaches parseDouble or parseInt as null, or as an empty string
			// after a read error. Either call then throws, and the catch below handles it.
			m_dMaxConnTime 		= Double.parseDouble(Configure.getInstance().getProperty("DATABASE_MAXCONNTIME"));	
			m_iMaxConn 			= Integer.parseInt(Configure.getInstance().getProperty("DATABASE_MAXCONN"));
			m_iMinConn 			= Integer.parseInt(Configure.getInstance().getProperty("DATABASE_MINCONN"));			
					
			if (m_myBroker == null)
			{
				
		        m_myBroker = 
		        	new DbConnectionBroker(
		        			m_strDriver,
		        			m_strConnectURL,
							m_strUser,
							m_strPassword,
							m_iMinConn,					// 初始连接个数设置
							m_iMaxConn,					// 最大连接数
		        			m_strLogFile,
		        			m_dMaxConnTime
		        	);
			}
					
		}
		catch(Exception e)
		{
			m_myBroker = null;
			InfoLog.writeLog(this.toString() + "   connect创建连接池失败");				
			// Clearing the flag lets the next constructor retry, and getConnection stops waiting.
			m_isPoolOk = false;
			return 1;
		}
		
		// Runs only after the broker is built. The result may be null if the broker has no free
		// slot and can't grow.
		m_Connection = m_myBroker.getConnection();
		m_isConnOk = true;
		
		return 0;
	}

	
	/**
	 * 将连接返还给连接池。
	 * 
	 */	
	public void close()
		{	
		try{

			if (m_isPoolOk && (m_Connection != null) && (m_myBroker != null))
			{
				// The reference stays in m_Connection, so the next getConnection returns the same
				// object without checking it out again.
				m_myBroker.freeConnection(m_Connection); 
			}
		}
		catch(Exception excep)
		{
			InfoLog.writeLog(this.toString() + "   close释放连接失败");				
		}
	}
	

	
	/**
	 * 释放连接池
	 * 
	 */		
	public boolean resetConnect()
	{
		// destroy only stops the broker's monitor loop, which closes the connections on its next
		// pass. m_isConnOk is not changed.
		m_isPoolOk = false;
		if (m_myBroker != null)
			m_myBroker.destroy();
		m_myBroker = null;
		return true;
	}	
	

	
}
