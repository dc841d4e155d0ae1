/*
 * Checks the favourites bean on one user's tree, where an entry's id is its parent's id plus a
 * two-digit sequence. The test builds the tree, lists all entries and then folders only, renames
 * an entry, moves a folder and deletes one.
 */
package teradata.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class FavoriteTest {

    /** A14: a user's tree of folders and links: insert, read, rename, move a folder with children, delete. */
    @Test
    public void favouritesTree() throws Exception {
        Db.exec("DELETE FROM favorite WHERE user_id='4001'");
        Favorite f = new Favorite();
        assertTrue(f.insert("4001", "", "", "dirA", "", ""));
        assertTrue(f.insert("4001", "", "", "dirB", "", ""));
        // An entry under parent 01 gets id 0101, while root entries got 01 and 02 in insertion
        // order.
        assertTrue(f.insert("4001", "m1", "mod1", "link1", "01", "/a.jsp"));
        assertTrue(f.insert("4001", "", "", "sub", "01", ""));
        assertTrue(f.insert("4001", "m2", "mod2", "link2", "0102", "/b.jsp"));
        assertTrue(f.insert("4001", "m3", "mod3", "link3", "02", "/c.jsp"));

        assertTrue(f.getMenu("4001"));
        assertEquals(Arrays.asList("01|dirA||", "0101|link1|01|/a.jsp", "0102|sub|01|", "010201|link2|0102|/b.jsp", "02|dirB||",
                "0201|link3|02|/c.jsp"), Db.join(f.vMenuID, f.vMenuName, f.vMenuParentID, f.vModuleURL));
        assertEquals("m2", f.vModuleID.get(3));
        assertTrue(f.getMenuDir("4001"));
        // Only entries without a module and URL count as folders: 01, 0102 and 02.
        assertEquals(Arrays.asList("01|dirA|", "0102|sub|01", "02|dirB|"), Db.join(f.vDirMenuID, f.vDirMenuName, f.vDirMenuParentID));

        assertTrue(f.rename("4001", "0102", "\u5B50\u76EE\u5F55"));
        // folder 01 goes under 02, after 0201: each moved entry hangs under its moved parent
        assertTrue(f.move("4001", "01", "02"));
        assertTrue(f.getMenu("4001"));
        // Moving 01 under 02 makes it 0202, after 0201, and re-prefixes each descendant, so 0101
        // becomes 020201 and 010201 becomes 02020201.
        assertEquals(Arrays.asList("02|dirB|", "0201|link3|02", "0202|dirA|02", "020201|link1|0202", "020202|\u5B50\u76EE\u5F55|0202",
                "02020201|link2|020202"), Db.join(f.vMenuID, f.vMenuName, f.vMenuParentID));

        assertTrue(f.delete("4001", "0202"));
        assertTrue(f.getMenu("4001"));
        // Deleting 0202 takes all its descendants with it.
        assertEquals(Arrays.asList("02", "0201"), f.vMenuID);
    }
}
