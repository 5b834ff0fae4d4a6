package app.epg.helper;

import app.migration.h;
import app.migration.h0;

/**
 * Holds no state; readChannel only reads the j field of the given record.
 */
public class ChannelReader {

	public void readChannel(h record) {
		h0 entry = record.j;
	}
}
