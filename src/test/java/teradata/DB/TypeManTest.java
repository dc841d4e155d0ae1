/*
 * Checks TypeMan on sysIE_type_define. insert returns 0 on success and 1 when the type name is
 * taken. getType lists one page of the types in use, and update records the updater and the date.
 * delete marks the type and its indicators as out of use and records who deleted them, rather than
 * removing the rows.
 */
package teradata.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import org.junit.Test;

public class TypeManTest {

    /** A16: indicator types: insert (a taken name is refused), list a page, update, soft delete. */
    @Test
    public void indicatorTypes() throws Exception {
        Db.exec("DELETE FROM sysIE_type_define", "DELETE FROM sysIE_indi_define");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        TypeMan t = new TypeMan();
        // module_id is assigned 1, 2, 3 in insert order. The refused insert uses up no id, which
        // is why the third type gets 3.
        assertEquals(0, t.insert("T1", "i4 type1", "desc1", "4001"));
        assertEquals(0, t.insert("T2", "i4 type2", "desc2", "4001"));
        // the name is what must be new: a taken name is refused, a taken type id is not
        assertEquals(1, t.insert("T9", "i4 type1", "other", "4001"));
        assertEquals(0, t.insert("T1", "i4 type3", "desc3", "4001"));
        assertEquals(Arrays.asList("1|4001|" + today + "|1"), Db.rows(
                "SELECT module_id, create_user, create_date, inuse FROM sysIE_type_define WHERE type_name='i4 type1'"));

        // Page 2 of size 2 holds only the third type, so three types make 2 pages.
        assertTrue(t.getType(2, 2));
        assertEquals(Arrays.asList("3|T1|i4 type3|desc3"), Db.join(t.vModuleID, t.vTypeID, t.vTypeName, t.vTypeDesc));
        assertEquals(2, t.totalPages);

        assertTrue(t.update("2", "T2b", "i4 type2b", "desc2b", "4002"));
        Db.exec("INSERT INTO sysIE_indi_define (module_id, type_module_id, indi_name, inuse) VALUES('1', '2', 'i4 indi', '1')");
        // The same delete marks the indicator linked by type_module_id '2' as out of use, and
        // getType then leaves type 2 out.
        assertTrue(t.delete("2", "4003"));
        assertEquals(Arrays.asList("T2b|i4 type2b|desc2b|4002|" + today + "|0|4003|" + today), Db.rows("SELECT type_id, type_name,"
                + " type_desc, update_user, update_date, inuse, delete_user, delete_date FROM sysIE_type_define WHERE module_id='2'"));
        assertEquals(Arrays.asList("0|4003"), Db.rows("SELECT inuse, delete_user FROM sysIE_indi_define"));
        assertTrue(t.getType(1, 10));
        assertEquals(Arrays.asList("1", "3"), t.vModuleID);
    }
}
