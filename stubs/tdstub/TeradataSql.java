/*
 * Part of the STAND-IN for the Teradata server (see StandInDriver): rewrites the Teradata syntax
 * that the project's own SQL uses, and H2 lacks, into H2's. Nothing else is changed. Each rule is
 * here because a line of the project needs it; the test of the job that uses it is its test.
 */
package tdstub;

import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TeradataSql {

    public static String rewrite(String sql) {
        // CAST(d AS FORMAT 'YYYYMMDD') (SubsysOper.addRole): the date as text in that format
        sql = replace(sql, "(?i)CAST\\s*\\(\\s*([\\w.]+)\\s+AS\\s+FORMAT\\s+'([^']*)'\\s*\\)",
                m -> "FORMATDATETIME(" + m.group(1) + ", '"
                        + m.group(2).replace("YYYY", "yyyy").replace("DD", "dd") + "')");
        // GROUP BY 1, a select-list position (UserMan.searchUser, RoleMan.searchRole; H2 would
        // group by the constant): the first select item, a plain column in both
        sql = replace(sql, "(?is)^(\\s*SELECT\\s+([\\w.]+)\\b.*?\\bGROUP\\s+BY\\s+)1\\b",
                m -> m.group(1) + m.group(2));

        // A select-list alias of a column used in WHERE or inside an ORDER BY expression, which
        // Teradata resolves and H2 does not (Log.getLogonLog/getAppLog: UGID in WHERE;
        // Favorite.getMenuDir: ModuleURL in WHERE; IndiMan: ORDER BY CAST(MID AS INT)): the alias
        // is replaced there by its column.
        sql = aliasesToColumns(sql);

        // SEL for SELECT (Portal.getAppDqInfo: "(sel etl_job from ...", DQRec.getBriefInfo: "(SEL a.* FROM ...")
        sql = outsideLiterals(sql, "(?i)\\bSEL\\b", m -> "SELECT");
        // bare DATE, the current date (Portal.getAppDqInfo: "select date-1", "TXDate = date-1",
        // "add_months(date,-1)", "extract (year from date)"); not the type (AS DATE, c DATE), not a
        // DATE '...' literal, not CURRENT_DATE or a name containing date
        sql = outsideLiterals(sql, "(?i)((?:[=(,+*/<>-]|\\b(?:select|from|where|and|or|when|then|else)\\b)\\s*)"
                + "DATE\\b(?!\\s*')", m -> m.group(1) + "CURRENT_DATE");
        // CHARS(x) / CHARACTERS(x), the length of a string (Portal.getAppDqInfo: chars(b.etl_job))
        sql = outsideLiterals(sql, "(?i)\\bCHAR(?:ACTER)?S\\s*\\(", m -> "CHAR_LENGTH(");
        // ADD_MONTHS(d, n) (Portal.getAppDqInfo: add_months(date,-1))
        sql = outsideLiterals(sql, "(?i)\\bADD_MONTHS\\s*\\(\\s*([^,()]+?)\\s*,\\s*([^,()]+?)\\s*\\)",
                m -> "DATEADD(MONTH, " + m.group(2) + ", " + m.group(1) + ")");

        // column (TITLE '...'), a display heading only (DQRec.getSearchInfo): dropped
        sql = replace(sql, "(?i)\\(\\s*TITLE\\s+'(?:[^']|'')*'\\s*\\)", m -> "");

        // CSUM(v, sort) (TerminalSearch.searchTermInfo(), searchDownloadTerm): the running sum of v
        // in the order of sort
        sql = replace(sql, "(?i)\\bCSUM\\s*\\(\\s*([^,()]+?)\\s*,\\s*([^()]+?)\\s*\\)",
                m -> "SUM(" + m.group(1) + ") OVER (ORDER BY " + m.group(2) + " ROWS UNBOUNDED PRECEDING)");
        // UPDATE a FROM t a, u b SET ... WHERE ... (TerminalSearch.updateTermCValue): a MERGE of u
        // into t on the WHERE condition
        sql = replace(sql, "(?is)^\\s*UPDATE\\s+(\\w+)\\s+FROM\\s+([\\w.]+)\\s+(\\w+)\\s*,\\s*([\\w.]+)\\s+(\\w+)"
                + "\\s+SET\\s+(.+?)\\s+WHERE\\s+(.+)$", TeradataSql::updateFrom);
        // '' in a derived table (the CSUM query above): H2 with IGNORECASE fails on it ("Invalid
        // value 0 for parameter positive long"); a typed empty string does the same
        if (Pattern.compile("(?i)(FROM|JOIN)\\s*\\(\\s*SEL").matcher(sql).find()) {
            sql = replace(sql, "'(?:[^']|'')*'", m -> m.group().equals("''") ? "CAST('' AS VARCHAR)" : m.group());
        }

        return sql;
    }

    /** Replaces every match of regex in sql by what the function makes of it. */
    static String replace(String sql, String regex, Function<Matcher, String> by) {
        Matcher m = Pattern.compile(regex).matcher(sql);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(by.apply(m)));
        }
        m.appendTail(out);
        return out.toString();
    }

    /**
     * In a statement with one SELECT, replaces each alias of a plain column in its select list
     * ("t.col AS alias") by that column wherever the alias appears in the WHERE clause, or inside
     * parentheses in the ORDER BY clause. Text inside string literals is left alone.
     */
    static String aliasesToColumns(String sql) {
        // the statement with the contents of its string literals blanked, so positions still match
        char[] code = sql.toCharArray();
        boolean inLiteral = false;
        for (int i = 0; i < code.length; i++) {
            if (code[i] == '\'') inLiteral = !inLiteral;
            else if (inLiteral) code[i] = ' ';
        }
        String masked = new String(code);
        Matcher select = Pattern.compile("(?i)\\bSELECT\\b").matcher(masked);
        if (!select.find() || !masked.substring(0, select.start()).isBlank() || select.find()) return sql;
        int from = topLevel(masked, "FROM", 0);
        if (from < 0) return sql;
        java.util.Map<String, String> columns = new java.util.HashMap<>();
        Matcher item = Pattern.compile("(?i)(?:SELECT|DISTINCT|,)\\s*([\\w.]+)\\s+AS\\s+(\\w+)\\s*(?=,|$)")
                .matcher(masked.substring(0, from));
        while (item.find()) {
            String column = item.group(1), alias = item.group(2);
            if (!column.toLowerCase().matches("(.*\\.)?" + alias.toLowerCase())) columns.put(alias.toLowerCase(), column);
        }
        if (columns.isEmpty()) return sql;
        int where = topLevel(masked, "WHERE", from);
        int orderBy = topLevel(masked, "ORDER\\s+BY", from);
        int whereEnd = masked.length();
        for (String end : new String[] {"GROUP\\s+BY", "HAVING", "QUALIFY", "ORDER\\s+BY"}) {
            int at = where < 0 ? -1 : topLevel(masked, end, where);
            if (at >= 0 && at < whereEnd) whereEnd = at;
        }
        StringBuilder out = new StringBuilder();
        int copied = 0;
        Matcher name = Pattern.compile("(?<![\\w.])\\w+(?![\\w.])").matcher(masked);
        while (name.find()) {
            String column = columns.get(name.group().toLowerCase());
            boolean inWhere = where >= 0 && name.start() > where && name.start() < whereEnd;
            boolean inOrderExpression = orderBy >= 0 && name.start() > orderBy && depth(masked, orderBy, name.start()) > 0;
            if (column != null && (inWhere || inOrderExpression)) {
                out.append(sql, copied, name.start()).append(column);
                copied = name.end();
            }
        }
        return out.append(sql.substring(copied)).toString();
    }

    /** Position of the first keyword outside parentheses from position start on, or -1. */
    private static int topLevel(String masked, String keyword, int start) {
        Matcher m = Pattern.compile("(?i)\\b" + keyword + "\\b").matcher(masked);
        while (m.find(start)) {
            if (depth(masked, 0, m.start()) == 0) return m.start();
            start = m.end();
        }
        return -1;
    }

    /** Parentheses opened and not closed between the two positions. */
    private static int depth(String masked, int from, int to) {
        int depth = 0;
        for (int i = from; i < to; i++) {
            if (masked.charAt(i) == '(') depth++;
            else if (masked.charAt(i) == ')') depth--;
        }
        return depth;
    }

    /** As replace, but leaves the text inside '...' literals alone. */
    static String outsideLiterals(String sql, String regex, Function<Matcher, String> by) {
        return replace(sql, "'[^']*'|" + regex, m -> m.group().startsWith("'") ? m.group() : by.apply(m));
    }

    /** MERGE INTO the table of the UPDATE's alias USING the other table ON the WHERE condition. */
    static String updateFrom(Matcher m) {
        boolean firstIsTarget = m.group(3).equalsIgnoreCase(m.group(1));
        String target = firstIsTarget ? m.group(2) + " " + m.group(3) : m.group(4) + " " + m.group(5);
        String source = firstIsTarget ? m.group(4) + " " + m.group(5) : m.group(2) + " " + m.group(3);
        return "MERGE INTO " + target + " USING " + source + " ON (" + m.group(7)
                + ") WHEN MATCHED THEN UPDATE SET " + m.group(6);
    }

}
