/*
 * Drawer menu for users who are not logged in, with a login row, a signup row and a country
 * spinner. Creating the view selects login and starts a LoginFragment straight away, so login is
 * the default screen. Picking a different country in the spinner asks for confirmation; on confirm
 * it clears user and general caches, installs and saves the new country config, and posts
 * OnCountryConfigChanged on the bus, while cancelling puts the spinner back. Row highlighting goes
 * through the inherited setSelectedItem and setUnselectedItem helpers, and onDestroyView releases
 * the injected views.
 */
package fr.jallevik.ui.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.R;
import fr.jallevik.bus.BusProvider;
import fr.jallevik.bus.OnCountryConfigChanged;
import fr.jallevik.config.CountryConfig;
import fr.jallevik.config.CountryConfigList;
import fr.jallevik.ui.ConfirmDialog;
import fr.jallevik.ui.SpinnerCountry;
import fr.jallevik.ui.account.LoginFragment;
import fr.jallevik.ui.account.SignupFragment;
import fr.jallevik.util.PreferenceUtil;

public class NavigationDrawerLoggedOutFragment extends NavigationDrawerFragment {

    @InjectView(R.id.iconLogin)
    ImageView iconLogin;

    @InjectView(R.id.labelLogin)
    TextView labelLogin;

    @InjectView(R.id.itemLogin)
    RelativeLayout itemLogin;

    @InjectView(R.id.iconSignup)
    ImageView iconSignup;

    @InjectView(R.id.labelSignup)
    TextView labelSignup;

    @InjectView(R.id.itemSignup)
    RelativeLayout itemSignup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // This runs after the parent has built the view because it touches the login row fields,
        // so every view creation re-selects login and starts a new LoginFragment.
        onMenuLoginClick();

        return v;
    }

    @Override
    protected void initSpinnerCountry() {
        spinnerCountry.setOnItemSelectedListener(new SpinnerCountry.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // The spinner position indexes CountryConfigList directly, so the spinner entries
                // must follow that list's order.
                final CountryConfig countryConfigSpinner = CountryConfigList.getInstance().get(position);
                String configSpinnerCode = countryConfigSpinner.getCode();
                String currentConfigCode = JalleVikApplication.getInstance().getCountryConfig().getCode();

                // Configs are compared by code, so picking the country already in force opens no
                // dialog; this includes the case where onCancel restores the selection.
                if (!currentConfigCode.equals(configSpinnerCode)) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Caches and user preferences are wiped before the new config is
                            // installed and stored under the key "country". The bus event comes
                            // last, so subscribers see both the cleared state and the new config.
                            JalleVikApplication.clearUserDataCache();
                            JalleVikApplication.clearUserSharedPreferences();
                            JalleVikApplication.clearGeneralCache();
                            JalleVikApplication.getInstance().setCountryConfig(countryConfigSpinner);
                            PreferenceUtil.savePreference(JalleVikApplication.getInstance().getApplicationContext(),
                                    "country", countryConfigSpinner.getCode());

                            BusProvider.getInstance().post(new OnCountryConfigChanged(countryConfigSpinner));                   }
                    }, R.string.confirm_loggedout_change_country);

                    confirmDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                        @Override
                        public void onCancel() {
                            // Restoring the current config matches the current code, so the
                            // listener's check turns this reselection into a no-op instead of a
                            // second dialog.
                            spinnerCountry.setCurrentConfigSelection();
                        }
                    });
                    confirmDialog.show();
                }
            }
        });
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_navigation_drawer_logged_out;
    }

    @OnClick(R.id.itemLogin)
    public void onMenuLoginClick() {
        setSelectedItem(itemLogin, labelLogin, iconLogin);
        startFragment(new LoginFragment());
    }

    @OnClick(R.id.itemSignup)
    public void onMenuSignupClick() {
        setSelectedItem(itemSignup, labelSignup, iconSignup);
        startFragment(new SignupFragment());
    }

    @Override
    public void setSelectedFragment(String fragmentTag) {
        super.setSelectedFragment(fragmentTag);

        // Tags are matched literally, and any other tag gets only the parent's handling. A null
        // tag would throw on equals.
        if(fragmentTag.equals("LoginFragment")) {
            setSelectedItem(itemLogin, labelLogin, iconLogin);
        }
        else if(fragmentTag.equals("SignupFragment")) {
            setSelectedItem(itemSignup, labelSignup, iconSignup);
        }
    }

    @Override
    protected void setUnselectedAllItems() {
        setUnselectedItem(itemLogin, labelLogin, R.color.black, iconLogin);
        setUnselectedItem(itemSignup, labelSignup, R.color.black, iconSignup);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected row fields after the parent's teardown, so the fragment holds no
        // view once its hierarchy is gone.
        ButterKnife.reset(this);
    }
}
