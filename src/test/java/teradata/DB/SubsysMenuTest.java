/*
 * Checks getMenu on many subsystem beans whose tables share one layout under a per-subsystem
 * prefix. seed fills one prefix's module and default menu tables, and optionally its role and user
 * menus. call invokes getMenu by reflection, passing every argument as a String. tree reads the
 * named public Vector fields and joins them by index into "a|b" rows. The expected level strings
 * number each node by its position among its siblings.
 */
package teradata.DB;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import org.junit.Test;

/** B1 and B2: the menu trees of the subsystems, built through group. */
public class SubsysMenuTest {

    /**
     * The seed inserts reuse this column list, and so do the INSERT ... SELECT copies. The role
     * and user menu tables must therefore take an id followed by these five columns in this order.
     */
    static final String COLS = "module_id, menu_id, menu_name, menu_desc, menu_parent_id";

    /**
     * Modules 5001 and 5002, the default tree 0001 (directory) > 000101 (5001), 0002 (5002); with
     * withRights also role 5001: 0001, 000101; role 5002: 0001, 0002; user 5102's own entry 0002.
     */
    static void seed(String x, boolean withRights) throws Exception {
        Db.exec("DELETE FROM " + x + "_default_menu", "DELETE FROM " + x + "_module_define",
                "INSERT INTO " + x + "_module_define(module_id, module_name, module_url) "
                        + "VALUES('5001', 'i5 one', '/one.jsp'), ('5002', 'i5 two', '/two.jsp')",
                "INSERT INTO " + x + "_default_menu(" + COLS + ") VALUES('', '0001', 'i5 dir', '', '00'), "
                        + "('5001', '000101', 'i5 one', '', '0001'), ('5002', '0002', 'i5 two', '', '00')");
        if (withRights) {
            // This is the shared tail of the three copies: each copies default menu rows under a
            // fixed role or user id, picked by the menu_id condition appended after it. For
            // example, LIKE '0001%' gives role 5001 both 0001 and 000101.
            String from = ", " + COLS + " FROM " + x + "_default_menu WHERE menu_id ";
            Db.exec("DELETE FROM " + x + "_role_menu", "DELETE FROM " + x + "_user_menu",
                    "INSERT INTO " + x + "_role_menu SELECT '5001'" + from + "LIKE '0001%'",
                    "INSERT INTO " + x + "_role_menu SELECT '5002'" + from + "IN ('0001', '0002')",
                    "INSERT INTO " + x + "_user_menu SELECT '5102'" + from + "= '0002'");
        }
    }

    /** The bean's parallel vectors as a page reads them: one "a|b|..." string per entry. */
    static List<String> tree(Object bean, String... fields) throws Exception {
        List<String> rows = new ArrayList<>();
        // The first field's size sets the row count, so every other named field must be at least
        // as long or get throws.
        int n = ((Vector<?>) bean.getClass().getField(fields[0]).get(bean)).size();
        for (int i = 0; i < n; i++) {
            StringBuilder row = new StringBuilder();
            for (String f : fields) {
                row.append(row.length() > 0 ? "|" : "").append(((Vector<?>) bean.getClass().getField(f).get(bean)).get(i));
            }
            rows.add(row.toString());
        }
        return rows;
    }

    static Object call(Object bean, String method, Object... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        // Every parameter type is String, so only an all-String overload of the method can be
        // found. With no arguments, call finds the no-argument getMenu.
        Arrays.fill(types, String.class);
        return bean.getClass().getMethod(method, types).invoke(bean, args);
    }

    /**
     * These are the expected rows for the whole seeded tree. The directory row, seeded with no
     * module, shows an empty URL, and the two top-level menus are numbered 0.1 and 0.2.
     */
    static final List<String> WHOLE = Arrays.asList("0001|0.1|", "000101|0.1.1|/one.jsp", "0002|0.2|/two.jsp");

    /** B1: the user's own entries when they have some, else the union of their roles', parents first. */
    @Test
    public void userTreeFromOwnEntriesElseRoles() throws Exception {
        String[] xs = {"balance", "mktrep", "olap", "rep", "rep2005", "dm", "dq"};
        Object[] beans = {new Balance(), new MktRep(), new OLAP(), new Report(), new Report2005(), new DM(), new DQ()};
        for (int i = 0; i < xs.length; i++) {
            seed(xs[i], true);
            // User 5101 has no entries of its own, so the tree is the union of two roles: 0001 and
            // 000101 from role 5001, and 0001 and 0002 from role 5002. Each menu is listed once.
            assertEquals(xs[i], true, call(beans[i], "getMenu", "_5001;_5002;", "5101"));
            assertEquals(xs[i], WHOLE, tree(beans[i], "vMenuID", "vLevel", "vModuleURL"));
            // User 5102 has its own entry 0002, so only that entry is returned, even though role
            // 5001 would give 0001. Being alone, it is numbered 0.1.
            assertEquals(xs[i], true, call(beans[i], "getMenu", "_5001;", "5102"));
            assertEquals(xs[i], Arrays.asList("0002|0.1|i5 two|/two.jsp"),
                    tree(beans[i], "vMenuID", "vLevel", "vModuleName", "vModuleURL"));
        }
    }

    /** B2: the whole default tree. */
    @Test
    public void wholeDefaultTree() throws Exception {
        String[] xs = {"dm", "dq", "pmm", "sysIE", "sysman", "info"};
        Object[] beans = {new DM(), new DQ(), new PMM(), new SysIE(), new SysMan(), new SysInfo()};
        for (int i = 0; i < xs.length; i++) {
            seed(xs[i], false);
            assertEquals(xs[i], true, call(beans[i], "getMenu"));
            assertEquals(xs[i], WHOLE, tree(beans[i], "vMenuID", "vLevel", "vModuleURL"));
        }
    }

    /** The levels of a second top-level menu's children and grandchildren start again from 1. */
    @Test
    public void levelsRestartUnderEachParent() throws Exception {
        seed("sysman", false);
        // Adds a grandchild under 000101 and a third top-level branch 0003 with two levels below
        // it. The expected 0.3.1 shows that children are numbered from 1 again under each parent.
        Db.exec("INSERT INTO sysman_default_menu(" + COLS + ") VALUES('', '00010101', 'i5 a', '', '000101'), "
                + "('', '0003', 'i5 b', '', '00'), ('', '000301', 'i5 c', '', '0003'), ('', '00030101', 'i5 d', '', '000301')");
        SysMan sm = new SysMan();
        assertEquals(true, sm.getMenu());
        assertEquals(Arrays.asList("0.1", "0.1.1", "0.1.1.1", "0.2", "0.3", "0.3.1", "0.3.1.1"), sm.vLevel);
    }
}
