/*
 * Tests role administration across two databases. RoleMan writes user_group and user_role in the
 * portal and mirrors roles and memberships into the subsystem's role_def and user_role.
 * threeUsersNoRoles empties both sides and adds users 1, 2 and 3 in insert order, which the
 * '_1;_2;' member strings rely on. The first test covers insert, update with its duplicate-name
 * check, and delete as deactivation. The second covers paged and filtered listings, edit-form
 * data, the member checklist and search.
 */
package teradata.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import org.junit.Test;

public class RoleManTest {

    /** Users 1 i3b (Bee), 2 i3a (Ay), 3 i3c (Cee), no roles yet; no roles either. */
    private static void threeUsersNoRoles() throws Exception {
        // Emptying user_unit makes ids restart, so i3b is 1, i3a is 2 and i3c is 3; the subsystem
        // tables are cleared through execIn on that connection.
        Db.exec("DELETE FROM user_unit", "DELETE FROM user_role", "DELETE FROM user_unit_x", "DELETE FROM user_group");
        Db.execIn("subsystem", "DELETE FROM role_def", "DELETE FROM user_role");
        UserMan um = new UserMan();
        assertEquals(1, um.insert("i3b", "Bee", "pb", "", ""));
        assertEquals(1, um.insert("i3a", "Ay", "pa", "", ""));
        assertEquals(1, um.insert("i3c", "Cee", "pc", "", ""));
    }

    /** A7: create (the first role too), edit and deactivate roles, in the portal and the subsystem. */
    @Test
    public void createEditDeactivate() throws Exception {
        threeUsersNoRoles();
        RoleMan rm = new RoleMan();
        // Members are given as '_id;' tokens, and null makes a role with no members.
        assertEquals(1, rm.insert("i3r1", "d1", "1", null));
        assertEquals(1, rm.insert("i3r2", "d2", "0", "_1;_2;"));
        // A second role with an existing name is refused with 0 and adds no row.
        assertEquals(0, rm.insert("i3r1", "again", "1", null));
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        assertEquals(Arrays.asList("1|i3r1|d1|1|1", "2|i3r2|d2|0|1"), Db.rows("SELECT * FROM user_group ORDER BY 1"));
        // role_def rows carry today's date as yyyyMMdd and 21001231, so the test formats
        // LocalDate.now with BASIC_ISO_DATE to match.
        assertEquals(Arrays.asList("1|i3r1||" + today + "|21001231|1", "2|i3r2||" + today + "|21001231|0"),
                Db.rows("subsystem", "SELECT * FROM role_def ORDER BY 1"));
        // Role 2's members 1 and 2 appear as user|role pairs in both databases, showing that the
        // insert copies memberships across.
        assertEquals(Arrays.asList("1|2", "2|2"), Db.rows("SELECT * FROM user_role ORDER BY 1"));
        assertEquals(Arrays.asList("1|2", "2|2"), Db.rows("subsystem", "SELECT * FROM user_role ORDER BY 1"));

        // update replaces the member list outright: users 1 and 2 go and user 3 comes in, on both
        // sides.
        assertEquals(1, rm.update("2", "i3r2b", "d2b", "1", "_3;"));
        assertEquals(Arrays.asList("2|i3r2b|d2b|1|1"), Db.rows("SELECT * FROM user_group WHERE user_group_id='2'"));
        assertEquals(Arrays.asList("i3r2b|1"), Db.rows("subsystem", "SELECT role_name, role_type FROM role_def WHERE role_id='2'"));
        assertEquals(Arrays.asList("3|2"), Db.rows("SELECT * FROM user_role"));
        assertEquals(Arrays.asList("3|2"), Db.rows("subsystem", "SELECT * FROM user_role"));
        // another active role's name: refused, and the subsystem keeps the role as it was
        assertEquals(-1, rm.update("2", "i3r1", "d2b", "1", "_1;"));
        assertEquals(Arrays.asList("i3r2b|1"), Db.rows("subsystem", "SELECT role_name, role_type FROM role_def WHERE role_id='2'"));
        assertEquals(Arrays.asList("3|2"), Db.rows("subsystem", "SELECT * FROM user_role"));

        // One row per rights table is planted for role 2 so that delete can be seen clearing each
        // of them.
        Db.exec("INSERT INTO user_group_menu(user_group_id, menu_id) VALUES('2', '-101')", "INSERT INTO indi_role_menu(role_id) VALUES('2')",
                "INSERT INTO olap_role_menu(role_id) VALUES('2')", "INSERT INTO balance_role_menu(role_id) VALUES('2')",
                "INSERT INTO rep_role_menu(role_id) VALUES('2')", "INSERT INTO dq_role_menu(role_id) VALUES('2')");
        // delete keeps the user_group row with stat 0 but clears the role's memberships and its
        // rows in each role menu table counted below; in the subsystem only role 1's role_def row
        // is left.
        assertTrue(rm.delete("2"));
        assertEquals(Arrays.asList("0"), Db.rows("SELECT user_group_stat FROM user_group WHERE user_group_id='2'"));
        assertEquals(Arrays.asList("0|0|0|0|0|0"), Db.rows("SELECT (SELECT COUNT(*) FROM user_role), "
                + "(SELECT COUNT(*) FROM user_group_menu WHERE user_group_id='2'), (SELECT COUNT(*) FROM indi_role_menu WHERE role_id='2'), "
                + "(SELECT COUNT(*) FROM olap_role_menu WHERE role_id='2') + (SELECT COUNT(*) FROM balance_role_menu WHERE role_id='2'), "
                + "(SELECT COUNT(*) FROM rep_role_menu WHERE role_id='2'), (SELECT COUNT(*) FROM dq_role_menu WHERE role_id='2')"));
        assertEquals(Arrays.asList("1"), Db.rows("subsystem", "SELECT role_id FROM role_def"));
        assertTrue(Db.rows("subsystem", "SELECT * FROM user_role").isEmpty());
    }

    /** A8: list roles with their users by page, by ids and active only; load one; user checklist; search. */
    @Test
    public void listLoadAndSearchRoles() throws Exception {
        threeUsersNoRoles();
        RoleMan rm = new RoleMan();
        assertEquals(1, rm.insert("i3r1", "d1", "1", "_1;_2;"));
        assertEquals(1, rm.insert("i3r2", "d2", "0", "_1;_3;"));
        assertEquals(1, rm.insert("i3r3", "d3", "1", "_3;"));
        // Role 3 is deactivated so that each listing shows whether it includes inactive roles.
        assertTrue(rm.delete("3"));

        // Page 1 of size 2 over three roles gives two pages, and inactive role 3 still appears on
        // page 2, so this listing does not filter by stat.
        assertTrue(rm.getRole(1, 2));
        assertEquals(Arrays.asList("1", "2"), rm.vRoleID);
        assertEquals(Arrays.asList("i3r1", "i3r2"), rm.vRoleName);
        assertEquals(Arrays.asList("d1", "d2"), rm.vRoleDesc);
        assertEquals(Arrays.asList("1", "0"), rm.vRoleAdmin);
        assertEquals(Arrays.asList("_1;_2;", "_1;_3;"), rm.vUserID);
        // Names are joined with '; ' in the order of the member ids, so role 1 shows i3b (user 1)
        // before i3a (user 2).
        assertEquals(Arrays.asList("i3b; i3a; ", "i3b; i3c; "), rm.vUserName);
        assertEquals(Arrays.asList("Bee; Ay; ", "Bee; Cee; "), rm.vUserRealName);
        assertEquals(2, rm.totalPages);
        assertTrue(rm.getRole(2, 2));
        assertEquals(Arrays.asList("3"), rm.vRoleID);
        // The id list form returns active roles only: '2,3' yields 2 alone, and getAllRole
        // likewise omits 3.
        assertTrue(rm.getRole("2,3"));
        assertEquals(Arrays.asList("2"), rm.vRoleID);
        assertTrue(rm.getAllRole());
        assertEquals(Arrays.asList("1", "2"), rm.vRoleID);

        // One flat list: id, name, description, admin flag, stat, member string, and real names
        // joined by ';' without the space used in the listings.
        assertEquals(Arrays.asList("1", "i3r1", "d1", "1", "1", "_1;_2;", "Bee;Ay;"), rm.getModifyRole("1"));
        assertTrue(rm.getUser("_2;"));
        // The checklist covers every user sorted by login name and marks 'true' the ones in the
        // member string, here user 2.
        assertEquals(Arrays.asList("2", "1", "3"), rm.vAllUserID);
        assertEquals(Arrays.asList("i3a", "i3b", "i3c"), rm.vAllUserName);
        assertEquals(Arrays.asList("true", "false", "false"), rm.vAllUserSel);

        // searchRole filters by name fragment, by a member's real name and by admin flag, with -1
        // meaning any, and returns the matching ids comma-joined; inactive role 3 is included.
        assertEquals("1,2,3", rm.searchRole("i3r", "", "-1"));
        assertEquals("2", rm.searchRole("", "", "0"));
        assertEquals("1,2", rm.searchRole("", "Bee", "-1"));
        // The filters combine: 'i3r', a member named Ay and flag 1 leave role 1 alone.
        assertEquals("1", rm.searchRole("i3r", "Ay", "1"));
    }
}
