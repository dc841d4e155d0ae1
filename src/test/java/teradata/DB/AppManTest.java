/*
 * Checks AppMan and MdMan, which keep modules with an id, a name, a description and a list of role
 * ids written as _id; per role, and list them a page at a time with the role names looked up.
 */
package teradata.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class AppManTest {

    /**
     * Recreates the two roles 4011 and 4012 that the modules below link to.
     */
    static void roles() throws Exception {
        Db.exec("DELETE FROM user_group WHERE user_group_id IN ('4011','4012')",
                "INSERT INTO user_group VALUES('4011','i4 r1','','1',1)", "INSERT INTO user_group VALUES('4012','i4 r2','','1',1)");
    }

    /** A15: application modules and their roles: insert, list a page, update with a new id, delete. */
    @Test
    public void appModules() throws Exception {
        roles();
        Db.exec("DELETE FROM appman_module_define", "DELETE FROM appman_module_role");
        AppMan a = new AppMan();
        // A null role list stores no links and reads back as empty role ids and names.
        assertTrue(a.insert("4110", "i4 app10", "d10", null));
        assertTrue(a.insert("4101", "i4 app1", "d1", "_4011;_4012;"));
        assertTrue(a.insert("4102", "i4 app2", "d2", "_4012;"));
        // Page 1 of size 2 holds the two lowest ids, so 4110 falls on page 2 and three modules
        // make two pages.
        assertTrue(a.getApp(1, 2));
        assertEquals(Arrays.asList("4101|i4 app1|d1|_4011;_4012;|i4 r1;i4 r2;", "4102|i4 app2|d2|_4012;|i4 r2;"),
                Db.join(a.vAppID, a.vAppName, a.vAppDesc, a.vRoleID, a.vRoleName));
        assertEquals(2, a.totalPages);
        assertTrue(a.getApp(2, 2));
        assertEquals(Arrays.asList("4110||"), Db.join(a.vAppID, a.vRoleID, a.vRoleName));

        // The update gives module 4102 the new id 4103 and new roles; deleting 4101 then leaves
        // only the link from 4103 to 4011 in the role table.
        assertTrue(a.update("4103", "i4 app3", "d3", "_4011;", "4102"));
        assertTrue(a.delete("4101"));
        assertTrue(a.getApp(1, 10));
        assertEquals(Arrays.asList("4103|i4 app3|d3|_4011;|i4 r1;", "4110|i4 app10|d10||"),
                Db.join(a.vAppID, a.vAppName, a.vAppDesc, a.vRoleID, a.vRoleName));
        // Role links are stored one row per module and role, read here as module id|role id.
        assertEquals(Arrays.asList("4103|4011"), Db.rows("SELECT * FROM appman_module_role"));
        // an update that fails (a description longer than its column) keeps the role links
        assertFalse(a.update("4104", "i4 app4", "d".repeat(401), "_4012;", "4103"));
        assertEquals(Arrays.asList("4103|4011"), Db.rows("SELECT * FROM appman_module_role"));
    }

    /** A15: the same for metadata modules. */
    @Test
    public void metadataModules() throws Exception {
        // The metadata modules follow the same steps against the MdMan tables, including a failed
        // update that keeps the links.
        roles();
        Db.exec("DELETE FROM MdMan_module_define", "DELETE FROM MdMan_module_role");
        MdMan m = new MdMan();
        assertTrue(m.insert("4110", "i4 md10", "d10", null));
        assertTrue(m.insert("4101", "i4 md1", "d1", "_4011;_4012;"));
        assertTrue(m.insert("4102", "i4 md2", "d2", "_4012;"));
        assertTrue(m.getApp(1, 2));
        assertEquals(Arrays.asList("4101|i4 md1|d1|_4011;_4012;|i4 r1;i4 r2;", "4102|i4 md2|d2|_4012;|i4 r2;"),
                Db.join(m.vAppID, m.vAppName, m.vAppDesc, m.vRoleID, m.vRoleName));
        assertEquals(2, m.totalPages);

        assertTrue(m.update("4103", "i4 md3", "d3", "_4011;", "4102"));
        assertTrue(m.delete("4101"));
        assertTrue(m.getApp(1, 10));
        assertEquals(Arrays.asList("4103|i4 md3|d3|_4011;|i4 r1;", "4110|i4 md10|d10||"),
                Db.join(m.vAppID, m.vAppName, m.vAppDesc, m.vRoleID, m.vRoleName));
        assertEquals(Arrays.asList("4103|4011"), Db.rows("SELECT * FROM MdMan_module_role"));
        assertFalse(m.update("4104", "i4 md4", "d".repeat(401), "_4012;", "4103"));
        assertEquals(Arrays.asList("4103|4011"), Db.rows("SELECT * FROM MdMan_module_role"));
    }
}
