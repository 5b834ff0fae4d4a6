/*
 * Holds a validity flag and five strings, all defaulted at declaration to false or an empty
 * string, so a new instance never starts with null fields. Accessors store and return values
 * unchanged.
 */
package com.sellanix.taskmodule.model;

public class LoginModel {
    public String comments = "";
    public String dueDate = "";
    public boolean isValid = false;
    public String pin = "";
    public String userId = "";
    public String userName = "";

    public String getComments() {
        return this.comments;
    }

    public String getDueDate() {
        return this.dueDate;
    }

    public String getPin() {
        return this.pin;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    /**
     * isValid() reads the boolean field of the same name and setValid writes it, so bean tools see
     * a property called valid.
     */
    public boolean isValid() {
        return this.isValid;
    }

    public void setComments(String comments2) {
        this.comments = comments2;
    }

    public void setDueDate(String dueDate2) {
        this.dueDate = dueDate2;
    }

    public void setPin(String pin2) {
        this.pin = pin2;
    }

    public void setUserId(String userId2) {
        this.userId = userId2;
    }

    public void setUserName(String userName2) {
        this.userName = userName2;
    }

    public void setValid(boolean valid) {
        this.isValid = valid;
    }
}
