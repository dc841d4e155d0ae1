/*
 * Checks that KpiData joins each KPI definition to its stored values per branch, writing each
 * value with four decimals and each date according to whether the code is daily or monthly.
 */
package metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;
import teradata.DB.Db;

public class KpiDataTest {

    /** F7: daily and monthly values per branch, matched by the D and M suffixes, with their formatted dates. */
    @Test
    public void valuesPerBranch() throws Exception {
        Db.exec("DELETE FROM dwpmm.v_metadata_pi_def", "DELETE FROM dwpmm.v_metadata_pi_value", "DELETE FROM dwpmm.pi_value",
                "INSERT INTO dwpmm.v_metadata_pi_def VALUES ('9001D', 'i9 daily'), ('9002M', 'i9 monthly'), ('9003', 'i9 none')",
                "INSERT INTO dwpmm.v_metadata_pi_value VALUES ('9001D', '20240501', 'b1'), ('9001D', '20240501', 'b2'), ('9002M', '20240500', 'b1')",
                "INSERT INTO dwpmm.pi_value VALUES ('b1', '9001', '20240501', 10.5), ('b2', '9001', '20240501', 20), "
                        + "('b1', '9002', '20240500', 300), ('b1', '9002', '20240400', 1)");
        KpiData k = new KpiData();
        assertTrue(k.getKpiData());
        // The definition 9003 has neither suffix nor values, yet still gives one row whose branch,
        // value and date are empty; the value dated 20240400 has no v_metadata_pi_value entry and
        // appears in no list.
        assertEquals(Arrays.asList("9001D", "9001D", "9002M", "9003"), k.vNo);
        assertEquals(Arrays.asList("i9 daily", "i9 daily", "i9 monthly", "i9 none"), k.vName);
        assertEquals(Arrays.asList("b1", "b2", "b1", ""), k.vBranch);
        assertEquals(Arrays.asList("10.5000", "20.0000", "300.0000", ""), k.vValue);
        // For example, 20240501 under 9001D prints as 2024年05月01日, while 20240500 under 9002M
        // keeps only the year and month.
        assertEquals(Arrays.asList("2024年05月01日", "2024年05月01日", "2024年05月", ""), k.vDate);
    }
}
