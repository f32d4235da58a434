/*
 * Shows the screen after a sign-up succeeds. It switches the toolbar to its large-corner mode,
 * binds its views, stops the progress display and sends the user to the login screen when the
 * button is tapped.
 */
package fr.jallevik.ui.account;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import fr.jallevik.R;
import fr.jallevik.ui.BaseFragment;
import fr.jallevik.ui.JalleVikToolbar;

public class SignupConfirmationFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// The host activity must hold a JalleVikToolbar with id toolbar, or this cast fails.
		final JalleVikToolbar toolbar = (JalleVikToolbar) getActivity().findViewById(R.id.toolbar);
		toolbar.setModeLargeCorner();

		ButterKnife.inject(this, view);
		stopProgress();

		return view;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_signup_confirmation;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the binding done in onCreateView, so the fragment keeps no reference to the
		// destroyed views.
		ButterKnife.reset(this);
	}

	@OnClick(R.id.loginButton)
	public void onClickLogin() {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		LoginFragment fragment = new LoginFragment();
		// commitAllowingStateLoss lets the swap go through even after the activity has saved its
		// state, at the cost of the transaction not being restored.
		fragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
	}
}
