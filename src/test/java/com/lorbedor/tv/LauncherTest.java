/*
 * Checks the app's TV entry point under Robolectric on a 960x540 landscape screen. launcher()
 * resolves the activity the manifest registers for the leanback launcher intent. The test builds
 * that activity, waits against TestServer until loading ends, and then checks the keys and the
 * enter option it shows. The other test classes here call launcher() to start the login screen.
 */
package com.lorbedor.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.lorbedor.tv.fragment.KeyboardAdditionalsFragment;
import com.lorbedor.tv.fragment.KeyboardFragment;
import com.lorbedor.tv.fragment.OptionsSubtitleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class LauncherTest {

    /** The TV launcher's entry, found in the manifest as the host finds it. */
    static Class<? extends android.app.Activity> launcher() throws ClassNotFoundException {
        // Limiting the query to this package keeps other apps' launcher entries out. get(0) needs
        // at least one match and throws IndexOutOfBoundsException if the manifest declares none.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        return Class.forName(info.activityInfo.name).asSubclass(android.app.Activity.class);
    }

    @Test
    public void launcherShowsKeyboardAndEnterCard() throws Exception {
        // Brings up the test server before the launcher starts loading from it.
        TestServer.get();
        LoginActivity login = (LoginActivity) Robolectric.buildActivity(launcher()).setup().get();
        // setup() only starts the loading. idleUntil runs the looper until the loading view stops
        // being visible, and only then are the fragments' adapters checked.
        TestServer.idleUntil(() -> login.loadingView.getVisibility() != android.view.View.VISIBLE);
        // The main keyboard holds 36 keys and the extra keyboard holds 2, which LoginTest's type()
        // uses as delete and next.
        assertEquals(36, KeyboardFragment.instance.adapter.size());
        assertEquals(2, KeyboardAdditionalsFragment.instance.adapter.size());
        // Each row of the options adapter is an Object array whose first element is the label
        // shown.
        Object[] enter = (Object[]) OptionsSubtitleFragment.instance.rowsAdapter.get(0);
        assertEquals("ENTRAR", enter[0]);
        assertNotNull(login.findViewById(R.id.txtUser));
    }
}
