/*
 * Turns the cards from MoviesContentFragment.instance.parseCards() into leanback list rows on a
 * worker thread, then swaps them into the fragment's rows adapter on the UI thread. An empty
 * result hides the detail info and returns to the menu. A failure stores error preferences and
 * opens ErrorActivity. The static context must be set before execute, and the callback must be a
 * MoviesContentFragment.RowsListener or the casts throw.
 */
package app.loader;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.tv.adapters.CardPresenter;
import app.browse.MoviesDetailFragment;
import app.browse.ShowContentRunnable;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;

import app.util.RequestHelper;

import com.lorbedor.tv.ErrorActivity;
import com.lorbedor.tv.MainActivity;
import com.lorbedor.tv.R;
import com.lorbedor.tv.fragment.HomeBarMenuFragment;
import com.lorbedor.tv.fragment.MoviesContentFragment;
import com.lorbedor.tv.model.CardModel;

public class BuildRowsTask extends AsyncTask<String, String, ArrayObjectAdapter> {
	/**
	 * Shared by every task, and used to build the CardPresenter in doInBackground.
	 */
	public static Activity context;
	public RowsCallback callback = null;
	public String tag = "ProcessCardTask";
	public CardModel[] cards;
	
	public BuildRowsTask(RowsCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public ArrayObjectAdapter doInBackground(String... params) {
		ArrayObjectAdapter result = null;
		
		try {
			cards = MoviesContentFragment.instance.parseCards();
			
			result = new ArrayObjectAdapter(new ListRowPresenter(0, false));
			
			CardPresenter presenter = new CardPresenter(context);
			ArrayObjectAdapter rowAdapter = null;
			
			int row = 0;
			int col = 0;
			int viewType = 0;
			HeaderItem header = null;
			String groupName = "";
			
			for (CardModel card : cards) {
				// Rows follow runs of equal groups, not distinct groups. For example, groups A, A,
				// B, A give three rows: row 0 has cols 0 and 1, row 1 has col 0, and row 2 has col
				// 0. A card whose group is empty leaves groupName empty, so the next card always
				// starts a new row.
				if (groupName.length() == 0 || !groupName.equals(card.getGroup())) { // if it's the first record or we need to create a new row...
					if (rowAdapter != null) { // ...and we already had a row...
						result.add(new ListRow(header, rowAdapter)); // ...then add the current row to the list
						row++;
						col = 0;
					}
					groupName = card.getGroup();
					// The view type of a row's first card is copied onto every card in that row.
					viewType = card.getViewType();
					// The header id is the zero-based row index.
					header = new HeaderItem(row, card.getGroupName());
					rowAdapter = new ArrayObjectAdapter(presenter);
				}
				
				card.setViewType(viewType);
				card.row = row;
				card.col = col;
				
				rowAdapter.add(card); // add the current record to the current row
				col++;
			}
			
			if (rowAdapter != null) { // add last row to the list
				result.add(new ListRow(header, rowAdapter));
			}
		} catch (Exception e) {
			// The error is reported to the listener from the worker thread, and onPostExecute then
			// receives null.
			Log.e(tag, e.getMessage(), e);
			((MoviesContentFragment.RowsListener)callback).onParseError(e.getMessage());
			result = null;
		}
		
		return result;
	}
	
	@Override
	public void onPostExecute(ArrayObjectAdapter result) {
		MoviesContentFragment.RowsListener listener = (MoviesContentFragment.RowsListener) callback;
		if (result != null) {
			// The old rows are cleared before the size check, so an empty result leaves the
			// fragment with an emptied adapter, which is then rebound.
			listener.fragment.rowsAdapter.clear();
			
			if (result.size() > 0) {
				listener.fragment.rowsAdapter = result; // bind content to the headers, if result is not null
				listener.onLoaded(result);

				MoviesDetailFragment.instance.setInfoVisible(true);
				
				listener.fragment.setSelectedPosition(0);
				
				// ShowContentRunnable runs on the main thread half a second after the rows are
				// bound and the first row is selected.
				new Handler(Looper.getMainLooper()).postDelayed(new ShowContentRunnable(listener), 500);
			} else {
				MoviesDetailFragment.instance.setInfoVisible(false);
				
				listener.fragment.setAdapter(listener.fragment.rowsAdapter); // unbind content
				
				// move back to the menu if the category has no data
				MainActivity.instance.setActiveFragment(HomeBarMenuFragment.instance);
			}
	
			
		} else {
			// launch no internet activity
			RequestHelper.putPreference(listener.fragment.getActivity(), "7cd03596-27e2-42a4-9393-24a37a658898", "57ddaac0-f29b-4ecd-a358-88cb739ebce6");
			RequestHelper.putPreference(listener.fragment.getActivity(), "28aa2611-b1ed-4f35-b290-860010660cf6", listener.fragment.getString(R.string.nointernet_title));
			RequestHelper.putPreference(listener.fragment.getActivity(), "2ddc507e-8b1b-48ae-8689-bb107fd36add", listener.fragment.getString(R.string.nointernet_text_misc));
			// The error values above are stored before ErrorActivity starts, and the hosting
			// activity is finished right after.
			listener.fragment.startActivity(new Intent(listener.fragment.getActivity(), ErrorActivity.class));
			listener.fragment.getActivity().finish();
		}
	}
	
	public interface RowsCallback {
	
	}
}
