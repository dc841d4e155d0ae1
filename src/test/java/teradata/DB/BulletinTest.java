/*
 * Checks Bulletin: looking up roles by a list of ids or of names, publishing bulletins to a role,
 * listing them by day, by role and by a query on role, user, date range, subject and content,
 * reading one in full, and withdrawing it.
 */
package teradata.DB;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;

public class BulletinTest {

    /** C1: pick roles, publish, list by day, group and each query filter, read, withdraw. */
    @Test
    public void issueListReadWithdraw() throws Exception {
        // The third role name holds an apostrophe, doubled inside the SQL literal.
        Db.exec("DELETE FROM bln_define", "DELETE FROM user_group WHERE user_group_id IN ('6001', '6002', '6003')",
                "INSERT INTO user_group(user_group_id, user_group_name) VALUES('6001', 'i6 one'), ('6002', 'i6 two'), ('6003', 'i6 O''Neil')");
        Bulletin b = new Bulletin();
        // Role lists use the _value; form; given ids the names are filled in, and given names the
        // ids are.
        assertTrue(b.getRole("_6001;_6002;", ""));
        assertEquals(asList("i6 one", "i6 two"), b.vRoleName);
        assertTrue(b.getRole("", "_i6 two;"));
        assertEquals(asList("6002"), b.vRoleID);

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(b.issue("6001", "i6 one", "6001", "i6user", "i6 公告一", "内容一"));
        assertTrue(b.issue("6002", "i6 two", "6001", "i6other", "i6 second", "text two"));
        // Listing by day shows the first bulletin first, while the query below lists the same two
        // the other way round.
        assertTrue(b.getByDate(today));
        assertEquals(asList("i6 公告一", "i6 second"), b.vBlnSubject);
        assertEquals(asList("i6 one", "i6 two"), b.vBlnRoleName);
        String first = (String) b.vBlnID.get(0);
        assertTrue(b.getByRole("i6 two"));
        assertEquals(asList("i6 second"), b.vBlnSubject);
        assertEquals(asList(today), b.vBlnDate);

        assertTrue(b.getByQuery("", "", today, today, "", ""));
        assertEquals(asList("i6 second", "i6 公告一"), b.vBlnSubject);
        assertTrue(b.getByQuery("i6 one", "", today, today, "", ""));
        assertEquals(asList("i6 公告一"), b.vBlnSubject);
        assertTrue(b.getByQuery("", "i6other", today, today, "", ""));
        assertEquals(asList("i6 second"), b.vBlnSubject);
        // Subject and content filters match part of the text, so 公告 finds only the first bulletin,
        // checked by its id.
        assertTrue(b.getByQuery("", "", today, today, "公告", ""));
        assertEquals(asList(first), b.vBlnID);
        assertTrue(b.getByQuery("", "", today, today, "", "two"));
        assertEquals(asList("i6 second"), b.vBlnSubject);
        // A range with no bulletins still succeeds and leaves the lists empty.
        assertTrue(b.getByQuery("", "", "2000-01-01", "2000-12-31", "", ""));
        assertEquals(asList(), b.vBlnID);

        assertTrue(b.getContent(first));
        assertEquals(asList("i6 公告一", "内容一", "i6 one", "i6user", today),
                asList(b.blnSubject, b.blnContent, b.blnRoleName, b.blnUserName, b.blnDate));
        // Withdrawing the first bulletin removes it from the day's list.
        assertTrue(b.delSubject(first));
        assertTrue(b.getByDate(today));
        assertEquals(asList("i6 second"), b.vBlnSubject);

        // an apostrophe in a name or text is kept and found
        assertTrue(b.getRole("", "_i6 O'Neil;"));
        assertEquals(asList("6003"), b.vRoleID);
        assertTrue(b.issue("6003", "i6 O'Neil", "6001", "i6 Tom's", "Tom's note", "it's here"));
        assertTrue(b.getByRole("i6 O'Neil"));
        assertEquals(asList("Tom's note"), b.vBlnSubject);
        assertTrue(b.getByQuery("i6 O'Neil", "i6 Tom's", today, today, "Tom's", "it's"));
        assertTrue(b.getContent((String) b.vBlnID.get(0)));
        assertEquals(asList("Tom's note", "it's here"), asList(b.blnSubject, b.blnContent));
    }
}
