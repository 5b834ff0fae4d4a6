/*
 * Builds shadowless leanback rows of DummyModel cards from the "data" object of
 * MainActivity.configJson, ignoring the task's arguments. Every JSON array under that object
 * becomes one row, in the order keys() returns them, and values that are not arrays are skipped.
 * The callback gets onLoaded with the rows, or onEmpty when any parse step threw.
 */
package app.loader;

import android.os.AsyncTask;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.HeaderItem;

import com.lorbedor.tv.MainActivity;
import com.lorbedor.tv.application.TvApplication;
import com.lorbedor.tv.model.DummyModel;

import app.tv.adapters.CardPresenter;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class DummyRowsTask extends AsyncTask<JSONObject, String, androidx.leanback.widget.ArrayObjectAdapter> {
	public DummyCallback callback = null;

	public DummyRowsTask(DummyCallback callback) {
		this.callback = callback;
	}

	@Override
	public androidx.leanback.widget.ArrayObjectAdapter doInBackground(JSONObject... params) {
		androidx.leanback.widget.ArrayObjectAdapter result = null;

		try {
			ListRowPresenter rowPresenter = new ListRowPresenter(0, false);
			rowPresenter.setShadowEnabled(false);
			result = new androidx.leanback.widget.ArrayObjectAdapter(rowPresenter);

			JSONObject jsonObject = MainActivity.configJson.getJSONObject("data");

			Iterator<String> keys = jsonObject.keys();
			JSONArray responseArrays = new JSONArray();
			JSONArray responseKeys = new JSONArray();

			// Collecting the arrays first gives each row a dense index that counts only
			// array-valued keys, and that index is used as the row's header id.
			while (keys.hasNext()) {
				String key = keys.next();
				if (jsonObject.get(key) instanceof JSONArray) {
					responseArrays.put(jsonObject.getJSONArray(key));
					responseKeys.put(key);
				}
			}

			HeaderItem headerItem = null;

			for (int responseIndex = 0; responseIndex < responseArrays.length(); responseIndex++) {
				JSONArray categoriesObjects = responseArrays.getJSONArray(responseIndex);
				androidx.leanback.widget.ArrayObjectAdapter cardRowAdapter = new androidx.leanback.widget.ArrayObjectAdapter(new CardPresenter(TvApplication.instance));

				int viewType = 0;

				for (int categoryIndex = 0; categoryIndex < categoriesObjects.length(); categoryIndex++) {
					JSONObject categoryObject = categoriesObjects.getJSONObject(categoryIndex);

					DummyModel card = new DummyModel();

					// titulolinea, item, subitem, poster, idoption and val1 are required.
					// getString throws when one is missing, and the catch then turns the whole
					// result into null.
					card.setCategory(categoryObject.getString("titulolinea"));
					card.setTitle(categoryObject.getString("item"));
					card.setSubtitle(categoryObject.getString("subitem"));
					card.setPoster(categoryObject.getString("poster"));
					card.setOption(categoryObject.getString("idoption"));
					card.setVal1(categoryObject.getString("val1"));
					if (categoryObject.has("TITLE")) {
						card.setTitle2(categoryObject.getString("TITLE"));
					}
					if (categoryObject.has("Horario")) {
						card.setTime(categoryObject.getString("Horario"));
					}
					if (categoryObject.has("Description")) {
						card.setDescription(categoryObject.getString("Description"));
					}

					// the first card of each row decides the row's view type and header
					if (categoryIndex == 0) {
						// A non-numeric idsize throws NumberFormatException, which also ends in
						// onEmpty.
						viewType = Integer.parseInt(categoryObject.getString("idsize"));
						// An empty category gives a row with no header.
						headerItem = card.getCategory().isEmpty() ? null : new HeaderItem(responseIndex, card.getCategory());
					}
					card.setViewType(viewType);

					// Column indexes restart at 0 in each row.
					card.setColIndex(categoryIndex);

					cardRowAdapter.add(card);
				}

				result.add(new ListRow(headerItem, cardRowAdapter));
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	@Override
	public void onPostExecute(androidx.leanback.widget.ArrayObjectAdapter result) {
		if (result != null) {
			// An empty data object still yields a non-null, empty adapter, so onEmpty is reached
			// only through an exception.
			callback.onLoaded(result);
		} else {
			callback.onEmpty();
		}
	}

	public interface DummyCallback {
		public void onLoaded(androidx.leanback.widget.ArrayObjectAdapter result);
		public void onEmpty();
	}
}
