/*
 * Holds login values, five spare strings and four boolean flags, and round-trips them through JSON
 * with Gson. toJson serializes the whole object, and loadFromString copies every field from a
 * parsed copy into this instance. Each boolean setter also writes a fixed label into option, so
 * option records the last flag changed until setOption replaces it.
 */
package com.sellanix.taskmodule.model;

import com.google.gson.Gson;

public class SettingsDto {
    public boolean fav;
    public boolean init;
    public String option;
    public String password;
    public boolean pin;
    public boolean pos;
    public String user;
    public String val1;
    public String val2;
    public String val3;
    public String val4;
    public String val5;

    /**
     * Strings start empty rather than null, and the booleans keep Java's default of false.
     */
    public SettingsDto() {
        this.user = "";
        this.password = "";
        this.option = "";
        this.val1 = "";
        this.val2 = "";
        this.val3 = "";
        this.val4 = "";
        this.val5 = "";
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

    public String getVal2() {
        return this.val2;
    }

    public String getVal3() {
        return this.val3;
    }

    public String getVal4() {
        return this.val4;
    }

    public String getVal5() {
        return this.val5;
    }

    public boolean isFav() {
        return this.fav;
    }

    public boolean isInit() {
        return this.init;
    }

    public boolean isPin() {
        return this.pin;
    }

    public boolean isPos() {
        return this.pos;
    }

    /**
     * Empty input changes nothing; a null argument throws at isEmpty, and the catch swallows it,
     * so that also changes nothing.
     */
    public void loadFromString(String json) {
        try {
            if (!json.isEmpty()) {
                // Parsing finishes before any assignment, so malformed input leaves this object
                // untouched. Gson builds the copy through the no-argument constructor, so strings
                // absent from the JSON arrive empty and booleans false, and copying them resets
                // whatever the document omits.
                SettingsDto dto = new Gson().fromJson(json, SettingsDto.class);
                this.user = dto.user;
                this.password = dto.password;
                this.option = dto.option;
                this.val1 = dto.val1;
                this.val2 = dto.val2;
                this.val3 = dto.val3;
                this.val4 = dto.val4;
                this.val5 = dto.val5;
                this.init = dto.init;
                this.pin = dto.pin;
                this.fav = dto.fav;
                this.pos = dto.pos;
            }
        } catch (Exception ex) {
            // unreadable settings leave the current values unchanged
        }
    }

    /**
     * option becomes Fav whether the flag is set true or false, and setInit, setPin and setPos do
     * the same with their own labels.
     */
    public void setFav(boolean fav) {
        this.option = "Fav";
        this.fav = fav;
    }

    public void setInit(boolean init) {
        this.option = "Inicio";
        this.init = init;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPin(boolean pin) {
        this.option = "PIN";
        this.pin = pin;
    }

    public void setPos(boolean pos) {
        this.option = "Posicion";
        this.pos = pos;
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

    public void setVal3(String val3) {
        this.val3 = val3;
    }

    public void setVal4(String val4) {
        this.val4 = val4;
    }

    public void setVal5(String val5) {
        this.val5 = val5;
    }

    /**
     * Gson writes every field, password included, in a form loadFromString can read back.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
