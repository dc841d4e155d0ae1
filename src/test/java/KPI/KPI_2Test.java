/*
 * Checks that KPI_2 reads branches and assessment goals from the dwnewpmm tables into parallel
 * code and name lists, each ordered by code.
 */
package KPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;
import teradata.DB.Db;

public class KPI_2Test {

    /** F8: branches and assessment goals, sorted by their codes. */
    @Test
    public void branchesAndGoals() throws Exception {
        // Both tables are emptied first, and each is filled with its higher code first, so the
        // ascending lists asserted below cannot come from insertion order.
        Db.exec("DELETE FROM dwnewpmm.branch", "DELETE FROM dwnewpmm.goal",
                "INSERT INTO dwnewpmm.branch VALUES ('9002', 'i9 b2'), ('9001', 'i9 b1')",
                "INSERT INTO dwnewpmm.goal VALUES ('9012', 'i9 g2'), ('9011', 'i9 g1')");
        KPI_2 k = new KPI_2();
        assertTrue(k.getBranch());
        assertEquals(Arrays.asList("9001", "9002"), k.vBranchNo);
        assertEquals(Arrays.asList("i9 b1", "i9 b2"), k.vBranchName);
        assertTrue(k.getGoal());
        assertEquals(Arrays.asList("9011", "9012"), k.vGoalNo);
        assertEquals(Arrays.asList("i9 g1", "i9 g2"), k.vGoalName);
    }
}
