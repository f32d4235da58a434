/*
 * Shows and hides the activity's progressView, looked up lazily on the first startProgress. There
 * is no task count, so a single stopProgress hides it, and a stop before any start does nothing.
 */
package fr.jallevik.ui;

import android.view.View;

import fr.jallevik.R;

public abstract class ProgressActivity extends JamBaseActivity implements ProgressBehavior {
    private View progressView;

    @Override
    public void startProgress() {
        if (progressView == null) {
            progressView = findViewById(R.id.progressView);
        }
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void stopProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

}
