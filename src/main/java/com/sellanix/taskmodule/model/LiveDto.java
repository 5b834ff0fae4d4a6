package com.sellanix.taskmodule.model;

public class LiveDto {
    public String option;
    public String password;
    public String user;
    public String val1;

    /**
     * All four fields start as empty strings, so a fresh instance holds no null. The setters store
     * null unchanged if given it.
     */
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
}
