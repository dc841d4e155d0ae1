/*
 * Loads a properties file from a fixed relative path into one shared instance and serves its
 * trimmed values by key. getProperty reloads through the synchronized init whenever nothing is
 * cached or the file's modification time has passed the one recorded at the last load. Any failure
 * returns "" and clears the cache, so the next call tries to load again.
 */
package metadata;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * <p>Title:获取系统配置信息</p>
 * <p>Description: 用于获取系统的配置信息</p>
 */
public class ETLConfigure
{
	/** 参数寄存 */
	private Properties m_Prop=null;

	/** 相对路径文件名 */
	private String m_strFileName="config/connectionParam-metadata.properties";

	/** 绝对路径文件名 */
	private String m_strAbsPath=null;

	/** 文件最后一次修改的时间 */
	private long m_lastModifiedTime=0;

	/** 对应的文件 */
	private File m_file=null;
	
	/** 设置参数对象单例 */
	private static ETLConfigure m_Instance=new ETLConfigure();

	/**
	 * <p>获得参数对象实例</p>
	 * @return ETLConfigure 参数对象实例
	 */
	public static ETLConfigure getInstance()
	{
		// The instance is built when the class loads, but the file is read only on the first
		// getProperty call.
		return m_Instance;
	}

	/**
	 * <p>构造函数: 私有, 配置文件在首次取值时加载</p>
	 */
	private ETLConfigure()
	{
	}

	/**
	 * <p>获取字符串类型的参数</p>
	 * @param   strKey 参数名
	 * @return  String 参数的取值
	 */
	public String getProperty(String strKey)
	{
		String str;

		try
		{
			// The null test comes first because m_file is still null until init runs for the first
			// time.
			if(m_Prop==null || m_file.lastModified()>m_lastModifiedTime)
			{
				init();
			}

			str=m_Prop.getProperty(strKey);
			if(str!=null)
			{
				str=str.trim();
			}
			return str;
		}
		catch(Exception excep)
		{
			// Clearing the cache makes the next call retry the load. A failure gives "", while a
			// key that is absent gives null.
			m_Prop=null;
			return "";
		}
	}

	/**
	 * <p>系统初始化, 检查参数是否正确, 出错抛出异常</p>
	 * @return boolean 是否成功
	 */
	private synchronized boolean init() throws Exception
	{
		// Checked again under the lock so that two threads that both saw a stale cache load the
		// file only once.
		if(m_Prop==null || m_file.lastModified()>m_lastModifiedTime)
		{
			// 释放上一次的设置
			if(m_Prop!=null)
			{
				m_Prop.clear();
			}
	
			m_Prop=new Properties();
			
			if(m_file==null)
			{
				m_file=new File(m_strFileName);
			}
			
			// File.lastModified gives 0 for a missing file, and the exists test below then throws.
			m_lastModifiedTime=m_file.lastModified();
			
			m_strAbsPath=m_file.getAbsolutePath();
			
			if(m_file.exists()==false)
			{
				System.out.println(getAbsPath());
				throw new Exception("参数文件找不到：相对路径:"+m_strFileName+"\r\n"+"绝对路径:"+m_strAbsPath);
			}
	
			// The relative name resolves against the working directory, the same way m_file does.
			FileInputStream fis = new FileInputStream(m_strFileName);
			m_Prop.load(fis);
			fis.close();
		}
		
		return true;
	}
	
	/**
	 * <p>获得配置文件的绝对路径.</p>
	 * @return 返回配置文件的绝对路径
	 */
	public String getAbsPath()
	{
		return m_strAbsPath;		
	}
	
	/**
	 * <p>获得配置文件的相对路径.</p>
	 * @return 返回配置文件的相对路径
	 */
	public String getFileName()
	{
		return m_strFileName;		
	}
	
	protected void finalize()
	{
		if(m_Prop!=null)
		{
			m_Prop.clear();		
		}
	}
}
