/*
 * Hosts the two-step password reset: a pager holds the email step and the confirmation step, and
 * the adapter colors the custom tabs. The email step calls onNextButtonClick, which hands the
 * address to the presenter. On success the presenter calls onNewPasswordRequested, which stops the
 * email step's progress and moves to page 1. Server errors come back through onServerError, where
 * known 404 and 409 bodies become toasts and other cases go to the base handling. Login replaces
 * the whole screen with LoginFragment.
 */
package fr.jallevik.ui.forgetpassword;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import fr.jallevik.R;
import fr.jallevik.ui.JalleVikToolbar;
import fr.jallevik.ui.NucleusBaseFragment;
import fr.jallevik.ui.ProgressBehavior;
import fr.jallevik.ui.account.LoginFragment;

import nucleus.factory.RequiresPresenter;

import org.json.JSONException;
import org.json.JSONObject;

import evvetec.ui.view.ViewPagerNoScroll;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

@RequiresPresenter(ForgotPasswordPresenter.class) public class ForgetPasswordFragment extends
		NucleusBaseFragment<ForgotPasswordPresenter> implements ForgotPasswordUiListener {

	@InjectView(R.id.viewPagerForgetPassword) ViewPagerNoScroll mViewPagerForgetPassword;
	@InjectView(R.id.tabs) TabLayout tabLayout;

	private ProgressBehavior progressBehavior;
	private ForgetPasswordPagerAdapter forgetPasswordPagerAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_forget_password, container, false);
		ButterKnife.inject(this, view);

		// Assumes the hosting activity has a JalleVikToolbar with id toolbar.
		JalleVikToolbar toolbar = (JalleVikToolbar) getActivity().findViewById(R.id.toolbar);
		toolbar.setModeCorner();

		// Creating the adapter also builds both step fragments with this fragment as their
		// listener. The email step then calls setProgressBehavior, so progressBehavior is set only
		// from here on.
		forgetPasswordPagerAdapter = new ForgetPasswordPagerAdapter(getChildFragmentManager(),
				getActivity(), this);
		mViewPagerForgetPassword.setAdapter(forgetPasswordPagerAdapter);

		tabLayout.setupWithViewPager(mViewPagerForgetPassword);
		// Tabs get custom views after setupWithViewPager has created them. getTabView also records
		// each view in the adapter, and setPageSelected below needs those views.
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			tab.setCustomView(forgetPasswordPagerAdapter.getTabView(i));
		}

		// Page 0 is colored as selected by hand because the listener added next fires only on
		// later page changes, whether they come from a swipe or from setCurrentItem.
		forgetPasswordPagerAdapter.setPageSelected(0);
		mViewPagerForgetPassword.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override public void onPageSelected(int position) {
				forgetPasswordPagerAdapter.setPageSelected(position);
			}

			@Override public void onPageScrollStateChanged(int state) {

			}
		});

		return view;
	}

	@Override public void onNextButtonClick(String email) {
		getPresenter().requestNewPassword(email);
	}

	/**
	 * The presenter calls this after a successful request, on the main thread. Page 1 is the
	 * confirmation step.
	 */
	public void onNewPasswordRequested() {
		stopProgress();
		mViewPagerForgetPassword.setCurrentItem(1);
	}

	@Override public void onLoginButtonClick() {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		LoginFragment fragment = new LoginFragment();
		// commitAllowingStateLoss lets the replace go through even after the activity has saved
		// its state, where commit would throw. The transaction may then be lost on restore.
		fragmentManager.beginTransaction()
				.replace(R.id.container, fragment)
				.commitAllowingStateLoss();
	}

	@Override public void onNotReceivedLinkClick() {
		// Returns to the email step so the address can be sent again.
		mViewPagerForgetPassword.setCurrentItem(0);
	}

	@Override public void setProgressBehavior(ProgressBehavior progressBehavior) {
		this.progressBehavior = progressBehavior;
	}

	/**
	 * Relies on the email step having registered itself; before that, progressBehavior is null.
	 */
	@Override public void stopProgress() {
		progressBehavior.stopProgress();
	}

	@Override public void onServerError(RetrofitError retrofitError) {
		try {
			// A 404 whose JSON body has a detail key is shown as email not found. Any other 404,
			// and an error without an answer (no network), gets default handling.
			if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 404) {
				String stringResponse = new String(((TypedByteArray) retrofitError.getResponse().getBody()).getBytes());
				boolean containsKeyDetail = (new JSONObject(stringResponse).has("detail"));
				if (containsKeyDetail) {
					// Progress is stopped only in the branches handled here; the other cases leave
					// it to the base handler.
					stopProgress();
					Toast.makeText(getActivity(), R.string.email_not_found, Toast.LENGTH_LONG).show();
				} else {
					super.onServerError(retrofitError);
				}
			} else if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 409) {
				String stringResponse = new String(((TypedByteArray) retrofitError.getResponse().getBody()).getBytes());
				JSONObject jsonObject = new JSONObject(stringResponse);
				boolean containsKeyValidationMessage = (jsonObject.has("validation_messages"));
				if (containsKeyValidationMessage) {
					JSONObject jsonValidationMessages = jsonObject.getJSONObject("validation_messages");
					boolean containsKeyAccountType = (jsonValidationMessages.has("accountType"));
					if (containsKeyAccountType) {
						String accountType = jsonValidationMessages.getString("accountType");
						stopProgress();
						Toast.makeText(getActivity(), getString(R.string.account_linked_to, accountType), Toast.LENGTH_LONG)
								.show();
					} else {
						super.onServerError(retrofitError);
					}
				} else {
					super.onServerError(retrofitError);
				}
			} else {
				super.onServerError(retrofitError);
			}
		} catch (JSONException e) {
			super.onServerError(retrofitError);
		}
	}
}
