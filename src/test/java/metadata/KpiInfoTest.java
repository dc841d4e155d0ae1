/*
 * Checks KpiInfo's KPI dictionary and its value snapshot: distinct types and sources, definitions
 * filtered by type, source, name and description in any letter case, and a snapshot written from
 * four parallel vectors and read back.
 */
package metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;
import org.junit.Test;
import teradata.DB.Db;

public class KpiInfoTest {

    /** F6: KPI types, sources and definitions by each filter; a value snapshot replaced and read back. */
    @Test
    public void kpiDictionaryAndSnapshot() throws Exception {
        Db.exec("DELETE FROM dwmeta.pi_def", "INSERT INTO dwmeta.pi_def VALUES ('i9T2', 'i9SrcX', 'Revenue', 'total revenue', 'yuan', '9002'), "
                + "('i9T1', 'i9SrcY', 'Users', 'active USERS', 'count', '9001'), ('i9T1', 'i9SrcX', 'Calls', 'call count', 'times', '9003')");
        KpiInfo k = new KpiInfo();
        assertTrue(k.getType());
        assertEquals(Arrays.asList("i9T1", "i9T2"), k.vTypeName);
        assertTrue(k.getSource());
        assertEquals(Arrays.asList("i9SrcX", "i9SrcY"), k.vSourceName);
        assertTrue(k.getKpiInfo("", "", "", ""));
        assertEquals(Arrays.asList("Calls", "Users", "Revenue"), k.vSKpiName);
        assertEquals(Arrays.asList("i9SrcX", "i9SrcY", "i9SrcX"), k.vSSourceName);
        assertEquals(Arrays.asList("times", "count", "yuan"), k.vSKpiUnit);
        assertEquals(Arrays.asList("9003", "9001", "9002"), k.vSKpiNo);
        // Type and source match regardless of case, so with both given only the i9T1 row from
        // i9SrcX, Calls, is left.
        assertTrue(k.getKpiInfo("I9T1", "i9srcx", "", ""));
        assertEquals(Arrays.asList("Calls"), k.vSKpiName);
        // The third argument matches part of the name, so rev finds Revenue, and the fourth
        // matches the description, total revenue, in any case.
        assertTrue(k.getKpiInfo("", "", "rev", "REVENUE"));
        assertEquals(Arrays.asList("Revenue"), k.vSKpiName);
        assertTrue(k.getKpiInfo("", "", "", "users"));
        assertEquals(Arrays.asList("active USERS"), k.vSKpiDesc);

        Vector date = new Vector(Arrays.asList("20240501", "20240502"));
        Vector no = new Vector(Arrays.asList("9002", " 9001 "));
        Vector name = new Vector(Arrays.asList("收入", "i9 users"));
        Vector value = new Vector(Arrays.asList("12.5", "7"));
        // The four vectors line up by index, one snapshot row each; reading back lists the later
        // date first and shows values to four decimals, so 7 becomes 7.0000.
        assertTrue(k.setKpiData(date, no, name, value));
        assertTrue(k.getKpiData());
        assertEquals(Arrays.asList("20240502", "20240501"), k.vDDate);
        assertEquals(Arrays.asList("i9 users", "收入"), k.vDName);
        assertEquals(Arrays.asList("7.0000", "12.5000"), k.vDValue);
        value.set(0, "i9 not a number");
        // A value that is not a number makes the write fail, and the read after it still shows the
        // earlier snapshot, so a failed write leaves the stored rows as they were.
        assertFalse(k.setKpiData(date, no, name, value));
        assertTrue(k.getKpiData());
        assertEquals(Arrays.asList("20240502", "20240501"), k.vDDate);
        // A number of seventeen digits is refused as well.
        value.set(0, "12345678901234567");
        assertFalse(k.setKpiData(date, no, name, value));
    }
}
