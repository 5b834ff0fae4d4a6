package app.browse;

import androidx.leanback.widget.ArrayObjectAdapter;

import app.loader.ListCardsTask;

/**
 * The callback ListCardsTask casts to. Its onLoaded and onFailed hand over to the methods the
 * caller writes.
 */
public abstract class DataListener implements ListCardsTask.ListCallback {

	public void onLoaded(ArrayObjectAdapter results) {
		onResultsLoaded(results);
	}

	public void onFailed() {
		onEmpty();
	}

	public abstract void onResultsLoaded(ArrayObjectAdapter results);

	public abstract void onEmpty();
}
