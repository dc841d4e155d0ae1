package teradata.DB;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;

public class UserManUpdateTest {

    /** A new real name reaches the UNI database whatever the length of the user name. */
    @Test
    public void realNameReachesUniWithAOneLetterName() throws Exception {
        Db.exec("INSERT INTO user_group VALUES('3004', 'i3upd role', '', '1', 1)");
        UserMan um = new UserMan();
        assertEquals(1, um.insert("i3upd", "Old", "p", "", "_3004;"));
        String id = String.valueOf(um.newUserID);
        assertEquals(1, um.update(id, "x", "New", "", "_3004;", "1"));
        assertEquals(Arrays.asList("New|"), Db.rows("SELECT user_real_name, user_desc FROM user_unit_x WHERE user_id='" + id + "'"));
    }

    /** A4: an update to another active user's name is refused, and the subsystem keeps the old name and roles. */
    @Test
    public void duplicateNameLeavesTheSubsystemAlone() throws Exception {
        Db.exec("INSERT INTO user_group VALUES('3005', 'i3dup role', '', '1', 1)");
        UserMan um = new UserMan();
        assertEquals(1, um.insert("i3dupA", "A", "p", "", "_3005;"));
        assertEquals(1, um.insert("i3dupB", "B", "p", "", "_3005;"));
        String id = String.valueOf(um.newUserID);
        assertEquals(-1, um.update(id, "i3dupA", "B", "", "", "1"));
        assertEquals(Arrays.asList("i3dupB"), Db.rows("subsystem", "SELECT user_name FROM user_def WHERE user_id='" + id + "'"));
        assertEquals(Arrays.asList("3005"), Db.rows("subsystem", "SELECT role_id FROM user_role WHERE user_id='" + id + "'"));
    }

    /** A4, A5: a real name and a description with an apostrophe are stored, updated and searched. */
    @Test
    public void apostropheInRealNameAndDescription() throws Exception {
        UserMan um = new UserMan();
        assertEquals(1, um.insert("i3apos", "O'Neil", "p", "Tom's", ""));
        String id = String.valueOf(um.newUserID);
        assertEquals(Arrays.asList("O'Neil|Tom's"), Db.rows("SELECT user_real_name, user_desc FROM user_unit_x WHERE user_id='" + id + "'"));
        assertEquals(1, um.update(id, "i3apos", "D'Arcy", "Ann's", "", "1"));
        assertEquals(Arrays.asList("D'Arcy|Ann's"), Db.rows("SELECT user_real_name, user_desc FROM user_unit WHERE user_id='" + id + "'"));
        assertEquals(Arrays.asList("D'Arcy|Ann's"), Db.rows("SELECT user_real_name, user_desc FROM user_unit_x WHERE user_id='" + id + "'"));
        assertEquals(id, um.searchUser("i3apos", "D'Ar", "", "Ann's", "-1"));
    }
}
