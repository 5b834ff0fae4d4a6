/*
 * Holds the data for one card as public mutable fields, mostly text plus a few int and boolean
 * values. Callers can read or write a field directly or through its getter and setter, which only
 * return or assign it, so both routes see the same value. The no-argument constructor gives every
 * String field an empty string and leaves every number at 0 and every flag false. The copy
 * constructor builds a second card from an existing one, field by field.
 */
package com.lorbedor.tv.model;

public class CardModel {

    /**
     * The no-argument constructor does not assign this field, so a new card starts with the Java
     * default of 0. It has no getter or setter and is reached only as a field.
     */
    public int index;
    public String group;
    public String groupName;
    public String order;
    public String description;
    public String idOption;
    public String contentType;
    public String idContent;
    public String title;
    public String plot;
    public String hdPosterUrl;
    public String hdBackgroundImageUrl;
    public String releaseDate;
    public String rated;
    /**
     * Like the rating, date, position and length fields, this is kept as text. Nothing in this
     * class parses or range-checks it, so callers must convert it and handle bad values
     * themselves.
     */
    public String starRating;
    public String actors;
    public String genre;
    public String lenght;
    public String bookmarkPosition;
    public String imdbid;
    public String allContent;
    public String favorite;
    /**
     * row and col have no accessors, so they are set and read as fields. They start at 0, and the
     * copy constructor carries them over.
     */
    public int row;
    public int col;
    public String idEng;
    public String idEsp;
    public boolean premiere;
    public String hdPosterUrlVertical;
    public String year;
    public boolean newEpisodes;
    public String trailerUrl;
    public boolean watched;
    public String country;
    /**
     * viewType is the only int field with a getter and setter; index, row, col and extraIndex are
     * reached only as fields.
     */
    public int viewType;
    /**
     * Like index, this has no accessors. It starts at 0, and the copy constructor copies it.
     */
    public int extraIndex;

    /**
     * The getters and setters below only return or assign the matching public field, with no
     * checks. Passing null to a setter puts null into a field that the constructor had set to an
     * empty string.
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

    public String getContentType() {
        return contentType;
    }

    public String getCountry() {
        return country;
    }

    public String getDescription() {
        return description;
    }

    public String getFavorite() {
        return favorite;
    }

    public String getGenre() {
        return genre;
    }

    public String getGroup() {
        return group;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getHdBackgroundImageUrl() {
        return hdBackgroundImageUrl;
    }

    public String getHdPosterUrl() {
        return hdPosterUrl;
    }

    public String getHdPosterUrlVertical() {
        return hdPosterUrlVertical;
    }

    public String getIdContent() {
        return idContent;
    }

    public String getIdEng() {
        return idEng;
    }

    public String getIdEsp() {
        return idEsp;
    }

    public String getIdOption() {
        return idOption;
    }

    public String getImdbid() {
        return imdbid;
    }

    public String getLenght() {
        return lenght;
    }

    public String getOrder() {
        return order;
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

    public String getTrailerUrl() {
        return trailerUrl;
    }

    public int getViewType() {
        return viewType;
    }

    public String getYear() {
        return year;
    }

    public boolean isNewEpisodes() {
        return newEpisodes;
    }

    public boolean isPremiere() {
        return premiere;
    }

    public boolean isWatched() {
        return watched;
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

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setHdBackgroundImageUrl(String hdBackgroundImageUrl) {
        this.hdBackgroundImageUrl = hdBackgroundImageUrl;
    }

    public void setHdPosterUrl(String hdPosterUrl) {
        this.hdPosterUrl = hdPosterUrl;
    }

    public void setHdPosterUrlVertical(String hdPosterUrlVertical) {
        this.hdPosterUrlVertical = hdPosterUrlVertical;
    }

    public void setIdContent(String idContent) {
        this.idContent = idContent;
    }

    public void setIdEng(String idEng) {
        this.idEng = idEng;
    }

    public void setIdEsp(String idEsp) {
        this.idEsp = idEsp;
    }

    public void setIdOption(String idOption) {
        this.idOption = idOption;
    }

    public void setImdbid(String imdbid) {
        this.imdbid = imdbid;
    }

    public void setLenght(String lenght) {
        this.lenght = lenght;
    }

    public void setNewEpisodes(boolean newEpisodes) {
        this.newEpisodes = newEpisodes;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public void setPremiere(boolean premiere) {
        this.premiere = premiere;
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

    public void setTrailerUrl(String trailerUrl) {
        this.trailerUrl = trailerUrl;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * With every text field starting at "", reading any field of a fresh card gives a non-null
     * string. That holds only until null is written through a field or a setter. index is not
     * listed here and keeps its default of 0.
     */
    public CardModel() {

        this.group = "";
        this.groupName = "";
        this.order = "";
        this.description = "";
        this.idOption = "";
        this.contentType = "";
        this.idContent = "";
        this.title = "";
        this.plot = "";
        this.hdPosterUrl = "";
        this.hdBackgroundImageUrl = "";
        this.releaseDate = "";
        this.rated = "";
        this.starRating = "";
        this.actors = "";
        this.genre = "";
        this.lenght = "";
        this.bookmarkPosition = "";
        this.imdbid = "";
        this.allContent = "";
        this.favorite = "";
        this.row = 0;
        this.col = 0;
        this.idEng = "";
        this.idEsp = "";
        this.premiere = false;
        this.hdPosterUrlVertical = "";
        this.year = "";
        this.newEpisodes = false;
        this.trailerUrl = "";
        this.watched = false;
        this.country = "";
        this.viewType = 0;
        this.extraIndex = 0;

    }

    /**
     * Every field is copied, including index, row, col and extraIndex, which have no accessors.
     * Strings are immutable, so sharing their references keeps the two cards apart: setting a
     * field on one replaces its reference without changing the other. A field added to the class
     * must also be copied here, or copies will leave it at its default. A null model throws
     * NullPointerException on the first read.
     */
    public CardModel(CardModel model) {

        this.group = model.group;
        this.groupName = model.groupName;
        this.order = model.order;
        this.description = model.description;
        this.idOption = model.idOption;
        this.contentType = model.contentType;
        this.idContent = model.idContent;
        this.title = model.title;
        this.plot = model.plot;
        this.hdPosterUrl = model.hdPosterUrl;
        this.hdBackgroundImageUrl = model.hdBackgroundImageUrl;
        this.releaseDate = model.releaseDate;
        this.rated = model.rated;
        this.starRating = model.starRating;
        this.actors = model.actors;
        this.genre = model.genre;
        this.lenght = model.lenght;
        this.bookmarkPosition = model.bookmarkPosition;
        this.imdbid = model.imdbid;
        this.allContent = model.allContent;
        this.favorite = model.favorite;
        this.row = model.row;
        this.col = model.col;
        this.index = model.index;
        this.idEng = model.idEng;
        this.idEsp = model.idEsp;
        this.premiere = model.premiere;
        this.hdPosterUrlVertical = model.hdPosterUrlVertical;
        this.year = model.year;
        this.newEpisodes = model.newEpisodes;
        this.trailerUrl = model.trailerUrl;
        this.watched = model.watched;
        this.country = model.country;
        this.viewType = model.viewType;
        this.extraIndex = model.extraIndex;
    }

}
