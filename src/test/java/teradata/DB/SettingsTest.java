/*
 * Checks that the configuration readers load the expected values: test.tt from the connection
 * properties file, and XML from the portal XML file.
 */
package teradata.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class SettingsTest {

    /** G2: test.tt reads config/connectionParam.properties. */
    @Test
    public void connectionProperties() {
        // tt returns three property values joined by single spaces, with the driver class in the
        // middle.
        assertEquals("TERADATA tdstub.StandInDriver jdbc:tdstub:warehouse/dwportal", new test().tt());
    }

    /** G2: XML reads the subsystem list of config/portal.xml, and one field of each section. */
    @Test
    public void portalXml() {
        XML xml = new XML();
        // getParameters fills parallel vectors with one entry per subsystem section; the file has
        // a single section named subsystem.
        assertTrue(xml.getParameters());
        assertEquals(Arrays.asList("subsystem"), xml.vSysName);
        assertEquals(Arrays.asList("tdstub.StandInDriver"), xml.vDriver);
        assertEquals(Arrays.asList("jdbc:tdstub:subsystem/public"), xml.vURL);
        assertEquals(Arrays.asList("dwportal"), xml.vUserName);
        assertEquals(Arrays.asList("dwportal"), xml.vPassword);
        // getInfo reads one tag from a named section into vInfo and returns false when the tag is
        // absent.
        assertTrue(xml.getInfo("SubSystem", "URL"));
        assertEquals(Arrays.asList("jdbc:tdstub:subsystem/public"), xml.vInfo);
        assertFalse(xml.getInfo("SubSystem", "i3none"));
    }
}
