/*
 * Appends lines, each prefixed with the time of day, to one text file per day, named log plus the
 * date, in the directory given by the LOG_PATH setting.
 */
package KPI;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;

import teradata.DB.AppConfigure;

/**
 * 对日志文件进行操作
 *
 */

public class InfoLog {
    private static String InfoDate = "";
    private static String FilePath = "";

    //获取当前日期
    private static String getDateStr(){
        Date today = new Date();

        // Month and day are zero-padded, so month 3 and day 7 become 03 and 07.
        String sYear = Integer.toString(today.getYear()+1900);
        String sMonth = Integer.toString(today.getMonth()+1);
        if(sMonth.length()==1)
            sMonth = "0"+sMonth;

        String sDay = Integer.toString(today.getDate());
        if(sDay.length()==1)
            sDay = "0"+sDay;
        String sNow=sYear+"-"+sMonth+"-"+sDay;
        return sNow;
    }

    //获取系统当前的时间
    private static String getTimeStr(){
        Date today = new Date();

        // Fields are not padded, so 9 hours 5 minutes 7 seconds prints as 9:5:7.
        String sHour = Integer.toString(today.getHours());
        String sMinute = Integer.toString(today.getMinutes());
        String sSecond = Integer.toString(today.getSeconds());

        String sNow = sHour+":"+sMinute+":"+sSecond;
        return sNow;
    }

    //将系统日志写入到相应的文件中
    public synchronized static void writeLog(String info){
        boolean append=true;
        String temp = "";
        try{
        	 if(InfoDate.equals(""))
                 InfoDate =getDateStr();
             // The directory is read once and cached; an empty result is retried on the next call.
             if(FilePath.equals(""))
                 FilePath =AppConfigure.getInstance().getProperty("LOG_PATH");
             temp=getDateStr();
             // When the day changes, the new day's file is opened without append, so any content
             // already in it is replaced. The first call of a run keeps append on.
             if(!InfoDate.equals(temp)){
            	 append = false;
            	 InfoDate = temp;
             }
             FileOutputStream fos=new FileOutputStream(FilePath+"\\log"+InfoDate+".txt",append);
             PrintWriter log=new PrintWriter(fos,true);
             log.println(getTimeStr()+"  ---  " +info);
             log.close();
        }
        catch(Exception ex) {
        	// Any failure loses the line and prints only this fixed message.
        	System.out.println("写日志文件异常");
        }

    }
}
