package teradata.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import metadata.DbConnectionBroker;
import org.junit.Test;

public class ConnectionExTest {

    /** G1: every configured name opens a connection in its default database, and close gives it back. */
    @Test
    public void everyConfiguredConnection() throws Exception {
        Configure conf = Configure.getInstance();
        assertEquals("PORTAL", conf.getDefaultConn());
        assertEquals("jdbc:tdstub:warehouse/dwportal", conf.getProperty("DATABASE_URL"));
        String[][] names = {{"PORTAL", "DWPORTAL"}, {"UNI", "DWPORTAL"}, {"DM", "DWDMMART"}, {"DQ", "DWQDATA"}};
        for (String[] name : names) {
            assertTrue(conf.hasDBConn(name[0]));
            ConnectionEx conn = new ConnectionEx(name[0]);
            assertEquals(name[1], conn.getConnection().getSchema());
            assertFalse(conn.isClosed());
            conn.commit();
            conn.rollback();
            DbConnectionBroker broker = (DbConnectionBroker) ConnectionEx.m_myBrokers.get(name[0]);
            int used = broker.getUseCount();
            conn.close();
            assertEquals(used - 1, broker.getUseCount());
        }
        ConnectionEx byDefault = new ConnectionEx();
        assertEquals("DWPORTAL", byDefault.getConnection().getSchema());
        byDefault.close();
        ConnectionEx fromPool = new ConnectionEx(true);
        assertEquals("DWPORTAL", fromPool.getConnection().getSchema());
        fromPool.close();
    }

    /** G1: a name that is not configured has no properties, and its ConnectionEx fails. */
    @Test
    public void unconfiguredName() {
        assertFalse(Configure.getInstance().hasDBConn("i3none"));
        assertNull(Configure.getInstance().getProperty("i3none", "DATABASE_URL"));
        assertThrows(NullPointerException.class, () -> new ConnectionEx("i3none"));
    }

    /** G1: ResetConnect drops the name's broker; the next ConnectionEx of that name builds a new one that works. */
    @Test
    public void resetThenReconnect() throws Exception {
        ConnectionEx conn = new ConnectionEx("DQ");
        Object broker = ConnectionEx.m_myBrokers.get("DQ");
        assertTrue(conn.ResetConnect());
        assertTrue(conn.ResetConnect()); // a second failing statement: no broker cached now
        assertFalse(ConnectionEx.m_myBrokers.containsKey("DQ"));
        ConnectionEx again = new ConnectionEx("DQ");
        assertNotSame(broker, ConnectionEx.m_myBrokers.get("DQ"));
        // the new pool holds one connection: the next two grow it, and all three are held at once
        ConnectionEx second = new ConnectionEx("DQ"), third = new ConnectionEx("DQ");
        assertNotSame(again.getConnection(), second.getConnection());
        assertNotSame(second.getConnection(), third.getConnection());
        second.close();
        third.close();
        Sqlca sqlca = new Sqlca(again);
        sqlca.execute("SELECT 1");
        assertTrue(sqlca.next());
        sqlca.closeAll();
    }

    /** G1: an instance closes in its own mode, whatever mode a later one was opened in; a second close hands nothing back. */
    @Test
    public void closeInOwnModeOnce() throws Exception {
        ConnectionEx a = new ConnectionEx("DM");
        java.sql.Connection held = a.getConnection();
        assertNull(new ConnectionEx(false).getConnection()); // no pool: only MySQL connects
        a.close();
        assertFalse(held.isClosed());
        ConnectionEx b = new ConnectionEx("DM");
        a.close(); // beans close again in finally
        ConnectionEx c = new ConnectionEx("DM");
        assertNotSame(b.getConnection(), c.getConnection());
        b.close();
        c.close();
    }
}
