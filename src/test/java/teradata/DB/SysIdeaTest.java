/*
 * Checks that a suggestion issued through SysIdea with a chosen level shows up in the type '3'
 * list of SysMain. Its level id is resolved to a name from bln_level, and the post can be read
 * back by its id.
 */
package teradata.DB;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SysIdeaTest {

    /** C5: a suggestion with its level, then read through SysMain. */
    @Test
    public void suggestionReadThroughSysMain() throws Exception {
        SysInfoTest.fixtures();
        SysIdea idea = new SysIdea();
        assertTrue(idea.getRole("", "_i6 one;"));
        assertEquals(asList("6001"), idea.vRoleID);
        // getLevel3 is expected to list only levels 4 to 6 of the six seeded.
        assertTrue(idea.getLevel3());
        assertEquals(asList("4", "5", "6"), idea.vLevel3ID);
        assertEquals(asList("i6 l4", "i6 l5", "i6 l6"), idea.vLevel3Name);
        assertTrue(idea.issue("6001", "i6 one", "6001", "i6user", "i6 Tom's 建议", "建议内容", "6"));

        SysMain sm = new SysMain();
        assertTrue(sm.getByType("3"));
        assertEquals(asList("i6 Tom's 建议"), sm.vBlnSubject);
        assertEquals(asList("6"), sm.vBlnLevelID);
        assertEquals(asList("i6 l6"), sm.vBlnLevelName);
        assertTrue(sm.getContent((String) sm.vBlnID.get(0)));
        assertEquals(asList("建议内容", "i6user", "i6 Real"), asList(sm.blnContent, sm.blnUserName, sm.blnUserRealName));
    }
}
