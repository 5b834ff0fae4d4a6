/*
 * Loads menu categories from HomeBarMenuFragment.instance.parseCategories() on a worker thread. On
 * the UI thread it then refills the fragment's adapter, rebinds it and calls finishLoad. The host
 * must be a HomeBarMenuListener, whose fragment field is the target.
 */
package app.loader;

import android.os.AsyncTask;

import app.browse.HomeBarMenuListener;

import com.lorbedor.tv.fragment.HomeBarMenuFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MenuLoadTask extends AsyncTask<String, String, List> {
	public MenuHost host = null;
	
	public MenuLoadTask(MenuHost host) {
		this.host = host;
	}
	
	@Override
	public List doInBackground(String... params) {
		return new ArrayList<>(Arrays.asList(HomeBarMenuFragment.instance.parseCategories()));
	}
	
	@Override
	public void onPostExecute(List result) {
		// refill the menu adapter and rebind it to the fragment
		HomeBarMenuFragment fragment = ((HomeBarMenuListener) host).fragment;
		fragment.adapter.clear();
		fragment.adapter.addAll(0, result);
		fragment.setAdapter(fragment.adapter);
		
		fragment.finishLoad();
	}
	
	public interface MenuHost {
	
	}
}
