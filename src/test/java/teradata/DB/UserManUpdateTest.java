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
}
