/*
 * Checks the business association bean over seeded rule, amount and user-profile tables. It covers
 * the lists its constructor fills, the name lookups, the rules for a month and group, per-subject
 * amounts for one service, a pair or all services, and average age and tenure. The amount methods
 * fill the two vectors passed in, which the test reuses across calls.
 */
package teradata.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;
import org.junit.Test;

public class DMNBATest {

    /** D4: pick-lists and lookups, association rules by lift, amounts per subject, and user ages/tenures. */
    @Test
    public void businessAssociation() throws Exception {
        Db.exec("DELETE FROM dwDMMart.tb_dm_nba_cmcc_prov_grp", "DELETE FROM dwDMMart.tb_dm_nba_busn_type_ref",
                "DELETE FROM dwDMMart.tb_dm_nba_compt_accts_ref", "DELETE FROM dwDMMart.tb_dm_nba_result",
                "DELETE FROM dwDMMart.tb_dm_nba_sub_1", "DELETE FROM dwDMMart.tb_dm_nba_sub_2",
                "DELETE FROM dwDMMart.tb_dm_nba_sub_all", "DELETE FROM dwDMMart.tb_dm_nba_sub_info_1",
                "DELETE FROM dwDMMart.tb_dm_nba_sub_info_2", "DELETE FROM dwDMMart.tb_dm_nba_sub_info_all",
                "INSERT INTO dwDMMart.tb_dm_nba_cmcc_prov_grp VALUES('7002','i7 ProvC'),('7001','i7 ProvA'),('7001','i7 ProvB')",
                "INSERT INTO dwDMMart.tb_dm_nba_busn_type_ref VALUES('71','i7 GPRS'),('72','i7 SMS')",
                "INSERT INTO dwDMMart.tb_dm_nba_compt_accts_ref VALUES('S1','i7 fee a'),('S2','i7 fee b')",
                "INSERT INTO dwDMMart.tb_dm_nba_result VALUES('7001','200601','71','72',0.1,0.2,0.05,0.5,1.5,2.0),"
                        + "('7001','200601','72','71',0.2,0.1,0.05,0.25,2.5,1.0),('7001','200602','71','72',0.1,0.2,0.05,0.5,9.5,2.0),"
                        + "('7002','200601','71','72',0.1,0.2,0.05,0.5,4.5,2.0)",
                "INSERT INTO dwDMMart.tb_dm_nba_sub_1 VALUES('S1','7001','200601','71',12.5),('S2','7001','200601','72',7),"
                        + "('S1','7001','200602','71',99)",
                "INSERT INTO dwDMMart.tb_dm_nba_sub_2 VALUES('S2','7001','200601','72','71',33.25)",
                "INSERT INTO dwDMMart.tb_dm_nba_sub_all VALUES('S1','7001','200601',5),('S2','7001','200601',6)",
                "INSERT INTO dwDMMart.tb_dm_nba_sub_info_1 VALUES('7001','200601','71',30.5,24),('7001','200601','72',40,36)",
                "INSERT INTO dwDMMart.tb_dm_nba_sub_info_2 VALUES('7001','200601','72','71',35,30)",
                "INSERT INTO dwDMMart.tb_dm_nba_sub_info_all VALUES('7001','200601',33,31)");
        DMNBA d = new DMNBA();
        // Filled by the constructor with one entry per province row, so group 7001 appears twice,
        // ordered by group id.
        assertEquals(Arrays.asList("7001", "7001", "7002"), d.vGroupID);
        assertEquals(Arrays.asList("71", "72"), d.vBUSNID);
        assertTrue(d.getGroupName());
        // The group list drops the repeat of 7001.
        assertEquals(Arrays.asList("7001", "7002"), d.vGrpID);
        assertEquals("i7 SMS", d.getBUSNName("72"));
        // The province names of a group are joined by a comma.
        assertEquals("i7 ProvA,i7 ProvB", d.getGrpProvName("7001"));
        assertEquals("i7 fee b", d.getSubjName("S2"));

        // Only the rows of that month and group 7001 qualify, while the next month's row and group
        // 7002's row are left out; the two rules come back with the higher lift 2.500000 first,
        // written with six decimals.
        assertTrue(d.getNBAResult("200601", "7001"));
        assertEquals(Arrays.asList("72", "71"), d.vB1);
        assertEquals(Arrays.asList("71", "72"), d.vB2);
        assertEquals(Arrays.asList("2.500000", "1.500000"), d.vL);
        assertEquals(Arrays.asList("1.000000", "2.000000"), d.vZS);

        Vector names = new Vector(), values = new Vector();
        assertTrue(d.getBUSN1Info("200601", "7001", "71", names, values));
        assertEquals(Arrays.asList("i7 fee a", "i7 fee b"), names);
        // Every subject is listed. S1 has 12.50 for service 71 in that month, while S2 has no such
        // row and gets a bare 0, not 0.00, and the next month's 99 is ignored.
        assertEquals(Arrays.asList("12.50", "0"), values);
        assertTrue(d.getBUSN2Info("200601", "7001", "71", "72", names, values));
        // The stored pair row lists 72 before 71 while the call passes 71, 72, and it still yields
        // S2's 33.25; S1 has no pair row and gets 0.
        assertEquals(Arrays.asList("0", "33.25"), values);
        assertTrue(d.getBUSNAllInfo("200601", "7001", names, values));
        // Here both subjects have rows, and both amounts are written with two decimals.
        assertEquals(Arrays.asList("5.00", "6.00"), values);

        assertTrue(d.getBUSN1UserInfo("200601", "7001", "71"));
        // The averages are read from the bean fields after the call, with two decimals, so 30.5
        // and 24 become 30.50 and 24.00.
        assertEquals("30.50|24.00", d.avgAge + "|" + d.avgTime);
        DMNBA pair = new DMNBA();
        assertTrue(pair.getBUSN2UserInfo("200601", "7001", "71", "72"));
        assertEquals("35.00|30.00", pair.avgAge + "|" + pair.avgTime);
        assertTrue(d.getBUSNAllUserInfo("200601", "7001"));
        assertEquals("33.00|31.00", d.avgAge + "|" + d.avgTime);
    }
}
