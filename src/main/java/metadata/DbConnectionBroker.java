/*
 * Keeps a pool of JDBC connections, up to a fixed maximum, in parallel arrays indexed by slot; the
 * first currConnections slots hold connections. setupBroker opens the minimum number of
 * connections and starts a daemon thread running run. Once a second, run closes and reopens any
 * slot checked out longer than the checkout limit. getConnection lends the first free slot or
 * grows the pool by one up to the maximum. freeConnection finds a returned connection by its
 * toString value and marks its slot free. Setting available to false, through destroy or a failed
 * reconnect, stops lending and makes the monitor close every connection.
 */
package metadata;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;

public class DbConnectionBroker implements Runnable {
	
    private String dbDriver, dbServer, dbLogin, dbPassword,logFileString;
    /**
     * Checkout limit in seconds used by the two shorter constructors. run reclaims a connection
     * held longer than this.
     */
    private final int DEFAULTMAXCHECKOUTSECONDS = 60;
    private final int DEFAULTDEBUGLEVEL = 3;
    
    private Thread runner;
    private Connection[] connPool;
    /**
     * The toString of each connection at creation time, which freeConnection matches on.
     */
    private String[] connID;
    private int[] connStatus; //1 = free, 2 = locked.
    /**
     * Checkout time in milliseconds, or 0 for a newly created connection.
     */
    private long[] connLockTime;
    private long[] connCreateDate;
    private long[] connIdleDate;
    
    /**
     * Read by getConnection and the monitor thread. Once false it is never set back, so the broker
     * stops lending and run ends.
     */
    private boolean available = true;
    /**
     * currConnections counts the filled slots and only grows. maxConns is the length of every
     * array.
     */
    private int currConnections, minConns, maxConns, maxCheckoutSeconds;
    
    
    public DbConnectionBroker(String _dbDriver, String _dbServer,
                              String _dbLogin, String _dbPassword,
                              int _minConns, int _maxConns, String _logFileString,
                              double _maxConnTime) throws IOException {
        setupBroker(_dbDriver, _dbServer, _dbLogin, _dbPassword, _minConns, _maxConns, _logFileString, _maxConnTime, false, DEFAULTMAXCHECKOUTSECONDS, DEFAULTDEBUGLEVEL);
    }

    public DbConnectionBroker(String _dbDriver, String _dbServer,
                              String _dbLogin, String _dbPassword,
                              int _minConns, int _maxConns, String _logFileString,
                              double _maxConnTime, boolean _logAppend) throws IOException {
        setupBroker(_dbDriver, _dbServer, _dbLogin, _dbPassword, _minConns, _maxConns,
        		_logFileString, _maxConnTime, _logAppend,  DEFAULTMAXCHECKOUTSECONDS, DEFAULTDEBUGLEVEL);
    }

    public DbConnectionBroker(String _dbDriver, String _dbServer,
                              String _dbLogin, String _dbPassword,
                              int _minConns, int _maxConns, String _logFileString,
                              double _maxConnTime, boolean _logAppend,
                              int _maxCheckoutSeconds, int _debugLevel) throws IOException {
        setupBroker(_dbDriver, _dbServer, _dbLogin, _dbPassword, _minConns, _maxConns, _logFileString,
        			_maxConnTime, _logAppend, _maxCheckoutSeconds, _debugLevel);
    }
    
    private void setupBroker(String _dbDriver, String _dbServer,
							String _dbLogin, String _dbPassword,
							int _minConns, int _maxConns, String _logFileString,
							double _maxConnTime, boolean _logAppend,
							int _maxCheckoutSeconds, int _debugLevel) throws IOException {
        
        // Each array is sized to the maximum so slots can be added later. A minimum larger than
        // the maximum overruns the arrays during setup and ends in the IOException below.
        connPool = new Connection[_maxConns];
        connStatus = new int[_maxConns];
        connLockTime = new long[_maxConns];
        connCreateDate = new long[_maxConns];
        connIdleDate = new long[_maxConns];
        connID = new String[_maxConns];
        
        currConnections = _minConns;
        maxConns = _maxConns;
        dbDriver = _dbDriver;
        dbServer = _dbServer;
        dbLogin = _dbLogin;
        dbPassword = _dbPassword;
        maxCheckoutSeconds = _maxCheckoutSeconds;	//连接被占用的最大允许时间（秒）

        InfoLog.writeLog("  ");
 		InfoLog.writeLog("            开始创建连接池            ");
 		InfoLog.writeLog("  ");       
	     try{        
	        // Any failure while opening the first connections or starting the thread closes what
	        // was opened and throws an IOException without the original cause.
	        for (int j = 0; j < currConnections; ++j)
	        	createConn(j);
			runner = new Thread(this);
			runner.setDaemon(true);
			runner.start();
		}
	     
	    catch(Exception e)
	    {
	        release(currConnections);
		     throw new IOException();
	     }
	     
    }
    
      
    private void createConn(int i) throws SQLException {
		 Date now = new Date();
		 
		 try
		 {
		   // A missing driver class is logged and reported as an SQLException, as a failure of the
		   // driver is.
		   Class.forName(dbDriver);
		   connPool[i] = DriverManager.getConnection(dbServer, dbLogin,  dbPassword);
			
			//新建连接状态-1
			connStatus[i] = 1;
				
			// Identity is recorded by toString so that isFromConnPool can match a returned
			// connection later.
			connID[i] = connPool[i].toString();
			
			//锁定时间-0
			connLockTime[i] = 0;
			
			//连接创建时间
			connCreateDate[i] = now.getTime();
	        InfoLog.writeLog(this.toString() + "创建了第" + i + "个连接");				      
		 }
		 catch(ClassNotFoundException  e2)
		 {
       	    InfoLog.writeLog(this.toString() + "   createConn创建连接时失败");				       	    
       	    throw new SQLException(e2.toString());
		 }    
    }	

     /**
      * Synchronized so that two callers can't take the same free slot.
      */
     public synchronized Connection getConnection() {
        Connection conn = null;
        
        if (!available)
        	return conn;
        
           // Takes the lowest free slot. With slots 0 to 2 filled and slot 1 free, slot 1 is
           // locked and returned.
           for (int i = 0; i < currConnections; ++i) {
               if (connStatus[i] == 1) {
                   conn = connPool[i];
                   connStatus[i] = 2; //设置成占用
                   connLockTime[i] = System.currentTimeMillis();
                   return conn;
               }
           }

           // 没有空闲连接时，在未达上限的情况下新建一个
    	   if (currConnections < maxConns) 
    	   {
    		   // Growth example: with maxConns 5 and three slots all locked, slot 3 is opened,
    		   // currConnections becomes 4 and that connection is returned already locked. A full
    		   // pool returns null.
    		   try{
    		   createConn(currConnections);
               ++currConnections;
               conn = connPool[currConnections - 1];
               connStatus[currConnections - 1] = 2;
               connLockTime[currConnections - 1] = System.currentTimeMillis();
    		   }
    		   catch (SQLException e)
    		   {
           		   InfoLog.writeLog(this.toString() + "   getConnection原连接用尽，新创建连接时失败");				
           		   // A failed growth disables the whole broker, so later calls return null and the
           		   // monitor closes the pool.
           		   available = false;
    		   }
           }

        return conn;
    }
    
    
    public int isFromConnPool(Connection conn)
    {
    	try{
    		for (int i = 0; i < currConnections;i++ )
    		{
    			// Any exception, such as one from a null argument, gives -1, the same as an
    			// unmatched connection.
    			if (connID[i].equals(conn.toString()))
    				return (i);				
    		}
    		return (-1);
    	}
    	catch(Exception e)
    	{
    		return (-1);
    	}
    }
    
    /**
	 * 将连接返还给连接池。
	 * 
	 */	
    public void freeConnection(Connection conn) {
    	// Connections that aren't found in the pool are ignored and left open.
    	int no = isFromConnPool(conn);
    	if (no != -1)
    	{
    		//设置连接状态
    		connStatus[no] = 1;
    	}
    		
     }
    
    
       public int getUseCount()
       {
    	   int useCount = 0;
    	   // Counts locked slots among the filled ones; getSize minus this is the number of free
    	   // slots.
    	   for (int i = 0; i< currConnections; i++)
    	   {
    		   if (connStatus[i] == 2)
    			   useCount++;
    	   }
    	   return useCount;	   
       }


       /**
        * Number of connections the pool holds now, free or checked out.
        */
       public int getSize()
       {
    	   return currConnections;
       }

       public void run() {
           // Computed in int arithmetic before widening to long. The default of 60 seconds gives
           // 60000 ms.
           long maxCheckoutMillis = maxCheckoutSeconds * 1000;
           
    	   while (available) {
	    	   int i = 0;
	           while (i < currConnections) {
	        	   long timeInUse = System.currentTimeMillis()  - connLockTime[i];
										
	               // A free slot never qualifies, even though its lock time is 0, because its
	               // status must be 2.
	               if ( 
	            		  	connStatus[i] == 2 &&	//已经被占用
		               		timeInUse > maxCheckoutMillis)      // 已经过了最大容许使用时间
	               {
		               try {
		                	// The old connection is closed even if a caller still holds it.
		                	// createConn then reopens the same slot as free with lock time 0.
		                	connPool[i].close();

				    		createConn(i);
				   	        ++i;
				  }
				  catch (Exception e) 
				  {
	            	    InfoLog.writeLog(this.toString() + "   run中，访问数据超时，重新创建失败");				
              		    available = false;
              		    // After one failed reconnect, the remaining slots go unchecked and the
              		    // outer loop ends on its next test.
              		    break;
		          }
	           }
	           else ++i;
	           }
	           
    	   try {
				   Thread.sleep(1000);
			}
			catch (Exception e)
				{
				   // An interrupt ends the thread here without closing the connections.
				   return;
			   }
    	   }
    	   
	   // Reached after available becomes false, through destroy or a failure, and closes every
	   // filled slot.
	   release(currConnections);
	   		 InfoLog.writeLog(this.toString() + "数据连接池关闭");			      
           }


       public void release(int no) {
            try {
	            for (int i = 0; i < no; ++i) {
	                // The first exception, such as one from a null slot, ends the loop silently,
	                // and the later slots stay open.
	                connPool[i].close();
	            }
	     		 InfoLog.writeLog(this.toString() + "释放所有连接");			      
            }
            catch (Exception e) {
            }
        }


        public void destroy()
        {
        	// Takes effect at the monitor's next loop test, within about a second. getConnection
        	// returns null from then on.
        	available = false;
        }

}
