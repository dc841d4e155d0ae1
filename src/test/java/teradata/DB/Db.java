package teradata.DB;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: plain JDBC on the stand-in databases, for rows that no bean writes and for reading
 * back what a bean wrote. database is "warehouse" (the portal and warehouse) or "subsystem".
 * Text goes in and comes out as stored, so keep it ASCII.
 */
public class Db {

    private static Connection open(String database) throws Exception {
        Class.forName("tdstub.StandInDriver");
        String schema = database.equals("warehouse") ? "dwportal" : "public";
        return DriverManager.getConnection("jdbc:tdstub:" + database + "/" + schema, "", "");
    }

    public static void execIn(String database, String... sqls) throws Exception {
        try (Connection c = open(database); Statement st = c.createStatement()) {
            for (String sql : sqls) st.execute(sql);
        }
    }

    public static void exec(String... sqls) throws Exception {
        execIn("warehouse", sqls);
    }

    /** Every row of the query, its columns joined by "|". */
    public static List<String> rows(String database, String sql) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection c = open(database); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= n; i++) row.append(i > 1 ? "|" : "").append(rs.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    public static List<String> rows(String sql) throws Exception {
        return rows("warehouse", sql);
    }

    /** The rows of parallel vectors, their columns joined by "|". */
    static List<String> join(List<?>... columns) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < columns[0].size(); i++) {
            List<String> row = new ArrayList<>();
            for (List<?> c : columns) row.add(String.valueOf(c.get(i)));
            rows.add(String.join("|", row));
        }
        return rows;
    }
}
