package app.epg.builder;

import c.i.b.s;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class EpgUtil {

	/**
	 * Starts null; nothing here assigns it.
	 */
	public static s imageLoader = null;

    /**
     * 24-hour hours and minutes, for example 09:05 or 21:30.
     */
    public static final DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HH:mm");
}
