/*
 * Holds user, password, option and val1 as strings, with getters and setters that store and return
 * them unchanged.
 */
package com.sellanix.taskmodule.model;

public class LoginDto {
    public String option;
    public String password;
    public String user;
    public String val1;

    /**
     * Stores the given user and password as passed, null included, and sets option and val1 to
     * empty strings.
     */
    public LoginDto(String user2, String password2) {
        this.user = user2;
        this.password = password2;
        this.option = "";
        this.val1 = "";
    }

    public String getOption() {
        return this.option;
    }

    public String getPassword() {
        return this.password;
    }

    public String getUser() {
        return this.user;
    }

    public String getVal1() {
        return this.val1;
    }

    public void setOption(String option2) {
        this.option = option2;
    }

    public void setPassword(String password2) {
        this.password = password2;
    }

    public void setUser(String user2) {
        this.user = user2;
    }

    public void setVal1(String val12) {
        this.val1 = val12;
    }

    /**
     * The no-argument form sets all four values to empty strings, so a default instance has no
     * null fields.
     */
    public LoginDto() {
        this.user = "";
        this.password = "";
        this.option = "";
        this.val1 = "";
    }
}
