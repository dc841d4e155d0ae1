/*
 * Serves settings from a properties file, opened by a path relative to the working directory,
 * through one shared instance. getProperty loads the file on first use. It loads it again whenever
 * the file's modification time is later than at the last load, so edits take effect without a
 * restart. The load itself runs in the synchronized init. If it fails, getProperty returns an
 * empty string and clears the properties, so the next call tries the load again.
 */
package metadata;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class KpiConfigure {
    // 存储所有的参数
    private Properties m_Prop = null;
    // 参数文件相对路径
    private String m_strFileName = "config/connectionParam-metadata.properties";
    // 参数文件绝对路径
    private String m_strAbsPath = null;
    //参数文件最后修改时间
    private long m_lastModifiedTime = 0;
    private File m_file = null;
    private static KpiConfigure m_Instance = new KpiConfigure();

    public static KpiConfigure getInstance(){
    	return m_Instance;
    }

    // 类的唯一构造函数，使用私有访问方式，保证单件实现
    private KpiConfigure() {
        
    }
    
    public String getProperty(String strKey) {
        try {
 		// m_Prop is null until the first load, and the short-circuit or keeps the still-null
 		// m_file from being dereferenced then.
 		if (m_Prop == null || m_file.lastModified() > m_lastModifiedTime       )
             this.init();
           // An absent key yields null, a present one its trimmed value.
           String str = m_Prop.getProperty(strKey);
           if (str!=null)
               str = str.trim();
            return str;
        } catch (Exception excep) {
            this.m_Prop = null;
            return "";
        }
    }

    private synchronized boolean init() throws Exception{
        // Tested again under the lock, so two threads that both saw a stale file load it only
        // once.
        if (this.m_Prop == null || m_file.lastModified() > m_lastModifiedTime
            ) {
            if (m_Prop != null)
                m_Prop.clear();
            m_Prop = new Properties();
            if (m_file == null)
                m_file = new File(m_strFileName);
            // Taken before the load; File.lastModified gives 0 for a missing file.
            m_lastModifiedTime = m_file.lastModified();
            m_strAbsPath = m_file.getAbsolutePath();
            if (!m_file.exists()) {
                System.out.println(getAbsPath());
                throw new Exception("参数文件找不到：相对路径:" + m_strFileName
                                    + "\r\n绝对路径:"+m_strAbsPath);
            } else {
                // Opened by the relative name, which resolves against the working directory just
                // as m_file does.
                FileInputStream fis = new FileInputStream(m_strFileName);
                m_Prop.load(fis);
                fis.close();
            }
        }
        return true;
    }
    public String getAbsPath(){
    	return m_strAbsPath;
    }
    
    public String getFileName(){
    	return m_strFileName;
    }

    // 释放所有资源
    protected void finalize() {
        if (m_Prop != null)
            m_Prop.clear();
    }
    
	
}
