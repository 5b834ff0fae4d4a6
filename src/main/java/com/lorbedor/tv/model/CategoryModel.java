/*
 * Pairs a category id and name with an int position, all public and mutable through fields or
 * plain getters and setters. The no-argument constructor uses empty strings and an index of -1, a
 * value no non-negative position can take.
 */
package com.lorbedor.tv.model;

public class CategoryModel {

    public String idCategoria;
    public String categoria;
    public int index;

    public String getCategoria() {
        return categoria;
    }

    public String getIdCategoria() {
        return idCategoria;
    }

    public int getIndex() {
        return index;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public void setIdCategoria(String idCategoria) {
        this.idCategoria = idCategoria;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public CategoryModel(String idCategoria, String categoria, int index) {
        this.idCategoria = idCategoria;
        this.categoria = categoria;
        this.index = index;
    }

    public CategoryModel() {
        this.idCategoria = "";
        this.categoria = "";
        this.index = -1;
    }
}
