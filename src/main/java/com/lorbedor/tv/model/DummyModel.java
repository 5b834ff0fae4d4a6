/*
 * Holds display data for one item as public text fields plus two ints, viewType and colIndex. The
 * constructor fills every text field with an empty string and sets both ints to 0. The getters and
 * setters only return or assign the matching field.
 */
package com.lorbedor.tv.model;

public class DummyModel {

    /**
     * Starts at 0. The class gives no meaning to particular values and only stores what callers
     * set.
     */
    public int viewType;
    public String category;                   //Título categoría
    public String title;                      //Título
    public String subtitle;
    public String poster;               //Url de imagen
    public String option;
    public String val1;
    public String title2;
    public String time;
    public String description;
    /**
     * A plain int with no bounds check. It starts at 0 and takes any value a caller sets,
     * negatives included.
     */
    public int colIndex;

    /**
     * None of the accessors validate anything. A setter given null replaces the empty string from
     * the constructor with null, so readers cannot rely on non-null values after writes.
     */
    public String getCategory() {
        return category;
    }

    public int getColIndex() {
        return colIndex;
    }

    public String getDescription() {
        return description;
    }

    public String getOption() {
        return option;
    }

    public String getPoster() {
        return poster;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle2() {
        return title2;
    }

    public String getVal1() {
        return val1;
    }

    public int getViewType() {
        return viewType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setColIndex(int colIndex) {
        this.colIndex = colIndex;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public void setVal1(String val1) {
        this.val1 = val1;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Setting every field here means a fresh item never holds a null string until a caller writes
     * one.
     */
    public DummyModel() {
        this.viewType = 0;
        this.category = "";
        this.title = "";
        this.subtitle = "";
        this.poster = "";
        this.option = "";
        this.val1 = "";
        this.title2 = "";
        this.time = "";
        this.description = "";
        this.colIndex = 0;
    }

}
