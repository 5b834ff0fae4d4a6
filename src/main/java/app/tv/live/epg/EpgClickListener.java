package app.tv.live.epg;

import app.epg.model.Channel;
import app.epg.model.Program;

/**
 * Receives the clicks of the EPG view: a channel in the channel column, or a program cell.
 */
public interface EpgClickListener {

	void onChannelClicked(int position, Channel channel);

	/**
	 * position is the channel's position in the guide, columnStartIndex the program's index in
	 * that channel's program list.
	 */
	void onProgramClicked(int position, int columnStartIndex, Program program);
}
