/*
 * Holds the text shown beside a preview and on the player's info layer as eight public string
 * fields. Each field has a matching getter and setter, and the class has no other behaviour, so
 * whoever fills it decides every value.
 */
package com.lorbedor.tv.model;

/**
 * Details shown beside a preview and on the player's info layer. Every field defaults to "",
 * because callers that fill only some of them (a card played directly) still read them all.
 */
public class PreviewInfoModel {

    public String title;
    public String description;
    public String dateAdded;
    public String duration;
    public String genre;
    /**
     * Rating and year are kept as strings, so any number formatting is left to whoever fills them.
     */
    public String ratingImdb;
    public String year;
    public String imgUrl;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getDuration() {
        return duration;
    }

    public String getGenre() {
        return genre;
    }

    public String getRatingImdb() {
        return ratingImdb;
    }

    public String getYear() {
        return year;
    }

    public String getImgUrl() {
        return imgUrl;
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

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setRatingImdb(String ratingImdb) {
        this.ratingImdb = ratingImdb;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * This constructor is the only place that sets the "" defaults. A setter or direct assignment
     * can still store null afterwards.
     */
    public PreviewInfoModel() {
        this.title = "";
        this.description = "";
        this.dateAdded = "";
        this.duration = "";
        this.genre = "";
        this.ratingImdb = "";
        this.year = "";
        this.imgUrl = "";
    }
}
