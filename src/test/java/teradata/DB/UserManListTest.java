/*
 * Exercises UserMan's paging, id lookup, active-only listing, single-user load, role checklist and
 * search against a fixture of two roles and three users. threeUsers empties the user tables first,
 * so the assertions rely on the inserts receiving ids 1, 2 and 3 in call order.
 */
package teradata.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class UserManListTest {

    /** Roles 3001 i3r1, 3002 i3r2; users 1 i3b (Bee, both roles), 2 i3a (Ay, i3r1), 3 i3c (Cee, i3r2). */
    private static UserMan threeUsers() throws Exception {
        Db.exec("DELETE FROM user_unit", "DELETE FROM user_role", "DELETE FROM user_unit_x", "DELETE FROM user_group",
                "INSERT INTO user_group VALUES('3001', 'i3r1', '', '1', 1)", "INSERT INTO user_group VALUES('3002', 'i3r2', '', '0', 1)");
        UserMan um = new UserMan();
        // The role string lists each role id as "_id;", so "_3001;_3002;" gives Bee both roles.
        assertEquals(1, um.insert("i3b", "Bee", "pb", "db", "_3001;_3002;"));
        assertEquals(1, um.insert("i3a", "Ay", "pa", "da", "_3001;"));
        assertEquals(1, um.insert("i3c", "Cee", "pc", "dc", "_3002;"));
        return um;
    }

    /** A5: list by page, by ids and active only; load one user and the role checklist. */
    @Test
    public void listPageAndLoadUsers() throws Exception {
        UserMan um = threeUsers();
        // Deactivating user 3 shows that paging still lists inactive users (page 2 below) while
        // getAllUser drops them.
        assertTrue(um.delete("3"));
        // Rows come sorted by user name (i3a, i3b, i3c). With a page size of 2, page 1 holds ids 2
        // and 1, and 3 users make ceil(3/2) = 2 pages.
        assertTrue(um.getUser(1, 2));
        assertEquals(Arrays.asList("2", "1"), um.vUserID);
        assertEquals(Arrays.asList("i3a", "i3b"), um.vUserName);
        assertEquals(Arrays.asList("Ay", "Bee"), um.vRealName);
        assertEquals(Arrays.asList("da", "db"), um.vUserDesc);
        assertEquals(Arrays.asList("_3001;", "_3001;_3002;"), um.vRoleID);
        assertEquals(Arrays.asList("i3r1;", "i3r1;i3r2;"), um.vRoleName);
        assertEquals(2, um.totalPages);
        assertTrue(um.getUser(2, 2));
        assertEquals(Arrays.asList("3"), um.vUserID);

        assertTrue(um.getUser("1,3"));
        assertEquals(Arrays.asList("1", "3"), um.vUserID);
        assertEquals(Arrays.asList("1", "0"), um.vUserStat);
        // User 3 now has no role ids because delete removed its role rows; its stat of "0" comes
        // from the same delete.
        assertEquals(Arrays.asList("_3001;_3002;", ""), um.vRoleID);
        assertTrue(um.getAllUser());
        assertEquals(Arrays.asList("2", "1"), um.vUserID);

        // The list holds the id, name, real name, description, stat, role ids and role names, in
        // that order.
        assertEquals(Arrays.asList("1", "i3b", "Bee", "db", "1", "_3001;_3002;", "i3r1;i3r2;"), um.getModifyUser("1"));
        assertTrue(um.getRole("_3002;"));
        // vAllRoleSel is "true" only for roles whose id appears in the given string: "_3002;"
        // selects 3002 and not 3001.
        assertEquals(Arrays.asList("3001", "3002"), um.vAllRoleID);
        assertEquals(Arrays.asList("i3r1", "i3r2"), um.vAllRoleName);
        assertEquals(Arrays.asList("false", "true"), um.vAllRoleSel);
    }

    /** A5: search by name, real name, role, description and their combinations. */
    @Test
    public void searchUsers() throws Exception {
        UserMan um = threeUsers();
        // The name filter matches a substring, and the result is the matching ids in ascending
        // order, joined by commas.
        assertEquals("1,2,3", um.searchUser("i3", "", "", "", "-1"));
        assertEquals("2", um.searchUser("", "Ay", "", "", "-1"));
        assertEquals("1,3", um.searchUser("", "", "i3r2", "", "-1"));
        // Filters are combined with AND: name i3a and role i3r1 leave only user 2.
        assertEquals("2", um.searchUser("i3a", "", "i3r1", "", "-1"));
        assertEquals("3", um.searchUser("", "", "", "dc", "-1"));
    }

    /** A name that matches nobody finds nobody, whatever the other filters match. */
    @Test
    public void searchWithANameThatMatchesNobody() throws Exception {
        UserMan um = threeUsers();
        // The real name "Ay" alone would find user 2, but the failed name filter empties the
        // result.
        assertEquals("", um.searchUser("i3zz", "Ay", "", "", "-1"));
        assertEquals("", um.searchUser("i3zz", "", "i3r1", "", "-1"));
    }
}
