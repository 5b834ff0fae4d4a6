package app.browse;

import com.lorbedor.tv.fragment.MoviesContentFragment;

public class RefreshRunnable implements Runnable {

	public final MoviesContentFragment.CardSelectionListener owner;

	public RefreshRunnable(MoviesContentFragment.CardSelectionListener cardSelectionListener) {
		owner = cardSelectionListener;
	}

	@Override
	public void run() {
		// Reaches the content fragment through the listener's fragment field.
		owner.fragment.loadBackground();
	}
}
