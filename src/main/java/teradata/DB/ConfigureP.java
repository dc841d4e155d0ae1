/*
 * Loads connectionParam-pmm.properties from the class path into one Properties table on first use
 * and serves trimmed values from it through a single shared instance. Both getProperty and init
 * are synchronized on that instance, so concurrent first calls load the file once.
 */
package teradata.DB;

import java.io.InputStream;
import java.util.Properties;

public class ConfigureP 
{
	private Properties m_Prop = null;
	private String  m_strFileName = "connectionParam-pmm.properties";
	private String  m_strAbsPath = null;	
	private long m_lastModifiedTime = 0L;
	private static ConfigureP m_Instance = new ConfigureP();

	public static ConfigureP getInstance() 
	{
         return m_Instance;
    }
	
	private ConfigureP() 
	{
	}

	/**
	 * If the resource is missing, init leaves an empty table, so every key returns null and the
	 * file is not looked for again. A load failure prints, drops the table so the next call
	 * reloads, and returns an empty string.
	 */
	public synchronized String getProperty(String strKey)
	{
	    try 
	    {
	    	
	    	if (m_Prop == null) 
			{
				init();
			}
			if (m_Prop == null) 
			{
				System.out.println("m_prop is null");
			}
			String str = m_Prop.getProperty(strKey);
			if (str != null) {
				str = str.trim();
			}
			return str;
	    }
	    catch (Exception excep) 
	    {
	      excep.printStackTrace();
	    }
	    m_Prop = null;
	    return "";
	}
	private synchronized boolean init() throws Exception
	{
	    if (m_Prop == null) 
	    {
	    	if (m_Prop != null) 
	      		m_Prop.clear();

	    	m_Prop = new Properties();
			
	      	InputStream fis = getClass().getClassLoader().getResourceAsStream(m_strFileName);
           
           if (fis == null) 
	        	return false;
	      	m_Prop.load(fis);
	      	fis.close();
	    }
	    return true;
	}
	public String getAbsPath() 
	{
		return m_strAbsPath;
	}
	public String getFileName() 
	{
		return m_strFileName;
	}
	protected void finalize() 
	{
		if (m_Prop != null) 
			m_Prop.clear();
	}
}
