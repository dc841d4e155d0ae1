/*
 * Loads key-value settings from a properties file whose path is resolved against the working
 * directory, and reloads them when the file's modification time moves forward. getInstance returns
 * a single instance built when the class loads. getProperty checks whether the settings are
 * current and calls the synchronized init, which checks the same condition again before reloading.
 */
package metadata;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class Configure 
{
	private Properties		m_Prop				= null;		
	private String 			m_strFileName 		= "config/connectionParam-metadata.properties";
	private	String 			m_strAbsPath 		= null;
	
	private long	m_lastModifiedTime = 0;
	private File	m_file = null;
	
	private static Configure	m_Instance = new Configure();
	
	
	public static Configure getInstance()
	{
		return m_Instance;
	}
	
	private Configure()
	{
	}	

	
	/**
	 * 功能：返回指定Key值在配置文件中的内容，配置文件更新后会重新读取
	 * 参数：strKey: 配置项名称
	 * 返回：相应strKey所对应的字符串，找不到该值返回null，读取出错返回“”
	 */
	public String getProperty(String strKey)
	{
		try{
			// On the first call m_Prop is null, so the check stops before it reads m_file, which
			// init creates.
			if (m_Prop == null || m_file.lastModified()>m_lastModifiedTime)
			{
				init();
			}
			
			String str = m_Prop.getProperty(strKey);
			
			if (str != null)
				str = str.trim();
			return str;
			
		}
		catch(Exception excep)
		{
			// Dropping the properties makes the next call reload. Callers get an empty string for
			// any failure and null only for a missing key.
			m_Prop = null;
			return "";
		}
	}
		
	private synchronized	boolean init() throws Exception
	{
		if (m_Prop == null || m_file.lastModified()>m_lastModifiedTime)
		{		
			if (m_Prop != null)
				m_Prop.clear();
			m_Prop = new Properties();
			
			if (m_file == null) m_file = new File(m_strFileName);
			
			m_lastModifiedTime = m_file.lastModified();
			m_strAbsPath = m_file.getAbsolutePath();	
			if (!m_file.exists())
			{
				System.out.println(this.getAbsPath());
				throw new Exception("参数文件找不到：相对路径:" + m_strFileName + "\r\n绝对路径:" + m_strAbsPath );
			}
			FileInputStream fis = new FileInputStream(m_strFileName);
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
