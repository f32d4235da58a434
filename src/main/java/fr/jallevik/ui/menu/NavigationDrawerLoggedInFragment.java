/*
 * Drives the navigation drawer menu for a signed-in user: each top-level entry highlights itself,
 * collapses the account sub-menu and swaps the main content fragment. The account entry only
 * toggles a sub-menu holding settings, alerts and logout. The arrow rotation and the sub-menu
 * visibility are kept in step by every handler. setSelectedFragment mirrors the same highlighting
 * from a fragment tag, so the menu matches a screen shown by other means. Changing the country in
 * the spinner asks for confirmation, then logs out and stores the new country.
 */
package fr.jallevik.ui.menu;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.R;
import fr.jallevik.config.CountryConfig;
import fr.jallevik.config.CountryConfigList;
import fr.jallevik.ui.ConfirmDialog;
import fr.jallevik.ui.MainActivity;
import fr.jallevik.ui.SpinnerCountry;
import fr.jallevik.ui.account.MyAlertsFragment;
import fr.jallevik.ui.account.SettingsFragment;
import fr.jallevik.ui.application.ApplicationPagerFragment;
import fr.jallevik.ui.criteria.SearchPreferencesFragment;
import fr.jallevik.ui.home.HomeFragment;
import fr.jallevik.ui.profile.CvListFragment;
import fr.jallevik.util.OAuthManager;
import fr.jallevik.util.PreferenceUtil;

/**
 * Fragment showing the navigation drawer menu for a logged in user.
 */
public class NavigationDrawerLoggedInFragment extends NavigationDrawerFragment {

    /**
     * Rotation in degrees applied to the account arrow: 270 while the sub-menu is shown, 90 while
     * it is hidden.
     */
    private static final int IMAGE_ACCOUNT_ROTATION_OPEN = 270;
    private static final int IMAGE_ACCOUNT_ROTATION_CLOSE = 90;

    /**
     * Each top-level entry has three bound views (container, label and icon), which are passed
     * together to setSelectedItem and setUnselectedItem.
     */
    @InjectView(R.id.iconOffers)
    ImageView iconOffers;
    @InjectView(R.id.labelOffers)
    TextView labelOffers;
    @InjectView(R.id.itemOffers)
    RelativeLayout itemOffers;

    @InjectView(R.id.iconApplications)
    ImageView iconApplications;
    @InjectView(R.id.labelApplications)
    TextView labelApplications;
    @InjectView(R.id.itemApplications)
    RelativeLayout itemApplications;

    @InjectView(R.id.iconProfile)
    ImageView iconProfile;
    @InjectView(R.id.labelProfile)
    TextView labelProfile;
    @InjectView(R.id.itemProfile)
    RelativeLayout itemProfile;

    @InjectView(R.id.iconCriterias)
    ImageView iconCriterias;
    @InjectView(R.id.labelCriterias)
    TextView labelCriterias;
    @InjectView(R.id.itemCriterias)
    RelativeLayout itemCriterias;

    @InjectView(R.id.iconAccount)
    ImageView iconAccount;
    @InjectView(R.id.labelAccount)
    TextView labelAccount;
    @InjectView(R.id.itemAccount)
    RelativeLayout itemAccount;

    @InjectView(R.id.arrowAccount)
    ImageView arrowAccount;

    @InjectView(R.id.subLayoutAccount)
    LinearLayout subLayoutAccount;

    /**
     * The sub-menu entries are plain TextViews, so they use the single-view forms of
     * setSelectedItem and setUnselectedItem.
     */
    @InjectView(R.id.itemSettings)
    TextView itemSettings;

    @InjectView(R.id.itemAlerts)
    TextView itemAlerts;

    @InjectView(R.id.itemLogout)
    TextView itemLogout;

    /**
     * Every id bound above must exist in this layout, since each binding is required.
     */
    @Override
    int getLayoutId() {
        return R.layout.fragment_navigation_drawer_logged_in;
    }

    @Override
    protected void initSpinnerCountry() {
        // Replaces the spinner behaviour so that switching country while logged in needs
        // confirmation rather than applying at once.
        spinnerCountry.setOnItemSelectedListener(new SpinnerCountry.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // position indexes CountryConfigList directly, so the spinner entries must be in
                // the same order as that list.
                final CountryConfig countryConfigSpinner = CountryConfigList.getInstance().get(position);

                // Detect if selection changes
                if (!JalleVikApplication.getInstance().getCountryConfig().getCode().equals(countryConfigSpinner.getCode())) {

                    // Confirm change
                    final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), new ConfirmDialog.ConfirmListener() {
                        // Logout runs before the new country code is saved under the "country"
                        // preference key.
                        @Override
                        public void onConfirm() {
                            // onMenuLogoutClick closes the drawer, shows progress and calls
                            // OAuthManager.logout, the same path as tapping the logout entry.
                            onMenuLogoutClick();
                            // Save the selected country
                            PreferenceUtil.savePreference(JalleVikApplication.getInstance().getApplicationContext(), "country", countryConfigSpinner.getCode());
                        }
                    }, R.string.confirm_loggedin_change_country);
                    // On cancel the spinner is pointed back at the active country. The code
                    // equality check above then stops a second dialog from opening if that
                    // reselection calls onItemSelected again.
                    confirmDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                        @Override
                        public void onCancel() {
                            spinnerCountry.setCurrentConfigSelection();
                        }
                    });
                    confirmDialog.show();
                }
            }
        });
    }

    /**
     * The four top-level content entries share one pattern: collapse the account sub-menu, set the
     * arrow to closed, highlight the entry, then start its fragment.
     */
    @OnClick(R.id.itemOffers)
    public void onMenuOffersClick() {
        subLayoutAccount.setVisibility(View.GONE);
        arrowAccount.setRotation(IMAGE_ACCOUNT_ROTATION_CLOSE);
        setSelectedItem(itemOffers, labelOffers, iconOffers);
        startFragment(new HomeFragment());
    }

    @OnClick(R.id.itemApplications)
    public void onMenuApplicationsClick() {
        subLayoutAccount.setVisibility(View.GONE);
        arrowAccount.setRotation(IMAGE_ACCOUNT_ROTATION_CLOSE);
        setSelectedItem(itemApplications, labelApplications, iconApplications);
        startFragment(new ApplicationPagerFragment());
    }

    @OnClick(R.id.itemProfile)
    public void onMenuProfileClick() {
        subLayoutAccount.setVisibility(View.GONE);
        arrowAccount.setRotation(IMAGE_ACCOUNT_ROTATION_CLOSE);
        setSelectedItem(itemProfile, labelProfile, iconProfile);
        startFragment(new CvListFragment());
    }

    @OnClick(R.id.itemCriterias)
    public void onMenuCriteriasClick() {
        subLayoutAccount.setVisibility(View.GONE);
        arrowAccount.setRotation(IMAGE_ACCOUNT_ROTATION_CLOSE);
        setSelectedItem(itemCriterias, labelCriterias, iconCriterias);
        startFragment(new SearchPreferencesFragment());
    }

    /**
     * Starts no fragment. It clears every highlight, colours the account entry purple, then flips
     * the sub-menu. For example, a visible sub-menu becomes GONE and the arrow goes to 90, while a
     * hidden one becomes VISIBLE and the arrow goes to 270.
     */
    @OnClick(R.id.itemAccount)
    public void onMenuAccountClick() {
        setUnselectedAllItems();
        labelAccount.setTextColor(getActivity().getResources().getColor(R.color.purple));
        iconAccount.setColorFilter(getActivity().getResources().getColor(R.color.purple));

        if (subLayoutAccount.getVisibility() == View.VISIBLE) {
            subLayoutAccount.setVisibility(View.GONE);
            arrowAccount.setRotation(IMAGE_ACCOUNT_ROTATION_CLOSE);
        } else {
            subLayoutAccount.setVisibility(View.VISIBLE);
            arrowAccount.setRotation(IMAGE_ACCOUNT_ROTATION_OPEN);
        }
    }

    /**
     * Highlights the sub-entry and keeps the parent account entry purple, so both levels show
     * where the user is. The sub-menu is left open.
     */
    @OnClick(R.id.itemSettings)
    public void onMenuSettingsClick() {
        setSelectedItem(itemSettings);
        labelAccount.setTextColor(getActivity().getResources().getColor(R.color.purple));
        iconAccount.setColorFilter(getActivity().getResources().getColor(R.color.purple));
        startFragment(new SettingsFragment());
    }

    @OnClick(R.id.itemAlerts)
    public void onMenuAlertsClick() {
        setSelectedItem(itemAlerts);
        labelAccount.setTextColor(getActivity().getResources().getColor(R.color.purple));
        iconAccount.setColorFilter(getActivity().getResources().getColor(R.color.purple));
        startFragment(new MyAlertsFragment());
    }

    /**
     * getActivity() is cast to MainActivity, so this fragment must be hosted by that activity or
     * the cast throws. The drawer is closed before the progress indicator appears.
     */
    @OnClick(R.id.itemLogout)
    public void onMenuLogoutClick() {
        close();
        ((MainActivity)getActivity()).startProgress();
        OAuthManager.logout();
    }

    /**
     * Compares the tag with the simple class names of the destination fragments. A tag that
     * matches none of them leaves only the parent's handling. fragmentTag must be non-null because
     * equals is called on it. The null checks cover calls made before injection or after reset.
     */
    @Override
    public void setSelectedFragment(String fragmentTag) {
        super.setSelectedFragment(fragmentTag);

        if (fragmentTag.equals(HomeFragment.class.getSimpleName())) {
            if (subLayoutAccount != null) {
                subLayoutAccount.setVisibility(View.GONE);
            }
            if (arrowAccount != null) {
                arrowAccount.setRotation(IMAGE_ACCOUNT_ROTATION_CLOSE);
            }
            setSelectedItem(itemOffers, labelOffers, iconOffers);
        } else if (fragmentTag.equals(ApplicationPagerFragment.class.getSimpleName())) {
            if (subLayoutAccount != null) {
                subLayoutAccount.setVisibility(View.GONE);
            }
            if (arrowAccount != null) {
                arrowAccount.setRotation(IMAGE_ACCOUNT_ROTATION_CLOSE);
            }
            setSelectedItem(itemApplications, labelApplications, iconApplications);
        } else if (fragmentTag.equals(CvListFragment.class.getSimpleName())) {
            if (subLayoutAccount != null) {
                subLayoutAccount.setVisibility(View.GONE);
            }
            if (arrowAccount != null) {
                arrowAccount.setRotation(IMAGE_ACCOUNT_ROTATION_CLOSE);
            }
            setSelectedItem(itemProfile, labelProfile, iconProfile);
        } else if (fragmentTag.equals(SearchPreferencesFragment.class.getSimpleName())) {
            if (subLayoutAccount != null) {
                subLayoutAccount.setVisibility(View.GONE);
            }
            if (arrowAccount != null) {
                arrowAccount.setRotation(IMAGE_ACCOUNT_ROTATION_CLOSE);
            }
            setSelectedItem(itemCriterias, labelCriterias, iconCriterias);
        } else if (fragmentTag.equals(SettingsFragment.class.getSimpleName())) {
            // Sub-menu destinations leave the sub-menu's visibility unchanged and only recolour
            // the parent account entry.
            setSelectedItem(itemSettings);
            if (labelAccount != null) {
                labelAccount.setTextColor(getActivity().getResources().getColor(R.color.purple));
            }
            if (iconAccount != null) {
                iconAccount.setColorFilter(getActivity().getResources().getColor(R.color.purple));
            }
        } else if (fragmentTag.equals(MyAlertsFragment.class.getSimpleName())) {
            setSelectedItem(itemAlerts);
            if (labelAccount != null) {
                labelAccount.setTextColor(getActivity().getResources().getColor(R.color.purple));
            }
            if (iconAccount != null) {
                iconAccount.setColorFilter(getActivity().getResources().getColor(R.color.purple));
            }
        }
    }

    /**
     * Resets all seven selectable entries to black. The arrow rotation and the sub-menu visibility
     * are not touched, and the logout entry is never highlighted, so it is not reset here.
     */
    @Override
    protected void setUnselectedAllItems() {
        setUnselectedItem(itemOffers, labelOffers, R.color.black, iconOffers);
        setUnselectedItem(itemApplications, labelApplications, R.color.black, iconApplications);
        setUnselectedItem(itemProfile, labelProfile, R.color.black, iconProfile);
        setUnselectedItem(itemCriterias, labelCriterias, R.color.black, iconCriterias);
        setUnselectedItem(itemAccount, labelAccount, R.color.black, iconAccount);
        setUnselectedItem(itemSettings, R.color.black);
        setUnselectedItem(itemAlerts, R.color.black);
    }
}
