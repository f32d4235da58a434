/*
 * Base fragment for screens that inflate their own layout, show a progress view and report server
 * errors. onCreateView inflates getLayoutId(), binds fields with ButterKnife and looks up
 * progressView and errorMessage in the fragment's view, falling back to the host activity's views.
 * startProgress, stopProgress and displayErrorMessage then toggle those views when they exist.
 * onServerError sends 503 responses to the maintenance screen and other errors to
 * displayErrorMessage. getContext prefers a context passed in or set explicitly, and otherwise
 * caches the host activity.
 */
package fr.jallevik.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class BaseFragment extends Fragment implements ProgressBehavior, ServerApiService.ServerErrorListener {

    private View progressView;

    private TextView errorMessageTextView;

    private Context context;

    public BaseFragment() {
    }

    public BaseFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;

        // A subclass that keeps the default 0 inflates no view, so only the activity lookups below
        // can supply the progress and error views.
        if (getLayoutId() != 0) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.inject(this, rootView);

            progressView = rootView.findViewById(R.id.progressView);
            errorMessageTextView = (TextView) rootView.findViewById(R.id.errorMessage);
        }

        // The instanceof check means a non-activity context leaves these views null; the methods
        // that use them then do nothing or fall back to UiUtil.
        if (progressView == null && getContext() instanceof Activity) {
            progressView = ((Activity) getContext()).findViewById(R.id.progressView);
        }
        if (errorMessageTextView == null && getContext() instanceof Activity) {
            errorMessageTextView = (TextView) ((Activity) getContext()).findViewById(R.id.errorMessage);
        }

        return rootView;
    }

    protected int getLayoutId() {
        return 0;
    }

    @Override
    public Context getContext() {
        // Before the fragment is attached, getActivity() is null, so null is stored and the next
        // call tries again.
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
        final Response response = retrofitError.getResponse();
        // A 503 response opens the maintenance screen. Any other error, with or without a
        // response, shows a message.
        if (response != null && 503 == retrofitError.getResponse().getStatus()) {
            MaintainanceModeHelper.getInstance().launchMaintainanceModeActivity(getActivity());
        } else {
            displayErrorMessage(ErrorMessageManager.getUserErrorMessage(retrofitError));
        }
    }

    public void displayErrorMessage(String message) {
        stopProgress();

        if (errorMessageTextView != null) {
            errorMessageTextView.setText(message);
            errorMessageTextView.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    errorMessageTextView.setVisibility(View.GONE);
                }
            }, getResources().getInteger(R.integer.wait_before_hide_error_message));
        } else {
            // Uses getContext so the message can still show when this fragment was built with an
            // explicit context.
            UiUtil.showErrorMessage(getContext(), message);
        }

    }

    @Override
    public void startProgress() {
        // Hides any error still on screen so it does not stay next to the progress view.
        if (errorMessageTextView != null)
            errorMessageTextView.setVisibility(View.GONE);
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

    /**
     * Forwards the tag to the host activity, which this cast requires to be MainActivity whenever
     * the context is an Activity.
     */
    public void setSelectedFragment(String tag) {
        if (getContext() instanceof Activity) {
            ((MainActivity) getContext()).setSelectedFragment(tag);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife-bound fields so the destroyed view is no longer referenced.
        ButterKnife.reset(this);
    }
}
