/*
 * Process-wide singleton that opens the maintenance screen and probes the server for maintenance.
 * checkForMaintainanceMode issues the getCompaniesHead request from a background task and notifies
 * the listener only when the reply status is 503.
 */
package fr.jallevik.ui.maintainance;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.Companies;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Class to monitor maintaince mode on the server
 */
public class MaintainanceModeHelper {

	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static MaintainanceModeHelper ourInstance = new MaintainanceModeHelper();

	/**
	 * Get the single instance of MaintainanceModeHelper
	 *
	 * @return the instance of MaintainanceModeHelper
	 */
	public static MaintainanceModeHelper getInstance() {
		return ourInstance;
	}

	private MaintainanceModeHelper() {
	}



	public void launchMaintainanceModeActivity(Activity currentActivity){
		// A null activity is ignored, and nothing is launched.
		if (currentActivity!=null){
			final Intent intent = new Intent();
			intent.setClass(currentActivity, MaintainanceModeActivity.class);
			currentActivity.startActivity(intent);
		}
	}

	public void checkForMaintainanceMode(final StatusListener listener){
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				ServerApiService.getServerApiOAuthUser(Object.class).getCompaniesHead(new Callback<Companies>() {
					@Override
					public void success(Companies companies, Response response) {

					}

					@Override
					public void failure(RetrofitError error) {
						// Only a real HTTP reply with status 503 counts. A success, a failure
						// without a response, or any other status such as 500 leaves the listener
						// uncalled.
						if(error.getResponse()!=null && 503==error.getResponse().getStatus()){
							listener.onMaintainanceMode();
						}
					}
				});
				return null;
			}
		}.execute();
	}

	public interface StatusListener{
		public void onMaintainanceMode();
	}

}
