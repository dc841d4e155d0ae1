package metadata;

/**
 * 输出运行日志
 */
public class InfoLog {

    private static String InfoDate = "";
    private static String FilePath = "";

    /**
     * Builds the date part of the log file name as year-month-day. Date counts years from 1900 and
     * months from 0, hence the +1900 and +1. Month and day are padded to two digits, so month 3
     * becomes "03".
     */
    private static String getDateStr(){
        java.util.Date curDate;
        String sYear;
        String sMonth;
        String sDay;
        String sNow;

        curDate = new java.util.Date();

        sYear = Integer.toString(curDate.getYear() + 1900);
        sMonth = Integer.toString(curDate.getMonth()+1);
        if (sMonth.length() == 1){
            sMonth = "0" + sMonth;
        }
        sDay = Integer.toString(curDate.getDate());
        if (sDay.length() == 1){
            sDay = "0" + sDay;
        }
        sNow = sYear + "-" + sMonth + "-" + sDay;

        return sNow;
    }

    /**
     * Time prefix for each log line. Fields are not padded, so 9 h 5 min 7 s prints as "9:5:7".
     */
    private static String getTimeStr(){
        java.util.Date curDate;
        String sHour;
        String sMinute;
        String sSecond;
        String sNow;

        curDate = new java.util.Date();

        sHour = Integer.toString(curDate.getHours());
        sMinute = Integer.toString(curDate.getMinutes());
        sSecond = Integer.toString(curDate.getSeconds());
        sNow = sHour + ":" + sMinute + ":" + sSecond;

        return sNow;
    }

    /**
     * Synchronized because the static date and path are shared by every caller. Any failure,
     * including a missing LOG_PATH, is swallowed and only printed to the console.
     */
    public static synchronized void writeLog(String info){
        java.io.FileOutputStream fos;
        java.io.PrintWriter log;
        boolean append = true;
        java.util.Date oDate = new java.util.Date();
        String temp = "";

        try {
            // An empty string marks the value as unset. The path is read from configuration only
            // once.
            if (InfoDate.equals(""))
                InfoDate = getDateStr();
            if (FilePath.equals(""))
                FilePath = teradata.DB.AppConfigure.getInstance().getProperty("LOG_PATH");
            temp = getDateStr();
            // 日期变化时新建当天的日志文件
            if(!InfoDate.equals(temp)){
                // The date changed, so the new day's file is opened without append.
                append = false;
                InfoDate = temp;
            }

            // The file is LOG_PATH + "\log" + date + ".txt", with a backslash hard-coded as the
            // separator.
            fos = new java.io.FileOutputStream(new StringBuffer(FilePath).append("\\log").append(InfoDate).append(".txt").toString(),append);
            log = new java.io.PrintWriter(fos,true);

            log.println(getTimeStr() + "  ---  " + info);

            log.close();
        } catch (Exception e) {
            System.out.println("写日志文件异常");
        }
    }
}
