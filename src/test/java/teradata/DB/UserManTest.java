/*
 * Tests UserMan's user lifecycle across the main database's user_unit, user_role and user_unit_x
 * tables and the subsystem database's user_def and user_role tables. It also checks
 * Portal.verify's result codes for a created user. The lifecycle test empties those tables first,
 * so its first insert must receive id 1.
 */
package teradata.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class UserManTest {

    /** A1: a user created through UserMan logs in; a wrong password and an unknown name fail. */
    @Test
    public void loginOfACreatedUser() throws Exception {
        Db.exec("INSERT INTO user_group VALUES('901', 'a1 role', '', '1', 1)");
        UserMan um = new UserMan();
        assertEquals(1, um.insert("a1user", "A One", "secret", "", "_901;"));

        Portal p = new Portal();
        // verify returns 0 on success and fills the portal's user fields. It returns 2 for a wrong
        // password and 1 for an unknown name.
        assertEquals(0, p.verify("a1user", "secret"));
        assertEquals(String.valueOf(um.newUserID), p.userID);
        assertEquals("_901;", p.roleID);
        assertEquals("a1 role;", p.roleName);
        assertEquals("A One", p.realName);
        assertEquals("1", p.isAdmin);

        assertEquals(2, new Portal().verify("a1user", "wrong"));
        assertEquals(1, new Portal().verify("nobody", "secret"));
    }

    /** A4: create (the first user too), edit, deactivate and reactivate, in portal, UNI and subsystem. */
    @Test
    public void createEditDeactivateReactivate() throws Exception {
        Db.exec("DELETE FROM user_unit", "DELETE FROM user_role", "DELETE FROM user_unit_x","INSERT INTO user_group VALUES('902', 'a4 role', '', '1', 1)",
                "INSERT INTO user_group VALUES('903', 'a4 other', '', '0', 1)");
        Db.execIn("subsystem", "DELETE FROM user_def", "DELETE FROM user_role");
        UserMan um = new UserMan();
        assertEquals(1, um.insert("a4user", "A Four", "pw", "desc", "_902;"));
        // newUserID holds the id the last insert assigned.
        assertEquals(1, um.newUserID);
        assertEquals(Arrays.asList("a4user|A Four|desc|1|1"), Db.rows(
                "SELECT user_name, user_real_name, user_desc, end_flag, user_stat FROM user_unit WHERE user_id='1'"));
        assertEquals(Arrays.asList("1|902"), Db.rows("SELECT * FROM user_role WHERE user_id='1'"));
        assertEquals(Arrays.asList("A Four|desc"), Db.rows("SELECT user_real_name, user_desc FROM user_unit_x WHERE user_id='1'"));
        assertEquals(Arrays.asList("a4user"), Db.rows("subsystem", "SELECT user_name FROM user_def WHERE user_id='1'"));
        assertEquals(Arrays.asList("902"), Db.rows("subsystem", "SELECT role_id FROM user_role WHERE user_id='1'"));
        // An insert that reuses an active user's name returns 0.
        assertEquals(0, new UserMan().insert("a4user", "Again", "pw", "", "_902;"));

        // update returns 1 and rewrites the name, real name, description and roles in every store.
        // An update to another active user's name returns -1 instead.
        assertEquals(1, um.update("1", "a4renamed", "A Four B", "new desc", "_903;", "1"));
        assertEquals(Arrays.asList("a4renamed|A Four B|new desc"), Db.rows(
                "SELECT user_name, user_real_name, user_desc FROM user_unit WHERE user_id='1'"));
        assertEquals(Arrays.asList("1|903"), Db.rows("SELECT * FROM user_role WHERE user_id='1'"));
        assertEquals(Arrays.asList("A Four B|new desc"), Db.rows("SELECT user_real_name, user_desc FROM user_unit_x WHERE user_id='1'"));
        assertEquals(Arrays.asList("a4renamed"), Db.rows("subsystem", "SELECT user_name FROM user_def WHERE user_id='1'"));
        assertEquals(Arrays.asList("903"), Db.rows("subsystem", "SELECT role_id FROM user_role WHERE user_id='1'"));

        // delete keeps the user_unit row with user_stat 0 but removes the user's roles in both
        // databases and its subsystem user_def row. After that, verify treats the name as unknown
        // (1).
        assertTrue(um.delete("1"));
        assertEquals(Arrays.asList("0"), Db.rows("SELECT user_stat FROM user_unit WHERE user_id='1'"));
        assertTrue(Db.rows("SELECT * FROM user_role WHERE user_id='1'").isEmpty());
        assertTrue(Db.rows("subsystem", "SELECT * FROM user_def WHERE user_id='1'").isEmpty());
        assertEquals(1, new Portal().verify("a4renamed", "pw"));
        UserMan again = new UserMan();
        // Reusing a deactivated user's name returns 2 and sets newUserID to that user's existing
        // id 1.
        assertEquals(2, again.insert("a4renamed", "X", "pw", "", "_902;"));
        assertEquals(1, again.newUserID);

        // Reactivation sets user_stat back to 1 and recreates the subsystem user_def row, with the
        // password stored as Portal.encrypt of the original.
        assertTrue(um.resetUserStat("1"));
        assertEquals(Arrays.asList("1"), Db.rows("SELECT user_stat FROM user_unit WHERE user_id='1'"));
        assertEquals(Arrays.asList("a4renamed|" + Portal.encrypt("pw")), Db.rows("subsystem", "SELECT user_name, user_pw FROM user_def WHERE user_id='1'"));
    }

    /** A4: a subsystem update that fails (a role id longer than its column) hands its connection back. */
    @Test
    public void failedSubsystemUpdateClosesItsConnection() throws Exception {
        // Comparing the subsystem database's session count before and after shows whether the
        // failed call left a connection open.
        String sessions = "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS";
        java.util.List<String> before = Db.rows("subsystem", sessions);
        // A 21-character role id is longer than its column, so addUserRole fails and returns
        // false.
        assertFalse(SubsysOper.addUserRole("a4x", "r".repeat(21)));
        assertEquals(before, Db.rows("subsystem", sessions));
    }
}
