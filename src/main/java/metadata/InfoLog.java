/*
 * Writes timestamped lines to a text log file that changes each day, in the directory given by the
 * LOG_PATH setting of AppConfigure. The current day and the directory are kept in static fields
 * shared by all callers. They are filled on the first call to writeLog. writeLog is synchronized,
 * so calls from different threads run one at a time and never interleave their open, write and
 * close.
 */
package metadata;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;

import teradata.DB.AppConfigure;

/**
 * 输出运行日志
 */
public class InfoLog {

    private static String InfoDate = "";
    private static String FilePath = "";

    /**
     * Builds year-month-day from the Date getters: getYear counts from 1900 and getMonth from 0,
     * hence the added 1900 and 1, and a one-digit month or day gets a leading zero, so month 3
     * becomes 03.
     */
    private static String getDateStr(){
        Date curDate = new Date();

        String sYear = Integer.toString(curDate.getYear() + 1900);
        String sMonth = Integer.toString(curDate.getMonth()+1);
        if (sMonth.length() == 1){
            sMonth = "0" + sMonth;
        }
        String sDay = Integer.toString(curDate.getDate());
        if (sDay.length() == 1){
            sDay = "0" + sDay;
        }
        String sNow = sYear + "-" + sMonth + "-" + sDay;

        return sNow;
    }

    /**
     * Hour, minute and second get no leading zero, so 9 hours 5 minutes 3 seconds prints as 9:5:3.
     */
    private static String getTimeStr(){
        Date curDate = new Date();

        String sHour = Integer.toString(curDate.getHours());
        String sMinute = Integer.toString(curDate.getMinutes());
        String sSecond = Integer.toString(curDate.getSeconds());
        String sNow = sHour + ":" + sMinute + ":" + sSecond;

        return sNow;
    }

    public static synchronized void writeLog(String info){
        boolean append = true;
        String temp = "";

        try {
            // An empty string marks the value as unset, so the path is read from configuration
            // until a value other than "" comes back.
            if (InfoDate.equals(""))
                InfoDate = getDateStr();
            if (FilePath.equals(""))
                FilePath = AppConfigure.getInstance().getProperty("LOG_PATH");
            temp = getDateStr();
            // 日期变化时新建当天的日志文件
            if(!InfoDate.equals(temp)){
                // With append false, FileOutputStream truncates an existing file for the new day;
                // a missing file is created either way.
                append = false;
                InfoDate = temp;
            }

            // The file name is the configured directory, then a backslash and log, then the date
            // and .txt.
            FileOutputStream fos = new FileOutputStream(new StringBuffer(FilePath).append("\\log").append(InfoDate).append(".txt").toString(),append);
            // A new stream and writer are opened and closed on every call, so each line is in the
            // file when the method returns.
            PrintWriter log = new PrintWriter(fos,true);

            log.println(getTimeStr() + "  ---  " + info);

            log.close();
        } catch (Exception e) {
            // Any failure, such as an unwritable directory, is reported only on standard output,
            // and the log line is dropped.
            System.out.println("写日志文件异常");
        }
    }
}
