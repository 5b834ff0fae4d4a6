/*
 * Exercises the home screen under Robolectric against the local content server. Each test signs in
 * through TestServer.home or TestServer.login, then drives the side menu, remote keys and
 * on-screen keypads. It checks views, static fields of MainActivity and its fragments, saved
 * preferences and the server's own state. The helpers turn a menu entry, a key or a string into
 * selection and click calls followed by idle waits, so each check sees the UI after it settles.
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
import android.widget.ImageView;

import androidx.leanback.widget.ListRow;

import app.browse.CardDetailFragment;
import app.browse.SearchFragment;
import app.browse.SeriesPreviewFragment;
import app.util.RequestHelper;

import com.lorbedor.tv.fragment.HomeBarMenuFragment;
import com.lorbedor.tv.fragment.KeyboardAdditionalsFragment;
import com.lorbedor.tv.fragment.KeyboardFragment;
import com.lorbedor.tv.fragment.MutableFragment;
import com.lorbedor.tv.fragment.OptionsSubtitleFragment;
import com.lorbedor.tv.fragment.PasswordFragment;
import com.lorbedor.tv.model.DummyModel;
import com.lorbedor.tv.model.HomeCategoryModel;
import com.lorbedor.tv.model.UserModel;
import com.lorbedor.tv.service.RqtvService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stub.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class HomeTest {

    /**
     * Preference key for the date of the last home reload, stored as ddMMyyyy; writing 01012000
     * there makes the next home start count as a new day.
     */
    private static final String DAY = "3f168788-f6d8-4f36-84ec-565009f0e8a6";

    /** Moves the side menu to the entry with the text and clicks it, as the remote's DOWN and OK would. */
    private static void menu(String text) throws InterruptedException {
        HomeBarMenuFragment menu = HomeBarMenuFragment.instance;
        // The loop does not break, so when two entries share the text, the later one ends up
        // selected.
        for (int i = 0; i < menu.adapter.size(); i++) {
            if (((HomeCategoryModel) menu.adapter.get(i)).getCategory().equals(text)) menu.setSelectedPosition(i);
        }
        // The wait's result is ignored: if the entry's view does not appear within 2 s, the click
        // below still runs.
        TestServer.idleUntil(() -> TestServer.find(menu.getView(), text) != null, 2000);
        TestServer.click(menu.getView(), text);
    }

    private static void key(MainActivity main, int code) throws InterruptedException {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // Idles a full second on a condition that never holds, so the key's effects settle before
        // the caller checks them.
        TestServer.idleUntil(() -> false, 1000);
    }

    /** Opens settings from the menu and "change PIN" in it; returns the keypad. */
    private static View changePin(MainActivity main) throws InterruptedException {
        menu("Ajustes");
        TestServer.idleUntil(() -> main.settingsLayout.getVisibility() == View.VISIBLE);
        TestServer.click(main.settingsLayout, "Cambiar PIN");
        View pad = PasswordFragment.instance.getView();
        TestServer.idleUntil(() -> TestServer.find(pad, "0") != null, 2000);
        return pad;
    }

    private static void type(View pad, String keys) {
        // Splitting on the empty pattern gives one string per character, so "2468" clicks 2, 4, 6
        // and 8.
        for (String key : keys.split("")) TestServer.click(pad, key);
    }

    @Test
    public void homeShowsTheServersRowsAndCardsUnderTheUsersName() throws Exception {
        TestServer.get();
        MainActivity main = TestServer.home("demo", "demo123");
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < MutableFragment.instance.rowsAdapter.size(); i++) {
            ListRow row = (ListRow) MutableFragment.instance.rowsAdapter.get(i);
            headers.add(row.getHeaderItem().getName());
            // Every row needs more than one card, so a row holding a single item fails.
            assertTrue(row.getAdapter().size() > 1);
        }
        // The headers list is passed as the failure message, so a miss shows the rows that were
        // actually found.
        assertTrue(headers.toString(), headers.containsAll(List.of("Películas recientes", "Series", "En vivo ahora", "Explorar")));
        View screen = main.getWindow().getDecorView();
        assertTrue(TestServer.find(screen, "Películas recientes") != null && TestServer.find(screen, "Código Quetzal") != null);
        assertEquals("demo", main.userNameText.getText().toString());
        assertTrue(MainActivity.poster1.endsWith("/img/fallback-landscape.png"));
    }

    @Test
    public void afterLoginTheRemotesDownAndOkOpenTheSecondRowsFirstCard() throws Exception {
        TestServer.get();
        MainActivity main = TestServer.home("demo", "demo123");
        // Read before any key press: DOWN then OK should open this first card of the second row as
        // a series preview showing its title.
        String title = ((DummyModel) ((ListRow) MutableFragment.instance.rowsAdapter.get(1)).getAdapter().get(0)).getTitle();
        TestServer.key(main, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(TestServer.idleUntil(() -> MainActivity.currentFragment instanceof SeriesPreviewFragment
                && TestServer.find(MainActivity.currentFragment.getView(), title) != null));
    }

    @Test
    public void homeIsReloadedOnceADayAndAFailedReloadShowsTheErrorScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.get();
        Activity login = TestServer.login("demo", "demo123");
        // The old date is stored after login but before home starts, so home sees a new day and
        // reloads. configJson is captured first so the wait can tell that the reload replaced it.
        RequestHelper.putPreference(app, DAY, "01012000");
        JSONObject first = MainActivity.configJson;
        MainActivity main = (MainActivity) TestServer.follow(login);
        assertTrue(TestServer.idleUntil(() -> MainActivity.configJson != first && !MainActivity.transitioning));
        assertEquals(RequestHelper.today("ddMMyyyy"), RequestHelper.getPreference(app, DAY));

        menu("Buscar");
        TestServer.idleUntil(() -> MainActivity.currentFragment instanceof SearchFragment);
        // The old date is stored again and the media address made unreachable, so returning to
        // Inicio triggers a reload that fails. Home then finishes and starts ErrorActivity.
        RequestHelper.putPreference(app, DAY, "01012000");
        System.setProperty("lorbedor.media", "http://127.0.0.1:1/service/");
        menu("Inicio");
        assertTrue(TestServer.idleUntil(main::isFinishing));
        assertEquals(ErrorActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuListsTheServersEntriesAndItsClickReachesTheSection() throws Exception {
        TestServer.get();
        MainActivity main = TestServer.home("demo", "demo123");
        HomeBarMenuFragment menu = HomeBarMenuFragment.instance;
        // Expects fourteen entries with Salir last at index 13, and entry 0 selected on arrival.
        assertEquals(14, menu.adapter.size());
        assertEquals("Salir", ((HomeCategoryModel) menu.adapter.get(13)).getCategory());
        assertTrue(((HomeCategoryModel) menu.adapter.get(0)).isSelected());
        // The icon is looked up in the same parent as the Inicio label and must come from the home
        // drawable.
        ImageView icon = ((View) TestServer.find(menu.getView(), "Inicio").getParent()).findViewById(R.id.poster);
        assertEquals(R.drawable.home, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());

        // LEFT gives the menu focus with the logo fully shown. BACK then keeps focus on the menu,
        // and RIGHT hands it to the content rows with the logo hidden.
        key(main, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(HomeBarMenuFragment.hasFocus);
        assertEquals(1f, main.logoImage.getAlpha(), 0f);
        main.onBackPressed();
        assertTrue(HomeBarMenuFragment.hasFocus);
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(MutableFragment.focusRequested && !HomeBarMenuFragment.hasFocus);
        assertEquals(0f, main.logoImage.getAlpha(), 0f);

        menu("Todas las películas");
        assertTrue(TestServer.idleUntil(() -> MainActivity.currentFragment instanceof CardDetailFragment));
        // Entry 4 maps to section 20 and takes the selection away from entry 0.
        assertEquals("20", MainActivity.currentSection);
        assertTrue(((HomeCategoryModel) menu.adapter.get(4)).isSelected());
        assertFalse(((HomeCategoryModel) menu.adapter.get(0)).isSelected());
    }

    @Test
    public void settingsShowTheAccountAndAKeypadPinChangeReachesTheServer() throws Exception {
        ContentServer server = TestServer.get();
        String old = server.pin("ana");
        // Picks the new PIN based on what the server currently holds, so the change is real
        // whatever an earlier run left there.
        String pin = old.equals("2468") ? "1357" : "2468";
        MainActivity main = TestServer.home("ana", "ana2024");
        menu("Ajustes");
        assertTrue(TestServer.idleUntil(() -> main.settingsLayout.getVisibility() == View.VISIBLE));
        // User, password, current PIN and version are checked together as one space-joined string.
        assertEquals("ana ana2024 " + old + " v1.19", main.settingsUserText.getText() + " " + main.settingsPassText.getText()
                + " " + main.settingsPinText.getText() + " " + main.settingsVersionText.getText());
        // DOWN moves focus from the user setting to the PIN setting, and UP moves it back.
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(main.pinSettingsFocused);
        key(main, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(main.userSettingsFocused);

        View pad = changePin(main);
        // Types the current PIN, then the new PIN and its confirmation, four digits each.
        type(pad, old + pin + pin);
        TestServer.click(pad, main.getString(R.string.done));
        assertEquals(View.GONE, main.passwordView.getVisibility());
        UserModel saved = new UserModel();
        saved.loadData();
        assertEquals(pin, saved.getPin());
        // Robolectric records the started service without running it, so the test builds the
        // service from that intent and runs one start command to send the new PIN to the server.
        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(RqtvService.class, service).create().startCommand(0, 1);
        assertTrue(TestServer.idleUntil(() -> pin.equals(server.pin("ana"))));
    }

    @Test
    public void wrongCurrentPinShortPinAndDifferentConfirmShowTheirMessages() throws Exception {
        TestServer.get();
        MainActivity main = TestServer.home("demo", "demo123");
        View pad = changePin(main);
        // A wrong current PIN is rejected as soon as its fourth digit is typed, without pressing
        // Done.
        type(pad, "9999");
        assertEquals(main.getString(R.string.password_incorrect_error), main.errorText.getText().toString());
        // With this 1 in place, the next keys make up current PIN 1234, new PIN 5678 and a
        // confirmation of 5679 that differs, which gives the confirm error.
        type(pad, "1");
        TestServer.click(pad, main.getString(R.string.done));
        assertEquals(main.getString(R.string.password_length_error), main.errorText.getText().toString());
        type(pad, "234" + "5678" + "5679");
        TestServer.click(pad, main.getString(R.string.done));
        assertEquals(main.getString(R.string.password_new_pin_confirm_error), main.errorText.getText().toString());
        UserModel saved = new UserModel();
        saved.loadData();
        // None of the failed attempts saved anything, so the stored PIN stays 1234.
        assertEquals("1234", saved.getPin());
    }

    @Test
    public void changeUserAfterASearchForgetsTheSavedUserAndTheLoginKeyboardSignsInAgain() throws Exception {
        TestServer.get();
        MainActivity main = TestServer.home("demo", "demo123");
        menu("Buscar");
        TestServer.idleUntil(() -> MainActivity.currentFragment instanceof SearchFragment);
        type(KeyboardFragment.instance.getView(), "ru");
        menu("Ajustes");
        TestServer.idleUntil(() -> main.settingsLayout.getVisibility() == View.VISIBLE);
        TestServer.click(main.settingsLayout, "Cambiar usuario");
        assertTrue(TestServer.idleUntil(main::isFinishing));
        LoginActivity login = (LoginActivity) TestServer.follow(main);
        UserModel saved = new UserModel();
        saved.loadData();
        // Changing user clears the saved user to "" before the login screen opens.
        assertEquals("", saved.getUser());
        // Typing waits until the login screen's loading view is no longer visible.
        TestServer.idleUntil(() -> login.loadingView.getVisibility() != View.VISIBLE);
        type(KeyboardFragment.instance.getView(), "ana");
        assertEquals("ana", login.userText.getText().toString());
        // The second clickable among the extra keys is pressed before typing, so the following
        // keys fill the password rather than the user.
        TestServer.clickables(KeyboardAdditionalsFragment.instance.getView(), new ArrayList<>()).get(1).performClick();
        type(KeyboardFragment.instance.getView(), "ana2024");
        TestServer.click(OptionsSubtitleFragment.instance.getView(), "ENTRAR");
        assertTrue(TestServer.idleUntil(login::isFinishing));
        assertEquals(MainActivity.class, TestServer.follow(login).getClass());
    }

    @Test
    public void exitFromTheMenuFinishesTheHome() throws Exception {
        TestServer.get();
        MainActivity main = TestServer.home("demo", "demo123");
        menu("Salir");
        // Salir finishes the home at once, with no idle wait before this check.
        assertTrue(main.isFinishing());
    }
}
