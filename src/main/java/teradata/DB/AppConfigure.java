/*
 * Loads appConfigure.properties from the classpath into one shared Properties object the first
 * time a value is asked for, and serves trimmed values through the single instance.
 */
package teradata.DB;

import java.io.InputStream;
import java.util.Properties;

/**
 *  应用配置读取类
 */

public class AppConfigure {

	private Properties m_Prop = null;
	private String m_strFileName = "appConfigure.properties";
	private String m_strAbsPath = null;
	private long m_lastModifiedTime = 0;
	
	private static AppConfigure m_Instance = new AppConfigure();
	
	public static AppConfigure getInstance(){
		return m_Instance;
	}

	private AppConfigure(){
	}
	
	/**
	 * Synchronized so concurrent first calls load the file only once. Any exception clears m_Prop,
	 * so the next call loads the file again, and this call returns "".
	 */
	public synchronized String getProperty( String strKey ){
		try
		{
			if( m_Prop == null )
			{
				init();
			}
			
			if(m_Prop==null)System.out.println("m_prop is null");

			String str = m_Prop.getProperty( strKey );
			if( str != null )
			{
				str = str.trim();
			}
			return str;
		}
		catch( Exception excep){
			excep.printStackTrace();
			m_Prop = null;
			return "";
		}
	}	 
	
	private synchronized  boolean init() throws Exception{
		 
		if( m_Prop == null )
		{
			if( m_Prop != null ) m_Prop.clear();

			m_Prop = new Properties();
 
			InputStream  fis = getClass().getClassLoader().getResourceAsStream(m_strFileName);
			
			// When the resource is missing, m_Prop stays an empty Properties that is never null,
			// so init is not retried and every lookup returns null.
			if( fis == null ) return false;
			 
			m_Prop.load(fis);
			fis.close();
			
		}
		
		return true;
	}	
	
	/**
	 * @return Returns the m_strAbsPath.
	 */
	public String getAbsPath() {
		return m_strAbsPath;
	}
	/**
	 * @return  Returns the m_strFileName.
	 */
	public String getFileName() {
		return m_strFileName;
	}
	 
	/**
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() {
		if( m_Prop != null )
		{
			m_Prop.clear();
		}
	}	 	
}
