/*
 * Holds a user's login name, password, PIN and expiration date, and persists them through
 * StorageModel under the single key "UserModel", which saveData, loadData and deleteData all
 * share. loadData parses the stored string as JSON with Gson and copies the four fields into this
 * object.
 */
package com.lorbedor.tv.model;

import com.google.gson.Gson;

public class UserModel extends StorageModel {

    public String user;
    public String password;
    public String pin;
    public String expirationDate;

    /**
     * Fields start as empty strings, so the getters return "" rather than null before anything is
     * loaded.
     */
    public UserModel() {
        this.user = "";
        this.password = "";
        this.pin = "";
        this.expirationDate = "";
    }

    public void saveData() {
        this.save("UserModel");
    }

    public void loadData() {
        try {
            String data = this.data("UserModel");
            // An empty stored string means nothing was saved, so the fields stay as they are; any
            // exception from reading or parsing is swallowed with the same result.
            if (!data.isEmpty()) {
                UserModel userModel = new Gson().fromJson(data, UserModel.class);
                this.user = userModel.user;
                this.password = userModel.password;
                this.pin = userModel.pin;
                this.expirationDate = userModel.expirationDate;
            }
        } catch (Exception ignored) {}
    }

    public void deleteData() {
        this.delete("UserModel");
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }
}
