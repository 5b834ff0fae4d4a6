package com.lorbedor.tv.model;

import app.util.RequestHelper;

import com.google.gson.Gson;

import com.lorbedor.tv.application.TvApplication;

public class StorageModel {

    private String toJson(){
        return new Gson().toJson(this);
    }

    /**
     * Returns the stored text as is, with no parsing back into an object.
     */
    public String data(String key){
        return RequestHelper.getPreference(TvApplication.instance,key);
    }

    public void save(String key){
        RequestHelper.putPreference(TvApplication.instance,key,toJson());
    }

    /**
     * Makes the same RequestHelper.putPreference call as save, passing "" where save passes the toJson result.
     */
    public void delete(String key){
        RequestHelper.putPreference(TvApplication.instance,key,"");
    }

}
