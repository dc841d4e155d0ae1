package KPI;

import java.sql.Connection;

//定义数据库操作类
public class ConnectionEx
{
	//数据库连接参数
	private static  String        m_strConnectURL        = "jdbc:odbc:BrioAccess";
    private static  String        m_strDriver            = "com.mysql.jdbc.Driver";
    private static  String        m_strDBMSType          = "odbc";
	private static  String        m_strUser              = "";
	private static  String        m_strPassword          = "";
    private static  String        m_strLogFile           = "";
    private static  int           m_iMaxConn             = 0;
    private static  int           m_iMinConn             = 0;
    private static  double        m_dMaxConnTime         = 0;

    //连接池状态
	protected       static volatile boolean m_isPoolOk             = false;
	protected       static volatile boolean m_isConnOk             = false;
	protected       static DbConnectionBroker m_myBroker           = null;
    protected       static Connection  m_Connection         = null;
    /**
     * Waits, checking once a second, while connect is storing a connection; gives null once
     * connect has failed. Every instance gets the same shared connection, taken anew from the
     * broker when there is none or the broker's watcher has closed it.
     */
    public Connection getConnection(){
    	while(!m_isConnOk&&m_isPoolOk){
    		try{
    			Thread.sleep(1000);
    		}catch(Exception ex){
    			InfoLog.writeLog(toString() + "等待获取连接时失败");
    		}
    	}
    	try{
    		if((m_Connection==null||m_Connection.isClosed())&&m_myBroker!=null) m_Connection = m_myBroker.getConnection();
    	}catch(Exception ex){
    		InfoLog.writeLog(toString() + "   getConnection重新获取连接失败");
    	}
    	return m_Connection;
    }
	//构造方法，进行数据连接的初始化工作，从参数文件中获取数据库连接参数等
	public ConnectionEx()throws Exception
	{
		if(!m_isPoolOk)
		{
			// Set before connect so that later constructors skip it. connect clears it again on
			// failure, so the next constructor retries.
			m_isPoolOk = true;
			connect();
		}
	}

	//连接数据源
	//输入：无
	//返回：0-----连接成功
	//      1-----连接失败
	private int connect()
	{
		try
        {
			//从参数文件中获取用户连接到数据库所用的参数
			m_strDBMSType   = Configure.getInstance().getProperty("DATABASE_DBTYPE");
			m_strDriver     = Configure.getInstance().getProperty("DATABASE_DRIVER");
		    m_strConnectURL = Configure.getInstance().getProperty("DATABASE_URL");
            m_strUser       = Configure.getInstance().getProperty("DATABASE_USERNAME");
            m_strPassword   = Configure.getInstance().getProperty("DATABASE_PASSWORD");
            m_strLogFile    = Configure.getInstance().getProperty("DATABASE_LOGFILE");

            // A missing key gives null and a failed config load gives "". Either way parsing
            // throws, and the pool is marked not ready.
            m_dMaxConnTime  = Double.parseDouble(Configure.getInstance().getProperty("DATABASE_MAXCONNTIME"));
            m_iMaxConn      = Integer.parseInt(Configure.getInstance().getProperty("DATABASE_MAXCONN"));
            m_iMinConn      = Integer.parseInt(Configure.getInstance().getProperty("DATABASE_MINCONN"));
        }
        catch(Exception excep)
        {
        	m_myBroker     = null;
        	InfoLog.writeLog(toString() + "   connect创建连接池失败");
        	m_isPoolOk    = false;
		    return 1;
        }//从参数文件读取参数
        try
        {
			// A failed connect and resetConnect both drop the broker, so it is built anew here.
			if(m_myBroker==null)
				m_myBroker = new DbConnectionBroker(m_strDriver,
		        	                                m_strConnectURL,
		        	                                m_strUser,
		        	                                m_strPassword,
		        	                                m_iMinConn,
		        	                                m_iMaxConn,
		        	                                m_strLogFile,
		        	                                m_dMaxConnTime);
		}
		catch (Exception e)
		{
			m_myBroker     = null;
			InfoLog.writeLog(toString() + "   connect创建连接池失败");
			m_isPoolOk     = false;
		    return 1;
		}
        m_Connection = m_myBroker.getConnection();
        m_isConnOk   = true;
		return 0;
	}

	//将连接归还连接池
	public void close()
	{
		try
		{
			// Returns the shared connection to the broker, which marks its slot idle again.
			if(m_isPoolOk&&m_Connection != null&&m_myBroker!=null)
			{
			    m_myBroker.freeConnection(m_Connection);
	        }
		}
	    catch(Exception excep)
	    {
	    	InfoLog.writeLog(toString() + "   close释放连接失败");
	    }
	}

	/*删除连接池*/
	public boolean resetConnect(){
		m_isPoolOk=false;
		// destroy only stops the broker; its watcher thread closes the connections on its next
		// pass. The broker is already gone after a failed connect or an earlier reset.
		if(m_myBroker!=null) m_myBroker.destroy();
		m_myBroker=null;
		return true;
	}

}
