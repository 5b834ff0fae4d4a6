/*
 * Robolectric tests that drive the TV app's sections end to end against the local content server
 * from TestServer. Each test goes through open(), which logs in with the demo account from the
 * launcher, follows the login screen to the main screen and then navigates to a section by its
 * code. The tests then click on-screen keys by label or send remote keys through the window. They
 * wait for asynchronous loads with TestServer.idleUntil and assert on the static instances and
 * fields that the fragments and MainActivity expose. Because that state is static, every test
 * starts by resetting it in open() before it reads anything.
 */
package com.lorbedor.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;

import app.browse.CardDetailFragment;
import app.browse.MoviePreviewFragment;
import app.browse.MoviesDetailFragment;
import app.browse.SearchFragment;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.lorbedor.tv.fragment.CustomScrollFragment;
import com.lorbedor.tv.fragment.HomeBarMenuFragment;
import com.lorbedor.tv.fragment.KeyboardAdditionalsFragment;
import com.lorbedor.tv.fragment.KeyboardFragment;
import com.lorbedor.tv.fragment.MoviesContentFragment;
import com.lorbedor.tv.fragment.PasswordFragment;
import com.lorbedor.tv.fragment.SearchResultFragment;
import com.lorbedor.tv.model.CardModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixed 960x540dp landscape configuration keeps the layout the same on every run, so the D-pad
 * moves below land on the same keys and cards each time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SectionsTest {

    /** Logs in as demo through the launcher, then opens the section as the menu's click does. */
    private static MainActivity open(String section) throws Exception {
        // TestServer.get closes every screen an earlier test left open, cancels the upload timer
        // and points lorbedor.media back at the server. Tests that aim that property at a dead
        // port rely on this reset for the next test.
        TestServer.get();
        // The query is a static field, so without this reset a query typed in an earlier test
        // would still be there when the search section opens.
        SearchFragment.searchQuery = "";
        android.app.Activity login = Robolectric.buildActivity(LauncherTest.launcher()).setup().get();
        // Keys are typed only after the login screen's loading view stops showing.
        TestServer.idleUntil(() -> LoginActivity.instance.loadingView.getVisibility() != View.VISIBLE);
        // Types the user name demo, then "next" to move to the password, then the password
        // demo123.
        for (String key : new String[] {"d", "e", "m", "o", "next", "d", "e", "m", "o", "1", "2", "3"}) {
            LoginActivity.instance.onKeyPressed(key);
        }
        LoginActivity.instance.handleCardOption();
        // The login screen finishes once it has started the main screen; a login that does not
        // finish within 20 seconds fails here.
        assertTrue(TestServer.idleUntil(login::isFinishing));
        // follow builds the activity the login screen asked for; the cast holds only if that
        // activity is MainActivity.
        MainActivity main = (MainActivity) TestServer.follow(login);
        settle();
        main.navigateTo(section, true);
        settle();
        return main;
    }

    /**
     * The condition is never true, so idleUntil runs its whole budget. For 2000 ms that is 40
     * rounds, each idling the main looper for 50 ms, closing finished screens and sleeping 50 ms.
     */
    private static void settle() throws InterruptedException {
        TestServer.idleUntil(() -> false, 2000);
    }

    /** A remote's key, through the window as the device delivers it (the activity's onKeyDown, then focus moves). */
    private static void press(MainActivity main, int... codes) throws InterruptedException {
        // ViewRootImpl is a hidden class, so it is reached by reflection. TestServer.key calls it
        // directly and idles only once, with no wait.
        Object root = ReflectionHelpers.callInstanceMethod(main.getWindow().getDecorView(), "getViewRootImpl");
        // The window is marked focused before any key is sent, as it is on a device when the
        // activity is in front.
        ReflectionHelpers.callInstanceMethod(root, "windowFocusChanged", ClassParameter.from(boolean.class, true));
        for (int code : codes) {
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                ReflectionHelpers.callInstanceMethod(root, "dispatchInputEvent", ClassParameter.from(android.view.InputEvent.class, new KeyEvent(action, code)));
            }
            // After each key's down and up, 300 ms of idling let focus settle and any load the key
            // started run before the next key.
            TestServer.idleUntil(() -> false, 300);
        }
    }

    /** Clicks keys by their labels, at a person's pace. */
    private static void keys(View keypad, String... labels) throws InterruptedException {
        for (String label : labels) {
            // A label that no view shows makes click throw, which fails the test.
            TestServer.click(keypad, label);
            TestServer.idleUntil(() -> false, 300);
        }
    }

    /**
     * Each item must be a CardModel; an adapter holding anything else throws ClassCastException.
     */
    private static List<String> titles(ArrayObjectAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.size(); i++) {
            titles.add(((CardModel) adapter.get(i)).getTitle());
        }
        return titles;
    }

    /** The headers of the shown rows. */
    private static List<String> rows() {
        List<String> headers = new ArrayList<>();
        // Reads the static MoviesContentFragment.instance, so it lists the rows of the row
        // fragment created last.
        ArrayObjectAdapter rows = MoviesContentFragment.instance.rowsAdapter;
        for (int i = 0; i < rows.size(); i++) {
            headers.add(((ListRow) rows.get(i)).getHeaderItem().getName());
        }
        return headers;
    }

    @Test
    public void searchListsMatchingTitlesFromThreeLettersAndAResultOpensItsPreview() throws Exception {
        MainActivity main = open("10");
        View keyboard = KeyboardFragment.instance.getView();
        // Two letters only: after settling, the loading view is hidden and the results stay empty,
        // so no search has been made yet.
        keys(keyboard, "q", "u");
        settle();
        assertEquals("qu", SearchFragment.currentInstance.searchTextView.getText().toString());
        assertEquals(View.GONE, SearchFragment.currentInstance.loadingLayout.getVisibility());
        assertEquals(0, SearchResultFragment.instance.adapter.size());
        keys(keyboard, "e");
        // The third letter, making "que", starts the search; the test waits up to 20 seconds for
        // its answer.
        assertTrue(TestServer.idleUntil(SearchResultFragment.instance::hasResults));
        assertEquals(List.of("Código Quetzal", "Expediente Quetzal"), titles(SearchResultFragment.instance.adapter));
        // The count text matches the two titles found.
        assertEquals("2 resultados", SearchFragment.currentInstance.totalCountView.getText().toString());
        assertEquals(View.GONE, SearchFragment.currentInstance.loadingLayout.getVisibility());

        TestServer.click(SearchResultFragment.instance.getView(), "Código Quetzal");
        assertTrue(TestServer.idleUntil(() -> MainActivity.currentFragment instanceof MoviePreviewFragment));
    }

    @Test
    public void remoteReachesSpaceBackspaceAndResultsAndNoMatchClearsTheResults() throws Exception {
        MainActivity main = open("10");
        keys(KeyboardFragment.instance.getView(), "r", "u", "t", "a");
        assertTrue(TestServer.idleUntil(SearchResultFragment.instance::hasResults));
        // From the last key clicked, UP and CENTER press the space key, so the next letter gives
        // "ruta x".
        press(main, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        keys(KeyboardFragment.instance.getView(), "x");
        assertEquals("ruta x", SearchFragment.currentInstance.searchTextView.getText().toString());
        // "ruta x" matches nothing, and the earlier results are cleared rather than kept.
        assertTrue(TestServer.idleUntil(() -> !SearchResultFragment.instance.hasResults()));
        assertTrue(TestServer.idleUntil(() -> SearchFragment.currentInstance.totalCountView.getText().toString().equals("0 resultados")));
        assertTrue(TestServer.idleUntil(() -> SearchFragment.currentInstance.loadingLayout.getVisibility() == View.GONE));
        press(main, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        settle();
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("ruta", SearchFragment.currentInstance.searchTextView.getText().toString());
        assertTrue(TestServer.idleUntil(SearchResultFragment.instance::hasResults));
        assertEquals(List.of("Ruta 40"), titles(SearchResultFragment.instance.adapter));
        // RIGHT leaves the keyboard for the results, and LEFT brings focus back to the keyboard.
        press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(SearchResultFragment.focused);
        press(main, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(KeyboardFragment.focused);
    }

    @Test
    public void aQueryClearedBeforeItsSearchAnswersShowsNoResults() throws Exception {
        open("10");
        // The backspace key is the second clickable view of the additionals fragment, counted in
        // layout order.
        View backspace = TestServer.clickables(KeyboardAdditionalsFragment.instance.getView(), new ArrayList<>()).get(1);
        // The letters are clicked with no wait between them, so the search for "que" may still be
        // pending when the three backspaces empty the query.
        for (String key : new String[] {"q", "u", "e"}) TestServer.click(KeyboardFragment.instance.getView(), key);
        for (int i = 0; i < 3; i++) backspace.performClick();
        settle();
        assertEquals("", SearchFragment.currentInstance.searchTextView.getText().toString());
        assertEquals(0, SearchResultFragment.instance.adapter.size());
        assertEquals(View.GONE, SearchFragment.currentInstance.loadingLayout.getVisibility());
    }

    @Test
    public void aSearchFailingAfterTheUserLeftOpensNoErrorScreen() throws Exception {
        MainActivity main = open("10");
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) { // takes the request, answers nothing, then drops it
            // The media URL now points at a socket that never replies, so the search for "que"
            // hangs until the socket closes at the end of the try block.
            System.setProperty("lorbedor.media", "http://127.0.0.1:" + silent.getLocalPort() + "/service/");
            keys(KeyboardFragment.instance.getView(), "q", "u", "e");
            // The user leaves for section 999 while the search is still waiting. The test waits
            // for the main screen to be destroyed but does not assert that it happened.
            main.navigateTo("999", true);
            TestServer.idleUntil(() -> main.isDestroyed());
        }
        // Closing the socket makes the request fail. The test waits for the search task to finish
        // and then checks that no error screen was started.
        assertTrue(TestServer.idleUntil(() -> SearchFragment.searchTask.getStatus() == android.os.AsyncTask.Status.FINISHED));
        settle();
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void leftOnAGridStillLoadingItsCardsGoesToTheMenu() throws Exception {
        MainActivity main = open("20");
        // The first grid, section 20, has loaded and focused a card before the test moves on to
        // section 30.
        assertTrue(TestServer.idleUntil(() -> CustomScrollFragment.currentCard != null));
        settle();
        main.navigateTo("30", true);
        // The grid holds focus while none of section 30's cards have arrived yet.
        assertTrue(TestServer.idleUntil(() -> CustomScrollFragment.focused && CustomScrollFragment.instance.adapter.getItemCount() == 0));
        // TestServer.key idles only once with no wait, so LEFT lands while the grid is still
        // empty.
        TestServer.key(main, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(HomeBarMenuFragment.hasFocus);
    }

    @Test
    public void gridSectionShowsTheServersCardsAndTheFocusedCardFillsTheDetails() throws Exception {
        MainActivity main = open("20");
        assertTrue(TestServer.idleUntil(() -> CustomScrollFragment.currentCard != null));
        List<String> titles = new ArrayList<>();
        for (CardModel card : CustomScrollFragment.instance.adapter.cards) {
            titles.add(card.getTitle());
        }
        assertEquals(List.of("El Faro del Sur", "Código Quetzal", "La Tortuga Veloz", "Sombras en la Niebla", "Ruta 40", "Operación Cóndor Azul"), titles);
        CardDetailFragment detail = CardDetailFragment.currentInstance;
        assertEquals("El Faro del Sur", detail.titleView.getText().toString());
        // The first card is focused on arrival, and its year and genre fill the detail.
        assertEquals("2019", detail.yearView.getText().toString());
        assertEquals("Drama", detail.genreView.getText().toString());

        press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Código Quetzal", detail.titleView.getText().toString());
        assertEquals("2021", detail.yearView.getText().toString());
        assertEquals("Acción", detail.genreView.getText().toString());
        // With these six cards, DOWN from the second card lands on the sixth.
        press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Operación Cóndor Azul", detail.titleView.getText().toString());
        // The detail's background becomes a GlideDrawable once Glide has loaded the focused card's
        // image.
        assertTrue(TestServer.idleUntil(() -> detail.backgroundImage.getBackground() instanceof GlideDrawable));
        press(main, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(HomeBarMenuFragment.hasFocus);
        // Coming back from the menu, the grid focuses the same card it had before.
        press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(CustomScrollFragment.focused);
        assertEquals("Operación Cóndor Azul", CustomScrollFragment.currentCard.getTitle());
    }

    @Test
    public void gridSectionsTwentyAndThirtyFetchAgainWhileSixtyKeepsItsCards() throws Exception {
        MainActivity main = open("60");
        assertEquals("60", CustomScrollFragment.category);
        main.navigateTo("60", true);
        // Reopening section 60 shows no loading view, because it keeps its cards.
        assertEquals(View.GONE, main.loadingView.getVisibility());
        settle();
        main.navigateTo("30", true);
        // Section 30 shows the loading view as soon as it is opened, both times, because it
        // fetches its cards again.
        assertEquals(View.VISIBLE, main.loadingView.getVisibility());
        assertTrue(TestServer.idleUntil(() -> CustomScrollFragment.category.equals("30") && CustomScrollFragment.currentCard != null));
        settle();
        main.navigateTo("30", true);
        assertEquals(View.VISIBLE, main.loadingView.getVisibility());
    }

    @Test
    public void rowSectionShowsRowsAndBackFromItsListReturnsToIt() throws Exception {
        MainActivity main = open("40");
        assertTrue(TestServer.idleUntil(() -> MoviesContentFragment.focusedCard != null));
        // The first row's focused card fills the detail with "Por año". DOWN moves to the Drama
        // row, whose first card is "El Faro del Sur".
        assertEquals(List.of("Explorar películas", "Drama", "Acción", "Animación", "Suspenso"), rows());
        assertEquals("Por año", MoviesDetailFragment.instance.titleText.getText().toString());
        press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("El Faro del Sur", MoviesDetailFragment.instance.titleText.getText().toString());
        assertTrue(TestServer.idleUntil(() -> MoviesDetailFragment.instance.backgroundImage.getBackground() instanceof GlideDrawable));
        press(main, KeyEvent.KEYCODE_DPAD_UP);

        // UP returned focus to the first row. CENTER opens list 200, which replaces the rows, and
        // back restores section 40's rows.
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(TestServer.idleUntil(() -> MoviesContentFragment.responseOption.equals("200") && MoviesContentFragment.focusedCard != null));
        assertEquals("Años", rows().get(0));
        settle();
        main.onBackPressed();
        assertTrue(TestServer.idleUntil(() -> MoviesContentFragment.responseOption.equals("40") && MoviesContentFragment.focusedCard != null));
        assertEquals("Explorar películas", rows().get(0));
    }

    @Test
    public void backFromAGridOpenedFromTheRowsReopensTheListTenBelow() throws Exception {
        MainActivity main = open("40");
        assertTrue(TestServer.idleUntil(() -> MoviesContentFragment.focusedCard != null));
        // Four RIGHTs from the first card of the first row reach its fifth card, "Drama".
        press(main, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Drama", MoviesContentFragment.focusedCard.getTitle());
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(TestServer.idleUntil(() -> MainActivity.currentFragment instanceof CardDetailFragment && CustomScrollFragment.currentCard != null));
        // The grid opened from "Drama" is category 210. Back leads to list 200, ten below it.
        assertEquals("210", CustomScrollFragment.category);
        assertEquals("El Faro del Sur", CardDetailFragment.currentInstance.titleView.getText().toString());
        assertEquals(2, CustomScrollFragment.instance.adapter.getItemCount());
        settle();
        main.onBackPressed();
        assertTrue(TestServer.idleUntil(() -> MainActivity.currentFragment instanceof MoviesDetailFragment && MoviesContentFragment.responseOption.equals("200")));
    }

    @Test
    public void rightPinOpensTheAdultRowsAndTheAdultGuide() throws Exception {
        MainActivity main = open("90");
        // Section 90 asks for a PIN before showing anything.
        assertEquals(View.VISIBLE, main.passwordView.getVisibility());
        assertEquals(main.getString(R.string.password_title_adults), main.descriptionText.getText().toString());
        keys(PasswordFragment.instance.getView(), "1", "2", "3", "4");
        // The correct PIN 1234 hides the PIN view as soon as its fourth digit is clicked, before
        // any load finishes.
        assertEquals(View.GONE, main.passwordView.getVisibility());
        assertTrue(TestServer.idleUntil(() -> MoviesContentFragment.responseOption.equals("90") && MoviesContentFragment.focusedCard != null));
        assertEquals(List.of("Romance"), rows());
        // The single Romance row holds these two titles.
        assertEquals(List.of("Noche Privada", "Hotel Medianoche"), titles((ArrayObjectAdapter) ((ListRow) MoviesContentFragment.instance.rowsAdapter.get(0)).getAdapter()));

        main.navigateTo("100", true);
        settle();
        keys(PasswordFragment.instance.getView(), "1", "2", "3", "4");
        // Section 100 asks for the PIN again. peekNextStartedActivity leaves the intent in place,
        // so getNextStartedActivity can read it on the next line.
        assertTrue(TestServer.idleUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null));
        assertEquals(LiveActivityEpg.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPinShowsTheErrorAndCancelOrBackLeaves() throws Exception {
        MainActivity main = open("90");
        View keypad = PasswordFragment.instance.getView();
        // A wrong PIN of four digits shows the error, empties the entry and keeps the PIN view
        // open.
        keys(keypad, "0", "0", "0", "0");
        assertEquals(main.getString(R.string.password_incorrect_error), main.errorText.getText().toString());
        assertEquals("", main.pinEntry);
        assertEquals(View.VISIBLE, main.passwordView.getVisibility());
        // Typing again clears the error. Two clears then empty "12", and cancel closes the view
        // and returns to section 0.
        keys(keypad, "1", "2");
        assertEquals("", main.errorText.getText().toString());
        keys(keypad, main.getString(R.string.clear), main.getString(R.string.clear), main.getString(R.string.cancel));
        assertEquals(View.GONE, main.passwordView.getVisibility());
        assertEquals("0", MainActivity.currentSection);

        main.navigateTo("90", true);
        settle();
        keys(PasswordFragment.instance.getView(), "1");
        // Back closes the PIN view even with a digit typed, and returns to section 0 as cancel
        // does.
        main.onBackPressed();
        assertEquals(View.GONE, main.passwordView.getVisibility());
        assertEquals("0", MainActivity.currentSection);
    }

    @Test
    public void aSectionTheServerCannotAnswerOpensTheErrorScreen() throws Exception {
        // Section 0 opens with the working server first. Only the next request goes to port 1 of
        // the local host, where it gets no answer.
        MainActivity main = open("0");
        System.setProperty("lorbedor.media", "http://127.0.0.1:1/service/");
        main.navigateTo("40", true);
        // The main screen finishes and starts the error screen in its place.
        assertTrue(TestServer.idleUntil(main::isFinishing));
        assertEquals(ErrorActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
