/*
 * Shows the login form, sends valid credentials to LoginPresenter and turns two kinds of server
 * rejection into field errors. The layout comes through getLayoutId, and the form fields are
 * inherited from the parent class. The two links swap this fragment out of R.id.container, and the
 * login button starts progress before handing email and password to the presenter. onServerError
 * handles a 401 carrying a detail field and a 403 saying the account must be validated, and passes
 * every other error to the parent. On creation it also asks MaintainanceModeHelper to check for
 * maintenance, with this fragment as the listener.
 */
package fr.jallevik.ui.account;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import fr.jallevik.R;
import fr.jallevik.ui.JalleVikToolbar;
import fr.jallevik.ui.forgetpassword.ForgetPasswordFragment;
import fr.jallevik.ui.maintainance.MaintainanceModeHelper;

import nucleus.factory.RequiresPresenter;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

@RequiresPresenter(LoginPresenter.class)
public class LoginFragment extends AbstractLoginSignupFragment<LoginPresenter> implements MaintainanceModeHelper.StatusListener {

    public static final String TAG = "LoginFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Custom view
        JalleVikToolbar toolbar = (JalleVikToolbar)getActivity().findViewById(R.id.toolbar);
        // The activity layout must hold a JalleVikToolbar with id toolbar, or the cast or this
        // call fails.
        toolbar.setModeLargeCorner();
        setSelectedFragment(LoginFragment.TAG);
        // Any maintenance answer comes back through onMaintainanceMode on this fragment.
        MaintainanceModeHelper.getInstance().checkForMaintainanceMode(this);
        return view;
    }

    protected int getLayoutId() {
        return  R.layout.fragment_login;
    }


    @OnClick(R.id.linkSignup)
    public void onClickLinkSignup() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // There is no addToBackStack, so Back does not return to the login form.
        // commitAllowingStateLoss lets the swap go through even after the activity has saved its
        // state, and the swap can then be lost on restore.
        fragmentManager.beginTransaction().replace(R.id.container, new SignupFragment()).commitAllowingStateLoss();
    }

    @OnClick(R.id.linkForgetPassword)
    public void onForgetPasswordLinkClick() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container, new ForgetPasswordFragment()).commitAllowingStateLoss();
    }

    @OnClick(R.id.loginButton)
    public void onLoginButtonClick() {
        // An invalid form sends nothing and starts no progress indicator.
        if (isFormValid()) {
            String email = mEditTextEmail.getText().toString();
            String password = mEditTextPassword.getText().toString();
            // Progress starts before the request. In onServerError, stopProgress is called here
            // only in the two cases handled locally.
            startProgress();
            getPresenter().requestLogin(email, password);
        }
    }

    @Override
    public void onServerError(RetrofitError retrofitError) {
        // Invalid login combination
        if(retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 401){
            try {
                // The body is cast to TypedByteArray and its bytes are decoded with the platform
                // default charset.
                String json = new String(((TypedByteArray) retrofitError.getResponse().getBody()).getBytes());
                JSONObject jsonBody = new JSONObject(json);
                // Any 401 body with a detail key counts as a wrong email and password pair,
                // whatever the detail text says. Without the key, or when the body is not JSON,
                // the parent handles the error.
                if(jsonBody.has("detail")){
                    stopProgress();
                    // The same message goes on both fields, since the 401 body is not used to tell
                    // which one was wrong.
                    mEditTextEmail.setError(getActivity().getString(R.string.invalid_username_password_combination));
                    mEditTextPassword.setError(getActivity().getString(R.string.invalid_username_password_combination));
                }
                else{
                    super.onServerError(retrofitError);
                }
            } catch (JSONException e) {
                super.onServerError(retrofitError);
            }
        }
        // Account not validated
        else if(retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 403){
            try {
                String json = new String(((TypedByteArray) retrofitError.getResponse().getBody()).getBytes());
                JSONObject jsonBody = new JSONObject(json);
                // Unlike the 401 case, the detail text must match exactly. A 403 with any other
                // detail, or with none, goes to the parent.
                if(jsonBody.has("detail") && jsonBody.getString("detail").equals("Account need to be validated")){
                    stopProgress();
                    mEditTextEmail.setError(getActivity().getString(R.string.account_need_to_be_validated));
                }
                else{
                    super.onServerError(retrofitError);
                }
            } catch (JSONException e) {
                super.onServerError(retrofitError);
            }
        }
        else{
            super.onServerError(retrofitError);
        }
    }


    @Override
    public void onMaintainanceMode() {
        // The answer is acted on only while this fragment is visible and attached. Otherwise it is
        // dropped and no maintenance screen opens.
        if(isVisible() && getActivity() != null){
            MaintainanceModeHelper.getInstance().launchMaintainanceModeActivity(getActivity());
        }
    }

}
