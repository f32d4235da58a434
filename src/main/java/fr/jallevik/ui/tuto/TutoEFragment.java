/*
 * Last tutorial page; its go button sends a signed-in user to the home screen and others to login,
 * through the hosting TutoActivity.
 */
package fr.jallevik.ui.tuto;

import butterknife.OnClick;

import fr.jallevik.R;
import fr.jallevik.util.OAuthManager;

public class TutoEFragment extends BaseTutoFragment {

    public TutoEFragment() {
        super(R.layout.fragment_tutoe);
    }

    @OnClick(R.id.buttonGo)
    public void onGoButtonClick() {
        if (OAuthManager.isUserLoggedIn()) {
            ((TutoActivity) getActivity()).gotoFragment("HomeFragment");
        } else {
            ((TutoActivity) getActivity()).gotoFragment("LoginFragment");
        }
    }

}
