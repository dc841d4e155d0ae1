/*
 * STAND-IN for the Teradata server and its JDBC driver, which cannot be had here; not Teradata's
 * code. A JDBC driver of its own (class tdstub.StandInDriver, URL jdbc:tdstub:<database>/<default
 * schema>) that hands every statement on to an in-memory H2 database, one per <database>, kept
 * open for the life of the JVM and case-insensitive like Teradata. On the first connection it
 * loads the script <database>.sql from the classpath (warehouse.sql: the schema of the portal's
 * and the warehouse's tables). Each connection starts in <default schema>, as a Teradata session
 * starts in its default database. SQL text is passed through TeradataSql.rewrite first.
 */
package tdstub;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

public class StandInDriver implements Driver {
    public static final String PREFIX = "jdbc:tdstub:";

    /** One open H2 connection per database keeps it alive and marks its script as loaded. */
    private static final Map<String, Connection> databases = new HashMap<>();

    static {
        try {
            DriverManager.registerDriver(new StandInDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String[] parts = url.substring(PREFIX.length()).split("/", 2);
        String database = parts[0];
        String h2Url = "jdbc:h2:mem:" + database
                + ";DB_CLOSE_DELAY=-1;IGNORECASE=TRUE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
        Properties h2Info = new Properties();
        h2Info.put("user", "sa");
        h2Info.put("password", "");
        org.h2.Driver h2 = new org.h2.Driver();
        synchronized (databases) {
            if (!databases.containsKey(database)) {
                Connection keeper = h2.connect(h2Url, h2Info);
                try (Statement st = keeper.createStatement()) {
                    st.execute("RUNSCRIPT FROM 'classpath:/" + database + ".sql' CHARSET 'UTF-8'");
                }
                databases.put(database, keeper);
            }
        }
        Connection conn = h2.connect(h2Url, h2Info);
        if (parts.length > 1 && parts[1].length() > 0) {
            conn.setSchema(parts[1].toUpperCase());
        }
        return (Connection) wrap(conn, Connection.class);
    }

    /**
     * Wraps a Connection or Statement so that every SQL string handed to it is rewritten first,
     * and every Statement it creates is wrapped the same way.
     */
    static Object wrap(Object target, Class<?> type) {
        InvocationHandler handler = (proxy, method, args) -> {
            if (args != null && args.length > 0 && args[0] instanceof String && takesSql(method)) {
                args[0] = TeradataSql.rewrite((String) args[0]);
            }
            Object result;
            try {
                result = method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (type == Connection.class && method.getName().equals("createStatement")) {
                return wrap(result, Statement.class);
            }
            return result;
        };
        return Proxy.newProxyInstance(StandInDriver.class.getClassLoader(), new Class<?>[] {type}, handler);
    }

    private static boolean takesSql(Method method) {
        String name = method.getName();
        return name.startsWith("execute") || name.startsWith("prepare") || name.equals("addBatch")
                || name.equals("nativeSQL");
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
