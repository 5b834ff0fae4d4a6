/*
 * Drives the search screen from an on-screen keyboard: each key edits a static query string, and
 * every edit calls performSearch. An empty query clears the results, one or two characters change
 * nothing, and three or more cancel the running task and start a PreviewTask with the stored user
 * credentials. Its JSON reply starts a ListCardsTask whose adapter goes to SearchResultFragment
 * along with a result count. A failed request writes error details to preferences, opens
 * ErrorActivity and finishes the host activity. State lives in static fields, so it is shared
 * across instances and survives recreation.
 */
package app.browse;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.loader.ListCardsTask;
import app.remote.tasks.PreviewTask;

import com.sellanix.taskmodule.model.PreviewDto;
import com.lorbedor.tv.ErrorActivity;
import com.lorbedor.tv.MainActivity;
import com.lorbedor.tv.R;
import com.lorbedor.tv.fragment.KeyboardFragment;
import com.lorbedor.tv.fragment.SearchResultFragment;
import com.lorbedor.tv.model.UserModel;

import org.json.JSONObject;

public class SearchFragment extends Fragment {

    public static SearchFragment currentInstance;

    /**
     * Only setSearching sets this to true; onCreate resets it to false.
     */
    public static boolean searching = false;

    /**
     * Static and never reset in onCreate, so a recreated fragment starts with the previous query
     * string although the text view shows the layout's initial text.
     */
    public static String searchQuery = "";

    /**
     * Cleared in onCreate and set in onStart, so each new instance registers with MainActivity
     * once, not on every start.
     */
    public static boolean registered = false;

    public TextView searchTextView;

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.search_fragment, container, false);
        searchTextView = rootView.findViewById(R.id.txtSearch);
        loadingLayout = rootView.findViewById(R.id.searchLoading);
        TextView categoryTitle = rootView.findViewById(R.id.searchCategory);
        totalCountView = rootView.findViewById(R.id.txtTotal);

        searchTextView.setHint("Buscar películas o series...");




        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentInstance = this;
        registered = false;
        searching = false;
    }

    /**
     * Passing true also moves focus to SearchResultFragment; passing false only clears the flag.
     */
    public void setSearching(boolean val) {
        searching = val;
        if(val) {
            SearchResultFragment.instance.setFocused(true);
        }
    }

    /**
     * With the query empty, performSearch takes its clearing branch, cancelling any running task
     * and hiding the loader, before the keyboard selection returns to the first key.
     */
    public void clearSearch() {
        searchQuery = "";
        totalCountView.setText("");
        searchTextView.setText(searchQuery);
        performSearch();
        KeyboardFragment.instance.setSelectedPosition(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(!registered) {
            registered = true;
            MainActivity.instance.setActiveFragment(currentInstance);
        }
    }

    /**
     * "del" drops the last character and does nothing when the query is empty; "spc" appends a
     * space; any other key is appended as-is. For example, "ab" then "c" gives "abc", which
     * reaches the three-character threshold and starts a search.
     */
    public void onKeyPressed(String key) {
        if (key.equals("del")) {
            if((searchQuery.length() - 1) >= 0) {
                searchQuery = searchQuery.substring(0, searchQuery.length() - 1);
            }
        }
        else if(key.equals("spc")) {
            searchQuery = searchQuery + " ";
        }
        else {
            searchQuery+=key;
        }
        searchTextView.setText(searchQuery);
        performSearch();
    }

    /**
     * Holds the raw reply of the latest successful PreviewTask; it is overwritten on each reply
     * and never cleared.
     */
    public static String lastResponseJson;
    /**
     * Refers to the PreviewTask first and is replaced by the ListCardsTask once the preview
     * arrives, so a later cancel stops whichever stage is running.
     */
    public static AsyncTask searchTask;
    public static boolean hasActiveSearch = false;
    public RelativeLayout loadingLayout;
    public TextView totalCountView;

    /**
     * Must run after onCreateView, because both branches touch loadingLayout, and the result
     * updates touch totalCountView.
     */
    public void performSearch() {
        if(searchQuery.length() == 0) {
            hasActiveSearch = false;
            SearchResultFragment.instance.setResults(new androidx.leanback.widget.ArrayObjectAdapter());
            if(searchTask != null) {
                searchTask.cancel(true);
                searchTask = null;
            }
            loadingLayout.setVisibility(View.GONE);
        }
        // a search is only started from three characters on
        else if(searchQuery.length() >= 3) {
            loadingLayout.setVisibility(View.VISIBLE);
            // Cancelling the earlier task first keeps only the newest query's request in
            // searchTask.
            if(searchTask != null) {
                searchTask.cancel(true);
                searchTask = null;
            }
            hasActiveSearch = true;

            // Credentials are reloaded from UserModel on every search and sent with the query as
            // val1.
            UserModel user = new UserModel();
            user.loadData();

            PreviewDto searchDto = new PreviewDto();
            searchDto.setUser(user.getUser());
            searchDto.setPassword(user.getPassword());
            searchDto.setOption("10");
            searchDto.setVal1(searchQuery);

            searchTask = new PreviewTask(new PreviewTask.PreviewCallback() {
                @Override
                public void onPreviewLoaded(JSONObject jsonData) {
                    lastResponseJson = jsonData.toString();
                    // executeOnExecutor receives an empty argument array; the reply is handed over
                    // only through lastResponseJson.
                    searchTask = new ListCardsTask(new DataListener() {
                        @Override
                        public void onResultsLoaded(androidx.leanback.widget.ArrayObjectAdapter results) {
                            hasActiveSearch = false;
                            SearchResultFragment.instance.setResults(results);
                            // The count is the adapter size, so twelve cards show "12 resultados".
                            totalCountView.setText(results.size() + " resultados");
                            loadingLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onEmpty() {
                            // An empty result reuses the normal path with an empty adapter, which
                            // shows "0 resultados" and hides the loader.
                            onResultsLoaded(new androidx.leanback.widget.ArrayObjectAdapter());
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new JSONObject[0]);
                }

                @Override
                public void onPreviewFailed(boolean hasInternet) {
                    // A search left behind with its screen has nowhere to report.
                    if (getActivity() == null) {
                        return;
                    }

                    // The hasInternet flag only changes the first stored value and which message
                    // string is saved; the title is the same in both cases.
                    if(hasInternet) {
                        app.util.RequestHelper.putPreference(getActivity(), "7cd03596-27e2-42a4-9393-24a37a658898", "57ddaac0-f29b-4ecd-a358-88cb739ebce6");
                        app.util.RequestHelper.putPreference(getActivity(), "28aa2611-b1ed-4f35-b290-860010660cf6", getString(R.string.nointernet_title));
                        app.util.RequestHelper.putPreference(getActivity(), "2ddc507e-8b1b-48ae-8689-bb107fd36add", getString(R.string.nointernet_text_misc));
                    }
                    else {
                        app.util.RequestHelper.putPreference(getActivity(), "7cd03596-27e2-42a4-9393-24a37a658898", "8995ce6a-169b-4359-a67e-c33b4f615c9d");
                        app.util.RequestHelper.putPreference(getActivity(), "28aa2611-b1ed-4f35-b290-860010660cf6", getString(R.string.nointernet_title));
                        app.util.RequestHelper.putPreference(getActivity(), "2ddc507e-8b1b-48ae-8689-bb107fd36add", getString(R.string.nointernet_text));
                    }

                    // The three preferences are written before ErrorActivity starts, and the host
                    // activity finishes right after, so the search screen is left behind.
                    Intent intent = new Intent(getActivity(), ErrorActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }, getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new PreviewDto[] { searchDto });

        }
    }

}
