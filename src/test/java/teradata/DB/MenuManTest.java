/*
 * Exercises the admin beans that edit a subsystem's menu tree: listing modules not yet placed,
 * adding directories, placing and renaming modules, moving a subtree and deleting it. The
 * assertions show each step reaching balance_default_menu and also the role and user menu tables.
 * Later steps read the ids left by earlier ones, so the steps must run in the order written. The
 * second test drives three other beans by reflection through SubsysMenuTest.call on the same seed.
 */
package teradata.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** B4: an admin builds, renames, moves and deletes a subsystem's menu tree. */
public class MenuManTest {

    /** BalanceMenuMan stands for the family here; the next test runs the mended parts of each. */
    @Test
    public void buildRenameMoveDelete() throws Exception {
        SubsysMenuTest.seed("balance", true);
        Db.exec("INSERT INTO balance_module_define(module_id, module_name, module_url) "
                + "VALUES('5003', 'i5 three', '/three.jsp')");
        BalanceMenuMan mm = new BalanceMenuMan();
        // After seeding, the newly inserted module 5003 is the one module not yet placed in any
        // menu.
        assertTrue(mm.getUnseledModule());
        assertEquals(Arrays.asList("5003"), mm.vUnseledModuleID);

        // The new directory takes the next free two-digit slot under root 00, which is 0003
        // because 0001 and 0002 already exist.
        assertTrue(mm.addDir("余额目录", "00"));
        // Placing 5003 under 0003 gives it id 000301, the parent id plus the first free two-digit
        // slot; after that no module is left unplaced.
        assertTrue(mm.setMenu("5003", "i5 three", "0003"));
        assertTrue(mm.rename("000301", "i5 drei"));
        assertTrue(mm.getUnseledModule());
        assertEquals(0, mm.vUnseledModuleID.size());
        // Renaming the menu entry also changes the module's own name in balance_module_define.
        assertEquals(Arrays.asList("i5 drei"), Db.rows("SELECT module_name FROM balance_module_define WHERE module_id='5003'"));
        assertTrue(mm.getMenu());
        // vLevel has one dot-separated step per two-digit id group, for example 000301 gives
        // 0.3.1; directories carry an empty URL.
        assertEquals(Arrays.asList("0001|00|0.1|", "000101|0001|0.1.1|/one.jsp", "0002|00|0.2|/two.jsp",
                "0003|00|0.3|", "000301|0003|0.3.1|/three.jsp"),
                SubsysMenuTest.tree(mm, "vMenuID", "vMenuParentID", "vLevel", "vModuleURL"));
        assertEquals("余额目录", mm.vMenuName.get(3));
        assertEquals("i5 drei", mm.vMenuName.get(4));
        assertTrue(mm.getMenuDir());
        // getMenuDir keeps entries with an empty URL, so 0002 with /two.jsp is left out.
        assertEquals(Arrays.asList("0001|", "0003|"), SubsysMenuTest.tree(mm, "vDirMenuID", "vDirModuleURL"));

        // 0001 and its child take the next free slot under 0003, in all three tables
        assertTrue(mm.move("0001", "0003"));
        // A move renumbers the whole subtree. 0001 becomes 000302 because 000301 is taken, and its
        // child 000101 becomes 00030201 by swapping the prefix.
        List<String> moved = Arrays.asList("000302|0003", "00030201|000302");
        assertEquals(moved, Db.rows("SELECT menu_id, menu_parent_id FROM balance_default_menu WHERE menu_id LIKE '000302%' ORDER BY 1"));
        assertEquals(moved, Db.rows("SELECT menu_id, menu_parent_id FROM balance_role_menu WHERE role_id='5001' ORDER BY 1"));
        // A new directory under the moved node gets 00030202, so the next slot is found from the
        // ids already under that parent.
        assertTrue(mm.addDir("i5 sub", "000302"));
        assertEquals(Arrays.asList("00030201", "00030202"),
                Db.rows("SELECT menu_id FROM balance_default_menu WHERE menu_parent_id='000302' ORDER BY 1"));

        // Deleting a node removes its whole subtree from the default, role and user menu tables;
        // 0002 survives in all three.
        assertTrue(mm.delete("000302"));
        assertEquals(Arrays.asList("0002", "0003", "000301"), Db.rows("SELECT menu_id FROM balance_default_menu ORDER BY 1"));
        assertEquals(Arrays.asList("0002"), Db.rows("SELECT menu_id FROM balance_role_menu"));
        assertEquals(Arrays.asList("0002"), Db.rows("SELECT menu_id FROM balance_user_menu"));
    }

    /** The module URLs and move of MktRepMenuMan, OLAPMenuMan and RepMenuMan; MktRep lists unplaced modules by name. */
    @Test
    public void urlsAndMoveOfTheOtherMenuMen() throws Exception {
        String[] xs = {"mktrep", "olap", "rep"};
        Object[] beans = {new MktRepMenuMan(), new OLAPMenuMan(), new RepMenuMan()};
        for (int i = 0; i < xs.length; i++) {
            SubsysMenuTest.seed(xs[i], true);
            // Moving 0001 to root 00 still renumbers it: it becomes 0003, the next free root slot
            // after 0002, and its child 000101 becomes 000301.
            assertEquals(xs[i], true, SubsysMenuTest.call(beans[i], "move", "0001", "00"));
            assertEquals(xs[i], true, SubsysMenuTest.call(beans[i], "getMenu"));
            assertEquals(xs[i], Arrays.asList("0002|00|/two.jsp", "0003|00|", "000301|0003|/one.jsp"),
                    SubsysMenuTest.tree(beans[i], "vMenuID", "vMenuParentID", "vModuleURL"));
        }
        Db.exec("INSERT INTO mktrep_module_define(module_id, module_name, module_url) VALUES('5004', 'i5 b', ''), ('5005', 'i5 a', '')");
        MktRepMenuMan mm = new MktRepMenuMan();
        assertTrue(mm.getUnseledModule());
        // MktRep lists unplaced modules by name, so 'i5 a' (5005) comes before 'i5 b' (5004).
        assertEquals(Arrays.asList("5005", "5004"), mm.vUnseledModuleID);
    }
}
