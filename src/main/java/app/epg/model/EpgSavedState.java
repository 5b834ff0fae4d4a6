/*
 * View saved state that carries the selected program alongside the superclass state.
 */
package app.epg.model;

import android.os.Parcelable;
import android.view.View;

public class EpgSavedState extends View.BaseSavedState {

	public Program selectedProgram = null;

    public EpgSavedState(Parcelable superState) {
		super(superState);
	}
}
