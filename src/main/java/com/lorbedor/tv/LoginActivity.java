/*
 * Runs start-up from the update check to the home screen. onCreate fills the fields from the saved
 * user and starts CheckUpdateTask. Its answer leads to onStartReady, or to downloadUpdate, whose
 * completion or error also ends in onStartReady. login runs LoginTask and, on a valid answer,
 * saves the user and chains loadHome; a failure in either task goes to showError. The fields user,
 * password and typingPassword hold the keyboard's state, and showFields copies them to the screen
 * after each change.
 */
package com.lorbedor.tv;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import app.browse.SearchFragment;
import app.remote.tasks.CheckUpdateTask;
import app.remote.tasks.HomeTask;
import app.remote.tasks.LoginTask;
import app.util.RequestHelper;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lorbedor.tv.fragment.OptionsSubtitleFragment;
import com.lorbedor.tv.model.UserModel;
import com.sellanix.taskmodule.model.LoginDto;
import com.sellanix.taskmodule.model.LoginModel;

import org.json.JSONObject;

import java.io.File;

/**
 * The launcher: checks for a newer version, then signs in with the on-screen keyboard (or at once
 * with the saved user, unless an error screen sent the user back here), loads the home config
 * and opens MainActivity.
 */
public class LoginActivity extends FragmentActivity {

    /**
     * Set in onCreate to the most recently created screen; the task callbacks use it as the
     * context for preferences and intents.
     */
    public static LoginActivity instance;

    public TextView userText;
    public TextView passwordText;
    public TextView messageText;
    public View loadingView;
    public String user = "";
    public String password = "";
    /**
     * False while keys go to the user field; the first "next" sets it to true, and nothing here
     * sets it back.
     */
    public boolean typingPassword;

    public static class LoginAction {
        public interface LoginListener extends LoginTask.LoginCallback {
            void onLoginSuccess(LoginModel model);
            void onLoginFailed(boolean errorHandled);
        }
    }

    public interface UpdateListener extends CheckUpdateTask.UpdateCallback {
        void onUpdateFound(String url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        instance = this;
        SearchFragment.searching = false; // a search left by an earlier home screen no longer takes the keyboard's keys
        userText = findViewById(R.id.txtUser);
        passwordText = findViewById(R.id.txtPassword);
        messageText = findViewById(R.id.txtMessage);
        loadingView = findViewById(R.id.loading);
        OptionsSubtitleFragment.instance.buildSubtitleRow();

        // The saved credentials fill both fields, so a returning user can be signed in
        // automatically or only needs to confirm.
        UserModel saved = new UserModel();
        saved.loadData();
        user = saved.getUser();
        password = saved.getPassword();
        showFields();
        // The loading view stays up for the whole update check; onStartReady hides it.
        setLoading(true);
        // The check runs on the thread pool, with the user name as its only parameter.
        new CheckUpdateTask(new UpdateListener() {
            @Override
            public void onUpdateFound(String url) {
                // A null or empty url means there is no newer version, so start-up goes straight
                // on to sign-in.
                if (url == null || url.isEmpty()) {
                    onStartReady();
                } else {
                    downloadUpdate(url);
                }
            }
        }, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, user);
    }

    /** With no update to install: signs in with the saved user, unless an error screen said not to. */
    public void onStartReady() {
        setLoading(false);
        // Only a stored "0" turns automatic sign-in off; every successful login writes "1" under
        // the same key.
        boolean autoLogin = !RequestHelper.getPreference(this, "70afd64c-5420-4e53-8247-6ebec8203b5a").equals("0");
        // Both saved fields must be non-empty; otherwise the user types them on the keyboard.
        if (autoLogin && !user.isEmpty() && !password.isEmpty()) {
            login();
        }
    }

    public void downloadUpdate(String url) {
        // The package is written to a fixed file in the cache directory, which the installer
        // intent later reads through the authority formed by the package name plus ".updates".
        final File apk = new File(getCacheDir(), "update.apk");
        FileDownloader.getImpl().create(url).setPath(apk.getAbsolutePath()).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(FileProvider.getUriForFile(LoginActivity.this, getPackageName() + ".updates", apk),
                        "application/vnd.android.package-archive");
                // The installer is given read access to the content uri, and NEW_TASK starts it in
                // a task of its own.
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(install);
                // Start-up continues once the installer has been handed the file, so sign-in goes
                // ahead whether or not the user installs it.
                onStartReady();
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                onStartReady();
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        }).start();
    }

    /** Keys from the on-screen keyboard: a character, "del" (backspace) or "next" (password, then sign in). */
    public void onKeyPressed(String key) {
        // Backspace only shortens the field being typed; on an empty field it does nothing and
        // does not move back to the user field.
        if (key.equals("del")) {
            if (typingPassword && !password.isEmpty()) {
                password = password.substring(0, password.length() - 1);
            } else if (!typingPassword && !user.isEmpty()) {
                user = user.substring(0, user.length() - 1);
            }
        } else if (key.equals("next")) {
            // In the password field "next" signs in; in the user field it moves to the password.
            // Typing "ana", next, "123", next calls login with user "ana" and password "123".
            if (typingPassword) {
                login();
            }
            typingPassword = true;
        } else if (typingPassword) {
            password += key;
        } else {
            user += key;
        }
        showFields();
    }

    /** The ENTRAR card. */
    public void handleCardOption() {
        login();
    }

    public void showFields() {
        userText.setText(user);
        // Masks the password by building a string of NUL characters of the same length and
        // replacing each with a bullet, so "abc" shows as "•••".
        passwordText.setText(new String(new char[password.length()]).replace('\0', '•'));
        userText.setSelected(!typingPassword);
        passwordText.setSelected(typingPassword);
    }

    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void login() {
        setLoading(true);
        messageText.setText("");
        new LoginTask(new LoginAction.LoginListener() {
            @Override
            public void onLoginSuccess(LoginModel model) {
                // When the answer is not valid, sign-in stops here and shows the server's
                // comments, and the user can try again from the keyboard.
                if (!model.isValid()) {
                    setLoading(false);
                    messageText.setText(model.getComments());
                    return;
                }
                // Saves the typed credentials together with the pin and due date from the answer;
                // the next start reads the user and password back in onCreate.
                UserModel data = new UserModel();
                data.setUser(user);
                data.setPassword(password);
                data.setPin(model.getPin());
                data.setExpirationDate(model.getDueDate());
                data.saveData();
                RequestHelper.putPreference(instance, "70afd64c-5420-4e53-8247-6ebec8203b5a", "1");
                loadHome();
            }

            @Override
            public void onLoginFailed(boolean errorHandled) {
                showError(errorHandled);
            }
        }, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LoginDto(user, password));
    }

    public void loadHome() {
        LoginDto home = new LoginDto(user, password);
        home.setOption("0");
        new HomeTask(new HomeTask.HomeCallback() {
            @Override
            public void onHomeLoaded(JSONObject configJson) {
                // On success, today's date as day, month and year digits is stored first, and then
                // the config is passed to MainActivity through its static field before that
                // activity starts.
                RequestHelper.putPreference(instance, "3f168788-f6d8-4f36-84ec-565009f0e8a6", RequestHelper.today("ddMMyyyy"));
                MainActivity.configJson = configJson;
                startActivity(new Intent(instance, MainActivity.class));
                // Finishing takes the login screen away once the home screen opens.
                finish();
            }

            @Override
            public void onHomeFailed(boolean errorHandled) {
                showError(errorHandled);
            }
        }, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, home);
    }

    /** Stores the error keys that ErrorActivity shows, as the other screens do, and opens it. */
    public void showError(boolean errorHandled) {
        // The flag only decides which key and message are stored; both cases store the same title
        // and then open the error screen.
        if (errorHandled) {
            RequestHelper.putPreference(this, "7cd03596-27e2-42a4-9393-24a37a658898", "57ddaac0-f29b-4ecd-a358-88cb739ebce6");
            RequestHelper.putPreference(this, "2ddc507e-8b1b-48ae-8689-bb107fd36add", getString(R.string.nointernet_text_misc));
        } else {
            RequestHelper.putPreference(this, "7cd03596-27e2-42a4-9393-24a37a658898", "8995ce6a-169b-4359-a67e-c33b4f615c9d");
            RequestHelper.putPreference(this, "2ddc507e-8b1b-48ae-8689-bb107fd36add", getString(R.string.nointernet_text));
        }
        RequestHelper.putPreference(this, "28aa2611-b1ed-4f35-b290-860010660cf6", getString(R.string.nointernet_title));
        startActivity(new Intent(this, ErrorActivity.class));
        finish();
    }
}
