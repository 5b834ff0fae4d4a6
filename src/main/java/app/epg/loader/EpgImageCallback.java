/*
 * Acts as the Picasso target for one EPG image key. A loaded bitmap is cached in the EPG under
 * that key, the EPG redraws, and this target is dropped from imageTargets.
 */
package app.epg.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import com.lorbedor.tv.epg.EPG;

public class EpgImageCallback implements Target {

	public final EPG epg;
	public final String imageKey;

	public EpgImageCallback(EPG epg, String key) {
		this.epg = epg;
		this.imageKey = key;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
		// The bitmap is cached before the redraw so that the redraw can draw it.
		epg.imageCache.put(imageKey, bitmap);
		epg.redraw();
		// Removed only after success; until then imageTargets keeps this target reachable, since
		// Picasso holds targets only weakly.
		epg.imageTargets.remove(imageKey);
	}

	@Override
	public void onBitmapFailed(Exception e, Drawable errorDrawable) {
		// The target stays in imageTargets, so a failed logo is not requested again.
	}

	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable) {
	}
}
