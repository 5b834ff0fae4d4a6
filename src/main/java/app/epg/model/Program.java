package app.epg.model;

public class Program {

	public final Channel channel;
	public final long endTime;
	public final long startTime;
	public final String title;
	public final String description;
	public final String subtitle;
	public final String time;
	public final String image;
	public boolean selected;
	public Program previousProgram;
	public Program nextProgram;

	public Program(Channel channel, long startTime, long endTime, String title, String description, String image, String subtitle, String time) {
		this.channel = channel;
		this.startTime = startTime;
		this.endTime = endTime;
		this.title = title;
		this.description = description;
		this.image = image;
		this.subtitle = subtitle;
		this.time = time;
	}

	/**
	 * Times are epoch milliseconds and both ends are inclusive, so at 2000 ms a program ending at
	 * 2000 and one starting at 2000 are both on air.
	 */
	public boolean isOnAir() {
		long now = System.currentTimeMillis();
		return now >= startTime && now <= endTime;
	}

	/**
	 * Walks forward if this program has ended, otherwise backward, along this channel's programs.
	 * When none along that direction is on air (a gap, or a guide that has run out), this program
	 * is returned.
	 */
	public Program findCurrent() {
		if(isOnAir())
			return this;

		if(System.currentTimeMillis() > endTime) {
			Program next = nextProgram;
			while(next != null && !next.isOnAir()) {
				next = next.nextProgram;
			}
			return next != null ? next : this;
		} else {
			Program prev = previousProgram;
			while(prev != null && !prev.isOnAir()) {
				prev = prev.previousProgram;
			}
			return prev != null ? prev : this;
		}
	}
}
