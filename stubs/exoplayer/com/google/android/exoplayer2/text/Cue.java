// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2.text;

/** One piece of subtitle text. */
public final class Cue {
  public final CharSequence text;

  public Cue(CharSequence text) {
    this.text = text;
  }
}
