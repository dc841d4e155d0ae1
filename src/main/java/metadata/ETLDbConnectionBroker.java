package metadata;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;

/**
 * <p>Title: 数据库连接池类</p>
 * <p>Description: 用于为组件提供数据库连接</p>
 */
public class ETLDbConnectionBroker implements Runnable
{
	/** 数据库驱动 */
	private String dbDriver;
					   
	/** 服务器地址 */
	private String dbServer; 

	/** 数据库登录名 */
	private String dbLogin;  

	/** 数据库密码 */
	private String dbPassword;

	/** 日志文件 */
	private String logFileString;

	/** 默认的连接最长借出时间(秒) */
	private final int DEFAULTMAXCHECKOUTSECONDS = 60; // One minute

	/** 默认Debug级别 */
	private final int DEFAULTDEBUGLEVEL = 3;

	/** 无返回值的运行对象 */
	private Thread runner;

	/** 连接池对象 */
	private Connection[] connPool;

	/** 连接标识 */
	private String[] connID;

	/** 连接状态 */
	private int[] connStatus;

	/** 连接锁定时间 */
	private long[] connLockTime;

	/** 连接产生的时间 */
	private long[] connCreateDate;

	/** 连接空闲时间 */
	private long[] connIdleDate;

	/** 是否能够提供更多的连接 */
	private boolean available = true;

	/** 实际连接数量 */
	private int currConnections;

	private int minConns, maxConns;

	private int maxCheckoutSeconds;

	/**
	 * <p>初始化连接池.需要指出初始连接池连接数和连接池最大连接数</p>
	 * @param  dbDriver 内存的java.lang.ClassLoader包含的数据库类
	 * @param  dbServer 服务器连接
	 * @param  dbLogin 登录数据库的ID
	 * @param  dbPassword 登录数据库密码
	 * @param  minConns 初始化连接数量
	 * @param  maxConns 最大连接数量
	 * @param  logFileString 日志文件名
	 * @param  maxConnTime 最大连接时间
	 */
	public ETLDbConnectionBroker(String dbDriver, String dbServer, String dbLogin,
	   String dbPassword, int minConns, int maxConns, String logFileString, double maxConnTime)    
	   throws IOException
	{
		setupBroker(dbDriver, dbServer, dbLogin, dbPassword, minConns, maxConns,
		 logFileString, maxConnTime, false, 
		 DEFAULTMAXCHECKOUTSECONDS, DEFAULTDEBUGLEVEL);
	}

	public ETLDbConnectionBroker(String dbDriver, String dbServer, String dbLogin,
	   String dbPassword, int minConns, int maxConns, String logFileString, double maxConnTime, boolean logAppend)    
	   throws IOException
	{
		setupBroker(dbDriver, dbServer, dbLogin, dbPassword, minConns, maxConns,
		 logFileString, maxConnTime, logAppend, 
		 DEFAULTMAXCHECKOUTSECONDS, DEFAULTDEBUGLEVEL);
	}

	public ETLDbConnectionBroker(String dbDriver, String dbServer, String dbLogin, 
	   String dbPassword, int minConns, int maxConns, String logFileString, double maxConnTime, boolean logAppend, 
	   int maxCheckoutSeconds, int debugLevel) throws IOException
	{
		setupBroker(dbDriver, dbServer, dbLogin, dbPassword, minConns, maxConns,
		 logFileString, maxConnTime, logAppend, 
		 maxCheckoutSeconds, debugLevel);
	}

	/**
	 * <p> 初始化连接池 </p>
	 * @param  dbDriver 内存的java.lang.ClassLoader包含的数据库类
	 * @param  dbServer 服务器连接
	 * @param  dbLogin 登录数据库的ID
	 * @param  dbPassword 登录数据库密码
	 * @param  minConns 初始化连接数量
	 * @param  maxConns 最大连接数量
	 * @param  logFileString 日志文件名
	 * @param  maxConnTime 最大连接时间
	 * @param  bAppendLog 是否追加日志
	 * @param  maxCheckoutSeconds 连接最长借出时间(秒)
	 * @param  debugLevel Debug级别
	 */
	private void setupBroker(String dbDriver, String dbServer, String dbLogin, 
	   String dbPassword, int minConns, int maxConns, String logFileString, double maxConnTime, boolean bAppendLog,
	   int maxCheckoutSeconds, int debugLevel) throws IOException
	{
    
		// All arrays are indexed by the same slot number; capacity is fixed at maxConns.
		connPool = new Connection[maxConns];
		connID = new String[maxConns];
		connStatus = new int[maxConns];
		connLockTime = new long[maxConns];

		connCreateDate = new long[maxConns];
		connIdleDate = new long[maxConns];

		// Slots 0 to minConns-1 are opened up front; later slots are opened on demand by
		// getConnection().
		this.currConnections = minConns;
		this.maxConns = maxConns;
		this.dbDriver = dbDriver;
		this.dbServer = dbServer;
		this.dbLogin = dbLogin;
		this.dbPassword = dbPassword;
		this.maxCheckoutSeconds = maxCheckoutSeconds;

		InfoLog.writeLog("  ");
		InfoLog.writeLog("            开始创建连接池            ");
		InfoLog.writeLog("  ");

		try
		{
			for(int j = 0; j < currConnections; ++j)
			{
				createConn(j);
			}

			// The monitor thread starts only after the initial connections exist.
			runner = new Thread(this);
			runner.setDaemon(true);

			runner.start();
		}
		catch(Exception e)
		{
			release(this.currConnections);
			// The cause is not carried; the caller sees only an IOException.
			throw new IOException();
		}
	}

	/**
	 * <p>创建指定连接池连接</p>
	 * @param  i 创建连接池序号
	 */
	private void createConn(int i) throws SQLException
	{
		Date now = new Date();
		
		try
		{
			// A missing driver class is logged and reported as an SQLException; no new connection
			// is stored in the slot.
			Class.forName(this.dbDriver);
			this.connPool[i] = DriverManager.getConnection(this.dbServer, this.dbLogin,
			 this.dbPassword);

			// Slot status codes: 1 idle, 2 checked out, 0 never opened.
			this.connStatus[i] = 1;
			this.connID[i] = connPool[i].toString();
			this.connLockTime[i] = 0;
			this.connCreateDate[i] = now.getTime();
		 
			InfoLog.writeLog(this.toString() + "创建了第" + i + "个连接");
		}
		catch(ClassNotFoundException e2)
		{
			InfoLog.writeLog(this.toString() + "   createConn创建连接时失败");
			throw new SQLException(e2.toString());
		}
	}

	/**
	 * <p>返回一个可用的连接</p>
	 * @return 返回可用的连接对象
	 */
	public synchronized Connection getConnection()
	{
		Connection c = null;

		// Once the pool is disabled it always returns null.
		if(!this.available)
		{
			return c;
		}

		//先看看原来的连接池里面有没有空闲连接可用
		for(int i = 0; i < this.currConnections; i++)
		{
			// The first idle slot in index order is handed out.
			if(connStatus[i] == 1)
			{
				//原来的连接池中有空闲连接可用
				c = this.connPool[i];
				this.connStatus[i] = 2;
				this.connLockTime[i] = System.currentTimeMillis();
				return c;
			}
		}

		//如果原来的连接池里面没有空闲连接,就试图增加一个新的连接
		if(this.currConnections < this.maxConns)
		{
			//原来的连接用尽,试图重新创建一个
			try
			{
				// The new slot is returned in use, as a free slot is.
				createConn(this.currConnections);
				this.currConnections++;
				this.connStatus[this.currConnections - 1] = 2;
				this.connLockTime[this.currConnections - 1] = System.currentTimeMillis();
				return this.connPool[this.currConnections - 1];
			}
			catch(SQLException e)
			{
				//无法创建新的连接池连接
				InfoLog.writeLog(toString() + "   getConnection原连接用尽，新创建连接时失败");
				// One failed creation disables the whole pool; run() then leaves its loop and
				// closes every connection.
				available = false;
			}
		}

		// null when every slot is busy and the pool already holds maxConns.
		return c;
	}

	/**
	 * <p>判断连接是否从连接池中取出</p>
	 * @param   conn 待判断的连接对象
	 * @return  返回原连接池中的标识,如果不在连接池中,返回-1
	 */
	public int isFromConnPool(Connection conn)
	{
		try
		{
			for(int i = 0; i < this.currConnections; i++) //查找该连接
			{
				// Connections are matched by the toString() captured at creation. A null argument
				// throws, and the catch turns that into -1.
				if(connID[i].equals(conn.toString())) //在原来的连接池里面找到该连接
				{
					return i;
				}
			}

			return -1;
		}
		catch(Exception e)
		{
			return -1;
		}
	}

	/**
	 * <p>释放当前连接</p>
	 * @param   conn 释放的连接对象
	 */
	public void freeConnection(Connection conn)
	{
		int no = isFromConnPool(conn);

		if(no != -1)
		{
			// Only the status is reset; connections not from this pool are ignored.
			this.connStatus[no] = 1;
		}
	}

	/**
	 * <p>获得使用中连接数</p>
	 * @return  返回使用中的连接数
	 */
	public int getUseCount()
	{
		int useCount = 0;
		
		for(int i = 0; i < this.currConnections; i++) 
		{
			if(this.connStatus[i] == 2)
			{
				useCount++;
			}
		}
		return useCount;
	}

	/**
	 * <p>运行注册方法，不需要调用</p>		
	 */
	public void run()
	{
		// Example: the default 60 s gives 60000 ms.
		long maxCheckoutMillis = maxCheckoutSeconds * 1000;
		long timeInUse = 0;

		// 1. 检查所有连接,检查超过指定时间的连接
		//    对这样的连接,重新建立
		// 2. 如果无法重新建立连接,则应将available设为false
		// 3. 每秒检查一次,直到连接池失效
		// 4. 如果收到一个请求destroy连接池的消息(avaliable=false)
		//    则释放所有连接池连接并退出

		while(this.available)
		{
			for(int i = 0; i < this.currConnections; i++)
			{
				timeInUse = System.currentTimeMillis() - this.connLockTime[i];

				// Idle slots are skipped by the status test, so their lock time of 0 does not
				// count as overdue.
				if((this.connStatus[i] == 2) && (timeInUse > maxCheckoutMillis))
				{
					try
					{
						// An overdue connection is closed and reopened in the same slot, which
						// createConn() marks idle again. The borrower still holds the closed
						// object.
						this.connPool[i].close();
						createConn(i);
					}
					catch(Exception e)
					{
						InfoLog.writeLog(toString() + "   run中，访问数据超时，重新创建失败");
						
						// 无法重新创建连接
						this.available = false;
						// Stops the scan; the while loop then exits because available is false.
						break;
					}
				}
			}

			try
			{
				Thread.sleep(1000);
			}
			catch(Exception e)
			{
				// Interruption ends the thread without releasing the connections.
				return;
			}
		}

		//如果不可用
		release(this.currConnections);

		// Reached only after available became false; the connections have been closed first.
		InfoLog.writeLog(toString() + "数据连接池关闭");
	}

	/**
	 * <p>关闭连接池</p>
	 * @param   no 释放的连接编号
	 */
	public void release(int no)
	{
		try
		{
			// The first close that throws stops the loop, and the exception is swallowed.
			for(int i = 0; i < no; i++)
			{			
				this.connPool[i].close();
			}
			InfoLog.writeLog(this.toString() + "释放所有连接");
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * <p>设置连接池失效</p>
	 */	
	public void destroy()
	{
		//不允许再进行新的连接申请
		this.available = false;

		//不管有没有正在处理中的连接
	}
}
