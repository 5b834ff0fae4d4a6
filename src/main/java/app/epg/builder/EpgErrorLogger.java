package app.epg.builder;

import android.net.Uri;
import android.util.Log;

import c.i.b.s;

public class EpgErrorLogger implements s.c_2 {
    @Override
    public void a(s loader, Uri uri, Exception e) {
        // String.valueOf turns a null message into "null" instead of failing.
        Log.e("EPGUtil", String.valueOf(e.getMessage()));
    }
}
