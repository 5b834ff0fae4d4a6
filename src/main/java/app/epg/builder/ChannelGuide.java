/*
 * Serves an EPG guide from a map of channels to programs. Channels keep the map's key iteration
 * order and are also indexed by title. Program lookups read each channel's own programs list, not
 * the map's values.
 */
package app.epg.builder;

import app.epg.loader.EpgGuide;
import app.epg.model.Channel;
import app.epg.model.Program;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelGuide implements EpgGuide {

	public List<Channel> channels = new ArrayList<>();	

	public Map<String, Channel> channelsByTitle = new HashMap<>();

	public ChannelGuide(Map<Channel, List<Program>> channels) {
		this.channels = new ArrayList<Channel>(channels.keySet());
		this.channelsByTitle = new HashMap<>();
		// Channel defines no equals or hashCode, so keys are distinct objects. Two channels with
		// the same title both stay in the list, and the later one wins in channelsByTitle.
		for(int i = 0; i < this.channels.size(); i++) {
			Channel channel = this.channels.get(i);
			this.channelsByTitle.put(channel.title, channel);
		}
	}

	@Override
	public Channel getChannel(int position) {
		return channels.get(position);
	}

	@Override
	public List<Program> getPrograms(int position) {
		return channels.get(position).programs;
	}

	@Override
	public Program getProgram(int channelPosition, int programPosition) {
		// Negative positions are clamped to 0, so (-1, -3) reads the first program of the first
		// channel. Positions past the end still throw IndexOutOfBoundsException.
		if(channelPosition < 0)
			channelPosition = 0;

		if(programPosition < 0)
			programPosition = 0;

		return channels.get(channelPosition).programs.get(programPosition);
	}

	@Override
	public boolean hasChannels() {
		return !channels.isEmpty();
	}

	@Override
	public int getChannelCount() {
		return channels.size();
	}
}
