/*
 * Wraps a home bar menu fragment as a MenuLoadTask host and exposes it through one final field.
 */
package app.browse;

import app.loader.MenuLoadTask;

import com.lorbedor.tv.fragment.HomeBarMenuFragment;

public class HomeBarMenuListener implements MenuLoadTask.MenuHost {
	public final HomeBarMenuFragment fragment;

	public HomeBarMenuListener(HomeBarMenuFragment fragment) {
		this.fragment = fragment;
	}
}
