/*
 * List preference that fills its own choices when constructed: a Spanish and an English label from
 * string resources, paired by position with the stored values "es" and "en", with "es" as the
 * default.
 */
package com.lorbedor.tv.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import com.lorbedor.tv.R;

public class LanguagePreference extends ListPreference {
    public LanguagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEntries();
    }

    public void initEntries(){
        CharSequence[] entries =new CharSequence[] {
                getContext().getResources().getString(R.string.spanish),
                getContext().getResources().getString(R.string.english)
        };
        setEntries(entries);
        CharSequence[] entryValues =new CharSequence[] {
                "es", "en"
        };
        setEntryValues(entryValues);
        setDefaultValue("es");
        // ListPreference replaces %s in the summary with the label of the stored value, e.g. the
        // Spanish label when "es" is stored.
        setSummary("%s");
    }

}
