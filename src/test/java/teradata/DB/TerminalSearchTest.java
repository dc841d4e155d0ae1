/*
 * Checks the listings and searches of TerminalSearch over device profile rows. The @Before method
 * seeds attribute definitions and four terminals with gaps in their attributes, and creates enum
 * codes through Terminal.setAttrVal for the searches to use. rows flattens each result into an
 * "id|attr:value" string and checks that vTerm and vTerminalID agree by index. The tests cover the
 * default list, the export, simple, advanced and combined searches, customisation, a user's
 * display layout and an empty table.
 */
package teradata.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

public class TerminalSearchTest {

    /** Four terminals, some lacking some attributes; codes from setAttrVal: 006010, 006010011, 001008. */
    @Before
    public void terminals() throws Exception {
        // Attribute 001099, of type '0', appears in no expected row. Terminal i8T4 has only 001012
        // and shows up only in the export.
        Db.exec("DELETE FROM dwPDATA.tb_imei_device_attrb_info", "DELETE FROM dwPDATA.tb_imei_enum_value_code",
                "DELETE FROM dwPDATA.tb_imei_device_profile", "DELETE FROM user_terminal WHERE user_id='i8v'",
                "INSERT INTO dwPDATA.tb_imei_device_attrb_info VALUES('001008','cust','1'),('001012','net','2'),"
                        + "('003003','yesno','1'),('006002','model','3'),('006010','band','1'),('999000','date','3'),"
                        + "('001099','hidden','0')",
                "INSERT INTO dwPDATA.tb_imei_device_profile VALUES('i8T1','001008','001008',''),('i8T1','003003','0',''),"
                        + "('i8T1','006002','','i8 N70'),('i8T1','006010','006010',''),('i8T1','999000','','20080102'),"
                        + "('i8T1','001099','h',''),('i8T2','006002','','i8 E61'),('i8T2','999000','','20080301'),"
                        + "('i8T3','001008','',''),('i8T3','006010','006010',''),('i8T3','006010','006010011',''),"
                        + "('i8T4','001012','x','')");
        Terminal t = new Terminal();
        t.setAttrVal("006010", "GSM900");
        // i8T3 holds both band codes, so its band column lists both names joined by '，'.
        t.setAttrVal("006010", "DCS1800");
        t.setAttrVal("001008", "定制");
    }

    /** Each terminal's row as "id|attr:value|...", in the order of vTerm; checks vTerminalID lines up. */
    private static List<String> rows(TerminalSearch ts) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < ts.vTerm.length; i++) {
            // Element 0 of each row is the terminal id, so it must equal the id at the same index.
            assertEquals(ts.vTerminalID.get(i), ts.vTerm[i].get(0));
            rows.add(String.join("|", ts.vTerm[i]));
        }
        assertEquals(ts.vTerminalID.size(), rows.size());
        return rows;
    }

    /** E3: the default list newest first, the export, simple, advanced and combination searches. */
    @Test
    public void searches() throws Exception {
        TerminalSearch ts = new TerminalSearch();
        assertTrue(ts.searchTermInfo());
        // i8T2 and i8T1 are ordered by their 999000 values, and i8T3, which has none, follows.
        // This list leaves out 001012, and i8T1's stored '0' for 003003 shows as empty here.
        assertEquals(Arrays.asList("i8T2|001008:|003003:|006002:i8 E61|006010:|999000:20080301",
                "i8T1|001008:定制|003003:|006002:i8 N70|006010:GSM900|999000:20080102",
                "i8T3|001008:|003003:|006002:|006010:GSM900，DCS1800|999000:"), rows(ts));
        // The export also includes i8T4, placed last with empty values except the ones it lacks a
        // column for.
        assertTrue(ts.searchDownloadTerm());
        assertEquals(Arrays.asList("i8T2", "i8T1", "i8T3", "i8T4"), ts.vTerminalID);
        assertEquals("i8T4|001008:|001012:|003003:|006002:|006010:|999000:", rows(ts).get(3));

        // The term matches the free-text value 'i8 N70'. This form shows every column, including
        // 001012 and 003003's stored '0'.
        assertTrue(ts.searchTermInfo("", "N70"));
        assertEquals(Arrays.asList("i8T1|001008:定制|001012:|003003:0|006002:i8 N70|006010:GSM900|999000:20080102"), rows(ts));
        // Terms joined by '@@@@' must all match: only i8T3 holds both band codes, and only i8T2's
        // model contains both 'i8' and 'E61'.
        assertTrue(ts.searchTermInfo("006010011@@@@006010", ""));
        assertEquals(Arrays.asList("i8T3"), ts.vTerminalID);
        assertTrue(ts.searchTermInfo("", "i8@@@@E61"));
        assertEquals(Arrays.asList("i8T2"), ts.vTerminalID);

        // The three-argument form returns only the 001008, 006002, 006010 and 999000 columns.
        assertTrue(ts.searchTermInfo("006010011", "", ""));
        assertEquals(Arrays.asList("i8T3|001008:|006002:|006010:GSM900，DCS1800|999000:"), rows(ts));
        assertTrue(ts.searchTermInfo("-1", "E61", ""));
        assertEquals(Arrays.asList("i8T2"), ts.vTerminalID);
        assertTrue(ts.searchTermInfo("-1", "", ""));
        assertEquals(Arrays.asList("i8T1"), ts.vTerminalID);

        ArrayList conds = new ArrayList();
        // Each condition map holds an attribute id, a value type, a range and a combination logic.
        // These two are expected to return i8T1, i8T2 and i8T3.
        conds.add(cond("006010", "1", "006010", "0"));
        conds.add(cond("006002", "3", "E61", "1"));
        assertTrue(ts.searchTermInfo(conds));
        assertEquals(Arrays.asList("i8T1", "i8T2", "i8T3"), ts.vTerminalID);
        // Called only for its index checks between vTerm and vTerminalID.
        rows(ts);
    }

    private static HashMap cond(String attrid, String type, String range, String logic) {
        HashMap m = new HashMap();
        m.put("ATTRID", attrid);
        m.put("VAL_TYP_CD", type);
        m.put("ATTR_VAL_RGE", range);
        m.put("ATTR_COMB_LOGIC", logic);
        return m;
    }

    /** E4: set and clear customisation with and without a date, several terminals in one call. */
    @Test
    public void customisation() throws Exception {
        TerminalSearch ts = new TerminalSearch();
        // Entries are split by '@' and fields by ':' into an id, a value and an optional date.
        // '-1' leaves the terminal's 001008 row with an empty value and drops its 999000 row, as
        // the query shows for i8T1 and i8T2.
        assertTrue(ts.updateTermCValue("i8T3:定制:20090101@i8T1:-1@i8T2:-1"));
        assertEquals(Arrays.asList("i8T1|001008|", "i8T3|001008|001008", "i8T3|999000|20090101"), Db.rows(
                "SELECT trmnl_eqpmt_id, attrid, attr_val || attr_val_desc FROM dwPDATA.tb_imei_device_profile"
                        + " WHERE attrid IN ('001008','999000') ORDER BY 1, 2"));
        assertTrue(ts.searchTermInfo());
        // With its new date, i8T3 now heads the listing.
        assertEquals("i8T3|001008:定制|003003:|006002:|006010:GSM900，DCS1800|999000:20090101", rows(ts).get(0));
    }

    /** E5: a search's results in a user's display layout. */
    @Test
    public void displayLayout() throws Exception {
        Terminal t = new Terminal();
        // Properties added to way '11' of user i8v are what getDispProp later reads into
        // disp1PropID.
        t.addProp("i8v", "11", "006002", "model");
        t.addProp("i8v", "11", "001008", "cust");
        t.addProp("i8v", "11", "003003", "yesno");
        t.addProp("i8v", "11", "006010", "band");
        assertTrue(t.getDispProp("i8v"));
        TerminalSearch ts = new TerminalSearch();
        assertTrue(ts.searchTermInfo("", ""));
        // The heads do not follow the order in which the properties were added. sortData must use
        // the same order, since each data column lines up with its head.
        assertEquals(Arrays.asList("band", "model", "cust", "yesno"), ts.sortHead(t.disp1PropID, t.disp1PropName));
        List<String> data = new ArrayList<>();
        for (Vector v : ts.sortData(ts.vTerm, t.disp1PropID)) data.add(String.join("|", v));
        // A missing 001008 or 003003 value comes out as a fixed string rather than empty, while
        // missing band and model values stay empty.
        assertEquals(Arrays.asList("GSM900|i8 N70|定制|是", "|i8 E61|未定制|否", "GSM900，DCS1800||未定制|否", "||未定制|否"), data);
    }

    /** The searches that read all terminals give none, not an error, on an empty table. */
    @Test
    public void noTerminals() throws Exception {
        // Only the profiles are cleared: the attribute tables from the @Before method remain, so
        // the searches have attributes but no terminals.
        Db.exec("DELETE FROM dwPDATA.tb_imei_device_profile");
        TerminalSearch ts = new TerminalSearch();
        assertTrue(ts.searchTermInfo());
        assertEquals(0, ts.vTerm.length);
        assertTrue(ts.searchDownloadTerm());
        assertEquals(0, ts.vTerm.length);
        assertTrue(ts.searchTermInfo("", ""));
        assertEquals(0, ts.vTerm.length);
    }
}
