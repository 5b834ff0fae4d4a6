/*
 * Receives the result of a DummyRowsTask for a MutableFragment. Loaded rows become the fragment's
 * adapter and the fragment becomes active, and either result clears MainActivity's loading state.
 */
package app.browse;

import app.loader.DummyRowsTask;

import com.lorbedor.tv.MainActivity;
import com.lorbedor.tv.fragment.MutableFragment;

public class MutableFragmentCallback implements DummyRowsTask.DummyCallback {
	public final MutableFragment fragment;

	public MutableFragmentCallback(MutableFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoaded(androidx.leanback.widget.ArrayObjectAdapter adapter) {
		fragment.rowsAdapter = adapter;
		fragment.setAdapter(fragment.rowsAdapter);
		MainActivity.instance.setActiveFragment(MutableFragment.instance);
		MainActivity.instance.setLoading(false);
	}

	@Override
	public void onEmpty() {
		MainActivity.instance.setLoading(false);
	}
}
