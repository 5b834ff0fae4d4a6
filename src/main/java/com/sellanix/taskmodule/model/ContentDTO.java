/*
 * Holds two string values, contentId and idOpt, with plain getters and setters; with no
 * constructor declared, both start null.
 */
package com.sellanix.taskmodule.model;

public class ContentDTO {
    public String contentId;
    public String idOpt;

    public String getContentId() {
        return this.contentId;
    }

    public String getIdOpt() {
        return this.idOpt;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setIdOpt(String idOpt) {
        this.idOpt = idOpt;
    }
}
