package com.lorbedor.tv.model;

import c.f.c.h;

import com.lorbedor.tv.application.TvApplication;

public class StorageModel {

    private String toJson(){
        h gson = new h();
        return gson.a(this);
    }

    /**
     * Returns the stored text as is, with no parsing back into an object.
     */
    public String data(String key){
        return b.p.h.b(TvApplication.instance,key);
    }

    public void save(String key){
        b.p.h.a(TvApplication.instance,key,toJson());
    }

    /**
     * Makes the same b.p.h.a call as save, passing "" where save passes the toJson result.
     */
    public void delete(String key){
        b.p.h.a(TvApplication.instance,key,"");
    }

}
