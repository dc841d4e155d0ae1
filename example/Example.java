import teradata.DB.Portal;
import teradata.DB.RoleMan;
import teradata.DB.UserMan;

/**
 * Example of the library's use: creates a role through RoleMan and a user with that role through
 * UserMan, logs the user in through
 * Portal.verify, and prints what comes back. Runs against the stand-in database (see README).
 */
public class Example {
    public static void main(String[] args) {
        RoleMan roleMan = new RoleMan();
        System.out.println("RoleMan.insert(\"demo role\") = " + roleMan.insert("demo role", "example role", "1", null));
        String roleID = roleMan.searchRole("demo role", "", "");
        System.out.println("  role id " + roleID);

        UserMan userMan = new UserMan();
        int created = userMan.insert("demo", "Demo User", "demo-pw", "created by the example", "_" + roleID + ";");
        System.out.println("UserMan.insert(\"demo\") = " + created + " (1 created), user id " + userMan.newUserID);

        Portal portal = new Portal();
        int login = portal.verify("demo", "demo-pw");
        System.out.println("Portal.verify(\"demo\", \"demo-pw\") = " + login + " (0 ok, 1 no user, 2 wrong password)");
        System.out.println("  userID=" + portal.userID + " realName=" + portal.realName
                + " roleID=" + portal.roleID + " isAdmin=" + portal.isAdmin);
        System.out.println("Portal.verify(\"demo\", \"bad\") = " + new Portal().verify("demo", "bad"));
        // the connection brokers keep a thread each; end the program here
        System.exit(0);
    }
}
