/*
 * Holds the route path string for the new login screen.
 */
package weldabex.com.quokka.module.login;

public class LoginConst {
    public static final String LOGIN_NEW_PATH = "/login/newLogin";
}
