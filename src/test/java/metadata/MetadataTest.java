/*
 * Checks Metadata against the dwmeta catalogue: browsing messages, databases, tables and columns,
 * the four kinds of search, column lineage one step at a time and as numbered trees, and the
 * listing and search of published files under the folder held in settings.
 */
package metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;
import org.junit.Test;
import teradata.DB.Db;

public class MetadataTest {

    /** F1: messages, databases, tables, columns, and the four searches in any letter case. */
    @Test
    public void browseAndSearchTheCatalogue() throws Exception {
        Db.exec("DELETE FROM dwmeta.all_messages", "DELETE FROM dwmeta.all_tables", "DELETE FROM dwmeta.all_columns",
                "INSERT INTO dwmeta.all_messages VALUES (2, 'i9 second'), (1, 'i9 first')",
                "INSERT INTO dwmeta.all_tables VALUES ('i9DbA', 'i9TabOne', 's', 'daily', 'full', 'j1', 'j1.pl', 'o', 'Orders Table', 1, DATE '2024-01-02')",
                "INSERT INTO dwmeta.all_tables VALUES ('i9DbA', 'i9TabTwo', 's', 'monthly', 'inc', 'j2', 'j2.pl', 'o', 'other', 1, NULL)",
                "INSERT INTO dwmeta.all_tables VALUES ('i9DbB', 'i9TabThree', 's', 'daily', 'full', 'j3', 'j3.pl', 'o', 'third', 2, NULL)",
                "INSERT INTO dwmeta.all_columns VALUES ('i9DbA', 'i9TabOne', 'colA', 'a', 'INTEGER', 'Y', 'N', '1', 'Key Column', '', '', 'N')",
                "INSERT INTO dwmeta.all_columns VALUES ('i9DbA', 'i9TabOne', 'colB', 'b', 'CHAR', 'N', 'Y', '', 'Branch Code', 'i9DbB', 'i9TabThree', 'Y')");
        Metadata m = new Metadata();
        assertTrue(m.getMsg());
        assertEquals(Arrays.asList("1", "2"), m.vMsgNo);
        assertEquals(Arrays.asList("i9 first", "i9 second"), m.vMsgCont);
        assertTrue(m.getDatabases());
        assertEquals(Arrays.asList("2", "1"), m.vColorID);
        assertEquals(Arrays.asList("i9DbB", "i9DbA"), m.vDatabaseName);
        // Database and table names match in any letter case; an empty table name lists every table
        // of the database, and a given name narrows the list to that table.
        assertTrue(m.getAllTables("I9DBA"));
        assertEquals(Arrays.asList("i9TabOne", "i9TabTwo"), m.vATableName);
        assertEquals(Arrays.asList("daily", "monthly"), m.vAUpdateFrequency);
        assertTrue(m.getTables("i9dba", ""));
        assertEquals(Arrays.asList("i9TabOne", "i9TabTwo"), m.vTTableName);
        assertTrue(m.getTables("i9dba", "I9TABONE"));
        assertEquals(Arrays.asList("i9TabOne"), m.vTTableName);
        assertEquals(Arrays.asList("j1.pl"), m.vTScriptName);
        assertEquals(Arrays.asList("2024-01-02"), m.vTDataStartDate);
        // A column without a reference table gives an empty string, not null.
        assertTrue(m.getColumns("i9dba", "i9tabone"));
        assertEquals(Arrays.asList("colB", "colA"), m.vCColumnName);
        assertEquals(Arrays.asList("i9TabThree", ""), m.vCRef_table);

        // Search kind 1 matches part of a table name across databases, 2 a column name, 3 a table
        // comment and 4 a column comment; a table search leaves the column list empty, and an
        // unknown kind such as 5 returns false.
        assertTrue(m.search("1", "TABT"));
        assertEquals(Arrays.asList("i9TabTwo", "i9TabThree"), m.vSTableName);
        assertTrue(m.vSColumnname.isEmpty());
        assertTrue(m.search("2", "COLa"));
        assertEquals(Arrays.asList("colA"), m.vSColumnname);
        assertTrue(m.search("3", "orders"));
        assertEquals(Arrays.asList("Orders Table"), m.vSComments);
        assertTrue(m.search("4", "BRANCH"));
        assertEquals(Arrays.asList("i9DbA|i9TabOne|colB"), Arrays.asList(m.vSDatabaseName.get(0) + "|" + m.vSTableName.get(0) + "|" + m.vSColumnname.get(0)));
        assertFalse(m.search("5", "x"));
    }

    /** F2: one step each way and the trees over a lineage of three levels, with two sources at the top. */
    @Test
    public void columnLineage() throws Exception {
        // Each row holds the source database, table and column, then the target database, table
        // and column, a sequence number and a rule; c1 and c0 of t1 both feed c2 of t2, which
        // feeds c3 of t3.
        Db.exec("DELETE FROM dwmeta.relations",
                "INSERT INTO dwmeta.relations VALUES ('i9a', 't1', 'c1', 'i9b', 't2', 'c2', 1, 'r1')",
                "INSERT INTO dwmeta.relations VALUES ('i9a', 't1', 'c0', 'i9b', 't2', 'c2', 2, 'r0')",
                "INSERT INTO dwmeta.relations VALUES ('i9b', 't2', 'c2', 'i9c', 't3', 'c3', 1, 'r2')");
        Metadata m = new Metadata();
        assertTrue(m.getFromSrc("I9A", "t1", "c1"));
        assertEquals(Arrays.asList("i9b|t2|c2|1|r1"), Arrays.asList(m.vRSDatabaseName.get(0) + "|" + m.vRSTableName.get(0)
                + "|" + m.vRSColumnName.get(0) + "|" + m.vRSSeq.get(0) + "|" + m.vRSBsnRule.get(0)));
        assertTrue(m.getFromDes("i9b", "t2", "c2"));
        assertEquals(Arrays.asList("c0", "c1"), m.vRDColumnName);
        assertEquals(Arrays.asList("r0", "r1"), m.vRDBsnRule);

        // Each tree entry is a dotted position, a database, a table and a column, ending in ##;
        // going up from c3 puts c2 at 1.1 and its two sources at 1.1.1 and 1.1.2.
        assertEquals("1.1,i9b,t2,c2##1.1.1,i9a,t1,c1##1.1.2,i9a,t1,c0##", m.getTreeUp("1", "i9c", "t3", "c3"));
        assertEquals("1.1,i9b,t2,c2##1.1.1,i9c,t3,c3##", m.getTreeDown("1", "i9a", "t1", "c1"));
        // The whole tree around c2 starts at each top source, numbered 1 each time, and follows it
        // down to c3, so the c2 and c3 entries appear once per source; the same text is kept in
        // strTree.
        String all = "1,i9a,t1,c1##1.1,i9b,t2,c2##1.1.1,i9c,t3,c3##1,i9a,t1,c0##1.1,i9b,t2,c2##1.1.1,i9c,t3,c3##";
        assertEquals(all, m.getTreeAll("i9b", "t2", "c2"));
        assertEquals(all, m.strTree);
    }

    /** F3: the folder in settings 'destination_file' is listed, and one Excel file is found in it or a sub-folder. */
    @Test(timeout = 30000)
    public void publishedFiles() throws Exception {
        // The folder holds an Excel file, a text file and a sub-folder with a second Excel file.
        File dir = Files.createTempDirectory("i9files").toFile();
        new File(dir, "a.xls").createNewFile();
        new File(dir, "b.txt").createNewFile();
        new File(dir, "sub").mkdir();
        new File(dir, "sub/c.xls").createNewFile();
        String base = dir.getPath() + File.separator;
        Db.exec("DELETE FROM dwmeta.settings", "INSERT INTO dwmeta.settings VALUES ('destination_file', '" + base + "')");
        Metadata m = new Metadata();
        // An empty path lists the configured folder itself; in each listing the flag is 1 only for
        // the .xls file, while the text file and the sub-folder get 0.
        assertEquals("", m.getFile(""));
        assertEquals(new TreeSet<>(Arrays.asList("a.xls|1", "b.txt|0", "sub|0")), listing(m));
        assertEquals(base, m.sPrePath);
        assertEquals("", m.sNowPath);
        m.getFile("/");
        assertEquals(base, m.sPath);
        assertEquals(3, m.vFFileName.size());
        // A path below the configured folder lists that sub-folder and splits the path into the
        // configured part and the rest, here sub plus the separator.
        m.getFile(base + "sub" + File.separator);
        assertEquals(new TreeSet<>(Arrays.asList("c.xls|1")), listing(m));
        assertEquals(base + "|sub" + File.separator, m.sPrePath + "|" + m.sNowPath);

        m.findFile("", "a.xls");
        assertEquals(new TreeSet<>(Arrays.asList("a.xls|0")), listing(m));
        m.findFile("sub", "c.xls");
        assertEquals(new TreeSet<>(Arrays.asList("c.xls|0")), listing(m));
        m.findFile("", "none.xls");
        assertTrue(m.vFFileName.isEmpty());
        // The text file exists but is not found; only Excel files are reported.
        m.findFile("", "b.txt");
        assertTrue(m.vFFileName.isEmpty());
    }

    /**
     * Collects name|flag pairs in a sorted set so the checks do not depend on the order in which
     * the folder is listed.
     */
    private static TreeSet<String> listing(Metadata m) {
        TreeSet<String> out = new TreeSet<>();
        for (int i = 0; i < m.vFFileName.size(); i++) out.add(m.vFFileName.get(i) + "|" + m.vFIsFile.get(i));
        return out;
    }
}
