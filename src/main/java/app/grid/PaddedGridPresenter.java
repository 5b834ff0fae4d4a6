/*
 * Vertical grid presenter that, each time a grid view holder is set up, keeps that holder's grid
 * view in a public field, pads it on the left and right, and stretches it to the full width of its
 * parent.
 */
package app.grid;

import android.view.ViewGroup;

import androidx.leanback.widget.VerticalGridView;

import androidx.leanback.widget.VerticalGridPresenter;

public class PaddedGridPresenter extends VerticalGridPresenter {
	public VerticalGridView gridView;
	public int padding = 0;
	
	public PaddedGridPresenter(int focusZoomFactor, boolean useFocusDimmer) {
		super(focusZoomFactor, useFocusDimmer);
	}
	
	@Override
	protected void initializeGridViewHolder(VerticalGridPresenter.ViewHolder vh) {
		super.initializeGridViewHolder(vh);
		gridView = vh.getGridView();
		// Only left and right padding is applied, read when initializeGridViewHolder runs, so set
		// padding before then.
		gridView.setPadding(padding, 0, padding, 0);
		// Width is forced to MATCH_PARENT after the base setup, so the padded grid spans its whole
		// container.
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		gridView.setLayoutParams(params);
	}
}
