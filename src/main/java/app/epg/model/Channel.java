/*
 * Holds one EPG channel: its fixed metadata, its programs, and links to the neighbouring channels
 * and to its current program.
 */
package app.epg.model;

import java.util.ArrayList;
import java.util.List;

public class Channel {

	public List<Program> programs = new ArrayList<>();
	public final String icon;
	public final String title;
	public final String contentId;
	public final String option;
	public final String url;

	/**
	 * Zero-based index, assigned by EpgBuilder in item order.
	 */
	public final int position;
	/**
	 * EpgBuilder links channels into a ring, so after a completed build these links are never
	 * null.
	 */
	public Channel previous;
	public Channel next;
	public Program currentProgram;
	public final String streamFormat;

	public Channel(String icon, String title, int position,String contentId, String option, String url, String streamFormat) {
		this.icon = icon;
		this.title = title;
		this.position = position;
		this.contentId = contentId;
		this.option = option;
		this.url = url;
		this.streamFormat = streamFormat;

	}

}
