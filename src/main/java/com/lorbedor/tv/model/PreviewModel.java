/*
 * Holds a preview item's title and image text plus option, two values, an int index and a lastSeen
 * flag, all public and set through plain setters. Both constructors set every field, leaving
 * option, val1 and val2 empty, index at 0 and lastSeen false. The two-argument constructor stores
 * title and img as given, so a null passed there stays null.
 */
package com.lorbedor.tv.model;

public class PreviewModel {

    public String title;
    public String img;
    public String option;
    public String val1;
    public String val2;
    public int index;
    /**
     * Starts false in both constructors and changes only through setLastSeen or a direct field
     * write.
     */
    public boolean lastSeen;

    public String getImg() {
        return img;
    }

    public int getIndex() {
        return index;
    }

    public String getOption() {
        return option;
    }

    public String getTitle() {
        return title;
    }

    public String getVal1() {
        return val1;
    }

    public String getVal2() {
        return val2;
    }

    public boolean isLastSeen() {
        return lastSeen;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLastSeen(boolean lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVal1(String val1) {
        this.val1 = val1;
    }

    public void setVal2(String val2) {
        this.val2 = val2;
    }

    public PreviewModel(String title, String img) {
        this.title = title;
        this.img = img;
        this.option = "";
        this.val1 = "";
        this.val2 = "";
        this.index = 0;
        this.lastSeen = false;
    }

    public PreviewModel(){

        this.title = "";
        this.img = "";
        this.option = "";
        this.val1 = "";
        this.val2 = "";
        this.index = 0;
        this.lastSeen = false;

    }

}
