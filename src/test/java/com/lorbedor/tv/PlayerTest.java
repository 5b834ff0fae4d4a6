/*
 * Exercises the VOD and live players end to end under Robolectric. home() signs in through
 * LoginActivity's key handler and follows to MainActivity. link() and ready() open a movie
 * preview, click a format and wait until playback runs with the controls focused. press() and
 * key() then drive the controls and the remote keys. Player and fragment state is read through
 * statics such as VodPlayerActivity.player and each fragment's instance, and several waits first
 * check that an instance belongs to the current activity. A position saved when a player closes
 * reaches ContentServer only after upload() runs RqtvService.
 */
package com.lorbedor.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.lorbedor.tv.fragment.CustomScrollFragment;
import com.lorbedor.tv.fragment.EpisodeFragment;
import com.lorbedor.tv.fragment.LiveTvFavoriteFragmentLabel;
import com.lorbedor.tv.fragment.MutableFragment;
import com.lorbedor.tv.fragment.PlayerControlsFragment;
import com.lorbedor.tv.fragment.PlayerOptionsFragment;
import com.lorbedor.tv.fragment.PreviewFragmentLabel2;
import com.lorbedor.tv.model.CardModel;
import com.lorbedor.tv.model.DummyModel;
import com.lorbedor.tv.receiver.ServiceReceiver;
import com.lorbedor.tv.service.RqtvService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.LocalTime;

import stub.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class PlayerTest {

    /** Signs in on the launcher's keyboard and returns the home screen. */
    private static MainActivity home(String user, String password) throws Exception {
        // Worked: demo and demo123 joined with a newline send d, e, m, o, next, then d, e, m, o,
        // 1, 2, 3 to onKeyPressed.
        TestServer.get();
        LoginActivity login = (LoginActivity) Robolectric.buildActivity(LauncherTest.launcher()).setup().get();
        TestServer.idleUntil(() -> login.loadingView.getVisibility() != View.VISIBLE);
        for (char c : (user + "\n" + password).toCharArray()) {
            LoginActivity.instance.onKeyPressed(c == '\n' ? "next" : String.valueOf(c));
        }
        // Does the same as choosing the enter option on screen.
        LoginActivity.instance.handleCardOption();
        assertTrue(TestServer.idleUntil(login::isFinishing));
        MainActivity main = (MainActivity) TestServer.follow(login);
        // A condition that never holds turns idleUntil into a fixed pause, here 1000, while the
        // home screen loads its rows.
        TestServer.idleUntil(() -> false, 1000);
        return main;
    }

    /** As TestServer.follow, keeping the controller so the test can close the activity as the host does. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> started(Activity from) throws Exception {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        // The recorded intent is passed to buildActivity so the new activity receives its extras,
        // and setup() runs it up to resumed.
        return (ActivityController<T>) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
    }

    /** Clicks a movie's link in its preview and waits until the player is ready. */
    private static ActivityController<VodPlayerActivity> link(MainActivity main, String movie, String label) throws Exception {
        // The wait checks that the preview fragment belongs to main and that it shows the label.
        // The static instance can still hold a fragment from an earlier activity.
        main.openPreview("501", movie);
        assertTrue(TestServer.idleUntil(() -> PreviewFragmentLabel2.instance != null && PreviewFragmentLabel2.instance.getActivity() == main
                && TestServer.find(PreviewFragmentLabel2.instance.getView(), label) != null));
        TestServer.click(PreviewFragmentLabel2.instance.getView(), label);
        return ready(started(main));
    }

    /** Waits until the stream plays from its saved position and the controls have the focus. */
    private static ActivityController<VodPlayerActivity> ready(ActivityController<VodPlayerActivity> player) throws Exception {
        // All three must hold at once: loading hidden, bookmarkPosition no longer pending, and the
        // controls focused. Then the keys and presses that follow land on the controls.
        assertTrue(TestServer.idleUntil(() -> player.get().loadingLayer.getVisibility() == View.GONE
                && VodPlayerActivity.bookmarkPosition < 0 && PlayerControlsFragment.focused));
        return player;
    }

    /** OK on the control or option in the given column of a player row. */
    private static void press(Fragment row, int column) throws Exception {
        ((RecyclerView) row.getView().findViewById(androidx.leanback.R.id.browse_grid)).findViewHolderForAdapterPosition(column).itemView.performClick();
        // A pause of 200 lets the click's posted work run before the caller checks state.
        TestServer.idleUntil(() -> false, 200);
    }

    private static void key(Activity activity, int code) throws Exception {
        // Calls onKeyDown directly, so only the activity's own key handling decides, and no
        // ACTION_UP is sent.
        activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        TestServer.idleUntil(() -> false, 200);
    }

    /** What the middle control or option shows: play/pause, or captions on (cap) / off (capo). */
    private static String middle(ArrayObjectAdapter row) {
        // Index 1 is the middle entry of the row. Its category holds the icon name the tests
        // compare.
        return ((DummyModel) row.get(1)).getCategory();
    }

    /** Starts the background upload of queued settings as the host does at boot. */
    private static void upload() {
        Application app = RuntimeEnvironment.getApplication();
        // The boot broadcast makes the receiver ask for RqtvService. Robolectric only records that
        // request, so the next line builds the service from the recorded intent and runs one start
        // command.
        new ServiceReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Robolectric.buildService(RqtvService.class, Shadows.shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    @Test
    public void movieLinkPlaysItsFormatBackSavesThePositionAndTheNextPlayResumesThere() throws Exception {
        // The server is kept so the saved position can be read back from it.
        ContentServer server = TestServer.get();
        MainActivity main = home("demo", "demo123");
        ActivityController<VodPlayerActivity> player = link(main, "m2", "Full HD");
        VodPlayerActivity vod = player.get();
        // Each link in these tests yields a different source type. Full HD of m2 is HLS, m3 is
        // progressive, the subtitled m1 link merges a progressive source with a subtitle source,
        // and m5 is Smooth Streaming.
        assertTrue(VodPlayerActivity.player.getMediaSource() instanceof HlsMediaSource);
        assertEquals("Código Quetzal", vod.titleView.getText().toString());
        assertEquals("2021", vod.yearView.getText().toString());
        assertEquals(View.VISIBLE, vod.programInfoLayer.getVisibility());
        // Fast-forward moves 30 seconds ahead, which the at >= 30000 check relies on.
        key(vod, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        // The first back only hides the programme info, and the second back finishes the player.
        vod.onBackPressed();
        assertEquals(View.GONE, vod.programInfoLayer.getVisibility());
        long at = VodPlayerActivity.player.getCurrentPosition();
        assertTrue(at >= 30000);
        vod.onBackPressed();
        assertTrue(vod.isFinishing());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // what the timers posted runs first, as on a device
        // Runs the rest of the lifecycle as the host would. The position reaches the server only
        // through the upload that follows.
        player.pause().stop().destroy();
        upload();
        // The server must hold exactly the position read before leaving, under the key m2:0.
        assertTrue(TestServer.idleUntil(() -> server.position("demo", "m2:0").equals(String.valueOf(at))));

        // Opening the same link again starts at or after the saved position.
        link(main, "m2", "Full HD");
        assertTrue(VodPlayerActivity.player.getCurrentPosition() >= at);
    }

    @Test
    public void okOnThePlayControlPausesThenPlays() throws Exception {
        // home() calls TestServer.get() itself, so this test needs no separate call.
        MainActivity main = home("demo", "demo123");
        VodPlayerActivity vod = link(main, "m3", "HD Español").get();
        assertTrue(VodPlayerActivity.player.getMediaSource() instanceof ProgressiveMediaSource);
        assertEquals("pause", middle(PlayerControlsFragment.instance.adapter));
        // DPAD_CENTER acts on the focused middle control. Its icon shows the action the next press
        // takes, so it reads pause while playing and play once paused.
        key(vod, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(VodPlayerActivity.player.getPlayWhenReady());
        assertEquals("play", middle(PlayerControlsFragment.instance.adapter));
        key(vod, KeyEvent.KEYCODE_DPAD_CENTER);
        // isPlaying, not just getPlayWhenReady, shows that playback actually resumed.
        assertTrue(VodPlayerActivity.player.isPlaying());
        assertEquals("pause", middle(PlayerControlsFragment.instance.adapter));
    }

    @Test
    public void subtitledLinkMergesItsCaptionsWhichTheOptionsTurnOffAndOnAndRestartGoesBackToTheStart() throws Exception {
        MainActivity main = home("ana", "ana2024");
        VodPlayerActivity vod = link(main, "m1", "SD Subtitulado").get();
        // mediaSources is read straight from the merging source. Part 0 is the video and part 1
        // the single-sample subtitle source.
        MediaSource[] parts = ((MergingMediaSource) VodPlayerActivity.player.getMediaSource()).mediaSources;
        assertTrue(parts[0] instanceof ProgressiveMediaSource && parts[1] instanceof SingleSampleMediaSource);
        assertEquals(2, vod.subtitleTracks.options.size());
        // Column 1 of the options row toggles captions. The first press turns them off and the row
        // shows capo, and the second turns them on and shows cap.
        press(PlayerOptionsFragment.instance, 1);
        assertFalse(vod.subtitlesEnabled);
        assertEquals("capo", middle(PlayerOptionsFragment.instance.adapter));
        press(PlayerOptionsFragment.instance, 1);
        assertTrue(vod.subtitlesEnabled);
        assertEquals("cap", middle(PlayerOptionsFragment.instance.adapter));
        // Column 2 of the controls row jumps forward past 30000. Column 2 of the options row then
        // restarts the stream from its beginning.
        press(PlayerControlsFragment.instance, 2);
        assertTrue(VodPlayerActivity.player.getCurrentPosition() >= 30000);
        press(PlayerOptionsFragment.instance, 2);
        assertTrue(VodPlayerActivity.player.getCurrentPosition() < 30000);
    }

    @Test
    public void mediaKeysSeekThirtySecondsWithinTheStreamAndSwitchPlayback() throws Exception {
        MainActivity main = home("ana", "ana2024");
        VodPlayerActivity vod = link(main, "m5", "HD Español").get();
        assertTrue(VodPlayerActivity.player.getMediaSource() instanceof SsMediaSource);
        // Rewinding near the start does not go below it, so the position stays under 1000.
        key(vod, KeyEvent.KEYCODE_MEDIA_REWIND);
        assertTrue(VodPlayerActivity.player.getCurrentPosition() < 1000);
        long end = VodPlayerActivity.player.getDuration();
        // Worked: from end - 10000, a 30-second fast-forward would pass the end. The position
        // lands on end - 1000, so forward seeks stop one second before the end.
        VodPlayerActivity.player.seekTo(end - 10000);
        // Pausing first keeps the position from moving, which makes the exact assertEquals
        // possible.
        key(vod, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(VodPlayerActivity.player.getPlayWhenReady());
        key(vod, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals(end - 1000, VodPlayerActivity.player.getCurrentPosition());
        key(vod, KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(VodPlayerActivity.player.isPlaying());
        // PLAY_PAUSE toggles, so from playing it pauses.
        key(vod, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(VodPlayerActivity.player.getPlayWhenReady());
    }

    @Test
    public void startedMovieCardInContinueWatchingResumesItAndTheBackOptionSaves() throws Exception {
        ContentServer server = TestServer.get();
        MainActivity main = home("ana", "ana2024");
        ActivityController<VodPlayerActivity> player = link(main, "m4", "HD Subtitulado");
        // The fast-forward gives the player a position worth saving.
        key(player.get(), KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        long at = VodPlayerActivity.player.getCurrentPosition();
        // Column 0 of the options row closes the player and saves its position, as the back key
        // does.
        press(PlayerOptionsFragment.instance, 0);
        assertTrue(player.get().isFinishing());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // what the timers posted runs first, as on a device
        player.pause().stop().destroy();
        upload();
        // The server holds this movie's position under m4. The check uses >= because playback kept
        // running after at was read.
        assertTrue(TestServer.idleUntil(() -> Long.parseLong(server.position("ana", "m4")) >= at));

        // navigateTo switches main to the section where the started movie's card is expected. The
        // wait also checks that the fragment belongs to main before clicking.
        main.navigateTo("60", true);
        assertTrue(TestServer.idleUntil(() -> CustomScrollFragment.instance != null && CustomScrollFragment.instance.getActivity() == main
                && TestServer.find(CustomScrollFragment.instance.getView(), "Sombras en la Niebla") != null));
        TestServer.click(CustomScrollFragment.instance.getView(), "Sombras en la Niebla");
        VodPlayerActivity vod = ready(started(main)).get();
        // The card starts the player with option 9003 and the movie's own title, at or after the
        // saved position.
        assertEquals("9003", VodPlayerActivity.currentOption);
        assertEquals("Sombras en la Niebla", vod.titleView.getText().toString());
        assertTrue(VodPlayerActivity.player.getCurrentPosition() >= at);
    }

    @Test
    public void episodePlaysUnderItsSeriesTitle() throws Exception {
        MainActivity main = home("ana", "ana2024");
        main.openPreview("502", "s1");
        assertTrue(TestServer.idleUntil(() -> EpisodeFragment.instance != null && EpisodeFragment.instance.getActivity() == main
                && EpisodeFragment.instance.adapter.size() > 0)); // the season last watched (other tests may have watched one)
        // The first episode of whichever season shows is used, and its title is then found on
        // screen.
        String episode = ((com.lorbedor.tv.model.EpisodeModel) EpisodeFragment.instance.adapter.get(0)).getTitle();
        assertTrue(TestServer.idleUntil(() -> TestServer.find(EpisodeFragment.instance.getView(), episode) != null));
        TestServer.click(EpisodeFragment.instance.getView(), episode);
        VodPlayerActivity vod = ready(started(main)).get();
        assertTrue(VodPlayerActivity.player.getMediaSource() instanceof HlsMediaSource);
        // The player title is the series title and the episode title joined by a full stop and a
        // space.
        assertEquals("Los Guardianes del Valle. " + episode, vod.titleView.getText().toString());
    }

    @Test
    public void liveCardPlaysItsChannelAndShowsTheProgrammeOnAir() throws Exception {
        MainActivity main = home("demo", "demo123");
        View screen = main.getWindow().getDecorView();
        // Steps the selected row down with a 300 pause between steps until the channel card is on
        // screen.
        for (int row = 0; TestServer.find(screen, "Noticias 24") == null; row++) {
            MutableFragment.instance.setSelectedPosition(row);
            TestServer.idleUntil(() -> false, 300);
        }
        TestServer.click(screen, "Noticias 24");
        // peekNextStartedActivity leaves the intent queued, so started() can still read it.
        assertTrue(TestServer.idleUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null));
        ActivityController<LivePlayerActivity> player = started(main);
        LivePlayerActivity live = player.get();
        assertTrue(TestServer.idleUntil(() -> LivePlayerActivity.player.isPlaying()));
        assertTrue(LivePlayerActivity.player.getMediaSource() instanceof HlsMediaSource);
        // Worked: at 14:00 h is 14, so the expected title is Edición mediodía. The thresholds 6,
        // 12, 18 and 21 have to match the stub server's schedule for this channel on the local
        // clock.
        int h = LocalTime.now().getHour();
        assertEquals(h < 6 ? "Resumen nocturno" : h < 12 ? "Buenos días" : h < 18 ? "Edición mediodía" : h < 21 ? "Panorama" : "Edición central",
                live.titleText.getText().toString());
        assertEquals("Noticias 24", live.channelInfoText.getText().toString());
        assertEquals(View.VISIBLE, live.programInfoLayout.getVisibility());
        // The programme info hides itself, and 12000 bounds the wait.
        assertTrue(TestServer.idleUntil(() -> live.programInfoLayout.getVisibility() == View.GONE, 12000));
        // Center brings the programme info back.
        key(live, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, live.programInfoLayout.getVisibility());
        // The favourite state is read from entry 1's HD background image url, which holds fav or
        // no_fav.
        CardModel favourite = (CardModel) LiveTvFavoriteFragmentLabel.instance.rowsAdapter.get(1);
        String was = favourite.getHdBackgroundImageUrl();
        press(LiveTvFavoriteFragmentLabel.instance, 1);
        // Worked: if was is fav, pressing column 1 turns it into no_fav, and the reverse, whatever
        // state earlier runs left.
        assertEquals(was.equals("fav") ? "no_fav" : "fav", favourite.getHdBackgroundImageUrl());
        live.onBackPressed();
        assertEquals(View.GONE, live.programInfoLayout.getVisibility());
        live.onBackPressed();
        assertTrue(live.isFinishing());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // what the timers posted runs first, as on a device
        player.pause().stop().destroy();

        // Reopens the same channel after the first player was destroyed. The null check covers the
        // time before the new activity sets the static player.
        TestServer.click(screen, "Noticias 24");
        assertTrue(TestServer.idleUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null));
        started(main);
        assertTrue(TestServer.idleUntil(() -> LivePlayerActivity.player != null && LivePlayerActivity.player.isPlaying()));
    }
}
