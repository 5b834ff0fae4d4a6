/*
 * Logs the message of each failed Picasso image load under the tag EPGUtil; a null message is
 * logged as "null".
 */
package app.epg.builder;

import android.net.Uri;
import android.util.Log;

import com.squareup.picasso.Picasso;

public class EpgErrorLogger implements Picasso.Listener {
    @Override
    public void onImageLoadFailed(Picasso loader, Uri uri, Exception e) {
        Log.e("EPGUtil", String.valueOf(e.getMessage()));
    }
}
