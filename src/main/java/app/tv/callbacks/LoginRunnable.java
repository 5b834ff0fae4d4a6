/*
 * Loads the stored user credentials, packs them with the given option into a LoginDto and runs a
 * HomeTask on the shared thread pool. On success the JSON response and the option go into static
 * fields of the movies fragment, then the activity shows that fragment and ends its loading state.
 * On failure three preference entries describing the error are written, the error screen is
 * started and the main activity finishes.
 */
package app.tv.callbacks;

import android.content.Intent;
import android.os.AsyncTask;

import app.util.RequestHelper;

import com.sellanix.taskmodule.model.LoginDto;
import com.lorbedor.tv.ErrorActivity;
import com.lorbedor.tv.MainActivity;
import com.lorbedor.tv.R;
import com.lorbedor.tv.fragment.MoviesContentFragment;
import com.lorbedor.tv.model.UserModel;

import app.remote.tasks.HomeTask;

import org.json.JSONObject;

public class LoginRunnable implements Runnable {
    public final String option;

    public final MainActivity activity;

    public LoginRunnable(MainActivity activity, String option) {
        this.activity = activity;
        this.option = option;
    }

    @Override
    public void run() {
        UserModel userModel = new UserModel();
        // loadData runs first so the getters below return the stored credentials.
        userModel.loadData();

        LoginDto dto = new LoginDto();
        dto.setUser(userModel.getUser());
        dto.setPassword(userModel.getPassword());
        dto.setOption(this.option);

        HomeTask task = new HomeTask(new HomeTask.HomeCallback() {
            @Override
            public void onHomeLoaded(JSONObject jsonObject) {
                // Both static fields are assigned before showMoviesFragment is called, so they are
                // already set when the fragment is shown.
                MoviesContentFragment.responseJson = jsonObject.toString();
                MoviesContentFragment.responseOption = option;
                activity.showMoviesFragment(true);
                activity.setLoading(false);
            }

            @Override
            public void onHomeFailed(boolean hasInternet) {
                // Both branches store the same three keys; only the first value and the message
                // text depend on hasInternet.
                if (hasInternet) {
                    RequestHelper.putPreference(MainActivity.instance, "7cd03596-27e2-42a4-9393-24a37a658898", "57ddaac0-f29b-4ecd-a358-88cb739ebce6");
                    RequestHelper.putPreference(MainActivity.instance, "28aa2611-b1ed-4f35-b290-860010660cf6", activity.getString(R.string.nointernet_title));
                    RequestHelper.putPreference(MainActivity.instance, "2ddc507e-8b1b-48ae-8689-bb107fd36add", activity.getString(R.string.nointernet_text_misc));
                } else {
                    RequestHelper.putPreference(MainActivity.instance, "7cd03596-27e2-42a4-9393-24a37a658898", "8995ce6a-169b-4359-a67e-c33b4f615c9d");
                    RequestHelper.putPreference(MainActivity.instance, "28aa2611-b1ed-4f35-b290-860010660cf6", activity.getString(R.string.nointernet_title));
                    RequestHelper.putPreference(MainActivity.instance, "2ddc507e-8b1b-48ae-8689-bb107fd36add", activity.getString(R.string.nointernet_text));
                }

                // The preferences are written before ErrorActivity starts, and finish removes the
                // main activity so Back does not return to it.
                activity.startActivity(new Intent(MainActivity.instance, ErrorActivity.class));
                activity.finish();
            }
        }, MainActivity.instance);

        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queueing
        // behind them on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dto);
    }
}
