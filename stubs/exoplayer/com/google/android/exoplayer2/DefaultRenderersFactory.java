// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2;

import android.content.Context;

/** Remembers the extension renderer mode; builds no renderers. */
public class DefaultRenderersFactory implements RenderersFactory {
  public static final int EXTENSION_RENDERER_MODE_ON = 1;

  private int extensionRendererMode;

  public DefaultRenderersFactory(Context context) {}

  public DefaultRenderersFactory setExtensionRendererMode(int extensionRendererMode) {
    this.extensionRendererMode = extensionRendererMode;
    return this;
  }
}
