// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** The one helper the app calls. */
public final class Util {
  private Util() {}

  /** The calling thread's Looper, or the main one. */
  public static android.os.Looper getLooper() {
    android.os.Looper looper = android.os.Looper.myLooper();
    return looper != null ? looper : android.os.Looper.getMainLooper();
  }

  /** The country of the device's locale, upper case, e.g. "ES". */
  public static String getCountryCode(Context context) {
    return java.util.Locale.getDefault().getCountry().toUpperCase(java.util.Locale.US);
  }

  /** "appName/versionName (Linux;Android release) ExoPlayerLib/2.11.1". */
  public static String getUserAgent(Context context, String applicationName) {
    String versionName;
    try {
      versionName = context.getPackageManager()
          .getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      versionName = "?";
    }
    return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
        + ") ExoPlayerLib/2.11.1";
  }
}
