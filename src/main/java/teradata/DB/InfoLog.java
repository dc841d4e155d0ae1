/*
 * Appends timestamped lines to one text file per day in the directory named by the LOG_PATH
 * setting. writeLog is static and synchronized, which serializes writes and guards the cached date
 * and path it shares across calls. Any failure is reported on the console and swallowed.
 */
package teradata.DB;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;

public class InfoLog {

    private static String InfoDate = "";
    private static String FilePath = "";

	private static String getDateStr() {
		Date today = new Date();
		String sYear = Integer.toString(today.getYear() + 1900);
		String sMonth = Integer.toString(today.getMonth() + 1);
        if (sMonth.length() == 1) {
            sMonth = "0" + sMonth;
        }
        String sDay = Integer.toString(today.getDate());
        if (sDay.length() == 1) {
            sDay = "0" + sDay;
        }
        // Month and day are zero-padded, giving the yyyy-MM-dd form used in the file name.
        String sNow = sYear + "-" + sMonth + "-" + sDay;
        return sNow;
	}

	private static String getTimeStr() {
		Date today = new Date();
		String sHour = Integer.toString(today.getHours());
		String sMinute = Integer.toString(today.getMinutes());
		String sSecond = Integer.toString(today.getSeconds());
        // Parts are not zero-padded, so five past nine and three seconds is written as 9:5:3.
        String sNow = sHour + ":" + sMinute + ":" + sSecond;
		return sNow;
	}

	public synchronized static void writeLog(String info) {
		boolean append = true;
        String temp = "";

		try {
			if (InfoDate.equals("")) {
				InfoDate = getDateStr();
			}

			if (FilePath.equals("")) {
                // The path is looked up only while the cached value is empty, then reused on later
                // calls.
                FilePath = AppConfigure.getInstance().getProperty("LOG_PATH");
			}

			// 日期变化时重新开始当天的日志文件
			temp = getDateStr();
			// The first write after the date changes opens the new day's file with append off,
			// replacing any existing content; later writes that day append.
			if (!InfoDate.equals(temp)) {
				append = false;
				InfoDate = temp;
			}

            FileOutputStream fos = new FileOutputStream( FilePath + "\\log" + InfoDate + ".txt", append);
            PrintWriter log = new PrintWriter(fos, true);
            log.println( getTimeStr() + "  ---  " + info );
            log.close();
		} catch(Exception e) {
			System.out.println("写日志文件异常");
		}
	}
}
