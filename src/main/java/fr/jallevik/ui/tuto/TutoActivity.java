/*
 * Hosts the swipeable tutorial pages and leaves them for MainActivity, passing the name of the
 * screen to open there. onCreate builds the pager and its dot indicator and hides the login and
 * signup buttons for a signed-in user. It then asks the maintenance helper to call back on this
 * activity if maintenance mode is on. Every button, including the last page's button, ends in
 * gotoFragment.
 */
package fr.jallevik.ui.tuto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.viewpagerindicator.CirclePageIndicator;

import fr.jallevik.R;
import fr.jallevik.ui.MainActivity;
import fr.jallevik.ui.maintainance.MaintainanceModeHelper;
import fr.jallevik.util.OAuthManager;

public class TutoActivity extends AppCompatActivity implements MaintainanceModeHelper.StatusListener {

    private TutoPagerAdapter tutoPagerAdapter;

    @InjectView(R.id.tutoViewPager)
    ViewPager mViewPager;

    @InjectView(R.id.pageIndicator)
    CirclePageIndicator indicator;

    @InjectView(R.id.loginButton)
    Button loginButton;

    @InjectView(R.id.signupButton)
    Button signupButton;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_tuto);
        // Must follow setContentView, since the injector looks the views up in the layout just
        // set.
        ButterKnife.inject(this);

        tutoPagerAdapter = new TutoPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(tutoPagerAdapter);
        // The pager gets its adapter before the indicator is attached, because the indicator works
        // from the pager's adapter.
        indicator.setViewPager(mViewPager);

        // Remove buttons definitively if already logged
        if(OAuthManager.isUserLoggedIn()) {
            loginButton.setVisibility(View.GONE);
            signupButton.setVisibility(View.GONE);
        }

        // Check if maintainance mode
        MaintainanceModeHelper.getInstance().checkForMaintainanceMode(this);
    }

    @OnClick(R.id.closeButton)
    public void onCloseButtonClick() {
        if(OAuthManager.isUserLoggedIn()) {
            gotoFragment("HomeFragment");
        } else {
            gotoFragment("LoginFragment");
        }
    }

    @OnClick(R.id.loginButton)
    public void onLoginButtonClick() {
        gotoFragment("LoginFragment");
    }

    @OnClick(R.id.signupButton)
    public void onSignupButtonClick() {
        gotoFragment("SignupFragment");
    }

    public void gotoFragment(String fragmentName) {
        Intent i = new Intent(TutoActivity.this, MainActivity.class);
        i.putExtra("fragment", fragmentName);
        startActivity(i);
        // Finishing here means back from MainActivity does not return to the tutorial.
        finish();

        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public void onMaintainanceMode() {
        MaintainanceModeHelper.getInstance().launchMaintainanceModeActivity(this);
    }

}
