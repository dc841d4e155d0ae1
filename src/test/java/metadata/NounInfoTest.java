/*
 * Checks NounInfo's glossary: the distinct term types, and terms filtered by type, by part of the
 * name and by part of the description, all in any letter case.
 */
package metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;
import teradata.DB.Db;

public class NounInfoTest {

    /** F5: the term types, and the glossary by type, name and description, in any letter case. */
    @Test
    public void glossary() throws Exception {
        Db.exec("DELETE FROM dwmeta.term_def", "INSERT INTO dwmeta.term_def VALUES ('i9TypeB', 'Net Revenue', 'after tax'), "
                + "('i9TypeA', 'Gross Margin', 'margin BEFORE cost'), ('i9TypeA', 'Churn', 'lost users')");
        NounInfo n = new NounInfo();
        assertTrue(n.getType());
        assertEquals(Arrays.asList("i9TypeA", "i9TypeB"), n.vTypeName);
        // With every filter empty all terms are listed, ordered by type and then by name.
        assertTrue(n.getNounInfo("", "", ""));
        assertEquals(Arrays.asList("i9TypeA", "i9TypeA", "i9TypeB"), n.vSTypeName);
        assertEquals(Arrays.asList("Churn", "Gross Margin", "Net Revenue"), n.vSNounName);
        assertEquals(Arrays.asList("lost users", "margin BEFORE cost", "after tax"), n.vSNounDesc);
        assertTrue(n.getNounInfo("I9TYPEA", "", ""));
        assertEquals(Arrays.asList("Churn", "Gross Margin"), n.vSNounName);
        assertTrue(n.getNounInfo("", "REVENUE", ""));
        assertEquals(Arrays.asList("Net Revenue"), n.vSNounName);
        // Filters combine, so type i9typea together with before in the description leaves only
        // Gross Margin.
        assertTrue(n.getNounInfo("i9typea", "", "before"));
        assertEquals(Arrays.asList("Gross Margin"), n.vSNounName);
        // A null type makes the lookup fail instead of acting as an empty filter.
        assertFalse(n.getNounInfo(null, "", ""));
    }
}
