/*
 * Checks MetaETL's listing of branches, its search of ETL jobs by name, and its reading of a
 * dwppara parameter table into column names, titles and per-column value lists.
 */
package metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;
import teradata.DB.Db;

public class MetaETLTest {

    /** F4: branches, ETL jobs by name (systems sam, rew, rel, dq2 left out), and a parameter table of dwppara. */
    @Test
    public void provincesJobsAndParameters() throws Exception {
        Db.exec("DELETE FROM dwpmart.Branch", "DELETE FROM dwetl.etl_job", "DELETE FROM dwppara.tb_intcm_dim_define",
                "INSERT INTO dwpmart.Branch VALUES ('9002', 'i9 b2'), ('9001', 'i9 b1')",
                "INSERT INTO dwetl.etl_job VALUES ('abc', 'I9_JOB_A', DATE '2024-05-01', '2024-05-02 01:00:00', '2024-05-02 01:10:00', 'Done')",
                "INSERT INTO dwetl.etl_job VALUES ('sam', 'I9_JOB_B', DATE '2024-05-01', NULL, NULL, 'Done')",
                "INSERT INTO dwetl.etl_job VALUES ('xyz', 'X_I9_JOB_A', DATE '2024-05-03', NULL, NULL, 'Failed')",
                "INSERT INTO dwppara.tb_intcm_dim_define VALUES ('2', 'two'), ('1', 'one')");
        MetaETL m = new MetaETL();
        assertTrue(m.getProv());
        assertEquals(Arrays.asList("9002", "9001"), m.vProvID);
        assertEquals(Arrays.asList("i9 b2", "i9 b1"), m.vProvName);
        // Job names match in any case and by part, so i9_job_a finds I9_JOB_A and X_I9_JOB_A; a
        // NULL start time comes back as an empty string.
        assertTrue(m.getETLJob("i9_job_a"));
        assertEquals(Arrays.asList("I9_JOB_A", "X_I9_JOB_A"), m.vJobName);
        assertEquals(Arrays.asList("2024-05-01", "2024-05-03"), m.vTxtDate);
        assertEquals(Arrays.asList("2024-05-02 01:00:00", ""), m.vStartDate);
        assertEquals(Arrays.asList("Done", "Failed"), m.vJobStatus);
        // Only I9_JOB_B contains b, and its system is sam, one of those left out, so the list is
        // empty but the call still succeeds.
        assertTrue(m.getETLJob("b"));
        assertTrue(m.vJobName.isEmpty());

        // Runs twice to show that a second call replaces the lists instead of adding to them; rows
        // come out ordered 1 then 2 although they were inserted as 2 then 1.
        for (int call = 0; call < 2; call++) {
            assertTrue(m.getParaInfo("tb_intcm_dim_define"));
            assertEquals(Arrays.asList("DIM_ID", "DIM_NAME"), m.vParaColName);
            assertEquals(Arrays.asList("Dim ID", "Dim Name"), m.vParaColTitle);
            assertEquals(Arrays.asList("1", "2"), m.vParaInfo[0]);
            assertEquals(Arrays.asList("one", "two"), m.vParaInfo[1]);
        }
        // A table that does not exist gives false.
        assertFalse(m.getParaInfo("i9_nosuch"));
    }
}
