/*
 * Application subclass that publishes itself in a static field and prepares app-wide services
 * before any screen starts. MultiDex is installed once the base context is attached. onCreate then
 * initialises Realm and makes flix2.realm at schema version 1 the default database. It configures
 * FileDownloader so its connections use 15-second connect and read timeouts with no proxy, and it
 * swaps the serif system typeface for a font bundled in the assets. Realm.init has to run before
 * the default configuration is set, and the font swap comes last and catches its own exceptions,
 * so a failure there does not undo the earlier setup.
 */
package com.lorbedor.tv.application;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import app.epg.helper.ChannelReader;

import androidx.lifecycle.LifecycleObserver;
import androidx.multidex.MultiDex;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.lang.reflect.Field;
import java.net.Proxy;

public class TvApplication extends MultiDexApplication implements LifecycleObserver {
    /**
     * Assigned in the constructor, so it already holds the running application before
     * attachBaseContext or onCreate is called.
     */
    public static TvApplication instance;

    public TvApplication() {
        instance = this;
    }

    @Override
    public void attachBaseContext(Context base) {
        // The base context must be attached by super first; MultiDex.install(this) runs after it.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Later calls that use the default configuration open flix2.realm at schema version 1, and
        // Realm runs the ChannelReader migration when a file with an older schema version is
        // opened.
        Realm.init(this); //Realm

        //Realm init
        RealmConfiguration.Builder fileConfigurationBuilder = new RealmConfiguration.Builder()
                .name("flix2.realm").schemaVersion(1).migration(new ChannelReader());
        // The configuration is passed to Realm.setDefaultConfiguration only after Realm.init(this) has run.
        Realm.setDefaultConfiguration(fileConfigurationBuilder.build());

        // connection factory: 15000 for both values, no proxy
        FileDownloader.setupOnApplicationOnCreate(this).connectionCreator(new FileDownloadUrlConnection.Creator(
                new FileDownloadUrlConnection.Configuration().connectTimeout(15_000).readTimeout(15_000).proxy(Proxy.NO_PROXY))).commit();

        // set app wide default font
        Context ctx=getApplicationContext();


        //set default serif font
        String selectedFontStyle = "fonts/nautikka.ttf";
        String overrideSystemFontType = "SERIF";

        try {
            Typeface typeface = Typeface.createFromAsset(ctx.getAssets(), selectedFontStyle);
            // Replaces the static Typeface.SERIF through reflection, so text drawn with the serif
            // family uses nautikka.ttf from the assets; setAccessible is needed because the field
            // is final.
            Field staticField = Typeface.class.getDeclaredField(overrideSystemFontType);
            staticField.setAccessible(true);
            staticField.set(null, typeface);

        } catch (Exception e) {
            // Any failure here, such as a missing asset or a field that cannot be found or
            // written, is only logged at debug level, and the system serif font stays in use.
            Log.d("font matters : ", "Can not set custom font " + selectedFontStyle + " instead of " + overrideSystemFontType);
        }
    }
}
