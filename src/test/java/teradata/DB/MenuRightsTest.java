package teradata.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** B6: grant and revoke a subsystem's menus for a role and its users' own menus. */
public class MenuRightsTest {

    /** Roles 5001 and 5002 active, 5003 not; user 5101 in role 5001, users 5102 and 5103 in role 5002. */
    static void seed(String x) throws Exception {
        SubsysMenuTest.seed(x, true);
        Db.exec("DELETE FROM user_group WHERE user_group_id IN ('5001', '5002', '5003')",
                "DELETE FROM user_role WHERE user_group_id IN ('5001', '5002')",
                "INSERT INTO user_group(user_group_id, user_group_name, user_group_stat) "
                        + "VALUES('5002', 'i5 role b', 1), ('5001', 'i5 role a', 1), ('5003', 'i5 off', 0)",
                "INSERT INTO user_role(user_id, user_group_id) VALUES('5101', '5001'), ('5102', '5002'), ('5103', '5002')");
    }

    static List<String> rows(String x, String kind) throws Exception {
        return Db.rows("SELECT " + kind + "_id, menu_id FROM " + x + "_" + kind + "_menu ORDER BY 1, 2");
    }

    /** BalanceRightsMan stands for the family; its null selection clears the role's rows and its users' ones. */
    @Test
    public void grantAndRevoke() throws Exception {
        seed("balance");
        BalanceRightsMan rm = new BalanceRightsMan();
        assertTrue(rm.getRole());
        List<String> roles = new ArrayList<>();
        for (int i = 0; i < rm.vRoleID.size(); i++) {
            if (rm.vRoleID.get(i).toString().startsWith("500")) roles.add(rm.vRoleID.get(i) + "|" + rm.vRoleName.get(i));
        }
        assertEquals(Arrays.asList("5001|i5 role a", "5002|i5 role b"), roles);

        assertTrue(rm.getMenu("5002"));
        assertEquals(Arrays.asList("0001|checked", "000101|", "0002|checked"), SubsysMenuTest.tree(rm, "vMenuID", "vMenuSel"));

        assertTrue(rm.setMenu("5002", new String[] {"0001", "000101"}));
        assertEquals(Arrays.asList("5001|0001", "5001|000101", "5002|0001", "5002|000101"), rows("balance", "role"));
        assertEquals(Arrays.asList("5102|0001", "5102|000101"), rows("balance", "user"));

        assertTrue(rm.setMenu("5002", null));
        assertEquals(Arrays.asList("5001|0001", "5001|000101"), rows("balance", "role"));
        assertEquals(Arrays.asList(), rows("balance", "user"));
    }

    /** Nothing ticked revokes all, from the role and from its users' own menus. */
    @Test
    public void nothingTicked() throws Exception {
        for (String x : new String[] {"rep", "rep2005", "mktrep", "olap"}) seed(x);
        assertTrue(new RepRightsMan().setMenu("5002", null));
        assertTrue(new Rep2005RightsMan().setMenu("5002", null));
        assertTrue(new MktRepRightsMan().setMenu("5002", null));
        assertTrue(new OLAPRightsMan().setMenu("5002", null));
        for (String x : new String[] {"rep", "rep2005", "mktrep", "olap"}) {
            assertEquals(x, Arrays.asList("5001|0001", "5001|000101"), rows(x, "role"));
            assertEquals(x, Arrays.asList(), rows(x, "user"));
        }
    }

    /** delMenu (MktRep and Rep2005 only): a deleted role's rows and its users' own menus go. */
    @Test
    public void deletedRole() throws Exception {
        seed("mktrep");
        seed("rep2005");
        assertTrue(new MktRepRightsMan().delMenu("5002"));
        assertTrue(new Rep2005RightsMan().delMenu("5002"));
        for (String x : new String[] {"mktrep", "rep2005"}) {
            assertEquals(x, Arrays.asList("5001|0001", "5001|000101"), rows(x, "role"));
            assertEquals(x, Arrays.asList(), rows(x, "user"));
        }
    }
}
