package app.epg.loader;

import android.graphics.Bitmap;

import c.i.b.b0;
import c.i.b.s;

import com.lorbedor.tv.epg.EPG;

public class EpgImageCallback implements b0 {

	public final EPG epg;
	public final String imageKey;

	public EpgImageCallback(EPG epg, String key) {
		this.epg = epg;
		this.imageKey = key;
	}

	@Override
	public void a(Bitmap bitmap, s.d_2 from) {
		// Cache before redrawing so the redraw can find this bitmap under imageKey.
		epg.imageCache.put(imageKey, bitmap);
		epg.redraw();
		epg.imageTargets.remove(imageKey);
	}
}
