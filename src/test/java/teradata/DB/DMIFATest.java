/*
 * Checks the voice outbound price report bean. It covers the date, country and service pick-lists,
 * then per-operator totals, shares and prices for a date and country, summed over all services or
 * limited to one, plus the min, max and average price fields it sets alongside.
 */
package teradata.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class DMIFATest {

    /** D2: dates, countries, services and the voice price report per operator, with and without a service. */
    @Test
    public void voicePriceReport() throws Exception {
        Db.exec("DELETE FROM dwDMMart.gss_voice_out_price_result", "DELETE FROM dwDMMart.gss_voice_out_target_ref",
                "DELETE FROM dwPDATA.s1_gss_ref_int_ld_cd_his WHERE intl_long_rgn_cd LIKE '7%'",
                "DELETE FROM dwPDATA.s1_gss_ref_prvd_cd_his WHERE prvd_cd LIKE '7%'",
                "INSERT INTO dwPDATA.s1_gss_ref_int_ld_cd_his VALUES('7001','i7 Japan'),('7002','i7 Korea')",
                "INSERT INTO dwPDATA.s1_gss_ref_prvd_cd_his VALUES('7101','i7 OpA'),('7102','i7 OpB')",
                "INSERT INTO dwDMMart.gss_voice_out_target_ref VALUES('2','i7 home'),('1','i7 local')",
                "INSERT INTO dwDMMart.gss_voice_out_price_result VALUES('20261101','7001','7101','1',100,1000,0.6),"
                        + "('20261101','7001','7101','2',200,500,0.15),('20261101','7001','7102','1',300,1234567,24.69),"
                        + "('20261201','7002','7101','1',10,10,0.06)");
        DMIFA f = new DMIFA();
        assertTrue(f.getADate());
        assertEquals(Arrays.asList("20261101", "20261201"), f.vADate);
        // Korea has rows only on the later date, yet it is listed for the earlier one too.
        assertTrue(f.getContName("20261101"));
        assertEquals(Arrays.asList("i7 Japan", "i7 Korea"), f.vContName);
        assertFalse(f.getContName(null)); // no date: false, not an exception
        assertTrue(f.getTarget());
        // Services come back in id order, although '2' was inserted first.
        assertEquals(Arrays.asList("1", "2"), f.vTargetID);
        assertEquals(Arrays.asList("i7 local", "i7 home"), f.vTargetName);

        assertTrue(f.getInfo("20261101", "7001", ""));
        assertEquals(Arrays.asList("i7 OpA", "i7 OpB"), f.vInfo1);
        // With no service, OpA's two rows are summed: 100 + 200 = 300 calls and 1000 + 500 =
        // 1,500, and each operator holds 300 of 600, hence 50.00%.
        assertEquals(Arrays.asList("300", "300"), f.vInfo2);
        assertEquals(Arrays.asList("1,500", "1,234,567"), f.vInfo3);
        assertEquals(Arrays.asList("50.00%", "50.00%"), f.vInfo4);
        assertEquals(Arrays.asList("0.30", "246.91"), f.vInfo5);
        // 123.61 is the midpoint of 0.30 and 246.91.
        assertEquals(Arrays.asList("123.61", "246.91", "0.30"), Arrays.asList(f.avgPri, f.maxPri, f.minPri));

        assertTrue(f.getInfo("20261101", "7001", "1"));
        // Only service 1 rows remain: 100 and 300 of 400 give 25.00% and 75.00%, and max and min
        // are the stored prices 24.69 and 0.60.
        assertEquals(Arrays.asList("100", "300"), f.vInfo2);
        assertEquals(Arrays.asList("25.00%", "75.00%"), f.vInfo4);
        assertEquals(Arrays.asList("185.34", "24.69", "0.60"), Arrays.asList(f.avgPri, f.maxPri, f.minPri));

        // a country with no calls on the date: an empty report, not a failure
        assertTrue(f.getInfo("20261201", "7001", ""));
        // Nothing from the previous call is left in the lists, and each price reads 0.00.
        assertTrue(f.vInfo1.isEmpty());
        assertEquals(Arrays.asList("0.00", "0.00", "0.00"), Arrays.asList(f.avgPri, f.maxPri, f.minPri));
    }
}
