/*
 * Carries seven string values that Jackson reads from or writes as JSON, where the @JsonProperty
 * key, not the field name, must match the payload. Unknown keys are skipped instead of failing the
 * read. The no-argument constructor defaults every value to an empty string, while the
 * seven-argument one stores whatever it receives, null included.
 */
package com.sellanix.taskmodule.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentModel {
    @JsonProperty("BookmarkPosition")
    public String bookMarkPosition;
    @JsonProperty("Favorite")
    public String favorite;
    @JsonProperty("xii")
    public String xii;
    /**
     * The JSON key SubtitleUrl maps onto rurlmediasubt, so renaming the field is harmless but
     * changing this annotation changes the wire format.
     */
    @JsonProperty("SubtitleUrl")
    public String rurlmediasubt;
    @JsonProperty("rfileext")
    public String rfileext;
    @JsonProperty("rformatlive")
    public String rformatlive;
    @JsonProperty("rurlmedia")
    public String rurlmedia;

    /**
     * Arguments run in a different order from the field declarations, rurlmedia first and
     * bookMarkPosition last, so positional calls must follow this signature.
     */
    public ContentModel(String rurlmedia, String rurlmediasubt, String xii, String rfileext, String rformatlive, String favorite, String bookMarkPosition) {
        this.rurlmedia = rurlmedia;
        this.rurlmediasubt = rurlmediasubt;
        this.xii = xii;
        this.rfileext = rfileext;
        this.rformatlive = rformatlive;
        this.favorite = favorite;
        this.bookMarkPosition = bookMarkPosition;
    }

    public String getBookMarkPosition() {
        return this.bookMarkPosition;
    }

    public String getFavorite() {
        return this.favorite;
    }

    public String getRfileext() {
        return this.rfileext;
    }

    public String getRformatlive() {
        return this.rformatlive;
    }

    public String getRurlmedia() {
        return this.rurlmedia;
    }

    public String getRurlmediasubt() {
        return this.rurlmediasubt;
    }

    public String getXii() {
        return this.xii;
    }

    public void setBookMarkPosition(String bookMarkPosition) {
        this.bookMarkPosition = bookMarkPosition;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public void setRfileext(String rfileext) {
        this.rfileext = rfileext;
    }

    public void setRformatlive(String rformatlive) {
        this.rformatlive = rformatlive;
    }

    public void setRurlmedia(String rurlmedia) {
        this.rurlmedia = rurlmedia;
    }

    public void setRurlmediasubt(String rurlmediasubt) {
        this.rurlmediasubt = rurlmediasubt;
    }

    public void setXii(String xii) {
        this.xii = xii;
    }

    /**
     * Jackson uses this no-argument constructor when reading JSON, so keys absent from the payload
     * leave empty strings rather than null.
     */
    public ContentModel() {
        this.rurlmedia = "";
        this.rurlmediasubt = "";
        this.xii = "";
        this.rfileext = "";
        this.rformatlive = "";
        this.favorite = "";
        this.bookMarkPosition = "";
    }
}
