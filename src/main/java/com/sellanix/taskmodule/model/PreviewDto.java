/*
 * Groups the five string values of one request: option, user, password, val1 and val2. Each is a
 * public field that also has a getter and setter.
 */
package com.sellanix.taskmodule.model;

/**
 * A request for info.php: every field starts empty, so val2 is sent only when a caller sets it.
 */
public class PreviewDto {
    /**
     * Each field is initialised where it is declared, so an object built with the default
     * constructor reads "" from every getter, never null.
     */
    public String option = "";
    public String password = "";
    public String user = "";
    public String val1 = "";
    public String val2 = "";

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

    public String getVal2() {
        return this.val2;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setVal1(String val1) {
        this.val1 = val1;
    }

    public void setVal2(String val2) {
        this.val2 = val2;
    }
}
