/*
 * Holds one entry of a home category as 24 public text fields plus an int position and a selected
 * flag. The no-argument constructor sets every text field to an empty string, index to 0 and
 * selected to false. The getters and setters only return or assign the matching field. Nothing is
 * derived or checked here: ratings, runtime and year stay as raw text for callers to interpret.
 */
package com.lorbedor.tv.model;

public class HomeCategoryModel {

    public String category;
    public String item;
    /**
     * token1, token1spa and token1eng are three separate fields. Nothing here keeps them in step,
     * so setting one leaves the others unchanged.
     */
    public String token1;
    public String clic;
    public String poster;
    /**
     * url, urlsub and fileext are independent strings. Setting one does not alter the others, so
     * callers that combine them must set each one.
     */
    public String url;
    public String urlsub;
    public String fileext;
    public String description;
    public String idopt;
    public String token1spa;
    public String token1eng;
    public String plot;
    public String genre;
    public String year;
    public String posterepg;
    public String title;
    public String subtitle;
    public String horario;
    /**
     * imdbrating and rated are stored exactly as received. No conversion or range check happens in
     * this class.
     */
    public String imdbrating;
    public String rated;
    public String runtime;
    public String actors;
    public String country;
    /**
     * Defaults to 0, which is itself a usable position. CategoryModel, by contrast, starts its
     * index at -1.
     */
    public int index;
    /**
     * Starts false and changes only when a caller writes it. Any rule that allows only one
     * selected entry among several must be kept by the caller.
     */
    public boolean selected;

    /**
     * The accessors return and store references as given. A setter given null replaces the
     * constructor's empty string with null.
     */
    public String getActors() {
        return actors;
    }

    public String getCategory() {
        return category;
    }

    public String getClic() {
        return clic;
    }

    public String getCountry() {
        return country;
    }

    public String getDescription() {
        return description;
    }

    public String getFileext() {
        return fileext;
    }

    public String getGenre() {
        return genre;
    }

    public String getHorario() {
        return horario;
    }

    public String getIdopt() {
        return idopt;
    }

    public String getImdbrating() {
        return imdbrating;
    }

    public int getIndex() {
        return index;
    }

    public String getItem() {
        return item;
    }

    public String getPlot() {
        return plot;
    }

    public String getPoster() {
        return poster;
    }

    public String getPosterepg() {
        return posterepg;
    }

    public String getRated() {
        return rated;
    }

    public String getRuntime() {
        return runtime;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getToken1() {
        return token1;
    }

    public String getToken1eng() {
        return token1eng;
    }

    public String getToken1spa() {
        return token1spa;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlsub() {
        return urlsub;
    }

    public String getYear() {
        return year;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setClic(String clic) {
        this.clic = clic;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFileext(String fileext) {
        this.fileext = fileext;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setHorario(String horario) {
        this.horario = horario;
    }

    public void setIdopt(String idopt) {
        this.idopt = idopt;
    }

    public void setImdbrating(String imdbrating) {
        this.imdbrating = imdbrating;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setPosterepg(String posterepg) {
        this.posterepg = posterepg;
    }

    public void setRated(String rated) {
        this.rated = rated;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken1(String token1) {
        this.token1 = token1;
    }

    public void setToken1eng(String token1eng) {
        this.token1eng = token1eng;
    }

    public void setToken1spa(String token1spa) {
        this.token1spa = token1spa;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlsub(String urlsub) {
        this.urlsub = urlsub;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Empty strings instead of nulls let callers read any field of a new entry without a null
     * check. Writing null through a setter or field undoes that.
     */
    public HomeCategoryModel() {
        this.category = "";
        this.item = "";
        this.token1 = "";
        this.clic = "";
        this.poster = "";
        this.url = "";
        this.urlsub = "";
        this.fileext = "";
        this.description = "";
        this.idopt = "";
        this.token1spa = "";
        this.token1eng = "";
        this.plot = "";
        this.genre = "";
        this.year = "";
        this.posterepg = "";
        this.title = "";
        this.subtitle = "";
        this.horario = "";
        this.imdbrating = "";
        this.rated = "";
        this.runtime = "";
        this.actors = "";
        this.country = "";
        this.index = 0;
        this.selected = false;
    }

}
