/*
 * Checks the preview screens opened from home cards. The tests cover a movie's fields, links,
 * trailer and focus moves, a series' seasons and episode progress, favourite toggles reaching
 * ContentServer, and a failed preview leading to ErrorActivity. home() signs in like PlayerTest,
 * but the caller must already have started TestServer. open() clicks a card and waits for
 * MainActivity.currentFragment to show a title. texts() flattens the non-empty TextViews into a
 * bar-separated string, and key() sends real down and up events through the window, unlike
 * PlayerTest's direct onKeyDown.
 */
package com.lorbedor.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorbedor.tv.fragment.EpisodeFragment;
import com.lorbedor.tv.fragment.PreviewFragmentLabel1;
import com.lorbedor.tv.fragment.PreviewFragmentLabel2;
import com.lorbedor.tv.fragment.PreviewFragmentLabel3;
import com.lorbedor.tv.service.RqtvService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import stub.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class PreviewTest {

    /** Logs in on the launcher's keyboard and returns the home screen. */
    private static MainActivity home(String user, String password) throws Exception {
        LoginActivity login = (LoginActivity) Robolectric.buildActivity(LauncherTest.launcher()).setup().get();
        TestServer.idleUntil(() -> login.loadingView.getVisibility() != View.VISIBLE);
        // split with an empty pattern yields one-character strings, including the newline that
        // becomes next. For example, ana and ana2024 send a, n, a, next, a, n, a, 2, 0, 2, 4.
        for (String key : (user + "\n" + password).split("")) login.onKeyPressed(key.equals("\n") ? "next" : key);
        login.handleCardOption();
        // Unlike PlayerTest's home(), whether the login finished is not asserted.
        TestServer.idleUntil(login::isFinishing);
        return (MainActivity) TestServer.follow(login);
    }

    /** Clicks the home card with the title and waits until its preview shows the title. */
    private static View open(MainActivity main, String card, String title) throws Exception {
        View root = main.getWindow().getDecorView();
        TestServer.idleUntil(() -> TestServer.find(root, card) != null);
        TestServer.click(root, card);
        // currentFragment is the static fragment MainActivity shows. The search runs inside it so
        // a card on the home rows cannot match.
        assertTrue(TestServer.idleUntil(() -> TestServer.find(MainActivity.currentFragment.getView(), title) != null));
        // A pause of 300 lets the preview finish laying out before its view is returned.
        TestServer.idleUntil(() -> false, 300);
        return MainActivity.currentFragment.getView();
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Walks depth first with the parent before its children, skipping empty views and
        // following each text with a bar. For example, the title and then the year give El Faro
        // del Sur|2019|.
        if (view instanceof TextView && ((TextView) view).length() > 0) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    /** The watched percentage on the episode row that shows the title. */
    private static int progress(View root, String episode) {
        // The episode row is the title view's direct parent, and the progress bar must sit in that
        // same row.
        View row = (View) TestServer.find(root, episode).getParent();
        return ((ProgressBar) row.findViewById(R.id.episodeProgress)).getProgress();
    }

    private static void key(Activity activity, int code) throws InterruptedException {
        android.view.ViewRootImpl window = activity.getWindow().getDecorView().getViewRootImpl();
        // Focuses the window once if needed, then sends a down and an up through
        // dispatchInputEvent, reached by reflection, so the views' own focus handling moves
        // between rows.
        if (!activity.hasWindowFocus()) ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(window)).callWindowFocusChanged(true); // as the host gives the front window
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(window, "dispatchInputEvent",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.view.InputEvent.class, new KeyEvent(action, code)));
        TestServer.idleUntil(() -> false, 300);
    }

    private static String fav(boolean on) {
        // The label shows the action to take, so a title already in favourites offers removal.
        return on ? "Eliminar de favoritos" : "Agregar a favoritos";
    }

    private static void started(Activity activity) {
        // Consumes the started intent, so each call checks only the next start.
        assertEquals(VodPlayerActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moviePreviewShowsTheServersFieldsAndALinkOrTheTrailerStartsThePlayer() throws Exception {
        ContentServer server = TestServer.get();
        MainActivity main = home("demo", "demo123");
        View preview = open(main, "El Faro del Sur", "Una farera solitaria recibe cada noche mensajes de un barco que naufragó hace treinta años.");
        String shown = texts(preview);
        // The full text is passed as the failure message so a mismatch shows what appeared.
        assertTrue(shown, shown.startsWith("El Faro del Sur|2019|1h 44min|7.2|10/05/2024|Drama|Una farera"));
        // The favourite label follows the server's current state, which other tests may have
        // toggled.
        assertTrue(shown, shown.endsWith("|Ver tráiler|" + fav(server.isFavourite("demo", "m1")) + "|Opciones de Reproducción|HD Español|SD Subtitulado|"));

        ImageView back = preview.findViewById(R.id.imgBkg);
        // The background image loads asynchronously, so the test waits for its drawable.
        assertTrue(TestServer.idleUntil(() -> back.getDrawable() != null));
        key(main, KeyEvent.KEYCODE_DPAD_UP); // from the first link to the upper label, and down again
        assertTrue(PreviewFragmentLabel1.focused);
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(PreviewFragmentLabel2.focused);

        TestServer.click(preview, "SD Subtitulado");
        started(main);
        // The player's static preview fields carry what the link passed: m1:1 and option 9001 for
        // this link, and option 9002 with val2 trailer for the trailer.
        assertEquals("m1:1", VodPlayerActivity.previewModel.getVal1());
        assertEquals("9001", VodPlayerActivity.previewModel.getOption());
        assertEquals("El Faro del Sur", VodPlayerActivity.previewInfo.getTitle());
        assertTrue(VodPlayerActivity.previewInfo.getImgUrl().endsWith("/img/back-m1.png"));
        TestServer.click(preview, "Ver tráiler");
        started(main);
        assertEquals("9002", VodPlayerActivity.previewModel.getOption());
        assertEquals("trailer", VodPlayerActivity.previewModel.getVal2());
        assertEquals("2019", VodPlayerActivity.previewInfo.getYear());
    }

    @Test
    public void seriesPreviewListsSeasonsAndTheChosenSeasonsEpisodesWithProgress() throws Exception {
        ContentServer server = TestServer.get();
        // Half of season 2's first episode was watched, as the player would have reported.
        new java.net.URL("http://127.0.0.1:" + server.port() + "/service/set.php?us=ana&pw=ana2024&op=Posicion"
                + "&val1=s1-2-1&val2=9003&val3=0&val4=1350000&val5=2700000").openStream().close();
        MainActivity main = home("ana", "ana2024");
        // The card name chooses season 2, matching the position just reported under s1-2-1.
        View preview = open(main, "Los Guardianes del Valle T2E1", "1. Tormenta"); // the season last watched comes first
        String shown = texts(preview);
        // contains is used because other texts come before and after these fields.
        assertTrue(shown, shown.contains("|2020|2 temporadas|7.8|20/05/2024|Aventura|"));
        assertTrue(shown, shown.contains("|Temporada 1|Temporada 2|1. Tormenta|"));
        // Worked: 1350000 out of 2700000 is half, shown as 50. The second episode has no report,
        // so it shows 0.
        assertEquals(50, progress(preview, "1. Tormenta"));
        assertEquals(0, progress(preview, "2. Regreso"));

        key(main, KeyEvent.KEYCODE_DPAD_LEFT); // from the episodes to the seasons
        assertTrue(PreviewFragmentLabel3.focused);
        // Up on the season list moves to Temporada 1, whose episodes then load, including 3. La
        // cueva.
        key(main, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(TestServer.idleUntil(() -> TestServer.find(preview, "3. La cueva") != null));

        TestServer.click(preview, "2. El río");
        started(main);
        // The value s1-1-2 has the same form as the s1-2-1 reported earlier, and option 9003 comes
        // with the series title.
        assertEquals("s1-1-2", VodPlayerActivity.episodeModel.getVal1());
        assertEquals("9003", VodPlayerActivity.episodeModel.getIdOption());
        assertEquals("Los Guardianes del Valle", VodPlayerActivity.previewInfo.getTitle());
    }

    @Test
    public void favouriteTogglesFlipAtOnceReachTheServerAndTheNextPreviewShowsThem() throws Exception {
        ContentServer server = TestServer.get();
        MainActivity main = home("demo", "demo123");
        Intent upload = Shadows.shadowOf(main).getNextStartedService(); // the host runs the service the home screen asks for
        // One start command begins the upload of queued changes, which is how the favourite
        // toggles reach the server.
        Robolectric.buildService(RqtvService.class, upload).create().startCommand(0, 1);
        // Each pair holds the card title and the id the server stores favourites under, one movie
        // and one series.
        for (String[] title : new String[][] {{"Código Quetzal", "m2"}, {"Los Guardianes del Valle", "s1"}}) {
            boolean before = server.isFavourite("demo", title[1]);
            // open() waits for the label that matches the server's state, which also confirms the
            // preview reads it.
            View preview = open(main, title[0], fav(before));
            // a series names its first episode to the server, so its label waits for the episodes
            TestServer.idleUntil(() -> title[1].startsWith("m") || EpisodeFragment.instance.adapter.size() > 0);
            // The label flips within 500, and the next wait checks separately that the server
            // changed.
            TestServer.click(preview, fav(before));
            assertTrue(TestServer.idleUntil(() -> TestServer.find(preview, fav(!before)) != null, 500));
            assertTrue(TestServer.idleUntil(() -> server.isFavourite("demo", title[1]) != before));
            // Back closes the preview. Reopening it must show the flipped label, and the second
            // back returns home for the next pair.
            key(main, KeyEvent.KEYCODE_BACK);
            open(main, title[0], fav(!before));
            key(main, KeyEvent.KEYCODE_BACK);
        }
    }

    @Test
    public void aPreviewTheServerCannotAnswerLeavesForTheErrorScreen() throws Exception {
        TestServer.get();
        MainActivity main = home("demo", "demo123");
        main.openPreview("501", "m404"); // what a card of a title the server no longer has calls
        // MainActivity itself finishes and starts ErrorActivity with the no-internet title, the
        // same screen an unreachable login server gives.
        assertTrue(TestServer.idleUntil(main::isFinishing));
        Activity error = TestServer.follow(main);
        assertEquals(ErrorActivity.class, error.getClass());
        assertEquals(error.getString(R.string.nointernet_title), ((TextView) error.findViewById(R.id.txtMessage)).getText().toString());
    }
}
