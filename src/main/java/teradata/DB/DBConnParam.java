/*
 * Only declares private string fields, each null, for a connection's name, type, driver, URL,
 * credentials, log file, pool sizes and JNDI name.
 */
package teradata.DB;

public class DBConnParam
{
	private String Name = null;
	private String Type = null;
	private String ConnType = null;
	private String Driver = null;
	private String URL = null;
	private String UserName = null;
	private String Password = null;
	private String LogFile = null;
	private String MaxConn = null;
	private String MinConn = null;
	private String JNDIName = null;			
}
