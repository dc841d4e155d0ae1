/*
 * Checks the SMS outbound price report bean the same way as the voice one: date, country and
 * service pick-lists, then per-operator totals, shares and prices for one date and country, over
 * all services or one.
 */
package teradata.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class DMSMSTest {

    /** D3: dates, countries (each with its own name), services and the SMS price report per operator. */
    @Test
    public void smsPriceReport() throws Exception {
        Db.exec("DELETE FROM dwDMMart.gss_sms_out_price_result", "DELETE FROM dwDMMart.gss_sms_out_target_ref",
                "DELETE FROM dwPDATA.s1_gss_ref_int_ld_cd_his WHERE intl_long_rgn_cd LIKE '7%'",
                "DELETE FROM dwPDATA.s1_gss_ref_prvd_cd_his WHERE prvd_cd LIKE '7%'",
                "INSERT INTO dwPDATA.s1_gss_ref_int_ld_cd_his VALUES('7001','i7 Japan'),('7002','i7 Korea'),('7003','i7 None')",
                "INSERT INTO dwPDATA.s1_gss_ref_prvd_cd_his VALUES('7101','i7 OpA'),('7102','i7 OpB')",
                "INSERT INTO dwDMMart.gss_sms_out_target_ref VALUES('1','i7 p2p'),('2','i7 mo')",
                "INSERT INTO dwDMMart.gss_sms_out_price_result VALUES('20261101','7001','7101','1',100,1000,0.01),"
                        + "('20261101','7001','7101','2',200,500,0.0025),('20261101','7001','7102','1',300,1234567,4.1152),"
                        + "('20261201','7002','7101','1',10,10,0.001)");
        DMSMS s = new DMSMS();
        assertTrue(s.getADate());
        assertEquals(Arrays.asList("20261101", "20261201"), s.vADate);
        // Only 7002 has rows on the later date, yet 7001 is listed as well, while 7003, with no
        // rows at all, is not.
        assertTrue(s.getContName("2026-12-01"));
        assertEquals(Arrays.asList("7001", "7002"), s.vContID);
        assertEquals(Arrays.asList("i7 Japan", "i7 Korea"), s.vContName);
        assertTrue(s.getTarget());
        assertEquals(Arrays.asList("1", "2"), s.vTargetID);
        assertEquals(Arrays.asList("i7 p2p", "i7 mo"), s.vTargetName);

        assertTrue(s.getInfo("20261101", "7001", ""));
        assertEquals(Arrays.asList("i7 OpA", "i7 OpB"), s.vInfo1);
        assertEquals(Arrays.asList("300", "300"), s.vInfo2);
        // The third column matches the summed 1000 + 500 = 1500 divided by 1000, giving 1.50, and
        // 1234567 / 1000 = 1,234.57.
        assertEquals(Arrays.asList("1.50", "1,234.57"), s.vInfo3);
        assertEquals(Arrays.asList("50.00%", "50.00%"), s.vInfo4);
        assertEquals(Arrays.asList("0.01", "4.12"), s.vInfo5);
        // (0.01 + 4.1152) / 2 = 2.0626, shown as 2.06.
        assertEquals(Arrays.asList("2.06", "4.12", "0.01"), Arrays.asList(s.avgPri, s.maxPri, s.minPri));

        assertTrue(s.getInfo("20261101", "7001", "1"));
        assertEquals(Arrays.asList("i7 OpA", "i7 OpB"), s.vInfo1);
        assertEquals(Arrays.asList("25.00%", "75.00%"), s.vInfo4);
        // Only OpA's service 1 row is kept, so its 1000 gives 1.00.
        assertEquals(Arrays.asList("1.00", "1,234.57"), s.vInfo3);
        // 3.09 matches the share-weighted 0.25 × 0.01 + 0.75 × 4.1152 = 3.0889.
        assertEquals("3.09", s.avgPri);
    }
}
