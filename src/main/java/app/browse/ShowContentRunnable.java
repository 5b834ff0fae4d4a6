/*
 * When run, switches MainActivity's active fragment to the current MoviesContentFragment; both
 * static instances must already be set.
 */
package app.browse;

import com.lorbedor.tv.MainActivity;
import com.lorbedor.tv.fragment.MoviesContentFragment;
import com.lorbedor.tv.fragment.MoviesContentFragment.ContentListener;

public class ShowContentRunnable implements Runnable {
	public ShowContentRunnable(ContentListener contentListener) {

	}

	@Override
	public void run() {
		MainActivity.instance.setActiveFragment(MoviesContentFragment.instance);
	}
}
