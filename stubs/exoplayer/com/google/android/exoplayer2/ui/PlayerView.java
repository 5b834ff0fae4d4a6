// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.google.android.exoplayer2.Player;

/** A plain black view that holds its player; it draws no video and no controls. */
public class PlayerView extends FrameLayout {
  private Player player;
  private boolean useController = true;

  public PlayerView(Context context) {
    this(context, null);
  }

  public PlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setBackgroundColor(Color.BLACK);
  }

  public void setPlayer(Player player) {
    this.player = player;
  }

  public Player getPlayer() {
    return player;
  }

  public void setUseController(boolean useController) {
    this.useController = useController;
  }
}
