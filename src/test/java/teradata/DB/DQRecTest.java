/*
 * Checks the data quality bean over seeded ETL and check tables. It covers load counts per
 * province for one day, the subarea, province, exception and unit pick-lists, and a check-failure
 * search filtered by subareas, units, exceptions and provinces within two date windows. Each part
 * uses a fresh bean.
 */
package teradata.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class DQRecTest {

    /** D5: loads per province for a date (once each), the pick-lists, and check failures by filters and windows. */
    @Test
    public void dataQualityChecks() throws Exception {
        Db.exec("DELETE FROM DWQDATA.TB_ETL_INFO", "DELETE FROM DWQDATA.TB_REF_CMCC_PROV_PROVIDER",
                "DELETE FROM DWQDATA.TB_DQC_REF_SUBAREA", "DELETE FROM DWQDATA.TB_DQC_RC_REF_EXCPT",
                "DELETE FROM DWQDATA.TB_DQC_REF_INT_UNIT_DEF", "DELETE FROM DWQDATA.TB_DQC_RC_CHK_STATIS",
                "DELETE FROM DWQDATA.TB_DQC_RC_CHKRESULT", "DELETE FROM DWQDATA.TB_DQC_RC_CHKRULE",
                "INSERT INTO DWQDATA.TB_REF_CMCC_PROV_PROVIDER VALUES('702','i7 ProvB'),('701','i7 ProvA'),('703','i7 ProvC')",
                "INSERT INTO DWQDATA.TB_ETL_INFO VALUES('701','7001',TIMESTAMP '2026-12-01 10:00:00','Done',0),"
                        + "('701','7002',TIMESTAMP '2026-12-01 11:00:00','Done',1),('701','7003',TIMESTAMP '2026-12-01 12:00:00','Failed',0),"
                        + "('701','99999',TIMESTAMP '2026-12-01 12:00:00','Done',0),('702','7001',TIMESTAMP '2026-12-01 09:00:00','Done',0),"
                        + "('702','7001',TIMESTAMP '2026-12-02 09:00:00','Done',0)",
                "INSERT INTO DWQDATA.TB_DQC_REF_SUBAREA VALUES('72','i7 billing'),('71','i7 users')",
                "INSERT INTO DWQDATA.TB_DQC_RC_REF_EXCPT VALUES('1','i7 format'),('2','i7 null')",
                "INSERT INTO DWQDATA.TB_DQC_REF_INT_UNIT_DEF VALUES('7001','i7 unit1','71'),('7002','i7 unit2','72'),('7003','i7 unit3','71')",
                "INSERT INTO DWQDATA.TB_DQC_RC_CHKRULE VALUES('7001','1',3,'i7 fld3'),('7002','2',1,'i7 fld1')",
                "INSERT INTO DWQDATA.TB_DQC_RC_CHK_STATIS VALUES('701','7001','2','2',3,'f1.dat',TIMESTAMP '2026-12-02 08:00:00',DATE '2026-12-01'),"
                        + "('702','7002','2','2',1,'f2.dat',TIMESTAMP '2026-12-03 08:00:00',DATE '2026-12-02'),"
                        + "('701','7003','2','2',1,'f3.dat',TIMESTAMP '2026-12-02 08:00:00',DATE '2026-12-01')",
                "INSERT INTO DWQDATA.TB_DQC_RC_CHKRESULT VALUES('701','7001','1','1',3,'f4.dat',TIMESTAMP '2026-12-02 09:00:00',DATE '2026-12-01'),"
                        + "('703','7001','2','1',3,'f5.dat',TIMESTAMP '2026-12-02 09:00:00',DATE '2026-12-01')");
        DQRec q = new DQRec();
        assertTrue(q.getBriefInfo("2026-12-01"));
        // Provinces come back in id order, 701 to 703, not in insertion order.
        assertEquals(Arrays.asList("i7 ProvA", "i7 ProvB", "i7 ProvC"), q.vInfo1);
        // Province 701 has four loads that day but counts 2: the Failed load of 7003 and the load
        // of unit 99999, which has no definition, are not counted. 702's load of the next day
        // falls outside the date, and 703 has none.
        assertEquals(Arrays.asList("2", "1", "0"), q.vInfo2);
        assertEquals(Arrays.asList("2", "1", "0"), q.vInfo3);

        q = new DQRec();
        assertTrue(q.getItems());
        assertEquals(Arrays.asList("71", "72"), q.vSubareaID);
        assertEquals(Arrays.asList("701", "702", "703"), q.vProvinceID);
        assertEquals(Arrays.asList("i7 format", "i7 null"), q.vExceptName);
        // Units come back grouped by subarea, 7001 and 7003 under 71 and then 7002 under 72, with
        // vIntSubID parallel to them.
        assertEquals(Arrays.asList("7001", "7003", "7002"), q.vIntunitID);
        assertEquals(Arrays.asList("71", "71", "72"), q.vIntSubID);

        q = new DQRec();
        String[] all = {"701", "702", "703"};
        assertTrue(q.getSearchInfo(new String[] {"71", "72"}, new String[] {"7001", "7002", "7003"}, new String[] {"1", "2"}, all,
                "2026-12-01", "2026-12-02", "2026-12-01", "2026-12-31"));
        // Rows are ordered by province, then unit. The last column is filled only where a rule row
        // matches both the unit and the exception, as for f4 (7001, exception 1) and f2 (7002,
        // exception 2), and it carries the rule's field number, field name and exception name; f1
        // and f3 have no such rule and stay empty.
        assertEquals(Arrays.asList(
                "i7 ProvA|i7 unit1|f1.dat|2026-12-02 08:00:00|2026-12-01|i7 null|",
                "i7 ProvA|i7 unit1|f4.dat|2026-12-02 09:00:00|2026-12-01|i7 format|\u7b2c3\u5b57\u6bb5i7 fld3i7 format",
                "i7 ProvA|i7 unit3|f3.dat|2026-12-02 08:00:00|2026-12-01|i7 null|",
                "i7 ProvB|i7 unit2|f2.dat|2026-12-03 08:00:00|2026-12-02|i7 null|\u7b2c1\u5b57\u6bb5i7 fld1i7 null"), Db.join(q.vInfo1, q.vInfo2, q.vInfo3, q.vInfo4, q.vInfo5, q.vInfo6, q.vInfo7));

        q = new DQRec();
        // Narrowed to subarea 71, units 7001 and 7003 and exception 2, with each window one day
        // wide. Only f1 and f3 remain, and since both were checked the day after their check date,
        // the first pair of dates bounds the check date and the second bounds the check time.
        assertTrue(q.getSearchInfo(new String[] {"71"}, new String[] {"7001", "7003"}, new String[] {"2"}, all,
                "2026-12-01", "2026-12-01", "2026-12-02", "2026-12-02"));
        assertEquals(Arrays.asList("f1.dat", "f3.dat"), q.vInfo3);
    }
}
