/*
 * Parses CustomScrollFragment.responseJson into a flat list of CardModel cards on a worker thread
 * and hands the list to the callback, which must be a CustomScrollFragment.CardsListener. All
 * arrays under "data" are merged in key order into one group. The group's id, name and view type
 * come from the first items that supply them. A failure yields an empty list rather than null, so
 * onCardsLoaded is always called with a list.
 */
package app.loader;

import android.os.AsyncTask;

import com.lorbedor.tv.fragment.CustomScrollFragment;
import com.lorbedor.tv.model.CardModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseCardsTask extends AsyncTask<JSONObject, String, List<CardModel>> {
	public CardsCallback callback = null;

	public ParseCardsTask(CardsCallback callback) {
		this.callback = callback;
	}

	@Override
	public List<CardModel> doInBackground(JSONObject... args) {
		List<CardModel> cards = null;
		
		try {
			// Reads CustomScrollFragment.responseJson; the args passed to execute are ignored.
			JSONObject jsonObj = new JSONObject(CustomScrollFragment.responseJson);
			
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
			int index = 0;
			
			for (int responseIndex = 0; responseIndex < responseArrays.length(); responseIndex++) {
				JSONArray categoriesObjects = responseArrays.getJSONArray(responseIndex);
				String responseKey = responseKeys.getString(responseIndex);
				for (int categoryIndex = 0; categoryIndex < categoriesObjects.length(); categoryIndex++) {
					JSONObject categoryObject = categoriesObjects.getJSONObject(categoryIndex);
					
					CardModel card = new CardModel();
					
					// Each of these three values is fixed by the first card that sets it and then
					// reused for the remaining cards.
					if (categoryId.isEmpty()) {
						categoryId = responseKey;
					}
					if (categoryName.isEmpty()) {
						// A name that trims to empty leaves categoryName empty, so the next card's
						// titulolinea is tried.
						categoryName = categoryObject.getString("titulolinea").trim();
					}
					if (viewType == 0) {
						// Likewise, an idsize of 0 keeps viewType at 0, so the next card's value
						// is read; a non-numeric value throws.
						viewType = Integer.parseInt(categoryObject.getString("idsize"));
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
						// Example: "95 min" becomes "95".
						card.setLenght(categoryObject.getString("runtimenumtemp").replace(" ", "").replace("min", ""));
					}
					if (categoryObject.has("myear")) {
						card.setYear(categoryObject.getString("myear"));
					}
					if (categoryObject.has("imdbscore")) {
						card.setStarRating(categoryObject.getString("imdbscore"));
					}
					card.setIdOption(categoryObject.getString("idoption"));
					card.setIdContent(categoryObject.getString("val1"));
					
					// The index runs across all arrays, so arrays of three and two items give 0 to
					// 4, used for index, column and extraIndex alike.
					card.index = index;
					card.col = index;
					card.extraIndex = index;
					
					contentCards.add(card);
					index++;
				}
			}
			
			// The worker pauses 250 ms before returning the parsed list.
			Thread.sleep(250);
			
			cards = contentCards;
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure discards any cards parsed so far and returns an empty list.
			cards = new ArrayList<>();
		}
		
		return cards;
	}
	
	@Override
	public void onPostExecute(List<CardModel> result) {
		((CustomScrollFragment.CardsListener)callback).onCardsLoaded(result);
	}
	
	public interface CardsCallback {
	
	}
}
