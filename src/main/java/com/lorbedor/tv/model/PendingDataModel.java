/*
 * Stores one pending payload as a Realm object keyed by a uuid string, with its data, a type
 * string and an uploaded flag. Every public getter, setter and constructor goes through the
 * realmGet$ and realmSet$ methods, which here read and write the plain fields. The no-argument
 * constructor gives each record a fresh random UUID as its key, empty data and type, and uploaded
 * set to false. The copy constructor reuses the source's uuid, so the copy carries the same
 * primary key as the original.
 */
package com.lorbedor.tv.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_lorbedor_tv_model_PendingDataModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.UUID;

public class PendingDataModel extends RealmObject implements com_lorbedor_tv_model_PendingDataModelRealmProxyInterface {

    /**
     * The primary key must be unique among the stored objects of this class. The no-argument
     * constructor fills it with a random UUID.
     */
    @PrimaryKey
    public String uuid;
    public String data;
    public String type;
    public boolean uploaded;

    public String getData() {
        return realmGet$data();
    }

    public String getType() {
        return realmGet$type();
    }

    public String getUuid() {
        return realmGet$uuid();
    }

    public boolean isUploaded() {
        return realmGet$uploaded();
    }

    public void setData(String data) {
        realmSet$data(data);
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public void setUploaded(boolean uploaded) {
        realmSet$uploaded(uploaded);
    }

    public void setUuid(String uuid) {
        realmSet$uuid(uuid);
    }


    public PendingDataModel(String uuid, String data, String type, boolean uploaded){

        // When the instance is a Realm proxy, its object context is injected before any value is
        // set. The realmSet$ calls below depend on that order.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$uuid(uuid);
        realmSet$data(data);
        realmSet$type(type);
        realmSet$uploaded(uploaded);

    }

    public PendingDataModel(){

        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // UUID.randomUUID gives a random version 4 UUID in its standard string form, so two
        // records built this way almost never share a key.
        realmSet$uuid(UUID.randomUUID().toString());
        realmSet$data("");
        realmSet$type("");
        realmSet$uploaded(false);

    }

    /**
     * Copies all four values, the key included, so storing both objects as separate records would
     * clash on the primary key. A null model throws NullPointerException.
     */
    public PendingDataModel(PendingDataModel model){

        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$uuid(model.realmGet$uuid());
        realmSet$data(model.realmGet$data());
        realmSet$type(model.realmGet$type());
        realmSet$uploaded(model.realmGet$uploaded());

    }

    @Override
    public String realmGet$uuid() {
        return uuid;
    }

    @Override
    public String realmGet$data() {
        return data;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public boolean realmGet$uploaded() {
        return uploaded;
    }

    public void realmSet$uuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void realmSet$data(String data) {
        this.data = data;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$uploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }
}
