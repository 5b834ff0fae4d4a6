// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2;

/** Holds the buffer durations it was built with; nothing reads them in the stand-in. */
public class DefaultLoadControl implements LoadControl {
  private final int minBufferMs;
  private final int maxBufferMs;
  private final int bufferForPlaybackMs;
  private final int bufferForPlaybackAfterRebufferMs;

  private DefaultLoadControl(int minMs, int maxMs, int playbackMs, int afterRebufferMs) {
    minBufferMs = minMs;
    maxBufferMs = maxMs;
    bufferForPlaybackMs = playbackMs;
    bufferForPlaybackAfterRebufferMs = afterRebufferMs;
  }

  /**
   * Only the buffer durations can be set on this Builder; ExoPlayer's Builder also sets the
   * allocator and the target buffer size.
   */
  public static final class Builder {
    private int minBufferMs = 15_000;
    private int maxBufferMs = 50_000;
    private int bufferForPlaybackMs = 2_500;
    private int bufferForPlaybackAfterRebufferMs = 5_000;

    public Builder() {}

    /** Rejects inconsistent values with IllegalArgumentException, so a bad remote config fails here. */
    public Builder setBufferDurationsMs(
        int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
      assertGreaterOrEqual(bufferForPlaybackMs, 0, "bufferForPlaybackMs", "0");
      assertGreaterOrEqual(bufferForPlaybackAfterRebufferMs, 0, "bufferForPlaybackAfterRebufferMs", "0");
      assertGreaterOrEqual(minBufferMs, bufferForPlaybackMs, "minBufferMs", "bufferForPlaybackMs");
      assertGreaterOrEqual(minBufferMs, bufferForPlaybackAfterRebufferMs, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
      assertGreaterOrEqual(maxBufferMs, minBufferMs, "maxBufferMs", "minBufferMs");
      this.minBufferMs = minBufferMs;
      this.maxBufferMs = maxBufferMs;
      this.bufferForPlaybackMs = bufferForPlaybackMs;
      this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
      return this;
    }

    public DefaultLoadControl createDefaultLoadControl() {
      return new DefaultLoadControl(
          minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs);
    }

  }

  public static void assertGreaterOrEqual(int value, int bound, String name, String boundName) {
    if (value < bound) {
      throw new IllegalArgumentException(name + " cannot be less than " + boundName);
    }
  }
}
