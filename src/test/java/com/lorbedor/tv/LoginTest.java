/*
 * Drives the login screen through its on-screen keyboard and enter option against TestServer. The
 * tests cover a sign-in that opens MainActivity and stores the user, and a rejected password. They
 * also cover the update check against the installed version, an unreachable server that leads to
 * ErrorActivity and back, and automatic sign-in for a saved user. start() launches the launcher
 * activity and waits for loading to end. type() reads the keyboard fragments' static instances, so
 * it runs only after start().
 */
package com.lorbedor.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.lorbedor.tv.fragment.KeyboardAdditionalsFragment;
import com.lorbedor.tv.fragment.KeyboardFragment;
import com.lorbedor.tv.fragment.OptionsErrorFragment;
import com.lorbedor.tv.fragment.OptionsSubtitleFragment;
import com.lorbedor.tv.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class LoginTest {

    /**
     * By the time this returns, anything the screen starts while loading, such as the installer
     * intent from the update check, is already recorded on the activity.
     */
    private LoginActivity start() throws Exception {
        LoginActivity login = (LoginActivity) Robolectric.buildActivity(LauncherTest.launcher()).setup().get();
        TestServer.idleUntil(() -> login.loadingView.getVisibility() != android.view.View.VISIBLE);
        return login;
    }

    /** Types on the on-screen keyboard: letters and digits, "del" and "next" on the extra keys. */
    private static void type(String... keys) {
        // The extra keys are collected in view order, with index 0 as delete and index 1 as next,
        // so this depends on the layout's order.
        List<android.view.View> extra = TestServer.clickables(KeyboardAdditionalsFragment.instance.getView(), new ArrayList<>());
        for (String key : keys) {
            if (key.equals("del")) {
                extra.get(0).performClick();
            } else if (key.equals("next")) {
                extra.get(1).performClick();
            } else {
                // Any string other than del or next is split into single characters, and each one
                // is clicked by its label.
                for (char c : key.toCharArray()) {
                    TestServer.click(KeyboardFragment.instance.getView(), String.valueOf(c));
                }
            }
        }
    }

    private static void enter() {
        TestServer.click(OptionsSubtitleFragment.instance.getView(), "ENTRAR");
    }

    @Test
    public void keyboardLoginReachesHomeWithConfigAndSavedUser() throws Exception {
        TestServer.get();
        LoginActivity login = start();
        // Worked: demox types five letters, del removes the x and leaves demo, next moves to the
        // password, and demo123 fills it.
        type("demox", "del", "next", "demo123");
        assertEquals("demo", login.userText.getText().toString());
        enter();
        // The login activity finishes itself once the server accepts. idleUntil returns whether
        // the condition came true.
        assertTrue(TestServer.idleUntil(login::isFinishing));
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // configJson is static on MainActivity. A menuvertical key shows that the server's
        // configuration arrived before MainActivity started.
        assertTrue(MainActivity.configJson.has("menuvertical"));
        // A fresh UserModel reads the stored data through loadData. So these checks show that the
        // sign-in persisted the server's pin and expiry, not only what was typed.
        UserModel saved = new UserModel();
        saved.loadData();
        assertEquals("demo", saved.getUser());
        assertEquals("1234", saved.getPin());
        assertEquals("2099-12-31", saved.getExpirationDate());
    }

    @Test
    public void wrongPasswordStaysWithTheServersMessage() throws Exception {
        TestServer.get();
        LoginActivity login = start();
        type("demo", "next", "nope");
        enter();
        // A failed sign-in leaves the screen open, so the test waits for the message text instead
        // of for finishing.
        assertTrue(TestServer.idleUntil(() -> login.messageText.getText().length() > 0));
        assertEquals("Usuario o contraseña incorrectos.", login.messageText.getText().toString());
        assertFalse(login.isFinishing());
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        TestServer.get();
        // With the installed version set to 119 the download goes to the package installer. At 200
        // in the next test, no activity starts.
        TestServer.installedVersion(119);
        LoginActivity login = start();
        // No extra wait is needed, since start() already idled until loading ended.
        Intent install = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void noUpdateWhenTheInstalledVersionIsNewer() throws Exception {
        TestServer.get();
        TestServer.installedVersion(200);
        LoginActivity login = start();
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unreachableServerShowsErrorScreenWhoseCloseReturnsToLogin() throws Exception {
        TestServer.get();
        // Nothing listens on port 1 of the loopback address, so requests to the media address
        // fail. The property is set before the login screen starts.
        System.setProperty("lorbedor.media", "http://127.0.0.1:1/service/");
        LoginActivity login = start();
        // Drains what start-up queued, so later reads see only what the failed sign-in starts.
        Shadows.shadowOf(login).getNextStartedActivity();
        type("demo", "next", "demo123");
        enter();
        assertTrue(TestServer.idleUntil(login::isFinishing));
        // follow builds the activity that login started, here the error screen.
        Activity error = TestServer.follow(login);
        assertEquals(ErrorActivity.class, error.getClass());
        assertEquals(error.getString(R.string.nointernet_title), ((android.widget.TextView) error.findViewById(R.id.txtMessage)).getText().toString());
        // The close option starts LoginActivity again and finishes the error screen, as the next
        // asserts check.
        TestServer.click(OptionsErrorFragment.instance.getView(), error.getString(R.string.nointernet_close));
        Intent back = Shadows.shadowOf(error).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(error.isFinishing());
    }

    @Test
    public void savedUserSignsInAtStartUnlessTheErrorScreenSentItBack() throws Exception {
        TestServer.get();
        UserModel saved = new UserModel();
        saved.setUser("demo");
        saved.setPassword("demo123");
        saved.saveData();
        // This preference alone changes the outcome. At 0 the saved user is only filled in and the
        // screen waits. At 1 the same saved user is signed in at once and MainActivity starts.
        app.util.RequestHelper.putPreference(RuntimeEnvironment.getApplication(), "70afd64c-5420-4e53-8247-6ebec8203b5a", "0");
        LoginActivity waiting = start();
        // The wait is bounded at 3000, and here the expected result is that the condition stays
        // false.
        assertFalse(TestServer.idleUntil(waiting::isFinishing, 3000));
        assertEquals("demo", waiting.userText.getText().toString());

        app.util.RequestHelper.putPreference(RuntimeEnvironment.getApplication(), "70afd64c-5420-4e53-8247-6ebec8203b5a", "1");
        LoginActivity again = start();
        assertTrue(TestServer.idleUntil(again::isFinishing));
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
