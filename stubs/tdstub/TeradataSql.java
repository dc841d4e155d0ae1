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
        // == rules for issue 3 (A2, A5-A11) ==
        // CAST(d AS FORMAT 'YYYYMMDD') (SubsysOper.addRole): the date as text in that format
        sql = replace(sql, "(?i)CAST\\s*\\(\\s*([\\w.]+)\\s+AS\\s+FORMAT\\s+'([^']*)'\\s*\\)",
                m -> "FORMATDATETIME(" + m.group(1) + ", '"
                        + m.group(2).replace("YYYY", "yyyy").replace("DD", "dd") + "')");
        // == end of issue 3 ==

        // == rules for issue 4 (A12-A17) ==
        // == end of issue 4 ==

        // == rules for issue 6 (C1-C6, A3) ==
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
        // == end of issue 6 ==

        // == rules for issue 7 (D1-D5) ==
        // column (TITLE '...'), a display heading only (DQRec.getSearchInfo): dropped
        sql = replace(sql, "(?i)\\(\\s*TITLE\\s+'(?:[^']|'')*'\\s*\\)", m -> "");
        // == end of issue 7 ==

        // == rules for issue 8 (E1-E5) ==
        // == end of issue 8 ==

        // == rules for issue 9 (F1-F8) ==
        // == end of issue 9 ==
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

    // == helpers for issue 3 ==
    // == end of helpers for issue 3 ==

    // == helpers for issue 4 ==
    // == end of helpers for issue 4 ==

    // == helpers for issue 6 ==
    /** As replace, but leaves the text inside '...' literals alone. */
    static String outsideLiterals(String sql, String regex, Function<Matcher, String> by) {
        return replace(sql, "'[^']*'|" + regex, m -> m.group().startsWith("'") ? m.group() : by.apply(m));
    }
    // == end of helpers for issue 6 ==

    // == helpers for issue 7 ==
    // == end of helpers for issue 7 ==

    // == helpers for issue 8 ==
    // == end of helpers for issue 8 ==

    // == helpers for issue 9 ==
    // == end of helpers for issue 9 ==
}
