/*
 * Base activity that attaches a Nucleus presenter to each screen and handles server errors in one
 * place. The PresenterHelper is asked for a presenter in onCreate, using the "presenter_state"
 * bundle saved in onSaveInstanceState. The presenter is attached to the activity in onResume,
 * detached in onPause and destroyed only when the activity is finishing. onServerError sends 503
 * responses to the maintenance screen and shows other errors in the message bar, or through UiUtil
 * when the layout has no bar.
 */
package fr.jallevik.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import fr.jallevik.R;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.ui.maintainance.MaintainanceModeHelper;
import fr.jallevik.util.ErrorMessageManager;
import fr.jallevik.util.UiUtil;

import nucleus.factory.PresenterFactory;
import nucleus.factory.ReflectionPresenterFactory;
import nucleus.presenter.RxPresenter;
import nucleus.view.PresenterHelper;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class BaseActionBarActivity<PresenterType extends RxPresenter> extends ProgressActivity
        implements ServerApiService.ServerErrorListener {

    private static final String PRESENTER_STATE_KEY = "presenter_state";
    
    private PresenterHelper<PresenterType> helper = new PresenterHelper<>();
    
    private TextView errorMessageTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh start, so the factory creates a new presenter; otherwise the
        // saved presenter state is passed back.
        helper.requestPresenter(getPresenterFactory(), savedInstanceState == null
                ? null
                : savedInstanceState.getBundle(PRESENTER_STATE_KEY));
        if (errorMessageTextView == null) {
            // findViewById returns null when the current content has no messageBar, and
            // displayErrorMessage then falls back to UiUtil.
            errorMessageTextView = (TextView) findViewById(R.id.messageBar);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On a configuration change isFinishing is false, so the presenter is not destroyed here.
        if (isFinishing()) {
            destroyPresenter();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(PRESENTER_STATE_KEY, helper.savePresenter());
    }

    @Override
    protected void onResume() {
        super.onResume();
        helper.takeView(this, getPresenterFactory());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing isFinishing tells the helper whether the view is leaving for good or only for
        // now.
        helper.dropView(isFinishing());
    }

    public PresenterFactory<PresenterType> getPresenterFactory() {
        // Built from the concrete subclass, so each screen gets the presenter type it declares for
        // itself.
        return ReflectionPresenterFactory.fromViewClass(getClass());
    }

    public PresenterType getPresenter() {
        return helper.getPresenter();
    }

    public void destroyPresenter() {
        helper.destroyPresenter();
    }

    @Override
    public void onServerError(RetrofitError retrofitError) {
        stopProgress();
        final Response response = retrofitError.getResponse();
        // A 503 response opens the maintenance screen. Any other error, with or without a
        // response, shows a message.
        if (response != null && 503 == retrofitError.getResponse().getStatus()) {
            MaintainanceModeHelper.getInstance().launchMaintainanceModeActivity(this);
        } else {
            displayErrorMessage(ErrorMessageManager.getUserErrorMessage(retrofitError));
        }
    }

    public void displayErrorMessage(String message) {
        stopProgress();

        if (errorMessageTextView != null) {
            errorMessageTextView.setText(message);
            errorMessageTextView.setVisibility(View.VISIBLE);
            // Hides the bar again after the number of milliseconds in the
            // wait_before_hide_error_message resource.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    errorMessageTextView.setVisibility(View.GONE);
                }
            }, getResources().getInteger(R.integer.wait_before_hide_error_message));
        } else {
            UiUtil.showErrorMessage(this, message);
        }

    }
}
