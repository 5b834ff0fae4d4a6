package com.sellanix.taskmodule.model;

/**
 * Plain data holder with no constructor logic, so every String field starts null. PLAYSTART,
 * PLAYDURATION and time are kept as whatever text they are given, with no parsing, format or range
 * check.
 */
public class ChildItem {
    public String Description;
    public String Image;
    public String PLAYDURATION;
    public String PLAYSTART;
    public String Subtitle;
    public String TITLE;
    public String time;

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

    public void setDescription(String Description2) {
        this.Description = Description2;
    }

    public void setImage(String Image2) {
        this.Image = Image2;
    }

    public void setPLAYDURATION(String PLAYDURATION2) {
        this.PLAYDURATION = PLAYDURATION2;
    }

    public void setPLAYSTART(String PLAYSTART2) {
        this.PLAYSTART = PLAYSTART2;
    }

    public void setSubtitle(String Subtitle2) {
        this.Subtitle = Subtitle2;
    }

    public void setTITLE(String TITLE2) {
        this.TITLE = TITLE2;
    }

    public void setTime(String time2) {
        this.time = time2;
    }
}
