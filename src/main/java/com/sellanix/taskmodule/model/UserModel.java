/*
 * Carries thirteen strings bound to JSON by Jackson, where each @JsonProperty key, not the field
 * name, must match the payload and unknown keys are ignored. With no constructor declared, Jackson
 * uses the implicit no-argument one, so a key missing from the input leaves its field null.
 * Getters and setters only store and return values.
 */
package com.sellanix.taskmodule.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserModel {
    @JsonProperty("idioma")
    public String idioma;
    /**
     * The key urlr maps onto roku_url_txt, which has no getter or setter, so code reaches it only
     * through the public field.
     */
    @JsonProperty("urlr")
    public String roku_url_txt;
    /**
     * isValid is a string, not a boolean, and nothing here converts it, so any conversion is up to
     * callers.
     */
    @JsonProperty("isValid")
    public String isValid;
    @JsonProperty("comment")
    public String comment;
    @JsonProperty("leyenda1")
    public String leyenda1;
    @JsonProperty("nombre")
    public String nombre;
    @JsonProperty("pin")
    public String pin;
    /**
     * The separate keys iduser and idUser fill the separate fields id_user and idUser. Jackson
     * matches keys case-sensitively by default, so a payload may carry either key or both.
     */
    @JsonProperty("iduser")
    public String id_user;
    @JsonProperty("subtitulo")
    public String subtitulo;
    @JsonProperty("idUser")
    public String idUser;
    @JsonProperty("leyenda2")
    public String leyenda2;
    @JsonProperty("mensaje")
    public String mensaje;
    @JsonProperty("codseg")
    public String codSeg;

    public String getCodSeg() {
        return this.codSeg;
    }

    public String getComment() {
        return this.comment;
    }

    public String getIdUser() {
        return this.idUser;
    }

    public String getId_user() {
        return this.id_user;
    }

    public String getIdioma() {
        return this.idioma;
    }

    public String getIsValid() {
        return this.isValid;
    }

    public String getLeyenda1() {
        return this.leyenda1;
    }

    public String getLeyenda2() {
        return this.leyenda2;
    }

    public String getMensaje() {
        return this.mensaje;
    }

    public String getNombre() {
        return this.nombre;
    }

    public String getPin() {
        return this.pin;
    }

    public String getSubtitulo() {
        return this.subtitulo;
    }

    public void setCodSeg(String codSeg2) {
        this.codSeg = codSeg2;
    }

    public void setComment(String comment2) {
        this.comment = comment2;
    }

    public void setIdUser(String idUser2) {
        this.idUser = idUser2;
    }

    public void setId_user(String id_user2) {
        this.id_user = id_user2;
    }

    public void setIdioma(String idioma2) {
        this.idioma = idioma2;
    }

    public void setIsValid(String isValid2) {
        this.isValid = isValid2;
    }

    public void setLeyenda1(String leyenda12) {
        this.leyenda1 = leyenda12;
    }

    public void setLeyenda2(String leyenda22) {
        this.leyenda2 = leyenda22;
    }

    public void setMensaje(String mensaje2) {
        this.mensaje = mensaje2;
    }

    public void setNombre(String nombre2) {
        this.nombre = nombre2;
    }

    public void setPin(String pin2) {
        this.pin = pin2;
    }

    public void setSubtitulo(String subtitulo2) {
        this.subtitulo = subtitulo2;
    }
}
