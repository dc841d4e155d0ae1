/*
 * Checks the indicator bean on top of types made with the type bean. It covers the type and user
 * pick-lists, insertion with its result code, paged and filtered lists, update, a delete that only
 * marks the row, and the audit list of who created, changed and deleted each indicator and when.
 */
package teradata.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import org.junit.Test;

public class IndiManTest {

    /** A17: indicators: the dropdowns, insert (a taken name is refused), the lists, update, soft delete, audit trail. */
    @Test
    public void indicators() throws Exception {
        Db.exec("DELETE FROM sysIE_type_define", "DELETE FROM sysIE_indi_define", "DELETE FROM user_unit WHERE user_id='4001'",
                "INSERT INTO user_unit (user_id, user_name, user_real_name, user_stat) VALUES('4001','i4indi','I4 Indi',1)");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        TypeMan t = new TypeMan();
        t.insert("T1", "i4 type1", "", "4001");
        t.insert("T2", "i4 type2", "", "4001");
        t.insert("T3", "i4 type3", "", "4001");
        // Types get module ids 1 to 3 in insert order, and deleting 3 keeps it out of the type
        // list.
        t.delete("3", "4001");
        IndiMan im = new IndiMan();
        assertTrue(im.getType());
        assertEquals(Arrays.asList("1|i4 type1", "2|i4 type2"), Db.join(im.vTModuleID, im.vTTypeName));
        assertTrue(im.getUser());
        assertTrue(Db.join(im.vUserID, im.vUserName, im.vRealName).contains("4001|i4indi|I4 Indi"));

        assertEquals(0, im.insert("I1", "2", "i4 indi1", "desc one", "4001"));
        assertEquals(0, im.insert("I2", "1", "i4 indi2", "desc two", "4001"));
        assertEquals(0, im.insert("I3", "2", "i4 indi3", "desc three", "4001"));
        // Returns 1 because the name i4 indi1 is taken, although the code I9 is new; 0 means
        // inserted.
        assertEquals(1, im.insert("I9", "1", "i4 indi1", "again", "4001"));
        assertTrue(im.getIndi(1, 2));
        // Page 1 of size 2, ordered by type then id: indicator 2 of type 1, then indicator 1 of
        // type 2. Three rows make totalPages 2.
        assertEquals(Arrays.asList("2|I2|1|i4 type1|i4 indi2|desc two", "1|I1|2|i4 type2|i4 indi1|desc one"),
                Db.join(im.vModuleID, im.vIndiID, im.vTypeModuleID, im.vTypeName, im.vIndiName, im.vIndiDesc));
        assertEquals(2, im.totalPages);
        assertTrue(im.getIndi("indi", "t", "2", 1, 10));
        assertEquals(Arrays.asList("3"), im.vModuleID);

        assertTrue(im.update("3", "I3b", "1", "i4 indi3b", "desc 3b", "4002"));
        assertTrue(im.delete("1", "4003"));
        // Indicator 1 is no longer listed, and 3 now follows 2, since both are of type 1.
        assertTrue(im.getIndi(1, 10));
        assertEquals(Arrays.asList("2|i4 indi2", "3|i4 indi3b"), Db.join(im.vModuleID, im.vIndiName));
        assertTrue(im.getOper("", "", "", 1, 10));
        // The deleted indicator 1 still appears here, last, with 4003 as the deleting user.
        assertEquals(Arrays.asList("2|i4 indi2|4001||", "3|i4 indi3b|4001|4002|", "1|i4 indi1|4001||4003"),
                Db.join(im.vModuleID, im.vIndiName, im.vCreateUser, im.vUpdateUser, im.vDeleteUser));
        assertEquals(Arrays.asList(today + "||", today + "|" + today + "|", today + "||" + today),
                Db.join(im.vCreateDate, im.vUpdateDate, im.vDeleteDate));
    }
}
