/*
 * Runs SubsysMan through a full lifecycle against the database through the Db helper: insert,
 * getSys, update, move and delete, in that order. Each step is checked through the bean's parallel
 * vectors or by querying the tables directly. The vectors share one index per subsystem and are
 * refreshed only by getSys, so getSys is called again after every change.
 */
package teradata.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class SubsysManTest {

    /** A10: register subsystems (one with personal and admin modules), list, edit, swap and delete them. */
    @Test
    public void registerListEditMoveDelete() throws Exception {
        // Emptying these tables makes module ids start at 1. The one seeded admin menu makes the
        // next admin menu id under '0002' come out as 000202.
        Db.exec("DELETE FROM module_define", "DELETE FROM default_menu", "DELETE FROM indi_module_define",
                "DELETE FROM sysman_module_define", "DELETE FROM sysman_default_menu", "DELETE FROM user_group_menu",
                // an admin menu already under the '0002' folder of the admin tree
                "INSERT INTO sysman_default_menu VALUES('3000', '000201', 'i3 users', '', '0002')");
        SubsysMan sm = new SubsysMan();
        assertTrue(sm.insert("i3A", "dA", "/a.jsp", "/a_ind.jsp", "/a_man.jsp"));
        assertTrue(sm.insert("i3B", "dB", "/b.jsp", "", ""));
        assertEquals(Arrays.asList("1|1|/a_ind.jsp"), Db.rows("SELECT module_id, subsys_id, module_url FROM indi_module_define"));
        assertEquals(Arrays.asList("1|1|/a_man.jsp"), Db.rows("SELECT module_id, subsys_id, module_url FROM sysman_module_define"));
        assertEquals(Arrays.asList("1|000202|0002"), Db.rows("SELECT module_id, menu_id, menu_parent_id FROM sysman_default_menu WHERE module_id='1'"));

        assertTrue(sm.getSys());
        assertEquals(Arrays.asList("-101", "-102"), sm.vSysMenuID);
        assertEquals(Arrays.asList("i3A", "i3B"), sm.vSysName);
        assertEquals(Arrays.asList("dA", "dB"), sm.vSysDesc);
        assertEquals(Arrays.asList("1", "2"), sm.vSysID);
        assertEquals(Arrays.asList("/a.jsp", "/b.jsp"), sm.vSysURL);

        // Group 3001 gets the second subsystem's menu before the update and the move. The final
        // user_group_menu check then shows that the rename and the menu-id swap reach that group's
        // row.
        assertTrue(new RightsMan().setSubsys("3001", new String[] {"-102"}));
        assertTrue(sm.update("2", "i3B2", "dB2", "/b2.jsp"));
        // The menu ids keep their order while the subsystems behind them trade places, so names,
        // ids and URLs come back reversed.
        assertTrue(sm.move("-101", "-102"));
        assertTrue(sm.getSys());
        assertEquals(Arrays.asList("-101", "-102"), sm.vSysMenuID);
        assertEquals(Arrays.asList("i3B2", "i3A"), sm.vSysName);
        assertEquals(Arrays.asList("dB2", "dA"), sm.vSysDesc);
        assertEquals(Arrays.asList("2", "1"), sm.vSysID);
        assertEquals(Arrays.asList("/b2.jsp", "/a.jsp"), sm.vSysURL);
        assertEquals(Arrays.asList("3001|2|-101|i3B2|dB2|-1"), Db.rows("SELECT * FROM user_group_menu"));

        // Deleting subsystem 1 also removes its personal module, its admin module and its admin
        // menu, leaving only the seeded 000201.
        assertTrue(sm.delete("1"));
        assertTrue(sm.getSys());
        assertEquals(Arrays.asList("i3B2"), sm.vSysName);
        assertTrue(Db.rows("SELECT * FROM indi_module_define").isEmpty());
        assertTrue(Db.rows("SELECT * FROM sysman_module_define").isEmpty());
        assertEquals(Arrays.asList("000201"), Db.rows("SELECT menu_id FROM sysman_default_menu"));
    }
}
