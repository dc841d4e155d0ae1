/*
 * Checks the log bean's static writers and its report readers against the log tables of the
 * warehouse database. A setup step gives both tests two users and two role groups with empty logs.
 * The first test drives each writer and reads the rows back with plain SQL, and the second writes
 * a fixed set of rows through the same methods and checks each report.
 */
package teradata.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;

public class LogTest {

    /**
     * The role string as the writers store it: each group id with a leading underscore and a
     * trailing semicolon.
     */
    static final String ROLES = "_4001;_4002;";

    /** User i4log (4001) with roles 4001 and 4002, user i4other (4002) with role 4002; no log rows. */
    @Before
    public void users() throws Exception {
        Db.exec("DELETE FROM user_logon_log", "DELETE FROM user_online_log", "DELETE FROM user_used_log",
                "DELETE FROM user_app_log", "DELETE FROM user_unit WHERE user_id IN ('4001','4002')",
                "DELETE FROM user_role WHERE user_id IN ('4001','4002')",
                "DELETE FROM user_group WHERE user_group_id IN ('4001','4002')",
                "INSERT INTO user_group VALUES('4001','i4 a','','1',1)", "INSERT INTO user_group VALUES('4002','i4 b','','1',1)",
                "INSERT INTO user_unit (user_id, user_name, user_real_name, user_stat) VALUES('4001','i4log','I4 Log',1)",
                "INSERT INTO user_unit (user_id, user_name, user_real_name, user_stat) VALUES('4002','i4other','I4 Other',1)",
                "INSERT INTO user_role VALUES('4001','4001')", "INSERT INTO user_role VALUES('4001','4002')",
                "INSERT INTO user_role VALUES('4002','4002')");
    }

    /** A12: logon, every form of writeAppLog and writeSysLog, a second logon and the logoff. */
    @Test
    public void writeLogs() throws Exception {
        // A logon writes one logon row dated today and opens an online session whose activity time
        // equals its logon time and which has no logoff.
        assertTrue(Log.writeLogonLog("4001", "i4log", "I4 Log", ROLES, "i4 a;i4 b;", "1"));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(Arrays.asList("4001|i4log|I4 Log|" + ROLES + "|i4 a;i4 b;|" + today + "|1"), Db.rows(
                "SELECT user_id, user_name, user_real_name, user_group_id, user_group_name, logon_date, access_flag FROM user_logon_log"));
        assertEquals(Arrays.asList("TRUE"), Db.rows("SELECT app_date=logon_date AND app_time=logon_time AND logoff_date IS NULL FROM user_online_log"));

        assertTrue(Log.writeAppLog("4001", ROLES, "m1", "i4 mod1", 10));
        // This call and the previous one merge into one row of type 1 counted 2, so the
        // five-argument form counts as type 1.
        assertTrue(Log.writeAppLog("4001", ROLES, "m1", "i4 mod1", 10, 1));
        assertTrue(Log.writeAppLog("4001", "2020-01-02", "10:00:00", "m2", "i4 mod2", 10));
        assertTrue(Log.writeAppLog("4001", ROLES, "2020-01-02", "10:05:00", "m2", "i4 mod2", 10));
        assertTrue(Log.writeAppLog("4001", ROLES, "2020-01-02", "10:06:00", "m2", "i4 mod2", 10, 2));
        assertTrue(Log.writeAppLog("4001", ROLES, "2020-01-02", "10:07:00", "m2", "i4 mod2", 2000000, 2));
        // The two type 1 calls on that day merge into one row counted 2, which keeps the later
        // time and the role string even though the first call passed no roles. The last call, with
        // 2000000, adds nothing to the type 2 count, yet it still becomes the session's last
        // activity below.
        assertEquals(Arrays.asList("m2|1|2|10:05:00|" + ROLES, "m2|2|1|10:06:00|" + ROLES), Db.rows("SELECT module_id, point_type,"
                + " point_num, run_time, user_group_id FROM user_used_log WHERE run_date='2020-01-02' ORDER BY point_type"));
        assertEquals(Arrays.asList("m1|i4 mod1|1|2|" + ROLES + "|i4 a;i4 b;|i4log|I4 Log"), Db.rows("SELECT module_id, module_name, point_type,"
                + " point_num, user_group_id, user_group_name, user_name, user_real_name FROM user_used_log WHERE run_date='" + today + "'"));
        assertEquals(Arrays.asList("2020-01-02|10:07:00|i4 mod2"), Db.rows("SELECT app_date, app_time, app_name FROM user_online_log"));

        assertTrue(Log.writeSysLog("4001", "i4sys", "i4app"));
        assertTrue(Log.writeSysLog("4001", ROLES, "i4sys", "i4app"));
        assertTrue(Log.writeSysLog("4001", ROLES, "2020-01-02", "11:00:00", "i4sys", "i4app2"));
        // The dated form keeps its own date and time in a row of its own, and the two undated
        // calls share today's row, counted 2.
        assertEquals(Arrays.asList("2020-01-02|11:00:00|1|i4app2", today + "|now|2|i4app"), Db.rows("SELECT app_date,"
                + " CASE WHEN app_date='2020-01-02' THEN app_time ELSE 'now' END, app_num, app_name FROM user_app_log ORDER BY app_date"));
        // Every row carries the system name and the user's role ids, role names, name and real
        // name.
        assertEquals(Arrays.asList("i4sys|" + ROLES + "|i4 a;i4 b;|i4log|I4 Log"), Db.rows(
                "SELECT DISTINCT sys_name, role_id, role_name, user_name, user_real_name FROM user_app_log"));
        // a second logon closes the open session at its last activity
        assertTrue(Log.writeLogonLog("4001", "i4log", "I4 Log", ROLES, "i4 a;i4 b;", "1"));
        // The new session stays open, with a null logoff, next to the closed one.
        assertEquals(Arrays.asList("null|null", "2020-01-02|10:07:00"),
                Db.rows("SELECT logoff_date, logoff_time FROM user_online_log ORDER BY logoff_date"));
        assertTrue(Log.writeLogoff("4001"));
        assertEquals(Arrays.asList("0"), Db.rows("SELECT COUNT(*) FROM user_online_log WHERE logoff_date IS NULL"));
        assertEquals(Arrays.asList("1"), Db.rows("SELECT COUNT(*) FROM user_online_log WHERE logoff_date='" + today + "'"));
        // A logoff with no open session still returns true.
        assertTrue(Log.writeLogoff("4001"));
        // more calls than the default connection's MaxConn (100): each hands its connection back
        for (int i = 0; i < 101; i++) {
            assertTrue(Log.writeAppLog("4001", "2020-01-04", "10:00:00", "m3", "i4 mod3", 10));
            assertTrue(Log.writeSysLog("4001", "i4sys", "i4app"));
        }
    }

    /** A13: the admin reports over rows written through the A12 methods. */
    @Test
    public void readLogs() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Fixed data: 4002 logs on once with flag 0 and 4001 twice with flag 1, so the second
        // logon of 4001 closes its first session.
        Log.writeLogonLog("4002", "i4other", "I4 Other", "_4002;", "i4 b;", "0");
        Log.writeLogonLog("4001", "i4log", "I4 Log", ROLES, "i4 a;i4 b;", "1");
        Log.writeLogonLog("4001", "i4log", "I4 Log", ROLES, "i4 a;i4 b;", "1");
        Log.writeAppLog("4001", "2020-01-02", "10:00:00", "m1", "i4 mod1", 10);
        Log.writeAppLog("4002", "2020-01-03", "09:00:00", "m1", "i4 mod1", 10);
        Log.writeAppLog("4002", "2020-01-03", "09:01:00", "m1", "i4 mod1", 10);
        Log.writeSysLog("4001", ROLES, "2020-01-02", "11:00:00", "i4sys", "i4app");
        Log.writeSysLog("4002", "_4002;", "2020-01-03", "11:00:00", "i4sys", "i4app");
        Log.writeSysLog("4002", "_4002;", "2020-01-03", "11:00:00", "i4sys", "i4app2");

        Log log = new Log();
        assertTrue(log.getUser("", "i4other"));
        assertEquals(Arrays.asList("4002"), log.vUserID);
        // Only the group with id 4001 is returned, not both of user 4001's groups, so the first
        // argument selects a group id.
        assertTrue(log.getRole("4001", ""));
        assertEquals(Arrays.asList("i4 a"), log.vRoleName);

        assertTrue(log.getLogonLog("", "", today, today, ""));
        assertEquals(3, log.vLogonDate.size());
        // The role name filter matches the stored list i4 a;i4 b; of both i4log rows.
        assertTrue(log.getLogonLog("i4 a", "", today, today, ""));
        assertEquals(Arrays.asList("i4log", "i4log"), log.vLogonUserName);
        assertEquals(Arrays.asList("i4 a;i4 b;", "i4 a;i4 b;"), log.vLogonRoleName);
        // Flag 0 selects the single logon of i4other, and its access column holds the text used
        // for flag 0, which differs from the text for flag 1 below.
        assertTrue(log.getLogonLog("i4 b", "i4other", today, today, "0"));
        assertEquals(Arrays.asList("I4 Other"), log.vLogonUserRealName);
        assertEquals(Arrays.asList("\u5931\u8D25"), log.vLogonAccessed);
        assertTrue(log.getLogonLog("", "", today, today, "1"));
        assertEquals(Arrays.asList("\u6210\u529F", "\u6210\u529F"), log.vLogonAccessed);
        // With no matching rows the logon report returns false, whereas the app report below
        // returns true with empty lists.
        assertFalse(log.getLogonLog("i4 none", "", today, today, ""));

        assertTrue(log.getAppLog("", "", "2020-01-01", "2020-01-03"));
        // Newest first: 4002's two clicks on m1 on the same day make one row counted 2, with the
        // later time 09:01:00.
        assertEquals(Arrays.asList("2020-01-03|09:01:00|i4other|i4 b;|i4 mod1|2", "2020-01-02|10:00:00|i4log|i4 a;i4 b;|i4 mod1|1"),
                Db.join(log.vAppDate, log.vAppTime, log.vAppUserName, log.vAppRoleName, log.vAppModuleName, log.vAppClickNum));
        assertTrue(log.getAppLog("i4 a", "", "2020-01-01", "2020-01-03"));
        assertEquals(Arrays.asList("I4 Log"), log.vAppUserRealName);
        assertTrue(log.getAppLog("", "i4other", "2020-01-01", "2020-01-02"));
        assertTrue(log.vAppDate.isEmpty());

        assertTrue(log.getLogStat(today, today));
        // One row per user and day with the number of logons, 2 for I4 Log and 1 for I4 Other,
        // sorted here because the order of the rows is not asserted.
        assertEquals(Arrays.asList(today + "|i4 a;i4 b;|I4 Log|2", today + "|i4 b;|I4 Other|1"),
                Db.join(log.vInfo1, log.vInfo2, log.vInfo3, log.vInfo4).stream().sorted().toList());
        assertTrue(log.getAppStat("2020-01-01", "2020-01-03"));
        // i4app sums the rows of 4001 and 4002 to 2. The system name is shown only on the first
        // row of i4sys, so i4app2's row has it empty.
        assertEquals(Arrays.asList("i4sys|i4app|2", "|i4app2|1"), Db.join(log.vInfo1, log.vInfo2, log.vInfo3));
        for (int i = 0; i < 101; i++) assertTrue(log.getAppStat("2020-01-01", "2020-01-03"));

        assertTrue(log.getOnlineLog());
        // Both users have an open session, and 4001 has only one because its second logon closed
        // the first.
        assertEquals(Arrays.asList("i4log|i4 a;i4 b;", "i4other|i4 b;"), Db.join(log.vInfo3, log.vInfo4));
        Log.writeLogoff("4002");
        assertTrue(log.getOnlineLog());
        // After 4002 logs off, only one open session remains, and its first column is today's
        // date.
        assertEquals(Arrays.asList(today), log.vInfo1);
    }
}
