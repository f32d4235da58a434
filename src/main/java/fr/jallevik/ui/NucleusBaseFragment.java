/*
 * Base fragment for presenter-backed screens that shows a shared progress indicator and error
 * messages. onCreateView inflates the layout given by getLayoutId and binds its views. It finds a
 * progress view and a message view in that layout or, failing that, in the host activity.
 * startProgress and stopProgress share a task counter that keeps the progress view visible while
 * it is above zero. onServerError launches the maintenance screen on a 503 response and otherwise
 * shows a user-readable message that hides itself after a configured delay.
 */
package fr.jallevik.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import fr.jallevik.R;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.ui.maintainance.MaintainanceModeHelper;
import fr.jallevik.util.ErrorMessageManager;
import fr.jallevik.util.UiUtil;

import nucleus.presenter.RxPresenter;
import nucleus.view.NucleusSupportFragment;

import retrofit.RetrofitError;

/**
 * All fragments with a presenter should extend this class.
 * Display a progress bar and an error message if something goes wrong.
 */
public abstract class NucleusBaseFragment<P extends RxPresenter> extends NucleusSupportFragment<P> implements ProgressBehavior, ServerApiService.ServerErrorListener {
    public static final String TAG = NucleusBaseFragment.class.getSimpleName();

    /**
     * Progress indicator and message view come from the fragment layout or else from the host
     * activity. Either may stay null, and the methods below then skip it.
     */
    private View progressView;
    private TextView errorMessageTextView;
    /**
     * Count of started tasks not yet stopped; the progress view stays visible while it is at least
     * one.
     */
    private int numberOfTasks = 0;
    private Context context;

    public NucleusBaseFragment() {
    }

    /**
     * Lets a caller supply the context up front; otherwise getContext falls back to the host
     * activity.
     */
    public NucleusBaseFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null when getLayoutId returns 0, so such a subclass has no view of its own but can
        // still use the activity's progress and message views.
        View v = null;
        if (getLayoutId() != 0) {
            v = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.inject(this, v);
            progressView = v.findViewById(R.id.progressView);
            errorMessageTextView = (TextView) v.findViewById(R.id.errorMessage);
        }

        // The activity lookup runs only after the layout lookup, so a view in the fragment's own
        // layout takes precedence.
        if (progressView == null && getContext() instanceof Activity) {
            progressView = ((Activity) getContext()).findViewById(R.id.progressView);
        }
        if (errorMessageTextView == null && getContext() instanceof Activity) {
            errorMessageTextView = (TextView) ((Activity) getContext()).findViewById(R.id.messageBar);
        }

        return v;
    }

    protected int getLayoutId() {
        return 0;
    }

    @Override
    public Context getContext() {
        // The activity is cached on first use; if the fragment is not attached, getActivity gives
        // null and the next call tries again.
        if (context != null) {
            return context;
        } else {
            setContext(getActivity());
            return context;
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onServerError(RetrofitError retrofitError) {
        stopProgress();

        // A 503 response opens maintenance mode. Any other error, with or without a response,
        // shows the user message.
        if (retrofitError.getResponse() != null && 503 == retrofitError.getResponse().getStatus()) {
            MaintainanceModeHelper.getInstance().launchMaintainanceModeActivity(getActivity());
        } else {
            displayErrorMessage(ErrorMessageManager.getUserErrorMessage(retrofitError));
        }
    }

    /**
     * Display an error message and hide it after a delay if there is a message view,
     * otherwise show it through UiUtil.
     */
    public void displayErrorMessage(String errorMessage) {
        stopProgress();

        if (errorMessageTextView != null) {
            errorMessageTextView.setText(errorMessage);
            errorMessageTextView.setVisibility(View.VISIBLE);

            //Hide Message view
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    errorMessageTextView.setVisibility(View.GONE);
                }
            }, getResources().getInteger(R.integer.wait_before_hide_error_message));
        } else {
            UiUtil.showErrorMessage(getContext(), errorMessage);
        }
    }


    public void clearErrorMessage() {
        if (errorMessageTextView != null) {
            errorMessageTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void startProgress() {
        // Example: two overlapping requests call this twice, giving 2. The first stopProgress
        // leaves 1 and the view visible; the second reaches 0 and hides it.
        numberOfTasks += 1;
        startProgress(numberOfTasks);
        Log.d(TAG, "Number of tasks registered after start : " + numberOfTasks);
    }

    /**
     * Overwrites the count rather than adding to it and hides any shown error; a value below 1
     * leaves the progress view as it is.
     */
    public void startProgress(int numberOfTasks) {
        if (errorMessageTextView != null) {
            errorMessageTextView.setVisibility(View.GONE);
        }
        this.numberOfTasks = numberOfTasks;
        if (progressView != null && numberOfTasks >= 1) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopProgress() {
        // The count never goes below zero, so extra stop calls only keep the view hidden.
        if (numberOfTasks > 0) {
            numberOfTasks -= 1;
        }
        Log.d(TAG, "Number of tasks registered after stop : " + numberOfTasks);
        if (progressView != null && numberOfTasks <= 0) {
            progressView.setVisibility(View.GONE);
        }
    }

    public void setSelectedFragment(String className) {
        if (getContext() instanceof Activity) {
            ((MainActivity) getContext()).setSelectedFragment(className);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views injected from the fragment layout once its view is destroyed.
        ButterKnife.reset(this);
    }
}
