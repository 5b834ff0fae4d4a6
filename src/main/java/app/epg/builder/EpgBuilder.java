/*
 * Builds an EPG guide from loaded content: each item after the first becomes a channel, and its
 * child items become that channel's programs. Channels are linked into a ring through previous and
 * next, and programs are chained within each channel. Any exception stops the build, and the guide
 * then holds the channels added up to that point.
 */
package app.epg.builder;

import app.epg.loader.EpgGuide;
import app.epg.model.Channel;
import app.epg.model.Program;

import com.sellanix.taskmodule.model.ChildItem;
import com.sellanix.taskmodule.model.Content;
import com.sellanix.taskmodule.model.Item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class EpgBuilder {

	// Sample lengths, titles and images; built but never read
	static {
		new Random();
		Arrays.asList(new Integer[] {15 * 60 * 1000, 30 * 60 * 1000, 45 * 60 * 1000, 60 * 60 * 1000, 120 * 60 * 1000});
		Arrays.asList(new String[] {"Avengers", "How I Met Your Mother", "Silicon Valley", "Late Night with Jimmy Fallon", "The Big Bang Theory", "Leon", "Die Hard"});
		Arrays.asList(new String[] {"http://epg-images.example/epg/1.png", "http://epg-images.example/epg/2.png", "http://epg-images.example/epg/3.png", "http://epg-images.example/epg/4.png", "http://epg-images.example/epg/5.png"});
	}

	public static EpgGuide buildGuide(Content content) {
		Map<Channel, List<Program>> channels = new LinkedHashMap<>();
		// Program links stay within a channel: each channel's first program has no previous one.
		Program previousProgram = null;
		Channel previousChannel = null;
		Channel firstChannel = null;
		try {
			List<Item> items = content.getItems();
			// The first item is removed from the list getItems returns and never becomes a
			// channel. An empty list throws here, which gives an empty guide.
			items.remove(0);
			int channelCount = 0;
			for (Item item : items) {
				item.getEpisodeNumber();
				// Positions count from 0 over the kept items. The episode number is passed as
				// contentId and the categories as option.
				Channel channel = new Channel(item.getHDSMALLICONURL(), item.getTitle(), channelCount, item.getEpisodeNumber(), item.getCategories(), item.getUrl(),item.getStreamformat());

				if (firstChannel == null)
					firstChannel = channel;

				if (previousChannel != null) {
					previousChannel.next = channel;
					channel.previous = previousChannel;
				}

				previousChannel = channel;
				List<Program> programs = new ArrayList<>();
				// The channel enters the map before its programs are built, so a failure partway
				// through leaves it with the programs added so far.
				channels.put(channel, programs);
				previousProgram = null;

				for (ChildItem childItem : item.getChildItems()) {
					long startTime = Long.valueOf(childItem.getPLAYSTART());
					// PLAYSTART and PLAYDURATION are parsed as seconds. A non-numeric value throws
					// NumberFormatException and ends the build.
					long endTime = Long.valueOf(childItem.getPLAYSTART()) + Long.valueOf(childItem.getPLAYDURATION());

					// Seconds become milliseconds: PLAYSTART 1000 and PLAYDURATION 1800 give a
					// start of 1,000,000 and an end of 2,800,000.
					Program program = new Program(channel, startTime * 1000, endTime * 1000, childItem.getTITLE(), childItem.getDescription(), childItem.getImage(), childItem.getSubtitle(), childItem.getTime());

					if (previousProgram != null) {
						previousProgram.nextProgram = program;
						program.previousProgram = previousProgram;
					}

					previousProgram = program;
					channel.programs.add(program);
					programs.add(program);
				}

				channelCount++;
			}

			// Closes the ring, so the last channel's next is the first. With a single channel, it
			// points to itself.
			if(previousChannel != null) {
				previousChannel.next = firstChannel;
				firstChannel.previous = previousChannel;
			}


		} catch (Throwable e) {
		}

		return new ChannelGuide(channels);
	}

}
