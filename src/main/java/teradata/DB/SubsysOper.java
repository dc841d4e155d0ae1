/*
 * Pushes user, role and user-role changes to every database listed by the XML configuration. Each
 * public method loads XML, builds one Vector per configured system whose element 0 is the system
 * name and whose later elements are SQL statements, and hands the array to spOper. spOper connects
 * to each system in turn using the parallel driver, URL, user and password vectors and runs the
 * statements addressed to that system. The first failure makes spOper return false before it
 * connects to any later system, and it does not undo statements already run on earlier systems.
 */
package teradata.DB;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Vector;

/**
 * <p>Title: 多系统之间同步数据 </p>
 * <p/>
 * <p>Description: 将数据改变同步到各个子系统 </p>
 */

public class SubsysOper
{

    /**
     * Null or blank input is returned unchanged; otherwise the text is encoded to GBK bytes and
     * read back as ISO-8859-1, which maps each byte to exactly one char, so a two-byte GBK
     * character becomes two chars. If encoding throws, the input is returned as is.
     */
    private static String unicodeToGB(String strIn)
    {
        String strOut = null;
        if (strIn == null || strIn.trim().equals(""))
        {
            return strIn;
        }
        try
        {
            byte[] b = strIn.getBytes("GBK");
            strOut = new String(b, "ISO8859_1");
        }
        catch (Exception e)
        {
            strOut = strIn;
        }
        return strOut;
    }

    // Doubles single quotes so a value can be embedded in an SQL string literal
    private static String escapeSql(String value)
    {
        // A null value stays null, and otherwise each single quote is doubled, so that it's
        // becomes it''s.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Expects each vSQL entry to hold a system name at index 0 followed by statements. Every entry
     * whose name matches the current system is run, each statement in its own Statement after
     * unicodeToGB conversion.
     */
    private static boolean spOper(Vector[] vSQL)
    {
        boolean success = true;
        XML xml = new XML();

        Connection conn = null;
        Statement stmt = null;

        // A configuration that cannot be loaded fails the call before any connection is opened.
        if (xml.getParameters() == false)
        {
            success = false;
            return success;
        }

        for (int i = 0; i < xml.vDriver.size(); i++)
        {
            // Once a system fails, the loop returns at the start of the next iteration, so no
            // later system is contacted.
            if (success == false)
            {
                return success;
            }
            try
            {
                // Index i selects the same system in vDriver, vURL, vUserName, vPassword and
                // vSysName, so these vectors must line up.
                Class.forName(xml.vDriver.get(i).toString());
                conn = DriverManager.getConnection(xml.vURL.get(i).toString(),
                    xml.vUserName.get(i).toString(),
                    xml.vPassword.get(i).toString());
                for (int k = 0; k < vSQL.length; k++)
                {
                    // Entries are matched by name rather than by position, so one system can
                    // receive statements from several entries.
                    if (vSQL[k].get(0).toString().equals(xml.vSysName.get(i).
                                                         toString()))
                    {
                        for (int num = 1; num < vSQL[k].size(); num++)
                        {
                            stmt = conn.createStatement();
                            stmt.executeUpdate(unicodeToGB(vSQL[k].get(num).toString()));
                            stmt.close();
                        }
                    }
                }
                conn.close();
            }
            catch (Exception e)
            {
                System.out.println("-----SubsysOper-----");
                success = false;
                // 失败时释放语句和连接
                try
                {
                    // Releases the statement and connection left open when a statement fails, and
                    // ignores errors raised while closing them.
                    if (stmt != null) stmt.close();
                    if (conn != null) conn.close();
                }
                catch (Exception ex)
                {
                }
            }
        }
        return success;
    }

    /**
     * Clears any existing rows for userID first and then inserts the user with the value returned
     * by Portal.encrypt in user_pw.
     */
    public static boolean addUser(String userID, String userName,
                                  String userPsd)
    {
        XML xml = new XML();
        if (xml.getParameters() == false)
        {
            return false;
        }

        int sysNum = xml.vSysName.size();
        String str = "";
        Vector[] vSQL = new Vector[sysNum];

        for (int i = 0; i < sysNum; i++)
        {
            vSQL[i] = new Vector();

            // delUser runs once for each configured system, and every call reaches all systems, so
            // with three systems the delete runs three times on each; any failure aborts before
            // the insert is sent.
            if (delUser(userID) == false)//删除重复数据
            {
                return false;
            }

            vSQL[i].addElement(xml.vSysName.get(i).toString());
            str = new StringBuffer(
                "INSERT INTO user_def(user_id, user_name, user_pw) ").
                append("VALUES('").append(escapeSql(userID)).append("', '")
                .append(escapeSql(userName)).append("','")
                .append(Portal.encrypt(userPsd)).append("')").toString();
            vSQL[i].addElement(str);
        }

        if (spOper(vSQL) == false)
        {
            return false;
        }

        return true;
    }

    /**
     * Renames the user on every configured system, and only user_name changes.
     */
    public static boolean updateUser(String userID, String userName)
    {
        XML xml = new XML();
        if (xml.getParameters() == false)
        {
            return false;
        }

        int sysNum = xml.vSysName.size();
        String str = "";
        Vector[] vSQL = new Vector[sysNum];

        for (int i = 0; i < sysNum; i++)
        {
            vSQL[i] = new Vector();
            vSQL[i].addElement(xml.vSysName.get(i).toString());
            str = new StringBuffer(
                "UPDATE user_def SET user_name='")
                .append(escapeSql(userName)).append("' ").append(
                "WHERE user_id='")
                .append(escapeSql(userID)).append("'").toString();
            vSQL[i].addElement(str);
        }

        if (spOper(vSQL) == false)
        {
            return false;
        }

        return true;
    }

    /**
     * Every system stores the same encrypted value for the user.
     */
    public static boolean changePsd(String userID, String userPsd)
    {
        XML xml = new XML();
        if (xml.getParameters() == false)
        {
            return false;
        }

        int sysNum = xml.vSysName.size();
        String str = "";
        Vector[] vSQL = new Vector[sysNum];

        for (int i = 0; i < sysNum; i++)
        {
            vSQL[i] = new Vector();
            vSQL[i].addElement(xml.vSysName.get(i).toString());
            str = new StringBuffer(
                "UPDATE user_def SET user_pw='").append(Portal.encrypt(userPsd)).
                append("' ")
                .append("WHERE user_id='")
                .append(escapeSql(userID)).append("'").toString();
            vSQL[i].addElement(str);
        }

        if (spOper(vSQL) == false)
        {
            return false;
        }

        return true;
    }

    /**
     * user_role rows are removed before user_def, so role links are gone before the user row is
     * deleted.
     */
    public static boolean delUser(String userID)
    {
        XML xml = new XML();
        if (xml.getParameters() == false)
        {
            return false;
        }

        int sysNum = xml.vSysName.size();
        String str = "";
        Vector[] vSQL = new Vector[sysNum];

        for (int i = 0; i < sysNum; i++)
        {
            vSQL[i] = new Vector();
            vSQL[i].addElement(xml.vSysName.get(i).toString());
            str = new StringBuffer(
                "DELETE FROM user_role WHERE user_id='").append(escapeSql(userID)).
                append("'").toString();
            vSQL[i].addElement(str);
            str = new StringBuffer(
                "DELETE FROM user_def WHERE user_id='").append(escapeSql(userID)).append(
                "'").toString();
            vSQL[i].addElement(str);
        }

        if (spOper(vSQL) == false)
        {
            return false;
        }

        return true;
    }

    /**
     * Deletes any existing role with this id, together with its auth and user links, through
     * delRole, and then inserts it again. Role_desc is left empty, Start_date is the current date
     * formatted as eight YYYYMMDD characters, End_date is a fixed value, and roleAdmin is stored
     * as Role_Type.
     */
    public static boolean addRole(String roleID, String roleName,
                                  String roleAdmin)
    {
        XML xml = new XML();
        if (xml.getParameters() == false)
        {
            return false;
        }

        int sysNum = xml.vSysName.size();
        String str = "";
        Vector[] vSQL = new Vector[sysNum];

        for (int i = 0; i < sysNum; i++)
        {
            // As in addUser, delRole runs once per configured system, and each call reaches all
            // systems.
            if (delRole(roleID) == false)//删除重复数据
            {
                return false;
            }
            vSQL[i] = new Vector();

            vSQL[i].addElement(xml.vSysName.get(i).toString());
            str =
                new StringBuffer(
                    "INSERT INTO role_def (Role_Id,Role_Name,Role_desc,Start_date,End_date,Role_Type) VALUES('")
                    .append(escapeSql(roleID)).append("','").append(escapeSql(roleName)).
                    append("','',")
                    .append(
                    "CAST(CAST (current_date AS FORMAT 'YYYYMMDD') AS char(8)),'21001231',").
                    append("'")
                    .append(escapeSql(roleAdmin)).append("')").toString();
            vSQL[i].addElement(str);
        }

        if (spOper(vSQL) == false)
        {
            return false;
        }

        return true;
    }

    /**
     * Only role_name and role_type change; dates and description are kept.
     */
    public static boolean updateRole(String roleID, String roleName,
                                     String roleAdmin)
    {
        XML xml = new XML();
        if (xml.getParameters() == false)
        {
            return false;
        }

        int sysNum = xml.vSysName.size();
        String str = "";
        Vector[] vSQL = new Vector[sysNum];

        for (int i = 0; i < sysNum; i++)
        {
            vSQL[i] = new Vector();
            vSQL[i].addElement(xml.vSysName.get(i).toString());
            str = new StringBuffer(
                "UPDATE role_def SET role_name='").append(escapeSql(roleName)).append("', ").
                append("role_type='")
                .append(escapeSql(roleAdmin)).append("' ").append("WHERE role_id='")
                .append(escapeSql(roleID)).append("'").toString();
            vSQL[i].addElement(str);
        }

        if (spOper(vSQL) == false)
        {
            return false;
        }

        return true;
    }

    /**
     * Removes the role's branch, pi and general auth rows, its role_def row and its user links, in
     * that order, on every system.
     */
    public static boolean delRole(String roleID)
    {
        XML xml = new XML();
        if (xml.getParameters() == false)
        {
            return false;
        }

        int sysNum = xml.vSysName.size();
        String str = "";
        Vector[] vSQL = new Vector[sysNum];

        for (int i = 0; i < sysNum; i++)
        {
            vSQL[i] = new Vector();
            vSQL[i].addElement(xml.vSysName.get(i).toString());
            str = new StringBuffer(
                "DELETE FROM role_branch_auth WHERE role_id='").
                append(escapeSql(roleID)).append("'").toString();
            vSQL[i].addElement(str);
            str = new StringBuffer(
                "DELETE FROM role_pi_auth WHERE role_id='").
                append(escapeSql(roleID)).append("'").toString();
            vSQL[i].addElement(str);
            str = new StringBuffer(
                "DELETE FROM role_auth WHERE role_id='").
                append(escapeSql(roleID)).append("'").toString();
            vSQL[i].addElement(str);
            str = new StringBuffer(
                "DELETE FROM role_def WHERE role_id='").append(escapeSql(roleID)).append(
                "'").toString();
            vSQL[i].addElement(str);
            str = new StringBuffer(
                "DELETE FROM user_role WHERE role_id='").append(escapeSql(roleID)).append(
                "'").toString();
            vSQL[i].addElement(str);
        }

        if (spOper(vSQL) == false)
        {
            return false;
        }

        return true;
    }

    /**
     * Deleting the pair before inserting it means repeated calls leave a single User_Role row for
     * the user and role.
     */
    public static boolean addUserRole(String userID, String roleID)
    {
        XML xml = new XML();
        if (xml.getParameters() == false)
        {
            return false;
        }

        int sysNum = xml.vSysName.size();
        String str = "";
        Vector[] vSQL = new Vector[sysNum];

        for (int i = 0; i < sysNum; i++)
        {
            vSQL[i] = new Vector();
            vSQL[i].addElement(xml.vSysName.get(i).toString());
            str =
                new StringBuffer("DELETE FROM User_Role WHERE User_ID='").
                append(escapeSql(userID))
                .append("' AND Role_ID='").append(escapeSql(roleID)).append("'").
                toString();
            vSQL[i].addElement(str);
            str =
                new StringBuffer(
                    "INSERT INTO User_Role(User_Id,Role_ID) VALUES('")
                    .append(escapeSql(userID)).append("', '")
                    .append(escapeSql(roleID)).append("')").toString();
            vSQL[i].addElement(str);
        }

        if (spOper(vSQL) == false)
        {
            return false;
        }

        return true;
    }

    /**
     * Removes every role link of one user while keeping the user row.
     */
    public static boolean delUserRole(String userID)
    {
        XML xml = new XML();
        if (xml.getParameters() == false)
        {
            return false;
        }

        int sysNum = xml.vSysName.size();
        String str = "";
        Vector[] vSQL = new Vector[sysNum];

        for (int i = 0; i < sysNum; i++)
        {
            vSQL[i] = new Vector();
            vSQL[i].addElement(xml.vSysName.get(i).toString());
            str =
                new StringBuffer("DELETE FROM user_role WHERE user_id='").
                append(escapeSql(userID)).
                append("'").toString();
            vSQL[i].addElement(str);
        }

        if (spOper(vSQL) == false)
        {
            return false;
        }

        return true;
    }

    /**
     * Removes every user link of one role while keeping role_def and its auth rows.
     */
    public static boolean delRoleUser(String roleID)
    {
        XML xml = new XML();
        if (xml.getParameters() == false)
        {
            return false;
        }

        int sysNum = xml.vSysName.size();
        String str = "";
        Vector[] vSQL = new Vector[sysNum];

        for (int i = 0; i < sysNum; i++)
        {
            vSQL[i] = new Vector();
            vSQL[i].addElement(xml.vSysName.get(i).toString());
            str = new StringBuffer(
                "DELETE FROM user_role WHERE role_id='").append(escapeSql(roleID)).append(
                "'").toString();
            vSQL[i].addElement(str);
        }

        if (spOper(vSQL) == false)
        {
            return false;
        }

        return true;
    }
}
