/*
 * Collects crash report details as text fields that each start as an empty string, and turns them
 * into JSON with Gson. Fields are public, and the getters and setters only return or assign them.
 * toJson reads the fields when it is called, so they must be filled in first.
 */
package com.lorbedor.tv.model;

import com.google.gson.Gson;

public class CrashLogDto {


    /**
     * No naming annotation is present, so Gson uses each field name as its JSON key, and renaming
     * a field changes the key in the output.
     */
    public String appId;
    public String appVersion;
    public String deviceInfo;
    public String deviceDate;
    public String deviceTime;
    public String androidVersion;
    public String crashLog;
    public String userId;
    public String deviceUserId;

    /**
     * By default Gson leaves null fields out of its output. Starting every field at "" means each
     * key appears in the JSON even when no value was set.
     */
    public CrashLogDto() {

        this.appId = "";
        this.appVersion = "";
        this.deviceInfo = "";
        this.deviceDate = "";
        this.deviceTime = "";
        this.androidVersion = "";
        this.crashLog = "";
        this.userId = "";
        this.deviceUserId = "";
    }

    /**
     * The accessors add no checks. A setter given null makes toJson drop that key from the JSON
     * instead of writing an empty value.
     */
    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCrashLog() {
        return crashLog;
    }

    public String getDeviceDate() {
        return deviceDate;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getDeviceTime() {
        return deviceTime;
    }

    public String getDeviceUserId() {
        return deviceUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCrashLog(String crashLog) {
        this.crashLog = crashLog;
    }

    public void setDeviceDate(String deviceDate) {
        this.deviceDate = deviceDate;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
    }

    public void setDeviceUserId(String deviceUserId) {
        this.deviceUserId = deviceUserId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * A new Gson is built on every call and nothing is cached. The returned text therefore reflects
     * the field values at the moment of the call. Any field added to the class is read by the same
     * call, with no change needed here.
     */
    public String toJson(){
        return new Gson().toJson(this);
    }
}
