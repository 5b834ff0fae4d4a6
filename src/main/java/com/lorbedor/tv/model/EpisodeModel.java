/*
 * Carries one episode's display text, two request values named val1 and val2, and its list
 * position and progress, all as public fields. A caller builds it with the no-argument
 * constructor, fills it through the setters and reads it back through the getters. description is
 * the one field with a setter but no getter, so readers take it straight from the field.
 */
package com.lorbedor.tv.model;

/**
 * One episode of a season. Text defaults to "" (imgUrl is checked with isEmpty), index is the
 * adapter position and capPosition the watched percentage, 0 to 100.
 */
public class EpisodeModel {

    public String title;
    public String description;
    public String dateAdded;
    public String duration;
    public String imgUrl;
    public String idOption;
    public String val1;
    public String val2;
    public int index;
    /**
     * Neither this field nor its setter checks the 0 to 100 range, so any int is stored as given.
     */
    public int capPosition;

    public String getTitle() {
        return title;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getDuration() {
        return duration;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIdOption() {
        return idOption;
    }

    public String getVal1() {
        return val1;
    }

    public String getVal2() {
        return val2;
    }

    public int getIndex() {
        return index;
    }

    public int getCapPosition() {
        return capPosition;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIdOption(String idOption) {
        this.idOption = idOption;
    }

    public void setVal1(String val1) {
        this.val1 = val1;
    }

    public void setVal2(String val2) {
        this.val2 = val2;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCapPosition(int capPosition) {
        this.capPosition = capPosition;
    }

    /**
     * Every string starts as "" rather than null. The fields are public and the setters accept any
     * value, so a later null assignment can still undo this.
     */
    public EpisodeModel() {
        this.title = "";
        this.description = "";
        this.dateAdded = "";
        this.duration = "";
        this.imgUrl = "";
        this.idOption = "";
        this.val1 = "";
        this.val2 = "";
        this.index = 0;
        this.capPosition = 0;
    }
}
