/*
 * Holds one entry's string values plus a list of ChildItem entries, all as public fields with
 * getters and setters that store and return them unchanged. Nothing is defaulted, so a new Item
 * has every field null, childItems included, and code walking the children must handle a null list
 * as well as an empty one. setChildItems keeps the reference it is given, so later changes made
 * through the caller's list show up in this Item too.
 */
package com.sellanix.taskmodule.model;

import java.util.List;

public class Item {
    /**
     * Field names mix case (EpisodeNumber, HDSMALLICONURL, Live) while the getters use bean-style
     * names, so direct field access and accessor access use different spellings.
     */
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

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public void setChildItems(List<ChildItem> childItems) {
        this.childItems = childItems;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEpisodeNumber(String episodeNumber) {
        this.EpisodeNumber = episodeNumber;
    }

    public void setHDSMALLICONURL(String hdSmallIconUrl) {
        this.HDSMALLICONURL = hdSmallIconUrl;
    }

    public void setLive(String live) {
        this.Live = live;
    }

    public void setShortdescriptionline1(String shortdescriptionline1) {
        this.shortdescriptionline1 = shortdescriptionline1;
    }

    public void setStreamformat(String streamformat) {
        this.streamformat = streamformat;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
