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
        // GROUP BY 1, a select-list position (UserMan.searchUser, RoleMan.searchRole; H2 would
        // group by the constant): the first select item, a plain column in both
        sql = replace(sql, "(?is)^(\\s*SELECT\\s+([\\w.]+)\\b.*?\\bGROUP\\s+BY\\s+)1\\b",
                m -> m.group(1) + m.group(2));
        // == end of issue 3 ==

        // == rules for issue 4 (A12-A17) ==
        // == end of issue 4 ==

        // == rules for issue 6 (C1-C6, A3) ==
        // == end of issue 6 ==

        // == rules for issue 7 (D1-D5) ==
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
    // == end of helpers for issue 6 ==

    // == helpers for issue 7 ==
    // == end of helpers for issue 7 ==

    // == helpers for issue 8 ==
    // == end of helpers for issue 8 ==

    // == helpers for issue 9 ==
    // == end of helpers for issue 9 ==
}
