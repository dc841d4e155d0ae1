/*
 * Checks the notice beans on shared fixtures. notices covers SysInfo by type, province and free
 * query. systemInformation covers the posts of SysMain. fixtures is also reused by the other
 * bulletin tests, so what it seeds is relied on beyond this class.
 */
package teradata.DB;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;

public class SysInfoTest {

    /**
     * Clears the bulletins and reseeds six levels, one user and two groups. Deleting only these
     * ids leaves other users and groups untouched, and the doubled quote stores a single
     * apostrophe in a group name.
     */
    static void fixtures() throws Exception {
        Db.exec("DELETE FROM bln_define", "DELETE FROM bln_level",
                "INSERT INTO bln_level VALUES('1', 'i6 l1'), ('2', 'i6 l2'), ('3', 'i6 l3'), ('4', 'i6 l4'), ('5', 'i6 l5'), ('6', 'i6 l6')",
                "DELETE FROM user_unit WHERE user_id='6001'",
                "INSERT INTO user_unit(user_id, user_name, user_real_name) VALUES('6001', 'i6user', 'i6 Real')",
                "DELETE FROM user_group WHERE user_group_id IN ('6001', '6003')",
                "INSERT INTO user_group(user_group_id, user_group_name) VALUES('6001', 'i6 one'), ('6003', 'i6 O''Neil')");
    }

    /** C4: SysInfo notices by type and province, searched, read and withdrawn. */
    @Test
    public void notices() throws Exception {
        fixtures();
        SysInfo si = new SysInfo();
        assertTrue(si.getRole("_6001;", ""));
        assertEquals(asList("i6 one"), si.vRoleName);
        // getLevel2 is expected to list levels 1 to 3, the first half of the six seeded.
        assertTrue(si.getLevel2());
        assertEquals(asList("1", "2", "3"), si.vLevel2ID);
        assertEquals(asList("i6 l1", "i6 l2", "i6 l3"), si.vLevel2Name);

        // Posts take the current day as their issue date, so the queries use today as both ends of
        // the range.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // As the query checks show, the last two arguments become vBlnType and vBlnProv: this post
        // is type 1 in province 1, the next is type 0 in province -1.
        assertTrue(si.issue("6001", "i6 one", "6001", "i6user", "i6 通知", "省通知内容", "1", "1"));
        assertTrue(si.issue("6001", "i6 one", "6001", "i6user", "i6 all", "text", "0", "-1"));
        assertTrue(si.getByType("1"));
        assertEquals(asList("i6 通知"), si.vBlnSubject);
        assertEquals(asList("i6 Real"), si.vBlnUserRealName);
        String id = (String) si.vBlnID.get(0);

        // Empty strings leave a criterion open. With an empty type and province '-1', both posts
        // match, newest first.
        assertTrue(si.getByQuery("", "", today, today, "", "", "", "-1"));
        assertEquals(asList("i6 all", "i6 通知"), si.vBlnSubject);
        assertEquals(asList("0", "1"), si.vBlnType);
        assertEquals(asList("-1", "1"), si.vBlnProv);
        assertTrue(si.getByQuery("i6 one", "i6user", today, today, "通知", "内容", "1", "1"));
        assertEquals(asList(id), si.vBlnID);
        // Neither post matches: the type 0 post is under province -1, and the post under province
        // 1 is type 1.
        assertTrue(si.getByQuery("", "", today, today, "", "", "0", "1"));
        assertEquals(asList(), si.vBlnID);

        assertTrue(si.getContent(id));
        assertEquals(asList("i6 通知", "省通知内容", "1", "i6 Real"), asList(si.blnSubject, si.blnContent, si.blnType, si.blnUserRealName));
        assertTrue(si.delSubject(id));
        assertTrue(si.getByType("1"));
        assertEquals(asList(), si.vBlnID);

        // an apostrophe in a name or text is kept and found
        assertTrue(si.getRole("", "_i6 O'Neil;"));
        assertEquals(asList("6003"), si.vRoleID);
        // Apostrophes in the group name, user name, subject and text must survive both the insert
        // and the query filters.
        assertTrue(si.issue("6003", "i6 O'Neil", "6001", "i6 Tom's", "Tom's note", "it's here", "2", "1"));
        assertTrue(si.getByQuery("i6 O'Neil", "i6 Tom's", today, today, "Tom's", "it's", "2", "1"));
        assertTrue(si.getContent((String) si.vBlnID.get(0)));
        assertEquals(asList("Tom's note", "it's here"), asList(si.blnSubject, si.blnContent));
    }

    /** C4: SysMain lists its own posts (type '3', level '4' by the table's defaults), reads and withdraws them. */
    @Test
    public void systemInformation() throws Exception {
        fixtures();
        SysMain sm = new SysMain();
        assertTrue(sm.issue("6001", "i6 one", "6001", "i6user", "i6 系统", "系统内容"));
        assertTrue(sm.getByType("3"));
        assertEquals(asList("i6 系统"), sm.vBlnSubject);
        // Level '4' is resolved to its name through the bln_level rows that fixtures seeds.
        assertEquals(asList("i6 l4"), sm.vBlnLevelName);
        String id = (String) sm.vBlnID.get(0);
        assertTrue(sm.getContent(id));
        assertEquals(asList("i6 系统", "系统内容", "i6 one", "i6 Real"), asList(sm.blnSubject, sm.blnContent, sm.blnRoleName, sm.blnUserRealName));
        assertTrue(sm.delSubject(id));
        assertTrue(sm.getByType("3"));
        assertEquals(asList(), sm.vBlnID);
    }
}
