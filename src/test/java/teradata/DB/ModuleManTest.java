/*
 * Runs a balance module bean through insert, a paged listing, update and delete. It checks that a
 * name change and a removal reach balance_module_define and also the default, role and user menu
 * tables. The last step shows how ids restart on an empty table.
 */
package teradata.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

/** B5: register, page, edit and remove a subsystem's modules (BalanceModuleMan stands for the family). */
public class ModuleManTest {

    @Test
    public void registerPageEditRemove() throws Exception {
        SubsysMenuTest.seed("balance", true);
        BalanceModuleMan mm = new BalanceModuleMan();
        // The seed holds 5001 and 5002, so these three inserts get ids 5003, 5004 and 5005.
        assertTrue(mm.insert("i5 three", "/three.jsp"));
        assertTrue(mm.insert("i5 four", "/four.jsp"));
        assertTrue(mm.insert("i5 five", "/five.jsp"));
        // Page 2 at 3 rows per page: five modules make two pages, and the second holds the fourth
        // and fifth.
        assertTrue(mm.getModule(2, 3));
        assertEquals(2, mm.totalPages);
        assertEquals(Arrays.asList("5004|i5 four|/four.jsp", "5005|i5 five|/five.jsp"),
                SubsysMenuTest.tree(mm, "vModuleID", "vModuleName", "vModuleURL"));

        assertTrue(mm.update("5002", "i5 zwei", "/zwei.jsp"));
        assertEquals(Arrays.asList("i5 zwei|/zwei.jsp"), Db.rows("SELECT module_name, module_url FROM balance_module_define WHERE module_id='5002'"));
        for (String t : new String[] {"default", "role", "user"}) {
            assertEquals(t, Arrays.asList("i5 zwei"), Db.rows("SELECT DISTINCT menu_name FROM balance_" + t + "_menu WHERE module_id='5002'"));
        }

        assertTrue(mm.delete("5002"));
        for (String t : new String[] {"module_define", "default_menu", "role_menu", "user_menu"}) {
            assertEquals(t, Arrays.asList("0"), Db.rows("SELECT COUNT(*) FROM balance_" + t + " WHERE module_id='5002'"));
        }

        // With the table empty the next id is 1, not one past the seed's range.
        Db.exec("DELETE FROM balance_module_define");
        assertTrue(mm.insert("i5 first", "/first.jsp"));
        assertEquals(Arrays.asList("1"), Db.rows("SELECT module_id FROM balance_module_define"));
    }
}
