package app.epg.builder;

import com.squareup.picasso.Picasso;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class EpgUtil {

	/**
	 * Starts null; EPG sets it at its first logo load.
	 */
	public static Picasso imageLoader = null;

    /**
     * 24-hour hours and minutes, for example 09:05 or 21:30.
     */
    public static final DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HH:mm");
}
