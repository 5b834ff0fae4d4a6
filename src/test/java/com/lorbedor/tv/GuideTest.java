/*
 * Drives the live guide end to end under Robolectric against a local content server. Each UI test
 * logs in as demo, opens a menu section, waits for the guide's data and then sends remote keys
 * through TestServer. Checks read static state of LiveActivityEpg, its fragments and the pending
 * upload queue, so each key sequence is followed by idleUntil on the state it should reach. One
 * test holds the server's lock to delay answers until the guide has been left. Another builds a
 * guide straight from a Content to see how programmes attach to channels when nothing is on air.
 */
package com.lorbedor.tv;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.epg.builder.EpgBuilder;
import app.epg.loader.EpgGuide;
import app.epg.model.Channel;
import app.epg.model.Program;
import app.util.RequestHelper;

import com.sellanix.taskmodule.model.ChildItem;
import com.sellanix.taskmodule.model.Content;
import com.sellanix.taskmodule.model.Item;

import com.lorbedor.tv.fragment.LiveFragmentLabelEpg;
import com.lorbedor.tv.fragment.LiveTvFavoriteFragmentLabel;
import com.lorbedor.tv.model.CardModel;
import com.lorbedor.tv.model.DummyModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class GuideTest {

    /**
     * Static so that open can set it and the leaving test can synchronize on the same object.
     */
    private static stub.server.ContentServer server;

    /** Logs in as demo, opens the menu section and follows into the guide once it has loaded. */
    private static LiveActivityEpg open(String section, String pin) throws Exception {
        server = TestServer.get();
        LoginActivity login = (LoginActivity) Robolectric.buildActivity(LauncherTest.launcher()).setup().get();
        // Types the user demo, moves to the next field with "next", then types the password
        // demo123.
        for (String key : new String[] {"d", "e", "m", "o", "next", "d", "e", "m", "o", "1", "2", "3"}) login.onKeyPressed(key);
        login.handleCardOption();
        assertTrue(TestServer.idleUntil(login::isFinishing));
        TestServer.follow(login);
        // liveStarted is static, so it is cleared first; otherwise a value left by an earlier test
        // would end the wait below at once.
        MainActivity.liveStarted = false;
        MainActivity.instance.navigateTo(section, true);
        // An empty pin sends no keys; section 100 needs 1234 before its guide starts.
        for (char digit : pin.toCharArray()) MainActivity.instance.handlePinKey(String.valueOf(digit));
        assertTrue(TestServer.idleUntil(() -> MainActivity.liveStarted));
        LiveActivityEpg live = (LiveActivityEpg) TestServer.follow(MainActivity.instance);
        assertTrue(TestServer.idleUntil(() -> live.epgView.hasData()));
        return live;
    }

    private static List<String> channels(LiveActivityEpg live) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < live.epgView.epgData.getChannelCount(); i++) titles.add(live.epgView.epgData.getChannel(i).title);
        return titles;
    }

    /** Whether a setting for set.php with this op and channel waits in the upload queue. */
    private static boolean queued(String op, String channel) {
        // Matches raw JSON text, so it depends on val1 being written directly before val2 and on
        // val2 being 9004; a different field order makes it miss.
        return RequestHelper.getPendingData().stream().anyMatch(p -> p.getData().contains("\"option\":\"" + op + "\"")
                && p.getData().contains("\"val1\":\"" + channel + "\",\"val2\":\"9004\""));
    }

    private static boolean playing(LiveActivityEpg live) {
        return LiveActivityEpg.currentUrl != null && LiveActivityEpg.player.isPlaying() && live.programInfoLayout.getVisibility() == View.VISIBLE;
    }

    @Test
    public void categoryShowsItsChannelsAndAClickedProgrammePlaysItsChannelUntilBackStepsOut() throws Exception {
        LiveActivityEpg live = open("70", "");
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < LiveFragmentLabelEpg.instance.rowsAdapter.size(); i++) labels.add(((DummyModel) LiveFragmentLabelEpg.instance.rowsAdapter.get(i)).getTitle());
        assertEquals(List.of("Noticias", "Deportes", "Infantil", "Cine"), labels);
        assertEquals(List.of("Noticias 24", "Canal Mundo"), channels(live));

        TestServer.key(live, KEYCODE_DPAD_RIGHT);
        // The test waits on the loading flag as well as the new title, so later key presses do not
        // land while a load is still running.
        assertTrue(TestServer.idleUntil(() -> channels(live).contains("Deportes Uno") && !LiveActivityEpg.isContentLoading));
        assertEquals(List.of("Deportes Uno", "Deportes Dos"), channels(live));
        Program onAir = live.epgView.selectedProgram;
        assertTrue(onAir.isOnAir());
        assertEquals(onAir.title, live.programText.getText().toString());
        // Drawing into an offscreen 960 by 300 bitmap makes the guide request its images; the wait
        // then expects two entries in the image cache.
        live.epgView.draw(new Canvas(Bitmap.createBitmap(960, 300, Bitmap.Config.ARGB_8888)));
        assertTrue(TestServer.idleUntil(() -> live.epgView.imageCache.size() == 2));

        // Two DOWN presses reach the second channel, and RIGHT moves to its next programme, which
        // has not started yet.
        TestServer.key(live, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT);
        Program next = live.epgView.selectedProgram;
        assertEquals("Deportes Dos", next.channel.title);
        assertFalse(next.isOnAir());
        assertEquals(next.title, live.programText.getText().toString());

        TestServer.key(live, KEYCODE_DPAD_CENTER);
        assertTrue(TestServer.idleUntil(() -> playing(live)));
        assertTrue(LiveActivityEpg.currentUrl.endsWith("/media/live-202.ism/Manifest"));
        assertEquals(View.GONE, live.epgContentLayout.getVisibility());
        // The full-screen title names the programme now on air on that channel, found with
        // findCurrent, not the later one that was clicked.
        assertEquals(next.findCurrent().title, live.titleFullText.getText().toString());
        assertTrue(queued("Inicio", "202"));

        // RIGHT moves to the favourites panel and OK toggles the entry at index 1, so it reads 1
        // and a Fav setting is queued.
        TestServer.key(live, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        assertEquals("1", ((CardModel) LiveTvFavoriteFragmentLabel.instance.rowsAdapter.get(1)).getFavorite());
        assertTrue(queued("Fav", "202"));

        // Four BACK presses each step out one layer: the info layer is hidden, the guide shows
        // again with focus, focus is dropped, then the activity finishes.
        TestServer.key(live, KEYCODE_BACK);
        assertEquals(View.GONE, live.programInfoLayout.getVisibility());
        assertEquals(View.GONE, live.epgContentLayout.getVisibility());
        TestServer.key(live, KEYCODE_BACK);
        assertEquals(View.VISIBLE, live.epgContentLayout.getVisibility());
        assertTrue(live.epgView.getFocus());
        TestServer.key(live, KEYCODE_BACK);
        assertFalse(live.epgView.getFocus());
        assertFalse(live.isFinishing());
        TestServer.key(live, KEYCODE_BACK);
        assertTrue(live.isFinishing());
    }

    @Test
    public void adultGuideAfterThePinPlaysWithoutAFavouriteKey() throws Exception {
        LiveActivityEpg live = open("100", "1234");
        assertEquals("Adultos", ((DummyModel) LiveFragmentLabelEpg.instance.rowsAdapter.get(0)).getTitle());
        assertEquals(List.of("Canal Privado"), channels(live));
        TestServer.key(live, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertTrue(TestServer.idleUntil(() -> playing(live)));
        assertTrue(LiveActivityEpg.currentUrl.endsWith("/media/live-901.m3u8"));
        // The favourites adapter still holds a single entry, so playing the adult channel added no
        // favourite key.
        assertEquals(1, LiveTvFavoriteFragmentLabel.instance.rowsAdapter.size());
    }

    @Test
    public void leavingWhileTheChosenChannelIsAskedForPlaysNothingAfterwards() throws Exception {
        LiveActivityEpg live = open("70", "");
        synchronized (server) { // the server answers once the guide has been left
            TestServer.key(live, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
            // Sends up to five BACK presses and stops once the activity finishes; the lock is
            // still held, so the channel request cannot be answered yet.
            for (int i = 0; i < 5 && !live.isFinishing(); i++) TestServer.key(live, KEYCODE_BACK);
            assertTrue(live.isFinishing());
            // The condition never holds, so this only idles for 500 ms while the answer is held
            // back.
            TestServer.idleUntil(() -> false, 500);
        }
        // Once the lock is released, the late answer arrives during this idle, and no player may
        // be created from it.
        TestServer.idleUntil(() -> false, 2000);
        assertNull(LiveActivityEpg.player);
    }

    /** A channel of the content's guide, with programmes of an hour starting at the given epoch seconds. */
    private static Item channel(String title, long... starts) {
        Item item = new Item();
        item.setTitle(title);
        List<ChildItem> programmes = new ArrayList<>();
        for (long start : starts) {
            ChildItem programme = new ChildItem();
            programme.setTITLE(title + " " + start);
            programme.setPLAYSTART(String.valueOf(start));
            programme.setPLAYDURATION("3600");
            programmes.add(programme);
        }
        item.setChildItems(programmes);
        return item;
    }

    @Test
    public void aChannelWithNoProgrammeOnAirKeepsToItsOwnProgrammes() {
        long now = System.currentTimeMillis() / 1000;
        Content content = new Content();
        // Item 0 is an empty header. With now at 10000, Noticias 24 runs 2800 to 6400 and 13600 to
        // 17200, and Canal Mundo runs only 2800 to 6400, so neither channel has anything on air.
        content.setItems(new ArrayList<>(List.of(new Item(), channel("Noticias 24", now - 7200, now + 3600), channel("Canal Mundo", now - 7200))));
        EpgGuide guide = EpgBuilder.buildGuide(content);
        assertEquals(2, guide.getChannelCount());
        for (int i = 0; i < 2; i++) {
            Channel channel = guide.getChannel(i);
            // findCurrent, called from both the first and the last programme, must still return a
            // programme of this same channel and never one of the other channel.
            assertSame(channel, channel.programs.get(0).findCurrent().channel);
            assertSame(channel, channel.programs.get(channel.programs.size() - 1).findCurrent().channel);
        }
    }

    @Test
    public void categoryThatCannotLoadClosesTheGuideWithTheErrorKept() throws Exception {
        LiveActivityEpg live = open("70", "");
        // Port 1 on the loopback address refuses connections, so the next category load fails.
        System.setProperty("lorbedor.media", "http://127.0.0.1:1/service/");
        TestServer.key(live, KEYCODE_DPAD_RIGHT);
        assertTrue(TestServer.idleUntil(live::isFinishing));
        // After the guide closes, the no-internet title must be kept in preferences under this
        // key.
        assertEquals(live.getString(R.string.nointernet_title), RequestHelper.getPreference(live, "28aa2611-b1ed-4f35-b290-860010660cf6"));
        // The loading flag is static and outlives this activity, so it must be cleared even when
        // the load fails.
        assertFalse(LiveActivityEpg.isContentLoading);
    }
}
