/*
 * Pairs a token2 string with a title, set through the two-argument constructor or left as empty
 * strings, with plain getters and setters over the public fields.
 */
package com.lorbedor.tv.model;

public class SeasonModel {

    public String token2;
    public String title;

    public String getTitle() {
        return title;
    }

    public String getToken2() {
        return token2;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken2(String token2) {
        this.token2 = token2;
    }

    public SeasonModel(String token2, String title) {
        this.token2 = token2;
        this.title = title;
    }

    public SeasonModel(){

        this.token2 = "";
        this.title = "";

    }

}
