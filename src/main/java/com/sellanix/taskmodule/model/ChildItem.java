/*
 * Carries seven string values for one child entry, with public fields and same-named getters and
 * setters that only store and return them. Nothing is parsed, checked or defaulted, so each value
 * is null until set, and Item holds a list of these in its childItems field.
 */
package com.sellanix.taskmodule.model;

public class ChildItem {
    public String Description;
    public String Image;
    public String PLAYDURATION;
    public String PLAYSTART;
    public String Subtitle;
    public String TITLE;
    public String time;

    /**
     * The no-argument constructor leaves every field null, and callers fill values through the
     * setters or the public fields directly.
     */
    public ChildItem() {}

    public String getDescription() {
        return this.Description;
    }

    public String getImage() {
        return this.Image;
    }

    public String getPLAYDURATION() {
        return this.PLAYDURATION;
    }

    public String getPLAYSTART() {
        return this.PLAYSTART;
    }

    public String getSubtitle() {
        return this.Subtitle;
    }

    public String getTITLE() {
        return this.TITLE;
    }

    public String getTime() {
        return this.time;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public void setImage(String image) {
        this.Image = image;
    }

    public void setPLAYDURATION(String playDuration) {
        this.PLAYDURATION = playDuration;
    }

    public void setPLAYSTART(String playStart) {
        this.PLAYSTART = playStart;
    }

    public void setSubtitle(String subtitle) {
        this.Subtitle = subtitle;
    }

    public void setTITLE(String title) {
        this.TITLE = title;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
