/*
 * Checks the remarks of SysBalance on the fixtures of SysInfoTest. getRole turns role ids into
 * names, and issue stores a remark per module with a ';'-separated file list. getRemark lists one
 * module's remarks into parallel vectors, getContent loads one remark into single fields, and
 * delSubject removes it.
 */
package teradata.DB;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SysBalanceTest {

    /** C6: remarks with a file list on one module, read and withdrawn. */
    @Test
    public void remarks() throws Exception {
        SysInfoTest.fixtures();
        Db.exec("DELETE FROM balance_remark");
        SysBalance sb = new SysBalance();
        assertTrue(sb.getRole("_6001;", ""));
        assertEquals(asList("i6 one"), sb.vRoleName);
        assertTrue(sb.issue("6001", "i6user", "6100", "余额 it's ok", "i6a.xls;i6b.doc"));
        // A remark on module 6101 shows that getRemark('6100') filters by module.
        assertTrue(sb.issue("6001", "i6user", "6101", "other module", ""));
        assertTrue(sb.getRemark("6100"));
        assertEquals(asList("余额 it's ok"), sb.vBlnContent);
        assertEquals(asList("i6a.xls;i6b.doc"), sb.vBlnFileList);
        assertEquals(asList("i6 Real"), sb.vBlnUserRealName);
        String id = (String) sb.vBlnID.get(0);
        assertTrue(sb.getContent(id));
        assertEquals(asList("余额 it's ok", "i6user", "", "i6 Real"), asList(sb.blnContent, sb.blnUserName, sb.blnType, sb.blnUserRealName));
        assertTrue(sb.delSubject(id));
        assertTrue(sb.getRemark("6100"));
        assertEquals(asList(), sb.vBlnID);
    }
}
