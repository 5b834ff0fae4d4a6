package app.epg.loader;

import app.epg.model.Channel;
import app.epg.model.Program;

import java.util.List;

/**
 * The guide that the EPG view draws: channels by position, each with its programs.
 */
public interface EpgGuide {

	Channel getChannel(int position);

	List<Program> getPrograms(int channelPosition);

	Program getProgram(int channelPosition, int programPosition);

	boolean hasChannels();

	int getChannelCount();
}
