/*
 * Checks Terminal's attribute catalogue, enum values, and the query and display ways kept per
 * user, against the device attribute tables. The @Before method reseeds five attributes and
 * empties the enum and user_terminal tables, so codes and ways start fresh in each test. ids
 * flattens a list of maps into "a=b;" strings by the given keys.
 */
package teradata.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;

public class TerminalTest {

    @Before
    public void attributes() throws Exception {
        // 001099, of type '0', appears in no list below. 006002, of type '3', has no enum values
        // and is left out of getAttrInfo.
        Db.exec("DELETE FROM dwPDATA.tb_imei_device_attrb_info", "DELETE FROM dwPDATA.tb_imei_enum_value_code",
                "DELETE FROM user_terminal",
                "INSERT INTO dwPDATA.tb_imei_device_attrb_info VALUES('001008','cust','1'),('001012','net','2'),"
                        + "('006002','model','3'),('006010','band','1'),('001099','hidden','0')");
    }

    private static String ids(List<?> maps, String... keys) {
        StringBuilder s = new StringBuilder();
        for (Object m : maps) {
            // '==' compares each key with the array's own last element, so ';' ends each map and
            // '=' separates its values.
            for (String k : keys) s.append(((java.util.Map<?, ?>) m).get(k)).append(k == keys[keys.length - 1] ? ";" : "=");
        }
        return s.toString();
    }

    /** E1: attribute catalogue, lookup lists and enum values, the first value of an attribute too. */
    @Test
    public void catalogueAndEnumValues() throws Exception {
        Terminal t = new Terminal();
        // The first value of an attribute takes the attribute id as its code, and later values get
        // a suffix: 006010, then 006010011.
        assertTrue(t.setAttrVal("006010", "频段一"));
        assertTrue(t.setAttrVal("006010", "DCS1800"));
        assertTrue(t.setAttrVal("001012", "GSM"));
        assertTrue(t.setAttrVal("001008", "定制"));
        assertEquals("006010=频段一;006010011=DCS1800;", ids(t.getEnumVal("006010"), "ATTR_ENUM_VAL_CD", "ATTR_ENUM_VAL"));
        // An attribute with no values gives an empty list, not null.
        assertTrue(t.getEnumVal("006002").isEmpty());

        assertTrue(t.getAllProp());
        // getAllProp lists every attribute except 001099, ordered by id.
        assertEquals(Arrays.asList("001008", "001012", "006002", "006010"), t.vPropID);
        assertEquals(Arrays.asList("cust", "net", "model", "band"), t.vPropName);
        assertTrue(t.getAllAttrInfo());
        assertEquals("001008=cust=1;001012=net=2;006002=model=3;006010=band=1;", ids(t.attrList, "ATTRID", "ATTR_NM", "VAL_TYP_CD"));
        // getTermRelInfo splits the enum values by attribute into the band (006010), network mode
        // (001012) and customisation (001008) lists.
        assertTrue(t.getTermRelInfo());
        assertEquals("006010=频段一;006010011=DCS1800;", ids(t.termBandInfo, "BAND_ID", "BAND_NAME"));
        assertEquals("001012=GSM;", ids(t.termNetModeInfo, "NETMODE_ID", "NETMODE_NAME"));
        assertEquals("001008=定制;", ids(t.termisCustInfo, "ISCUST_ID", "ISCUST_NAME"));
        assertTrue(t.getAttrInfo());
        // getAttrInfo keeps the attributes of types '1' and '2' and drops 006002, of type '3'.
        assertEquals(Arrays.asList("001008", "001012", "006010"), t.vAttrID);
        assertEquals(Arrays.asList("cust", "net", "band"), t.vAttrName);
    }

    /** E2: a user's query and display ways: add, list, rename, read, delete; the defaults of user -1. */
    @Test
    public void queryAndDisplayWays() throws Exception {
        Terminal t = new Terminal();
        t.setAttrVal("006010", "GSM900");
        t.setAttrVal("001012", "GSM");
        // User '-1' holds the defaults: way '0' for queries and way '10' for display, which
        // getQueryDefaultProp and getDispDefaultProp read later.
        assertTrue(t.addProp("-1", "0", "006010", "band"));
        assertTrue(t.addProp("-1", "0", "001012", "net"));
        assertTrue(t.addProp("-1", "10", "006002", "model"));
        assertTrue(t.addProp("i8u", "1", "006010", "频段"));
        assertTrue(t.addProp("i8u", "1", "006002", "model"));
        // Adding the same property to the same user and way a second time is refused.
        assertFalse(t.addProp("i8u", "1", "006002", "model"));
        assertTrue(t.addProp("i8u", "11", "006010", "频段"));
        assertTrue(t.addProp("i8u", "12", "001008", "cust"));

        assertTrue(t.getQueryTabInfo("i8u"));
        // addProp takes no way name, so the ways listed here carry names generated by the bean.
        assertEquals(Arrays.asList("0", "1"), t.queryModeID);
        assertEquals(Arrays.asList("默认查询方式", "显示方式2"), t.queryModeName);
        assertTrue(t.getDispTabInfo("i8u"));
        assertEquals(Arrays.asList("10", "11", "12"), t.dispModeID);
        assertEquals(Arrays.asList("默认显示方式", "显示方式1", "显示方式2"), t.dispModeName);

        // The last argument picks query ('1') or display ('2') ways, and the new name goes in the
        // second or third argument to match.
        assertTrue(t.updateWayInfo("i8u", "查询一", "", "1"));
        assertTrue(t.updateWayInfo("i8u", "", "显示二", "2"));
        assertTrue(t.getWayInfo("i8u", "1"));
        assertEquals(Arrays.asList("1"), t.vWayID);
        assertEquals(Arrays.asList("查询一"), t.vWayName);
        assertTrue(t.getWayInfo("i8u", "2"));
        assertEquals(Arrays.asList("11", "12"), t.vWayID);
        assertEquals(Arrays.asList("显示方式1", "显示二"), t.vWayName);

        // Removing 006002 from way 1 leaves only 006010 in it.
        assertTrue(t.delProp("i8u", "1", "006002"));
        assertTrue(t.getProp("i8u", "1"));
        assertEquals(Arrays.asList("查询一"), t._vWayName);
        assertEquals(Arrays.asList("006010"), t.vWayPropID);
        assertEquals(Arrays.asList("频段"), t.vWayPropName);

        assertTrue(t.getQueryDefaultProp());
        // Way '0' of user -1 holds these query defaults. Each comes with its attribute's first
        // enum code and value, for example 001012 with GSM.
        assertEquals(Arrays.asList("001012", "006010"), t.qDefaultPropID);
        assertEquals("001012=001012=GSM;006010=006010=GSM900;", ids(t.qDPropInfo, "ATTRID", "ATTRCD", "ATTRVAL"));
        // The user's way 1 replaces the defaults in qDefaultPropName and qDPropInfo.
        assertTrue(t.getQueryProp("i8u", "1"));
        assertEquals(Arrays.asList("频段"), t.qDefaultPropName);
        assertEquals("006010=006010=GSM900;", ids(t.qDPropInfo, "ATTRID", "ATTRCD", "ATTRVAL"));
        assertTrue(t.getDispDefaultProp());
        assertEquals(Arrays.asList("006002"), t.dDefaultPropID);
        assertEquals(Arrays.asList("model"), t.dDefaultPropName);
        // disp1 holds display way 11 and disp2 holds way 12.
        assertTrue(t.getDispProp("i8u"));
        assertEquals(Arrays.asList("006010"), t.disp1PropID);
        assertEquals(Arrays.asList("频段"), t.disp1PropName);
        assertEquals(Arrays.asList("001008"), t.disp2PropID);
        assertEquals(Arrays.asList("cust"), t.disp2PropName);
    }
}
