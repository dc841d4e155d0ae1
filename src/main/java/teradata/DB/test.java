/*
 * Loads config/connectionParam.properties from the working directory and returns trimmed property
 * values. The file is reloaded whenever its modification time is newer than it was at the last
 * load. getProperty calls init when needed, and main prints the database type, driver and URL.
 */
package teradata.DB;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

// 读属性配置文件
public class test {
	/** 属性对象 */
	private    Properties m_Prop=null;

	/** 属性文件的名称 */
	private     String m_strFileName="config/connectionParam.properties";
    private     String m_strAbsPath=null;
	/** 属性文件的最后修改时间 */
	private long        m_lastModifiedTime=0;
	private File m_file = null;

	public test(){
	}
	
	public String tt(){
		String str = getProperty("DATABASE_DBTYPE")+" "+getProperty("DATABASE_DRIVER")+" "+getProperty("DATABASE_URL");
		return str;
	}

	
	/**
	 * 取属性文件中字符串信息
	 * @param strKey 属性健
	 */
	public  String getProperty(String strKey)
	{
		try{
			// On the first call m_Prop is null, so the || stops before m_file is used. After that,
			// a newer timestamp on the file forces a reload.
			if(m_Prop==null || (m_file.lastModified() > m_lastModifiedTime)){
				init();
			}
			String str=m_Prop.getProperty(strKey);
			if(str!=null)
			{
				str=str.trim();
			}
			return str;
		}catch(Exception excep ){
			// Any failure, such as a missing file, resets m_Prop so that the next call tries to
			// load again. This call returns an empty string.
			m_Prop=null;
			return "";
		}
	}

	/**
	 * 初始化属性信息
	 */
	private synchronized boolean init() throws Exception
	{
		if(m_Prop==null || (m_file.lastModified() > m_lastModifiedTime))
		{
			if(m_Prop!=null)
				m_Prop.clear();
			m_Prop=new Properties();
			if(m_file==null)
				m_file=new File(m_strFileName);
			m_lastModifiedTime=m_file.lastModified ();
			m_strAbsPath=m_file.getAbsolutePath();
			if(!m_file.exists())
				  throw new Exception("参数文件找不到：相对路径:"+m_strFileName+"\r\n绝对路径:"+m_strAbsPath);
			FileInputStream fis = new FileInputStream(m_strFileName);
			m_Prop.load(fis);
			fis.close();
		}
		return true;
	}
	public String gPath(){
		return m_strAbsPath;
	}

    public static void main(String[] args) {
    	test a = new test();
        System.out.println(a.tt());
      }

}
