// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2.upstream;

/** Opens nothing; keeps the user agent it was given. */
public class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
  private final String userAgent;

  public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener) {
    this.userAgent = userAgent;
  }
}
