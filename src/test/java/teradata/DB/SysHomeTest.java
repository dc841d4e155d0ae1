/*
 * Checks that SysHome and SysProvHome read and write the same bulletin table: posts issued through
 * either bean are listed, read and withdrawn through the other. The setup seeds one user, one
 * group and an older type '3' post whose issue_time has no leading zero.
 */
package teradata.DB;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SysHomeTest {

    /** C2: posts issued on either home board are listed on both; read, withdraw; an old HHmmss time. */
    @Test
    public void issueListReadWithdraw() throws Exception {
        Db.exec("DELETE FROM bln_define", "DELETE FROM user_unit WHERE user_id='6001'",
                "INSERT INTO user_unit(user_id, user_name, user_real_name) VALUES('6001', 'i6user', 'i6 Real')",
                "DELETE FROM user_group WHERE user_group_id='6001'",
                "INSERT INTO user_group(user_group_id, user_group_name) VALUES('6001', 'i6 one')",
                "INSERT INTO bln_define(bulletin_id, user_id, user_name, bulletin_topic, issue_date, issue_time, status, blnType) "
                        + "VALUES(6000, '6001', 'i6user', 'i6 old', '2005-01-02', '93005', '1', '3')");
        SysHome h = new SysHome();
        SysProvHome ph = new SysProvHome();
        // getRole takes role ids in its first argument and role names in its second, and fills the
        // vector of the other kind.
        assertTrue(h.getRole("_6001;", ""));
        assertEquals(asList("i6 one"), h.vRoleName);
        assertTrue(ph.getRole("", "_i6 one;"));
        assertEquals(asList("6001"), ph.vRoleID);

        assertTrue(h.issue("6001", "i6 one", "6001", "i6user", "i6 首页", "首页内容"));
        assertTrue(ph.issue("6001", "i6 one", "6001", "i6user", "i6 省", "省内容"));
        for (boolean prov : new boolean[] {false, true}) {
            if (prov) assertTrue(ph.getByType("3")); else assertTrue(h.getByType("3"));
            // Both boards list the same three posts newest first, with the two just issued ahead
            // of the seeded older one.
            assertEquals(asList("i6 省", "i6 首页", "i6 old"), prov ? ph.vBlnSubject : h.vBlnSubject);
            assertEquals(asList("省内容", "首页内容", ""), prov ? ph.vBlnContent : h.vBlnContent);
            // The stored time 93005 is shown as 9:30:05: the last four digits are minutes and
            // seconds, and what remains is the hour.
            assertEquals("9:30:05", (prov ? ph.vBlnTime : h.vBlnTime).get(2));
            assertEquals("i6 Real", (prov ? ph.vBlnUserRealName : h.vBlnUserRealName).get(0));
        }
        // By the newest-first order, index 1 is the post issued through SysHome and index 0 the
        // one issued through SysProvHome.
        String home = (String) h.vBlnID.get(1);
        assertTrue(ph.getContent(home));
        assertEquals(asList("i6 首页", "首页内容", "3", "i6 Real", "i6 one"),
                asList(ph.blnSubject, ph.blnContent, ph.blnType, ph.blnUserRealName, ph.blnRoleName));
        assertTrue(h.getContent((String) h.vBlnID.get(0)));
        assertEquals("省内容", h.blnContent);

        assertTrue(h.delSubject(home));
        assertTrue(ph.delSubject((String) h.vBlnID.get(0)));
        assertTrue(h.getByType("3"));
        assertEquals(asList("i6 old"), h.vBlnSubject);
        assertTrue(ph.getByType("3"));
        assertEquals(asList("i6 old"), ph.vBlnSubject);
    }
}
