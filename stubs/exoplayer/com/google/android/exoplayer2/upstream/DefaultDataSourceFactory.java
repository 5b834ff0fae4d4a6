// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Opens nothing; only passed on to media source factories. */
public final class DefaultDataSourceFactory implements DataSource.Factory {
  public DefaultDataSourceFactory(
      Context context, TransferListener listener, DataSource.Factory baseDataSourceFactory) {}
}
