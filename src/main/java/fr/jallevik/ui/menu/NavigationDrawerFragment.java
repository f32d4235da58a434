/*
 * Abstract base for the sliding menu fragment. Subclasses supply the layout, fill the country
 * spinner and clear item highlights, while this class wires the drawer to the action bar and
 * handles the menu item clicks. onCreateView binds views, calls initSpinnerCountry and then setUp,
 * which needs the host activity's drawer views to exist already. The drawer stays locked closed
 * and opens only through the action bar home button. Each resume probes the post-offer URL on a
 * worker thread and shows that item only on HTTP 200. Every item handler closes the drawer before
 * launching an intent or delegating to the host MainActivity.
 */
package fr.jallevik.ui.menu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.R;
import fr.jallevik.ui.MainActivity;
import fr.jallevik.ui.SpinnerCountry;
import fr.jallevik.ui.tuto.TutoActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import evvetec.util.AndroidUtil;
import evvetec.util.KeyboardUtil;

/**
 * Base fragment for the sliding navigation menu.
 */
public abstract class NavigationDrawerFragment extends Fragment {
	/**
	 * Shared preference tracking whether the user has already opened the drawer.
	 */
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Set by setUp; until then close() does nothing.
	 */
	private DrawerLayout mDrawerLayout;
	private View mFragmentContainerView;
	@InjectView(R.id.spinnerCountry)
	SpinnerCountry spinnerCountry;
	/**
	 * Loaded from preferences in onCreate and set to true, then persisted, the first time the
	 * drawer opens.
	 */
	private boolean mUserLearnedDrawer;
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	public NavigationDrawerFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to false when the preference has never been written.
		mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(PREF_USER_LEARNED_DRAWER, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Required so onOptionsItemSelected receives the home click that opens the drawer.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// ButterKnife must bind before initSpinnerCountry runs, so that spinnerCountry is non-null
		// inside it.
		View root = inflater.inflate(getLayoutId(), container, false);
		ButterKnife.inject(this, root);
		initSpinnerCountry();
		// The drawer views are looked up in the activity, not in this fragment's root. If either
		// is missing, setUp fails when it first uses the drawer layout.
		setUp(getActivity().findViewById(R.id.navigation_drawer), (DrawerLayout) getActivity().findViewById(R.id.drawer_layout));
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Show the "post offer" item only if its URL answers with HTTP 200
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Network access runs on this worker thread because it is not allowed on the main
				// thread.
				final String postOfferUrl = JalleVikApplication.getInstance().getCountryConfig().getUrlPostOffer();
				// Stays -1 if no response code was read, which later hides the item.
				int statusCode = -1;
				try {
					URL url = new URL(postOfferUrl);
					HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
					statusCode = urlc.getResponseCode();
					urlc.disconnect();
				} catch (IOException e) {
					Log.v(getClass().getSimpleName(), "Host not reachable");
					// The finally block still runs after this return, so an unreachable host
					// leaves statusCode at -1 and hides the item.
					return;
				} finally {
					// The fragment may have been detached while the request was running, and then
					// getActivity() returns null and no update is made.
					final FragmentActivity activity = getActivity();
					if (activity != null) {
						final int finalStatusCode = statusCode;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								View txtPostOffer = activity.findViewById(R.id.itemPostOffer);
								if (txtPostOffer != null) {
									// Any status other than 200 hides the item. For example, 404
									// gives GONE, while 200 gives VISIBLE.
									if (HttpURLConnection.HTTP_OK != finalStatusCode) {
										txtPostOffer.setVisibility(View.GONE);
									} else {
										txtPostOffer.setVisibility(View.VISIBLE);
									}
								}
							}
						});
					}
				}
			}
		}).start();
	}

	/**
	 * Called from onCreateView right after view binding.
	 */
	protected abstract void initSpinnerCountry();

	public void setUp(View fragmentContainerView, DrawerLayout drawerLayout) {
		mFragmentContainerView = fragmentContainerView;
		mDrawerLayout = drawerLayout;

		// set a custom shadow that overlays the main content when the drawer opens
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		// Locking closed disables the edge swipe; the drawer opens only through openDrawer in
		// onOptionsItemSelected.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		// getActionBar casts the host to AppCompatActivity, so the host must be one and must have
		// a support action bar.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		mDrawerToggle = new ActionBarDrawerToggle(
				  getActivity(),                    /* host Activity */
				  mDrawerLayout,           /* DrawerLayout object */
				  R.string.navigation_drawer_open,  /* "open drawer" description */
				  R.string.navigation_drawer_close  /* "close drawer" description */
		) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				// isAdded guards against callbacks arriving after the fragment has left its
				// activity.
				if (isAdded()) {
					getActivity().supportInvalidateOptionsMenu();
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
           		// The soft keyboard is hidden before the drawer animation starts.
           		KeyboardUtil.closeKeyboard(getActivity());
				super.onDrawerOpened(drawerView);
				if (isAdded()) {

					// The preference is written only once, on the first open.
					if (!mUserLearnedDrawer) {
						mUserLearnedDrawer = true;
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
						sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
					}
					getActivity().supportInvalidateOptionsMenu();
				}
			}
		};

		// main thread
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});

		// Registers the toggle to receive the open and close callbacks defined above.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	public void close() {
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Forward the new configuration the drawer toggle component.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the home/up click to open or close the drawer. This support library's
		// toggle leaves a LOCK_MODE_LOCKED_CLOSED drawer shut, so the drawer is opened here.
		if (item.getItemId() == android.R.id.home && !mDrawerLayout.isDrawerVisible(mFragmentContainerView)) {
			mDrawerLayout.openDrawer(mFragmentContainerView);
			return true;
		}
		// When the drawer is already visible, the home click reaches the toggle, which closes it.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Per the navigation drawer design guidelines, updates the action bar to show the global app
	 * "context", rather than just what's in the current screen.
	 */
	private void showGlobalContextActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.app_name);
	}

	/**
	 * Throws ClassCastException if the host is not an AppCompatActivity.
	 */
	private ActionBar getActionBar() {
		return ((AppCompatActivity) getActivity()).getSupportActionBar();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the bound spinner field once the view is gone.
		ButterKnife.reset(this);
	}

	public void setSelectedFragment(String keyFragment) {

	}

	/**
	 * The drawer is closed first, then the fragment change is delegated to the host, which must be
	 * a MainActivity.
	 */
	public void startFragment(Fragment fragment) {
		close();
		((MainActivity) getActivity()).startFragment(fragment);
	}

	@OnClick(R.id.itemPostOffer)
	public void onMenuPostOfferClick() {
		// The tap is tracked before the drawer closes and the post-offer URL from the country
		// configuration opens in a browser.
		JalleVikApplication.getTracker().trackPublishOffer();
		close();

		String url = JalleVikApplication.getInstance().getCountryConfig().getUrlPostOffer();
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		getActivity().startActivity(browserIntent);
	}

	@OnClick(R.id.itemTutorial)
	public void onMenuTutorialClick() {
		close();
		Intent intent = new Intent(getActivity(), TutoActivity.class);
		getActivity().startActivity(intent);
		// The host activity is finished so the tutorial replaces it instead of stacking on top.
		getActivity().finish();
	}

	@OnClick(R.id.itemRateApplication)
	public void onMenuRateApplicationClick() {
		close();
		AndroidUtil.goToPlaystoreAppPage(getActivity());
	}

	@OnClick(R.id.itemReportBug)
	public void onMenuReportBugClick() {
		close();

		final Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/html");

		// A mailto SENDTO intent, shown through a chooser, limits the choice to email apps and
		// pre-fills the country's bug-report address.
		final Intent email = new Intent(Intent.ACTION_SENDTO,
				  Uri.fromParts("mailto", JalleVikApplication.getInstance().getCountryConfig().getEmailAddressReportBug(), null));
		// The subject resource is formatted with a fixed string argument.
		email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject_report_bug, "3.1.0"));
		getActivity().startActivity(Intent.createChooser(email, getString(R.string.report_bug)));
	}

	@OnClick(R.id.itemLegalNotices)
	public void onMenuLegalNoticesClick() {
		close();
		MainActivity ma = (MainActivity) getActivity();
		ma.toggleLegalNotices();
	}

	@OnClick(R.id.itemShareApplication)
	public void onMenuShareApplicationClick() {

		JalleVikApplication.getTracker().trackShareApp();
		close();
		// The share text is sent as plain text to any app that accepts ACTION_SEND.
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_content));
		sendIntent.setType("text/plain");
		getActivity().startActivity(sendIntent);
	}


	@OnClick(R.id.itemContactUs)
	public void onMenuContactUsClick() {
		close();
		final Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/html");

		// Uses the same mailto chooser pattern as bug reports, with the country's contact address
		// and no subject.
		final Intent email = new Intent(Intent.ACTION_SENDTO,
				  Uri.fromParts("mailto", JalleVikApplication.getInstance().getCountryConfig().getEmailAddressContact(), null));
		getActivity().startActivity(Intent.createChooser(email, getString(R.string.contact_us)));
	}

	/**
	 * All items are cleared through the subclass before this one is highlighted in purple on gray.
	 * If the activity is gone, items are still cleared but nothing is highlighted.
	 */
	public void setSelectedItem(View v, TextView tvLabel, ImageView imageView) {
		setUnselectedAllItems();
		if(getActivity()!=null){
			tvLabel.setTextColor(getActivity().getResources().getColor(R.color.purple));
			v.setBackgroundColor(getActivity().getResources().getColor(R.color.bg_gray));
			imageView.setColorFilter(getActivity().getResources().getColor(R.color.purple));
		}
	}

	public void setSelectedItem(TextView tvHeader) {
		setUnselectedAllItems();
		if(getActivity()!=null){
			tvHeader.setTextColor(getActivity().getResources().getColor(R.color.purple));
			tvHeader.setBackgroundColor(getActivity().getResources().getColor(R.color.bg_gray));
		}
	}

	/**
	 * The caller passes the text color resource id; the background becomes white and the icon
	 * gray.
	 */
	public void setUnselectedItem(View v, TextView tvLabel, int unselectedColor, ImageView imageView) {
		if(getActivity()!=null){
			tvLabel.setTextColor(getActivity().getResources().getColor(unselectedColor));
			v.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
			imageView.setColorFilter(getActivity().getResources().getColor(R.color.gray_icon));
		}
	}

	public void setUnselectedItem(TextView tvHeader, int unselectedColor) {
		if(getActivity()!=null){
			tvHeader.setTextColor(getActivity().getResources().getColor(unselectedColor));
			tvHeader.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
		}
	}


	/**
	 * Layout resource inflated in onCreateView; it must contain every id bound by the view
	 * injector.
	 */
	abstract int getLayoutId();

	/**
	 * Used by both setSelectedItem overloads to reset every item before one is highlighted.
	 */
	abstract void setUnselectedAllItems();
}
