package com.sellanix.taskmodule.model;

import java.util.List;

/**
 * There is no constructor logic, so every field starts null, childItems included. Callers reading
 * childItems must allow for null as well as an empty list. EpisodeNumber and Live stay as raw
 * strings.
 */
public class Item {
    public String EpisodeNumber;
    public String HDSMALLICONURL;
    public String Live;
    public String categories;
    public List<ChildItem> childItems;
    public String description;
    public String shortdescriptionline1;
    public String streamformat;
    public String text;
    public String title;
    public String url;

    public Item() {}

    public String getCategories() {
        return this.categories;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this Item.
     */
    public List<ChildItem> getChildItems() {
        return this.childItems;
    }

    public String getDescription() {
        return this.description;
    }

    public String getEpisodeNumber() {
        return this.EpisodeNumber;
    }

    public String getHDSMALLICONURL() {
        return this.HDSMALLICONURL;
    }

    public String getLive() {
        return this.Live;
    }

    public String getShortdescriptionline1() {
        return this.shortdescriptionline1;
    }

    public String getStreamformat() {
        return this.streamformat;
    }

    public String getText() {
        return this.text;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public void setCategories(String categories2) {
        this.categories = categories2;
    }

    /**
     * Stores the caller's list by reference without copying it. Later changes to that list change
     * this Item too.
     */
    public void setChildItems(List<ChildItem> childItems2) {
        this.childItems = childItems2;
    }

    public void setDescription(String description2) {
        this.description = description2;
    }

    public void setEpisodeNumber(String EpisodeNumber2) {
        this.EpisodeNumber = EpisodeNumber2;
    }

    public void setHDSMALLICONURL(String HDSMALLICONURL2) {
        this.HDSMALLICONURL = HDSMALLICONURL2;
    }

    public void setLive(String Live2) {
        this.Live = Live2;
    }

    public void setShortdescriptionline1(String shortdescriptionline12) {
        this.shortdescriptionline1 = shortdescriptionline12;
    }

    public void setStreamformat(String streamformat2) {
        this.streamformat = streamformat2;
    }

    public void setText(String text2) {
        this.text = text2;
    }

    public void setTitle(String title2) {
        this.title = title2;
    }

    public void setUrl(String url2) {
        this.url = url2;
    }
}
