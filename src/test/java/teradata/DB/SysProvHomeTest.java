/*
 * Checks getProvDQInfo, which reports by branch the daily and monthly KPIs that are finished and
 * those that are not. Its data comes from four dwbview tables seeded with yesterday's date. Which
 * parts are filled depends on the clock, so the test recomputes the same conditions from DateBean
 * and expects empty lists when they are false.
 */
package teradata.DB;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;

public class SysProvHomeTest {

    /** C3: branches with finished and unfinished daily and monthly KPI data, by DateBean's hour and day. */
    @Test
    public void provincialKpiStatus() throws Exception {
        String cols = " VALUES(CURRENT_DATE-1, ";
        Db.exec("DELETE FROM dwbview.day_kpi_inter_fnsh", "DELETE FROM dwbview.day_kpi_inter_notfnsh",
                "DELETE FROM dwbview.month_kpi_inter_fnsh", "DELETE FROM dwbview.month_kpi_inter_notfnsh",
                "INSERT INTO dwbview.day_kpi_inter_fnsh" + cols + "'i6b02', 'i6Sh', 'k1', 'i6kA')",
                "INSERT INTO dwbview.day_kpi_inter_fnsh" + cols + "'i6b01', 'i6Bj', 'k2', 'i6kB')",
                "INSERT INTO dwbview.day_kpi_inter_fnsh" + cols + "'i6b01', 'i6Bj', 'k1', 'i6kA')",
                "INSERT INTO dwbview.day_kpi_inter_notfnsh" + cols + "'i6b02', 'i6Sh', 'k2', 'i6kB')",
                "INSERT INTO dwbview.month_kpi_inter_fnsh" + cols + "'i6b02', 'i6Sh', 'k3', 'i6kC')",
                "INSERT INTO dwbview.month_kpi_inter_notfnsh" + cols + "'i6b01', 'i6Bj', 'k4', 'i6kD')",
                "INSERT INTO dwbview.month_kpi_inter_notfnsh" + cols + "'i6b01', 'i6Bj', 'k3', 'i6kC')");
        DateBean now = new DateBean();
        // Daily data is expected after hour 5, monthly data only after day 9 and hour 7. At 06:00
        // on day 5, for example, day is true and month is false.
        boolean day = now.getHour() > 5, month = now.getDay() > 9 && now.getHour() > 7;
        SysProvHome h = new SysProvHome();
        assertTrue(h.getProvDQInfo());
        assertEquals(asList(day, day, month, month), asList(h.d1Flag, h.d2Flag, h.y1Flag, h.y2Flag));
        // Branches come out in code order, i6b01 before i6b02. A branch's KPI names are joined
        // with '、' in sorted order, not insertion order, so k2 then k1 inserted still gives
        // 'i6kA、i6kB'.
        assertEquals(when(day, "i6Bj", "i6Sh"), h.dBranch1);
        assertEquals(when(day, "i6kA、i6kB", "i6kA"), h.dKPIName1);
        assertEquals(when(day, "i6Sh"), h.dBranch2);
        assertEquals(when(day, "i6kB"), h.dKPIName2);
        assertEquals(when(month, "i6Sh"), h.yBranch1);
        assertEquals(when(month, "i6kC"), h.yKPIName1);
        assertEquals(when(month, "i6Bj"), h.yBranch2);
        assertEquals(when(month, "i6kC、i6kD"), h.yKPIName2);
    }

    /**
     * Gives the values only when that part of the report is expected, otherwise an empty list.
     */
    private static List<String> when(boolean shown, String... values) {
        return shown ? asList(values) : asList();
    }
}
