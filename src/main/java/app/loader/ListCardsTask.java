/*
 * Parses SearchFragment.lastResponseJson into one flat adapter of CardModel cards, ignoring the
 * task's arguments. Every JSON array under "data" is walked in key order, and all of their items
 * go into a single list labelled with one group taken from the first item. The callback must be a
 * DataListener. It receives onLoaded with the adapter, or onFailed when any parse step throws.
 */
package app.loader;

import android.os.AsyncTask;

import androidx.leanback.widget.ArrayObjectAdapter;

import app.tv.adapters.CardPresenter;
import app.browse.DataListener;
import app.browse.SearchFragment;

import com.lorbedor.tv.application.TvApplication;
import com.lorbedor.tv.model.CardModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListCardsTask extends AsyncTask<JSONObject, String, ArrayObjectAdapter> {
	public ListCallback callback = null;
	
	public ListCardsTask(ListCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public ArrayObjectAdapter doInBackground(JSONObject... args) {
		ArrayObjectAdapter cards = null;
		
		try {
			cards = new ArrayObjectAdapter(new CardPresenter(TvApplication.instance));
			
			// lastResponseJson is held as a string and parsed here, and a malformed value leads to
			// onFailed.
			JSONObject jsonObj = new JSONObject(SearchFragment.lastResponseJson);
			
			JSONObject jsonObject = jsonObj.getJSONObject("data");
			
			Iterator<String> keys = jsonObject.keys();
			JSONArray responseArrays = new JSONArray();
			JSONArray responseKeys = new JSONArray();
			
			while (keys.hasNext()) {
				String key = keys.next();
				if (jsonObject.get(key) instanceof JSONArray) {
					responseArrays.put(jsonObject.getJSONArray(key));
					responseKeys.put(key);
				}
			}
			
			List<CardModel> contentCards = new ArrayList<>();
			String categoryId = "", categoryName = "";
			int viewType = 0;
			
			for (int responseIndex = 0; responseIndex < responseArrays.length(); responseIndex++) {
				JSONArray categoriesObjects = responseArrays.getJSONArray(responseIndex);
				String responseKey = responseKeys.getString(responseIndex);
				for (int categoryIndex = 0; categoryIndex < categoriesObjects.length(); categoryIndex++) {
					JSONObject categoryObject = categoriesObjects.getJSONObject(categoryIndex);
					
					CardModel card = new CardModel();
					
					// all cards share the group of the very first card
					if (contentCards.isEmpty()) {
						categoryId = responseKey;
						categoryName = categoryObject.getString("titulolinea");
						// The view type is fixed at 10 for every card rather than read from
						// idsize.
						viewType = 10;
					}
					
					card.setGroup(categoryId);
					card.setGroupName(categoryName);
					card.setViewType(viewType);
					
					if (categoryObject.has("fagrega")) {
						card.setReleaseDate(categoryObject.getString("fagrega"));
					}
					if (categoryObject.has("poster")) {
						card.setHdPosterUrl(categoryObject.getString("poster"));
					}
					if (categoryObject.has("posterback")) {
						card.setHdBackgroundImageUrl(categoryObject.getString("posterback"));
					}
					
					card.setTitle(categoryObject.getString("item"));
					card.setDescription(categoryObject.getString("subitem"));
					if (categoryObject.has("sinopsis")) {
						card.setPlot(categoryObject.getString("sinopsis"));
					}
					if (categoryObject.has("genero")) {
						card.setGenre(categoryObject.getString("genero"));
					}
					if (categoryObject.has("runtimenumtemp")) {
						// For example, "120 min" is stored as "120", since only spaces and the
						// text min are removed.
						card.setLenght(categoryObject.getString("runtimenumtemp").replace(" ", "").replace("min", ""));
					}
					if (categoryObject.has("myear")) {
						card.setYear(categoryObject.getString("myear"));
					}
					if (categoryObject.has("imdbscore")) {
						card.setStarRating(categoryObject.getString("imdbscore"));
					}
					// item, subitem, idoption and val1 are required, so a missing one fails the
					// whole list.
					card.setIdOption(categoryObject.getString("idoption"));
					card.setIdContent(categoryObject.getString("val1"));
					
					// Index and column restart in each array: arrays of three and two items give
					// 0, 1, 2, 0, 1.
					card.index = categoryIndex;
					card.col = categoryIndex;
					
					contentCards.add(card);
				}
			}
			
			// The cards are inserted at position 0 of the newly created, empty adapter in a single
			// call.
			cards.addAll(0, contentCards);
		} catch (Exception e) {
			e.printStackTrace();
			cards = null;
		}
		
		return cards;
	}
	
	@Override
	public void onPostExecute(ArrayObjectAdapter result) {
		// A null result means the catch ran. An empty data object still reaches onLoaded, with an
		// empty adapter.
		if (result != null) {
			((DataListener) callback).onLoaded(result);
		} else {
			((DataListener) callback).onFailed();
		}
	}
	
	public interface ListCallback {
	
	}
}
