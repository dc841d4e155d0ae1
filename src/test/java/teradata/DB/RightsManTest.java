/*
 * Covers granting subsystems to roles and reading the grants back through RightsMan,
 * Portal.getSubsystem and Individuation.getMenu. rolesAndSubsystems empties the role, menu and
 * module tables and recreates two roles and three subsystems. The expected role ids 1 and 2 and
 * subsystem ids -101 to -103 rely on that reset. Roles are passed as '_id;' strings.
 */
package teradata.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class RightsManTest {

    /** Roles 1 (i3admin) and 2 (i3clerk); subsystems -101 i3A, -102 i3B, -103 i3C, A and C with a personal module. */
    private static void rolesAndSubsystems() throws Exception {
        // The tables are emptied first so that RoleMan hands out ids 1 and 2 and SubsysMan hands
        // out -101, -102 and -103.
        Db.exec("DELETE FROM user_group", "DELETE FROM user_group_menu", "DELETE FROM indi_role_menu", "DELETE FROM module_define",
                "DELETE FROM default_menu", "DELETE FROM indi_module_define");
        RoleMan rm = new RoleMan();
        assertEquals(1, rm.insert("i3admin", "", "0", null));
        assertEquals(1, rm.insert("i3clerk", "", "1", null));
        SubsysMan sm = new SubsysMan();
        assertTrue(sm.insert("i3A", "", "/a.jsp", "/a_ind.jsp", ""));
        // B gets no personal page URL, so later personal menus show only A and C.
        assertTrue(sm.insert("i3B", "", "/b.jsp", "", ""));
        assertTrue(sm.insert("i3C", "", "/c.jsp", "/c_ind.jsp", ""));
    }

    /** A9: a role's subsystem checklist, set and then emptied. */
    @Test
    public void grantSubsystemsToARole() throws Exception {
        rolesAndSubsystems();
        RightsMan rm = new RightsMan();
        assertTrue(rm.getRole());
        assertEquals(Arrays.asList("1", "2"), rm.vRoleID);
        assertEquals(Arrays.asList("i3admin", "i3clerk"), rm.vRoleName);

        // Granting -101 and -103 also writes indi_role_menu rows; the expected rows give module
        // ids 1 and 2 with menu ids 0001 and 0003 under 00.
        assertTrue(rm.setSubsys("1", new String[] {"-101", "-103"}));
        assertTrue(rm.getSubsys("1"));
        // getSubsys lists every subsystem in id order and marks the granted ones 'checked', the
        // rest empty.
        assertEquals(Arrays.asList("-101", "-102", "-103"), rm.vSysID);
        assertEquals(Arrays.asList("i3A", "i3B", "i3C"), rm.vSysName);
        assertEquals(Arrays.asList("checked", "", "checked"), rm.vSysSel);
        assertEquals(Arrays.asList("1|1|0001|00", "1|2|0003|00"),
                Db.rows("SELECT role_id, module_id, menu_id, menu_parent_id FROM indi_role_menu ORDER BY menu_id"));

        // A null selection removes all of the role's grants, and its indi_role_menu rows with
        // them.
        assertTrue(rm.setSubsys("1", null));
        assertTrue(rm.getSubsys("1"));
        assertEquals(Arrays.asList("", "", ""), rm.vSysSel);
        assertTrue(Db.rows("SELECT * FROM indi_role_menu").isEmpty());
    }

    /** A2: the subsystems of a user's roles, as Portal.verify gives them ("_1;_2;"). */
    @Test
    public void subsystemsOfRoles() throws Exception {
        rolesAndSubsystems();
        RightsMan rm = new RightsMan();
        assertTrue(rm.setSubsys("1", new String[] {"-101", "-103"}));
        assertTrue(rm.setSubsys("2", new String[] {"-102", "-103"}));
        Portal p = new Portal();
        assertTrue(p.getSubsystem("_1;"));
        assertEquals(Arrays.asList("-101", "-103"), p.vMenuID);
        assertEquals(Arrays.asList("i3A", "i3C"), p.vMenuName);
        assertEquals(Arrays.asList("1", "3"), p.vModuleID);
        assertEquals(Arrays.asList("/a.jsp", "/c.jsp"), p.vModuleURL);
        // -103 is granted to both roles yet listed once, so the union of roles holds three
        // entries.
        assertTrue(p.getSubsystem("_1;_2;"));
        assertEquals(Arrays.asList("-101", "-102", "-103"), p.vMenuID);
    }

    /** A11: the personal menu of a user's roles, from the subsystems granted to them. */
    @Test
    public void personalMenuOfRoles() throws Exception {
        rolesAndSubsystems();
        RightsMan rm = new RightsMan();
        assertTrue(rm.setSubsys("1", new String[] {"-101", "-103"}));
        assertTrue(rm.setSubsys("2", new String[] {"-103"}));
        Individuation in = new Individuation();
        assertTrue(in.getMenu("_1;"));
        // Each personal entry is named after its subsystem with 定制 appended and links to the
        // personal URL given at insert.
        assertEquals(Arrays.asList("i3A定制", "i3C定制"), in.vMenuName);
        assertEquals(Arrays.asList("/a_ind.jsp", "/c_ind.jsp"), in.vModuleURL);
        // Role 2 holds only -103, so its menu has C alone.
        assertTrue(in.getMenu("_2;"));
        assertEquals(Arrays.asList("i3C定制"), in.vMenuName);
    }
}
