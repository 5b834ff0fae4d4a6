/*
 * Receives one search result from JSON through Jackson, which fills the public fields using the
 * names given in their JsonProperty annotations. Keys that are not listed are skipped instead of
 * failing the read. Listed keys missing from the input leave their field null, since no
 * constructor or initializer sets a value. Every field is text, and the getters and setters only
 * return or assign it.
 */
package com.lorbedor.tv.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * With ignoreUnknown set, unexpected keys in the input are dropped silently instead of raising an
 * error. A mistyped JsonProperty name therefore shows up only as a field that stays null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchModel {

    @JsonProperty("hdBackgroundImageUrl")
    public String hdBackgroundImageUrl;
    @JsonProperty("hdPosterUrl")
    public String hdPosterUrl;
    @JsonProperty("idSeason")
    public String idSeason;
    @JsonProperty("idOption")
    public String idOption;
    /**
     * Some keys start upper-case, such as BookmarkPosition, Plot and NumEpisodes, while others
     * start lower-case, such as idSeason and imdbid. Jackson matches names by exact case by
     * default, so each annotation must match the input's case.
     */
    @JsonProperty("BookmarkPosition")
    public String bookmarkPosition;
    @JsonProperty("Plot")
    public String plot;
    @JsonProperty("Rated")
    public String rated;
    @JsonProperty("StarRating")
    public String starRating;
    @JsonProperty("Actors")
    public String actors;
    @JsonProperty("Genre")
    public String genre;
    @JsonProperty("ReleaseDate")
    public String releaseDate;
    @JsonProperty("idContent")
    public String idContent;
    /**
     * The JSON key is Length, while the field and its accessors keep the name lenght. The
     * annotation, not the field name, decides which key fills it.
     */
    @JsonProperty("Length")
    public String lenght;
    @JsonProperty("Title")
    public String title;
    @JsonProperty("imdbid")
    public String imdbid;
    @JsonProperty("AllContent")
    public String allContent;
    @JsonProperty("Favorite")
    public String favorite;
    /**
     * Held as text like every other field here. No count parsing happens in this class, so callers
     * must convert it and handle non-numeric values.
     */
    @JsonProperty("NumEpisodes")
    public String numEpisodes;

    /**
     * These are plain accessors with no checks. A field absent from the input comes back as null
     * rather than an empty string, unlike the models in this package whose constructors start
     * their fields at "".
     */
    public String getActors() {
        return actors;
    }

    public String getAllContent() {
        return allContent;
    }

    public String getBookmarkPosition() {
        return bookmarkPosition;
    }

    public String getFavorite() {
        return favorite;
    }

    public String getGenre() {
        return genre;
    }

    public String getHdBackgroundImageUrl() {
        return hdBackgroundImageUrl;
    }

    public String getHdPosterUrl() {
        return hdPosterUrl;
    }

    public String getIdContent() {
        return idContent;
    }

    public String getIdOption() {
        return idOption;
    }

    public String getIdSeason() {
        return idSeason;
    }

    public String getImdbid() {
        return imdbid;
    }

    public String getLenght() {
        return lenght;
    }

    public String getNumEpisodes() {
        return numEpisodes;
    }

    public String getPlot() {
        return plot;
    }

    public String getRated() {
        return rated;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getStarRating() {
        return starRating;
    }

    public String getTitle() {
        return title;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public void setAllContent(String allContent) {
        this.allContent = allContent;
    }

    public void setBookmarkPosition(String bookmarkPosition) {
        this.bookmarkPosition = bookmarkPosition;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setHdBackgroundImageUrl(String hdBackgroundImageUrl) {
        this.hdBackgroundImageUrl = hdBackgroundImageUrl;
    }

    public void setHdPosterUrl(String hdPosterUrl) {
        this.hdPosterUrl = hdPosterUrl;
    }

    public void setIdContent(String idContent) {
        this.idContent = idContent;
    }

    public void setIdOption(String idOption) {
        this.idOption = idOption;
    }

    public void setIdSeason(String idSeason) {
        this.idSeason = idSeason;
    }

    public void setImdbid(String imdbid) {
        this.imdbid = imdbid;
    }

    public void setLenght(String lenght) {
        this.lenght = lenght;
    }

    public void setNumEpisodes(String numEpisodes) {
        this.numEpisodes = numEpisodes;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public void setRated(String rated) {
        this.rated = rated;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setStarRating(String starRating) {
        this.starRating = starRating;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
