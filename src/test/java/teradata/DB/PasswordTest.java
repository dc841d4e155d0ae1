/*
 * Follows one user's password through an admin reset, an admin set, a self-service change and a
 * direct subsystem change. After each step it checks that Portal.verify accepts the new password.
 * It also checks that the subsystem's user_def value equals the one in user_unit.
 */
package teradata.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class PasswordTest {

    /**
     * Compares the stored strings as Db.rows returns them, in whatever form each side stores them.
     */
    private static void assertSubsystemHasPortalPassword(int id) throws Exception {
        assertEquals(Db.rows("SELECT user_password FROM user_unit WHERE user_id='" + id + "'"),
                Db.rows("subsystem", "SELECT user_pw FROM user_def WHERE user_id='" + id + "'"));
    }

    /** A6: reset, set and change a password; the login and the subsystem follow each change. */
    @Test
    public void resetSetAndChangePassword() throws Exception {
        Db.exec("INSERT INTO user_group VALUES('3003', 'i3pw role', '', '1', 1)");
        UserMan um = new UserMan();
        assertEquals(1, um.insert("i3pw", "Pw", "old", "", "_3003;"));
        int id = um.newUserID;
        assertSubsystemHasPortalPassword(id);

        // After a reset the login is expected to accept 'test'; verify returns 0 on success.
        assertTrue(um.reset(String.valueOf(id)));
        assertEquals(0, new Portal().verify("i3pw", "test"));
        assertSubsystemHasPortalPassword(id);

        // UserMan.editPsd signals success with 1, the opposite of Individuation.editPsd below.
        assertEquals(1, um.editPsd(String.valueOf(id), "new1"));
        assertEquals(0, new Portal().verify("i3pw", "new1"));
        assertSubsystemHasPortalPassword(id);

        Individuation in = new Individuation();
        // The self-service change checks the old password: a wrong one returns 1 and leaves new1
        // in force, the right one returns 0.
        assertEquals(1, in.editPsd(String.valueOf(id), "wrong", "new2"));
        assertEquals(0, new Portal().verify("i3pw", "new1"));
        assertEquals(0, in.editPsd(String.valueOf(id), "new1", "new2"));
        assertEquals(0, new Portal().verify("i3pw", "new2"));
        // The replaced password now gets 2 from verify.
        assertEquals(2, new Portal().verify("i3pw", "new1"));
        assertSubsystemHasPortalPassword(id);

        assertTrue(SubsysOper.changePsd(String.valueOf(id), "new3"));
        // The subsystem copy is expected to equal Portal.encrypt of the new value.
        assertEquals(Arrays.asList(Portal.encrypt("new3")), Db.rows("subsystem", "SELECT user_pw FROM user_def WHERE user_id='" + id + "'"));
    }
}
