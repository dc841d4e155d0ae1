/*
 * Checks the data-quality banner that Portal.getAppDqInfo builds from a system id and a module id.
 * For system 6001 it joins the names of branches listed in sys_module_dq_info. For system 18 it
 * instead names branches whose KPI jobs have not delivered. That expected text depends on the
 * current hour and day.
 */
package teradata.DB;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PortalDqInfoTest {

    /** A3: a module's data-quality text, and for system 18 the branches whose KPI data has not arrived. */
    @Test
    public void dataQualityBanner() throws Exception {
        // Daily case: i6b01's I6KD finished yesterday and counts as arrived, i6b02's finished two
        // days ago and i6b03's failed, so i6Sh and i6Gz are missing. Monthly case: i6b02's I6KM
        // finished on the last day of the previous month, i6b01 has no status row, so i6Bj is
        // missing.
        Db.exec("DELETE FROM dwportal.sys_module_dq_info", "DELETE FROM dwpmm.branch WHERE branch_id LIKE 'i6%'",
                "INSERT INTO dwpmm.branch VALUES('i6b01', 'i6Bj'), ('i6b02', 'i6Sh')",
                "INSERT INTO dwportal.sys_module_dq_info VALUES('i6b02', '6001', '6101', 'd'), ('i6b01', '6001', '6101', 'd')",
                "DELETE FROM dwbview.dm_kpi_job_map", "DELETE FROM dwbview.etl_job", "DELETE FROM dwbview.etl_job_status",
                "DELETE FROM dwbview.branch", "INSERT INTO dwbview.branch VALUES('i6b01', 'i6Bj'), ('i6b02', 'i6Sh'), ('i6b03', 'i6Gz')",
                "INSERT INTO dwbview.dm_kpi_job_map VALUES('6201001', 'i6kD', 'I6KD', '1', 'D'), ('6201002', 'i6kM', 'I6KM', '1', 'M'), "
                        + "('6201003', 'i6kC', 'I6KC', '0', 'D'), ('6202001', 'i6kX', 'I6KX', '1', 'D')",
                "INSERT INTO dwbview.etl_job VALUES('KPI', 'i6b01_I6KD', 'D'), ('KPI', 'i6b02_I6KD', 'D'), ('KPI', 'i6b03_I6KD', 'D'), "
                        + "('KPI', 'i6b01_I6KC', 'D'), ('KPI', 'i6b01_I6KX', 'D'), ('KPI', 'i6b01_I6KM', 'M'), ('KPI', 'i6b02_I6KM', 'M')",
                "INSERT INTO dwbview.etl_job_status VALUES('KPI', 'i6b01_I6KD', CURRENT_DATE-1, 'Done'), "
                        + "('KPI', 'i6b02_I6KD', CURRENT_DATE-2, 'Done'), ('KPI', 'i6b03_I6KD', CURRENT_DATE-1, 'Failed'), "
                        + "('KPI', 'i6b02_I6KM', CURRENT_DATE-DAY(CURRENT_DATE), 'Done')");
        Portal p = new Portal();
        // i6Bj is listed before i6Sh although i6b02 was inserted first, so the names are sorted
        // rather than kept in insertion order.
        assertEquals("i6Bj、i6Sh本应用部分数据正在改善，可能对全国应用产生影响。", p.getAppDqInfo("6001", "6101"));
        // A module with no dq rows, or an empty system id, gives an empty string.
        assertEquals("", p.getAppDqInfo("6001", "6102"));
        assertEquals("", p.getAppDqInfo("", "6101"));

        DateBean now = new DateBean();
        // Daily shortfalls are expected from hour 6 on, monthly ones from the 10th of the month at
        // hour 8 or later; a run at 07:00 on the 12th expects only the daily part.
        String expected = (now.getHour() > 5 ? "i6Sh、i6Gz本应用日数据未到；" : "")
                + (now.getDay() > 9 && now.getHour() > 7 ? "i6Bj本应用月数据未到" : "");
        assertEquals(expected, p.getAppDqInfo("18", "6201"));
    }
}
