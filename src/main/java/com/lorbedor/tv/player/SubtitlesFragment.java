/*
 * Shows one subtitle line in a TextView and hides it again after a delay, using a java.util.Timer
 * whose task posts the hide back to the UI thread. onCreate publishes the fragment through the
 * static instance field, and the TextView is looked up only in onResume, so the text and show
 * methods need onResume to have run first. Each show restarts the countdown, and onStop cancels
 * any pending hide.
 */
package com.lorbedor.tv.player;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorbedor.tv.R;

import java.util.Timer;
import java.util.TimerTask;

public class SubtitlesFragment extends Fragment {
    public static SubtitlesFragment instance;
    public TextView subtitles;
    public Timer timer;
    public TimerTask timerTask;

    public SubtitlesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("SubtitlesFragment", "onCreate started");
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subtitles, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is found here rather than in onCreateView, so subtitles stays null until the
        // first onResume.
        subtitles = this.getView().findViewById(R.id.txtSubtitles);
    }

    @Override
    public void onStop() {
        Log.d("SubtitlesFragment", "onStop called!");
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        super.onStop();
    }

    public void setSubtitleText(String text, boolean show) {
        subtitles.setText(text);
        if (show) {
            showSubtitles();
        } else {
            hideSubtitles();
        }
    }

    public void showSubtitles() {
        // Empty text is never shown, and no hide is scheduled for it.
        if (!subtitles.getText().toString().isEmpty()) {
            subtitles.setVisibility(View.VISIBLE);
            // The default display time is 5000 ms; showSubtitlesDelayed does the same with a delay
            // chosen by the caller.
            this.scheduleHide(5000);
        }
    }

    public void showSubtitlesDelayed(int delay) {
        if (!subtitles.getText().toString().isEmpty()) {
            subtitles.setVisibility(View.VISIBLE);
            this.scheduleHide(delay);
        }
    }

    public void scheduleHide(int delay) {
        // Cancelling the old timer restarts the countdown: a show at 0 ms and another at 3000 ms,
        // each with 5000, hide at 8000 ms, not 5000.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, while view changes must happen on the
                // UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideSubtitles();
                    }
                });
            }
        };
        timer.schedule(timerTask, delay);
    }

    public void hideSubtitles() {
        subtitles.setVisibility(View.GONE);
    }
}
