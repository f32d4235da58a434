/*
 * Full-screen activity shown while the server is in maintenance. Its presenter re-checks the
 * server when the retry button is pressed, and a successful check calls endMaintainanceMode to
 * close the screen. As a ServerErrorListener it can also be closed by a server error whose status
 * is not 503.
 */
package fr.jallevik.ui.maintainance;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import fr.jallevik.R;
import fr.jallevik.api.ServerApiService;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusActivity;

import retrofit.RetrofitError;

@RequiresPresenter(MaintainanceModePresenter.class)
public class MaintainanceModeActivity extends NucleusActivity<MaintainanceModePresenter> implements ServerApiService.ServerErrorListener {


	private static final String TAG = MaintainanceModeActivity.class.getSimpleName();

	private boolean doubleBackToExitPressedOnce = false;


	@OnClick(R.id.btnRetry)
	public void retry() {
		getPresenter().checkMaintainanceMode();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintainance_mode);
		// Injection must come after setContentView, since the retry button is looked up in the
		// inflated layout.
		ButterKnife.inject(this);
	}


	// Back navigation is disabled while the server is in maintenance
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		ButterKnife.reset(this);
		super.onDestroy();

	}

	public void endMaintainanceMode() {

		finish();
	}


	@Override
	public void onServerError(RetrofitError error) {
		// Closes the screen only when an HTTP reply came back with a status other than 503. For
		// example, 500 ends maintenance mode, while 503 or an error with no response at all keeps
		// the screen open.
		if(error.getResponse()!=null && error.getResponse().getStatus()!=503){
			endMaintainanceMode();
		}
	}

}
