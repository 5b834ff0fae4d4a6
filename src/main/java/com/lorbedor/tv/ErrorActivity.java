/*
 * Shows a full-screen error screen whose message and description texts are read from stored
 * preferences, and moves on to the login screen when back is pressed. onCreate stores the activity
 * in the static current field, which goToLogin then uses as a context, so goToLogin relies on
 * onCreate having run. The options fragment builds its row after the texts are set, and it takes
 * focus again on every resume.
 */
package com.lorbedor.tv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import app.util.RequestHelper;

import com.lorbedor.tv.fragment.OptionsErrorFragment;

public class ErrorActivity extends Activity {

    public TextView descriptionText;
    public TextView messageText;
    public static ErrorActivity current;

    /**
     * Writes "0" under a second key only when the stored value differs from one fixed value. It
     * then opens LoginActivity and finishes, so this screen leaves the back stack.
     */
    public void goToLogin(){
        String needLogin = RequestHelper.getPreference(this, "7cd03596-27e2-42a4-9393-24a37a658898");
        if(!needLogin.equals("2a052f52-0124-484e-8c92-33910aaf2257")) {
            RequestHelper.putPreference(current, "70afd64c-5420-4e53-8247-6ebec8203b5a", "0");
        }

        Intent intent = new Intent(ErrorActivity.current, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        goToLogin();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_error);
        current = this;
        this.messageText = this.findViewById(R.id.txtMessage);
        this.descriptionText = this.findViewById(R.id.txtDescription);
        ScrollView myScrollView = findViewById(R.id.scroll);

        String isError = RequestHelper.getPreference(this, "7cd03596-27e2-42a4-9393-24a37a658898");
        String message = RequestHelper.getPreference(this, "28aa2611-b1ed-4f35-b290-860010660cf6");
        String description = RequestHelper.getPreference(this, "2ddc507e-8b1b-48ae-8689-bb107fd36add");

        messageText.setText(message);
        descriptionText.setText(description);

        OptionsErrorFragment.instance.buildErrorRow();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeated on every resume, so focus returns to the fragment whenever the screen comes
        // back.
        OptionsErrorFragment.instance.setContentFocus(true);
    }
}
