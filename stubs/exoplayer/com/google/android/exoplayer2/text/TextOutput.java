// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2.text;

import java.util.List;

/** Receives subtitle cues; the stand-in player never produces any. */
public interface TextOutput {
  void onCues(List<Cue> cues);
}
