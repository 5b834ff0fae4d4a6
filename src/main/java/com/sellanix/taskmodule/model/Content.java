package com.sellanix.taskmodule.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide's items as LiveContentTask read them; item 0 is the header with the categories.
 * getItems gives a copy, so a caller that removes the header leaves the content whole.
 */
public class Content {
    private List<Item> items = new ArrayList<>();

    public List<Item> getItems() {
        return new ArrayList<>(this.items);
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }
}
