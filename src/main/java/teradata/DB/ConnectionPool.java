package teradata.DB;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Lazily created singleton. Its data source is looked up once, when the instance is built.
 */
public class ConnectionPool {

	private DataSource ds_ora=null;
	private DataSource ds_tera=null;
	public static final int ORACLE_PORTAL=1;
	public static final int TERADATA_INFO=2;
	private static ConnectionPool connPool=null;

	private ConnectionPool() {
		init();
	}
	
	public static ConnectionPool getInstance(){
		if (connPool==null){
			connPool=new ConnectionPool();
		}
		return connPool;
	}
	/**
	 * A WEB_SERVER_NAME of TOMCAT, in any case, prefixes java:comp/env/ to JNDI_NAME. Every other
	 * value looks the name up as is. Failures are only printed and leave ds_tera and ds_ora null.
	 */
	private void  init(){
		try {
			Context ctx=new InitialContext();

			if (ctx == null) {
				throw new Exception ("Boom - No Context");
			}

			String Web_Server_Name = Configure.getInstance().getProperty("WEB_SERVER_NAME");
			String JNDI_Name = Configure.getInstance().getProperty("JNDI_NAME");
			if("TOMCAT".equalsIgnoreCase(Web_Server_Name))
			{
				ds_tera = (DataSource) ctx.lookup("java:comp/env/"+JNDI_Name);
			}else if("WEBLOGIC".equalsIgnoreCase(Web_Server_Name)){
				ds_tera = (DataSource) ctx.lookup(JNDI_Name);
			}else{
				ds_tera = (DataSource) ctx.lookup(JNDI_Name);
			}
			// The portal's data source is the default connection's, the only one configured
			ds_ora = ds_tera;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Any source other than ORACLE_PORTAL or TERADATA_INFO returns null. So does a SQLException.
	 */
	public Connection getConnection(int source) {
		Connection conn1 = null;
		try {
			if (source==ORACLE_PORTAL){

			conn1 = ds_ora.getConnection();
			} else if(source==TERADATA_INFO){

			conn1 = ds_tera.getConnection();

			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return conn1;
	}
	
	public Connection getConnection() {
		Connection conn1 = null;
		try {
			conn1 = ds_ora.getConnection();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return conn1;
	}
	
	
	public void close(Connection conn) {
		try {
			conn.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	public void printPool(){
	}

}
