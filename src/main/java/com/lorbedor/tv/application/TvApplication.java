package com.lorbedor.tv.application;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import app.epg.helper.ChannelReader;

import b.n.h;
import b.q.a_2;

import c.g.a.c0.c_2;
import c.g.a.j0.e_2;
import c.g.a.r;

import app.migration.u;
import app.migration.y;

import java.lang.reflect.Field;
import java.net.Proxy;

public class TvApplication extends MultiDexApplication implements h {
    public static TvApplication instance;

    /**
     * Sets the static instance as soon as the object is created, before attachBaseContext or
     * onCreate run.
     */
    public TvApplication() {
        instance = this;
    }

    @Override
    public void attachBaseContext(Context base) {
        // The base context must be attached by super first; a_2.b(this) runs after it.
        super.attachBaseContext(base);
        a_2.b(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        u.b(this); //Realm

        //Realm init
        Context context = e.a.a_2.h;
        y.a_2 fileConfigurationBuilder = new y.a_2(context);
        fileConfigurationBuilder.b = "flix2.realm";
        fileConfigurationBuilder.e_4 = 1;
        fileConfigurationBuilder.f=new ChannelReader();
        // The configuration is passed to u.a only after u.b(this) has run.
        u.a(fileConfigurationBuilder.a());

        // connection factory: 15000 for both values, no proxy
        e_2.a_2 glideBuilder  = r.a(this);

        c_2.a_2 okHttpClient= new c_2.a_2();
        okHttpClient.b=okHttpClient.c=15_000;
        okHttpClient.a= Proxy.NO_PROXY;
        c_2.b_2 factory=
                new c_2.b_2(okHttpClient);
         glideBuilder.d=factory;

        // set app wide default font
        Context ctx=getApplicationContext();


        //set default serif font
        String selectedFontStyle = "fonts/nautikka.ttf";
        String overrideSystemFontType = "SERIF";

        try {
            Typeface typeface = Typeface.createFromAsset(ctx.getAssets(), selectedFontStyle);
            // SERIF is a static field, hence the null target in set(); setAccessible allows
            // writing it although it is final.
            Field staticField = Typeface.class.getDeclaredField(overrideSystemFontType);
            staticField.setAccessible(true);
            staticField.set(null, typeface);

        } catch (Exception e) {
            Log.d("font matters : ", "Can not set custom font " + selectedFontStyle + " instead of " + overrideSystemFontType);
        }
    }
}
