/*
 * Holds four strings, user, password, option and val1, each set to an empty string by the
 * constructor so that none starts null. The getters and setters store and return them unchanged,
 * matching the fields and defaults of LoginDto's no-argument form.
 */
package com.sellanix.taskmodule.model;

public class LiveDto {
    public String option;
    public String password;
    public String user;
    public String val1;

    public LiveDto() {
        this.user = "";
        this.password = "";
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
}
