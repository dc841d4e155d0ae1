/*
 * Reads key-value settings from a properties file at a relative path, through one instance built
 * when the class loads. getProperty loads the file on first use and reloads it whenever its
 * last-modified time is newer than the one recorded at the last load, so edits take effect without
 * a restart. init is synchronized and rechecks that condition, so two callers that both see a
 * stale file load it only once. Any failure, including a missing file, makes getProperty return an
 * empty string instead of throwing.
 */
package KPI;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

//定义从配置文件中获取配置参数的单实例模式类
//该类为单实例模式类
public class Configure
{
	private     Properties        m_Prop                  = null;                                                                   //读取配置参数文件的对象,保存所有在配置文件中的参数
	private     String            m_strFileName           = "config/connectionParam-kpi.properties";                                             //保存配置参数文件的名称
	private     String            m_strAbsPath            = null;                                                                   //保存m_strFileName对应的绝对路径
	private     long              m_lastModifiedTime      = 0;                                                                      //保存m_file文件上次的修改时间，用于判断是否需要重新装载文件
	private     File              m_file                  = null;                                                                   //保存m_strFileName对应的File对象

	private static Configure      m_Instance              = new Configure();                                                        //定义本类的静态对象，这样做可以保证本类在内存中的唯一性

	//获取本类实例的外部接口
	//输入：无
	//返回：本类的实例
	public   static Configure     getInstance(){return       m_Instance;                                                           }

	//私有的构造方法
	private          Configure(){                                                                                                  }

	//获取参数文件中strKey项名所对应项值
	//输入：strKey参数项名,如：DATABASE_DBTYPE
	//返回：strKey参数项名所对应项值
	public String   getProperty(String strKey)
	{
		    try
            {
			   // m_Prop is tested first, so m_file, still null before the first load, is not
			   // touched on that call.
			   if(m_Prop==null||m_file.lastModified()>m_lastModifiedTime) init();                                                  //首先调用私有的初始装载参数文件方法，如果文件没有修改则不重新装载
			   String str = m_Prop.getProperty(strKey);                                                                            //获取参数项strKey的项值
			   // Values are trimmed, so " mysql " comes back as "mysql"; a missing key stays null.
			   if(str!=null) str = str.trim();
			   return str;                                                                                                         //返回获取结果
	        }
	        catch(Exception excep)
	        {
	        	// Dropping m_Prop forces a fresh load attempt on the next call.
	        	m_Prop = null;
			    return "";
	        }
	}

	//装载参数文件
	//输入：无
	//返回：true is OK
	private synchronized boolean init() throws Exception
	{
		// Rechecked under the lock: a thread that waited while another reloaded finds the times
		// equal and returns.
		if(m_Prop != null && m_file.lastModified() <= m_lastModifiedTime) return true;
		if(m_Prop != null) m_Prop.clear();
		m_Prop = new Properties();

		if(m_file==null) m_file = new File(m_strFileName);
		// The time is taken before the read, so an edit made during loading still counts as newer
		// and triggers a later reload.
		m_lastModifiedTime = m_file.lastModified();
		m_strAbsPath = m_file.getAbsolutePath();
		if(!m_file.exists())
		{
			System.out.println(getAbsPath());
		    throw new Exception("参数文件找不到：相对路径:"+m_strFileName+"\r\n绝对路径:"+m_strAbsPath);
		}
		FileInputStream fis= new FileInputStream(m_strFileName);    //装入配置参数文件
	    m_Prop.load(fis);
	    fis.close();

	    return    true;
	}

	//获取m_strFileName对应的绝对路径
	//输入：无
	//返回：绝对路径
	public  String                      getAbsPath(){return         m_strAbsPath;              }

	//获取m_strFileName对应的相对路径
	//输入：无
	//返回：相对路径
	public  String                      getFileName(){return        m_strFileName;             }

	//重载垃圾收集器
	//输入：无
	//返回：无
	protected void  finalize()
	{
		if(m_Prop!=null) m_Prop.clear();
	}
}
