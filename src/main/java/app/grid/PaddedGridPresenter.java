package app.grid;

import android.view.ViewGroup;

import androidx.leanback.widget.VerticalGridView;

import b.m.s.f1;

public class PaddedGridPresenter extends f1 {
	public VerticalGridView gridView;
	public int padding = 0;
	
	public PaddedGridPresenter(int focusZoomFactor, boolean useFocusDimmer) {
		super(focusZoomFactor, useFocusDimmer);
	}
	
	@Override
	public void a(c_2 vh) {
		super.a(vh);
		gridView = vh.d;
		// Only left and right padding is applied, read when a runs, so set padding before then.
		gridView.setPadding(padding, 0, padding, 0);
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		gridView.setLayoutParams(params);
	}
}
