/*
 * Checks that a user's own-menu bean lists the menus of the roles it is given, saves the user's
 * ticked entries into balance_user_menu, and then reports those entries as checked.
 * SubsysMenuTest.seed prepares the balance tables first. SubsysMenuTest.tree joins parallel
 * vectors of the bean into pipe-separated rows for comparison. The closing null saves on three
 * beans are expected to leave no balance_user_menu rows for user 5101.
 */
package teradata.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

/** B3: a user chooses their own entries among their roles' menus (BalanceIndi stands for OLAPIndi, RepIndi). */
public class MenuIndiTest {

    @Test
    public void chooseOwnEntries() throws Exception {
        SubsysMenuTest.seed("balance", true);
        BalanceIndi indi = new BalanceIndi();
        // Roles are passed as joined '_id;' tokens, here roles 5001 and 5002 for user 5101; before
        // any save every entry's vMenuSel is empty.
        assertTrue(indi.getMenu("_5001;_5002;", "5101"));
        assertEquals(Arrays.asList("0001|0.1|", "000101|0.1.1|", "0002|0.2|"),
                SubsysMenuTest.tree(indi, "vMenuID", "vLevel", "vMenuSel"));

        // Ticking a directory and its child stores one row each. In the expected rows the child's
        // second field holds role 5001 while the directory's is empty, and each row ends with its
        // parent id, 00 or 0001.
        assertTrue(indi.setMenu("5101", new String[] {"0001", "000101"}));
        assertEquals(Arrays.asList("5101||0001|i5 dir||00", "5101|5001|000101|i5 one||0001"),
                Db.rows("SELECT * FROM balance_user_menu WHERE user_id='5101' ORDER BY menu_id"));
        assertTrue(indi.getMenu("_5001;_5002;", "5101"));
        assertEquals(Arrays.asList("0001|checked", "000101|checked", "0002|"),
                SubsysMenuTest.tree(indi, "vMenuID", "vMenuSel"));

        // The plain Balance view reads back just the user's saved entries, so the unticked 0002 is
        // absent.
        Balance view = new Balance();
        assertTrue(view.getMenu("_5001;_5002;", "5101"));
        assertEquals(Arrays.asList("0001", "000101"), view.vMenuID);

        // nothing ticked: the form passes null, and the user's own rows are gone
        assertTrue(indi.setMenu("5101", null));
        assertTrue(new OLAPIndi().setMenu("5101", null));
        assertTrue(new RepIndi().setMenu("5101", null));
        assertTrue(Db.rows("SELECT * FROM balance_user_menu WHERE user_id='5101'").isEmpty());
    }
}
