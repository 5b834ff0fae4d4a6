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
	public void onLoaded(b.m.s.a_2 adapter) {
		// The adapter is stored and applied before the fragment is made active, so it appears with
		// its new rows.
		fragment.rowsAdapter = adapter;
		fragment.setRowsAdapter(fragment.rowsAdapter);
		MainActivity.instance.setActiveFragment(MutableFragment.instance);
		MainActivity.instance.setLoading(false);
	}

	@Override
	public void onEmpty() {
		// The active fragment stays unchanged; only the loading state is cleared.
		MainActivity.instance.setLoading(false);
	}
}
