/*
 * Holds the four fields of a login request in a serializable bean. Nothing is checked or filled in
 * by default, so the strings stay null and yqlVerCode stays 0 until a setter runs.
 */
package ai.ralnerel.yql.android.api;

import java.io.Serializable;

/**
 * Login request body: the client's OS and version code, the account and the password.
 */
public class LoginInput implements Serializable {
    private String osType;
    /**
     * An int rather than an Integer, so a version code that was never set reads 0, never null.
     */
    private int yqlVerCode;
    private String account;
    private String password;

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public int getYqlVerCode() {
        return yqlVerCode;
    }

    public void setYqlVerCode(int yqlVerCode) {
        this.yqlVerCode = yqlVerCode;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
