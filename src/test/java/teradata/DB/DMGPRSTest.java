/*
 * Checks the GPRS outbound price report bean against rows seeded in the price-result and country
 * tables: first the date and country pick-lists, then the per-country figures for one date, for
 * all countries and for one country.
 */
package teradata.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class DMGPRSTest {

    /** D1: dates, countries and the GPRS price report of all countries or one, in MB and yuan with commas. */
    @Test
    public void gprsPriceReport() throws Exception {
        Db.exec("DELETE FROM dwDMMart.gss_gprs_out_price_result",
                "DELETE FROM dwPDATA.s1_gss_ref_int_ld_cd_his WHERE intl_long_rgn_cd LIKE '7%'",
                "INSERT INTO dwPDATA.s1_gss_ref_int_ld_cd_his VALUES('7001','i7 Japan'),('7002','i7 Korea'),('7003','i7 None')",
                "INSERT INTO dwDMMart.gss_gprs_out_price_result VALUES('20261101','7001',1234567890,12345678,0.5),"
                        + "('20261101','7002',2097152,999,1.2345),('20261201','7001',1048576,1000,2.996)");
        DMGPRS g = new DMGPRS();
        assertTrue(g.getADate());
        assertEquals(Arrays.asList("20261101", "20261201"), g.vADate);
        // The dashed form of the date is accepted for the stored eight-digit one, and 7003 has a
        // name but no price rows, so it is left out.
        assertTrue(g.getContName("2026-11-01"));
        assertEquals(Arrays.asList("7001", "7002"), g.vContID);
        assertEquals(Arrays.asList("i7 Japan", "i7 Korea"), g.vContName);
        assertFalse(g.getContName(null)); // no date: false, not an exception

        assertTrue(g.getInfo("20261101", ""));
        assertEquals(Arrays.asList("i7 Japan", "i7 Korea"), g.vInfo1);
        // 1234567890 / 1048576 = 1177.38 and 2097152 / 1048576 = 2.00; the next column matches
        // 12345678 / 1000 = 12,345.68 and 999 / 1000 ≈ 1.00.
        assertEquals(Arrays.asList("1,177.38", "2.00"), g.vInfo2);
        assertEquals(Arrays.asList("12,345.68", "1.00"), g.vInfo3);
        assertEquals(Arrays.asList("0.50", "1.23"), g.vInfo4);
        assertTrue(g.getInfo("20261201", "7001"));
        assertEquals(Arrays.asList("i7 Japan"), g.vInfo1);
        assertEquals(Arrays.asList("1.00"), g.vInfo2);
        assertEquals(Arrays.asList("3.00"), g.vInfo4);
    }
}
