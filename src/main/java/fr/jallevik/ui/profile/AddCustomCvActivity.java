/*
 * Shows the user's CV screen, filled from presenter callbacks, and lets the user switch into an
 * edit mode that reveals edit, add and delete controls. On every resume it starts progress and
 * asks the presenter for the profile, works, educations, skills, hobbies and languages. Each
 * answer comes back through a public on...Received method that inflates new rows or refreshes
 * existing ones. Work, education and language rows are kept in maps keyed by item id so that
 * update and delete callbacks can find them, while skill rows sit in a plain list. The activity
 * registers with the event bus in onCreate and unregisters in onDestroy, and leaving through
 * submit or the home arrow posts a change event.
 */
package fr.jallevik.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import fr.jallevik.R;
import fr.jallevik.api.model.Company;
import fr.jallevik.api.model.Education;
import fr.jallevik.api.model.Profile;
import fr.jallevik.api.model.ProfileLanguage;
import fr.jallevik.api.model.School;
import fr.jallevik.api.model.SuccessCallback;
import fr.jallevik.api.model.Work;
import fr.jallevik.bus.BusProvider;
import fr.jallevik.bus.OnCustomCvChanged;
import fr.jallevik.ui.BaseActionBarActivity;
import fr.jallevik.ui.JalleVikToolbar;
import fr.jallevik.ui.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nucleus.factory.RequiresPresenter;

import org.apmem.tools.layouts.FlowLayout;

import evvetec.ui.view.ExpandableTextView;
import evvetec.util.ListUtil;
import evvetec.util.SocialNetworks;

/**
 * The presenter is created through the nucleus annotation and reached with getPresenter(). The
 * activity also listens to EditPictureController, which hands back the chosen picture file.
 */
@RequiresPresenter(AddCustomCvPresenter.class)
public class AddCustomCvActivity extends BaseActionBarActivity<AddCustomCvPresenter> implements EditPictureController.EditPictureListener {
    public static final String TAG = AddCustomCvActivity.class.getSimpleName();
    /**
     * Intent extra read in onCreate. When true, the skip link stays visible and submit opens the
     * main screen before finishing.
     */
    public static final String PARAM_PROCESS_FIRST_TIME = "PROCESS_FIRST_TIME";

    @InjectView(R.id.fullNameTextView) TextView mFullNameTextView;
    @InjectView(R.id.emailTextView) TextView mEmailTextView;
    @InjectView(R.id.phoneTextView) TextView mPhoneTextView;
    @InjectView(R.id.iconFacebook) ImageView mIconFacebook;
    @InjectView(R.id.iconTwitter) ImageView mIconTwitter;
    @InjectView(R.id.iconGooglePlus) ImageView mIconGooglePlus;
    @InjectView(R.id.iconLinkedIn) ImageView mIconLinkedIn;
    @InjectView(R.id.iconSkype) ImageView mIconSkype;
    @InjectView(R.id.iconViadeo) ImageView mIconViadeo;
    @InjectView(R.id.ageTextView) TextView mAgeTextView;
    @InjectView(R.id.addressTextView) TextView mAddressTextView;
    @InjectView(R.id.hobbiesTextView) TextView mHobbiesTextView;
    @InjectView(R.id.titleTextView) TextView mTitleTextView;
    @InjectView(R.id.buttonEdit) Button mButtonEdit;
    @InjectView(R.id.buttonSubmit) Button mButtonSubmit;
    @InjectView(R.id.buttonCancel) Button mButtonCancel;

    @InjectView(R.id.icEditFullname) ImageView mIcEditFullname;
    @InjectView(R.id.icEditTitle) ImageView mIcEditTitle;
    @InjectView(R.id.icEditAge) ImageView mIcEditAge;
    @InjectView(R.id.icEditAddress) ImageView mIcEditAddress;
    @InjectView(R.id.icEditPhone) ImageView mIcEditPhone;
    @InjectView(R.id.icEditEmail) ImageView mIcEditEmail;
    @InjectView(R.id.icAddWork) ImageView mIcAddWork;
    @InjectView(R.id.icAddEducation) ImageView mIcAddEducation;
    @InjectView(R.id.icEditSkills) ImageView mIcEditSkills;
    @InjectView(R.id.icEditLanguages) ImageView mIcEditLanguages;
    @InjectView(R.id.icEditHobbies) ImageView mIcEditHobbies;

    private EditPictureController editPictureController;
    @InjectView(R.id.editProfilePictureLayout) RelativeLayout editProfilePictureLayout;
    @InjectView(R.id.profileImageView) ImageView mProfileImageView;

    @InjectView(R.id.textviewSkip) TextView textviewSkip;

    /**
     * Flipped only by toggleEditVisibility. Rows inserted later read it to decide whether their
     * edit and delete icons show.
     */
    private boolean editable = false;
    /**
     * Copied from the intent extra in onCreate; it controls the skip link and where submit
     * navigates.
     */
    boolean firstTime = false;
    /**
     * Work rows keyed by work id. An empty map means the next received work also sets the header
     * title.
     */
    private Map<Integer, View> viewsWork = new HashMap<>();
    private Map<Integer, View> viewsEducation = new HashMap<>();
    private Map<Integer, View> viewsProfileLanguages = new HashMap<>();
    /**
     * Every skill row ever inserted. It is never cleared, so each skills answer hides the old rows
     * and then appends fresh ones.
     */
    private List<View> viewsSkill = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_cv);

        ButterKnife.inject(this);
        // Paired with the unregister in onDestroy.
        BusProvider.getInstance().register(this);

        firstTime = getIntent().getBooleanExtra(PARAM_PROCESS_FIRST_TIME, false);
        // INVISIBLE rather than GONE keeps the skip link's space in the layout.
        if (!firstTime) {
            textviewSkip.setVisibility(View.INVISIBLE);
        }

        // The toolbar may be absent from the layout, and action bar setup runs only when it is
        // found.
        JalleVikToolbar toolbar = (JalleVikToolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setModeCorner();
        }

        // Created after injection so the image view and picture layout fields are already bound.
        editPictureController = new EditPictureController(this, mProfileImageView, editProfilePictureLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // One progress start covers six requests, and several of the callbacks call stopProgress.
        // The requests also rerun on return from any edit activity, so each callback must cope
        // with rows already on screen.
        startProgress();
        getPresenter().requestMe();
        getPresenter().requestWorks();
        getPresenter().requestEducations();
        getPresenter().requestSkills();
        getPresenter().requestHobbies();
        getPresenter().requestProfileLanguages();
    }

    public void onMeReceived(Profile me) {
        stopProgress();
        // A null profile only stops progress and leaves the header as it was.
        if (me != null) {
            int age = me.getAge();
            mFullNameTextView.setText(me.getFullname());
            mEmailTextView.setText(me.getEmail());
            mPhoneTextView.setText(me.getExtras().getPhoneNumber());

            // Each link goes through showRsIcon, which hides the icon when the built URL is null
            // or empty.
            showRsIcon(SocialNetworks.getFacebookProfileUrl(me.getExtras().getFacebook()), mIconFacebook);
            showRsIcon(SocialNetworks.getTwitterProfileUrl(me.getExtras().getTwitter()), mIconTwitter);
            showRsIcon(SocialNetworks.getViadeoProfileUrl(me.getExtras().getViadeo()), mIconViadeo);
            showRsIcon(SocialNetworks.getGooglePlusProfileUrl(me.getExtras().getGoogle()), mIconGooglePlus);
            showRsIcon(SocialNetworks.getLinkedInProfileUrl(me.getExtras().getLinkedin()), mIconLinkedIn);
            showRsIcon(SocialNetworks.getSkypeInProfileUrl(me.getExtras().getSkype()), mIconSkype);

            // Age text is set only for a positive age. Zero or less leaves any earlier text in
            // place.
            if (age > 0) {
                mAgeTextView.setText(getString(R.string.years_old, me.getAge()));
            }
            if (me.getPlace() != null) {
                mAddressTextView.setText(me.getPlace().getFormattedAddress());
            } else {
                mAddressTextView.setText("");
            }
            // The picture controller loads the current profile photo from this profile.
            editPictureController.download(me);
        }
    }

    /*************************************
     * WORK
     *************************************/
    public void onWorkReceived(Work work) {
        // Called once per work. The first work after an empty map (at start or after
        // onWorksCleared) sets the header job title. For example, if works A and then B arrive,
        // the header shows A's title.
        Log.d(TAG, "onWorkReceived " + work.getId() + " " + work.getTitle());
        // job title
        if (viewsWork.isEmpty()) {
            mTitleTextView.setText(work.getTitle());
        }
        insertWork(work, R.id.listWorks);
    }

    public void onWorkUpdated(Work work) {
        Log.d(TAG, "onWorkUpdated " + work.getId() + " " + work.getTitle());
        // Refreshes the existing row in place, so this work id must already have been inserted.
        View v = viewsWork.get(work.getId());
        populateWork(work, v);
    }

    public void onWorksCleared() {
        Log.d(TAG, "onWorksCleared");
        resetWorks();
    }

    public void onWorkDeleted(int workIdDeleted) {
        // Ends the progress started by the delete click. The row is only hidden; it stays in the
        // map and in the layout.
        stopProgress();
        viewsWork.get(workIdDeleted).setVisibility(View.GONE);
    }

    private void insertWork(final Work work, int resourceLayoutId) {

        // The row is inflated with no parent, so it takes its container's layout only at addView.
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.list_item_work, null);

        populateWork(work, v);

        ViewGroup parent = (ViewGroup) findViewById(resourceLayoutId);
        parent.addView(v);
        // Keyed by id. A repeated id replaces the map entry, but the older row remains in the
        // layout.
        viewsWork.put(work.getId(), v);
        // A row added in edit mode shows its edit and delete icons.
        v.findViewById(R.id.icEditWork).setVisibility(editable ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.icCancelWork).setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    /**
     * Views are hidden but stay in the layout, and the map is cleared so the next work received
     * sets the job title again; later inserts append new rows below them.
     */
    private void resetWorks() {
        for (View view : viewsWork.values()) {
            view.setVisibility(View.GONE);
        }
        viewsWork.clear();
    }

    /**
     * Fills one work row. It serves both new rows and updates, so it resets every field and
     * rebinds both click listeners to the given work.
     */
    private void populateWork(final Work work, final View v) {
        String end;

        // A null or empty end date shows the today string resource, so a current job reads "start
        // - today".
        if (work.getDateEnd() != null && !work.getDateEnd().isEmpty()) {
            end = work.getDateEndMonthYear();
        } else {
            end = getString(R.string.today);
        }

        // company / place
        getPresenter().requestCompany(work.getCompany(), new SuccessCallback<Company>() {
            @Override
            public void success(Company company) {
                // The company and city line is filled later, when the presenter's company callback
                // runs. The city comes from the work's place, not from the company.
                TextView companyAndPlaceTextView = (TextView) v.findViewById(R.id.companyAndPlaceTextView);
                companyAndPlaceTextView.setText(company.getName() + " / " + work.getPlace().getCity());
            }
        });

        TextView titleTextView = (TextView) v.findViewById(R.id.titleTextView);
        titleTextView.setText(work.getTitle());

        // date start / date end
        TextView startAndEndTextView = (TextView) v.findViewById(R.id.startAndEndTextView);
        startAndEndTextView.setText(work.getDateStartMonthYear() + " - " + end);

        // description
        ExpandableTextView descriptionTextView = (ExpandableTextView) v.findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(work.getDescription());
        descriptionTextView.setParent(v);

        // edit
        ImageView editWorkImageView = (ImageView) v.findViewById(R.id.icEditWork);
        ImageView deleteWorkImageView = (ImageView) v.findViewById(R.id.icCancelWork);

        // The listeners capture this work object, which is why onWorkUpdated rebinds them with the
        // new one.
        editWorkImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(AddCustomCvActivity.this, EditWorkActivity.class);
                // The per-row icon passes the work id. The works container click starts the same
                // activity without this extra.
                intent.putExtra("PARAM_WORK_ID", work.getId());
                AddCustomCvActivity.this.startActivity(intent);
            }
        });
        deleteWorkImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress stops in onWorkDeleted once the presenter reports the deletion.
                startProgress();
                getPresenter().requestDeleteWork(work.getId());
            }
        });
    }


    public void onEducationReceived(Education education) {
        Log.d(TAG, "onEducationReceived " + education.getId() + " " + education.getSubject());
        // Unlike works, educations set no header field.
        insertEducation(education, R.id.listEducations);
    }

    public void onEducationUpdated(Education education) {
        Log.d(TAG, "onEducationUpdated " + education.getId() + " " + education.getSubject());
        View v = viewsEducation.get(education.getId());
        populateEducation(education, v);
    }

    public void onEducationsCleared() {
        Log.d(TAG, "onEducationsCleared");
        resetEducations();
    }

    public void onEducationDeleted(int educationIdDeleted) {
        stopProgress();
        viewsEducation.get(educationIdDeleted).setVisibility(View.GONE);
    }

    private void insertEducation(final Education education, int resourceLayoutId) {

        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.list_item_education, null);

        populateEducation(education, v);

        ViewGroup parent = (ViewGroup) findViewById(resourceLayoutId);
        parent.addView(v);
        viewsEducation.put(education.getId(), v);
        v.findViewById(R.id.icEditEducation).setVisibility(editable ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.icCancelEducation).setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides every education row but keeps the map entries, so later update or delete callbacks for
     * those ids still find the hidden rows.
     */
    private void resetEducations() {
        for (View view : viewsEducation.values()) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Works like populateWork, except that the city comes from the school's place instead of the
     * education.
     */
    private void populateEducation(final Education education, final View v) {
        String end;
        if (education.getDateEnd() != null && !education.getDateEnd().isEmpty()) {
            end = education.getDateEndMonthYear();
        } else {
            end = getString(R.string.today);
        }

        // school / place
        getPresenter().requestSchool(education.getSchool(), new SuccessCallback<School>() {
            @Override
            public void success(School school) {
                TextView schoolAndPlaceTextView = (TextView) v.findViewById(R.id.schoolAndPlaceTextView);
                schoolAndPlaceTextView.setText(school.getName() + " / " + school.getPlace().getCity());
            }
        });

        TextView subjectTextView = (TextView) v.findViewById(R.id.subjectTextView);
        subjectTextView.setText(education.getSubject());

        // date start / date end
        TextView startAndEndTextView = (TextView) v.findViewById(R.id.startAndEndTextView);
        startAndEndTextView.setText(education.getDateStartMonthYear() + " - " + end);

        // description
        ExpandableTextView descriptionTextView = (ExpandableTextView) v.findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(education.getDescription());
        // Education rows use their own indicator color.
        descriptionTextView.setIndicatorColorResourceId(R.color.blue_education);
        descriptionTextView.setParent(v);

        // edit
        ImageView editEducationImageView = (ImageView) v.findViewById(R.id.icEditEducation);
        ImageView deleteEducationImageView = (ImageView) v.findViewById(R.id.icCancelEducation);

        editEducationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(AddCustomCvActivity.this, EditEducationActivity.class);
                intent.putExtra("PARAM_EDUCATION_ID", education.getId());
                AddCustomCvActivity.this.startActivity(intent);
            }
        });
        deleteEducationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startProgress();
                getPresenter().requestDeleteEducation(education.getId());
            }
        });
    }


    /*************************************
     * Skills
     *************************************/
    public void onSkillsReceived(List<String> skills) {
        // A null list only stops progress. Otherwise all earlier skill rows are hidden before the
        // new ones are appended. For example, two answers of 3 skills leave 6 rows in the
        // container, 3 of them hidden.
        stopProgress();
        if (skills != null) {
            for(View view : viewsSkill) {
                view.setVisibility(View.GONE);
            }
            for (String skill : skills) {
                insertSkills(skill, R.id.listSkills);
            }
        }
    }

    private void insertSkills(String skill, int resourceLayoutId) {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.list_item_skill, null);

        // FlowLayout params with 10-pixel margins on each side are set on the inner skill layout,
        // which spaces the items inside the flow container.
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(
                FlowLayout.LayoutParams.WRAP_CONTENT,
                FlowLayout.LayoutParams.WRAP_CONTENT);

        lp.setMargins(10, 10, 10, 10);

        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.skillLayout);
        linearLayout.setLayoutParams(lp);

        TextView skillTextView = (TextView) v.findViewById(R.id.skillTextView);
        skillTextView.setText(skill);


        ViewGroup parent = (ViewGroup) findViewById(resourceLayoutId);
        parent.addView(v);
        viewsSkill.add(v);
    }



    /***************************************
     * Hobbies
     ***************************************/
    public void onHobbiesReceived(List<String> hobbies) {
        stopProgress();
        // ListUtil.implode joins the hobbies into the single text field.
        mHobbiesTextView.setText(ListUtil.implode(hobbies));
    }

    /***************************************
     * Languages
     ***************************************/
    private void resetProfileLanguageViews() {
        // Unlike the education reset, this one also clears the map, so each answer starts from an
        // empty lookup.
        for (View view : viewsProfileLanguages.values()) {
            view.setVisibility(View.GONE);
        }
        viewsProfileLanguages.clear();
    }

    /**
     * Rebuilds the language rows from scratch on every answer. Because the map was just cleared,
     * the lookup finds a row only when the same id appears twice in this list, and that language
     * is then inserted once.
     */
    public void onProfileLanguagesReceived(List<ProfileLanguage> profileLanguageList) {
        stopProgress();

        resetProfileLanguageViews();
        for (ProfileLanguage profileLanguage : profileLanguageList) {
            View v = viewsProfileLanguages.get(profileLanguage.getId());
            if (v == null) {
                insertLanguage(profileLanguage, R.id.listLanguages);
            }
        }
    }

    private void insertLanguage(final ProfileLanguage profileLanguage, int resourceLayoutId) {

        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.list_item_language, null);

        TextView languageNameTextView = (TextView) v.findViewById(R.id.languageNameTextView);
        languageNameTextView.setText(profileLanguage.getLanguage().getName());

        TextView languageLevelTextView = (TextView) v.findViewById(R.id.languageLevelTextView);
        languageLevelTextView.setText(profileLanguage.getLanguageLevel().getName());

        ViewGroup parent = (ViewGroup) findViewById(resourceLayoutId);

        parent.addView(v);
        // Keyed by id so a duplicate within one answer is skipped by the lookup above.
        viewsProfileLanguages.put(profileLanguage.getId(), v);
    }

    private void showRsIcon(final String rsUrl, View view) {
        // A non-empty URL shows the icon, and tapping it opens the URL with an ACTION_VIEW intent.
        // Otherwise the icon is hidden.
        if ((rsUrl != null) && !rsUrl.isEmpty()) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(rsUrl));
                    AddCustomCvActivity.this.startActivity(i);
                }
            });
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Flips edit mode and shows or hides every edit, add and delete control. It only touches rows
     * present at that moment; rows inserted later take their icons' visibility from the mode.
     */
    private void toggleEditVisibility() {
        editable = !editable;
        if (editable) {

            if (viewsWork != null) {
                for (View v : viewsWork.values()) {
                    v.findViewById(R.id.icEditWork).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.icCancelWork).setVisibility(View.VISIBLE);
                }
            }
            if (viewsEducation != null) {
                for (View v : viewsEducation.values()) {
                    v.findViewById(R.id.icEditEducation).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.icCancelEducation).setVisibility(View.VISIBLE);
                }
            }

            // Header
            mButtonEdit.setVisibility(View.GONE);
            mIcEditFullname.setVisibility(View.VISIBLE);
            mIcEditTitle.setVisibility(View.VISIBLE);
            mIcEditAge.setVisibility(View.VISIBLE);
            mIcEditAddress.setVisibility(View.VISIBLE);
            mIcEditPhone.setVisibility(View.VISIBLE);
            mIcEditEmail.setVisibility(View.VISIBLE);

            // BODY
            mIcAddWork.setVisibility(View.VISIBLE);

            mIcAddEducation.setVisibility(View.VISIBLE);

            mIcEditSkills.setVisibility(View.VISIBLE);

            mIcEditLanguages.setVisibility(View.VISIBLE);

            mIcEditHobbies.setVisibility(View.VISIBLE);

            // footer
            mButtonCancel.setVisibility(View.VISIBLE);
            mButtonSubmit.setVisibility(View.VISIBLE);
        } else {

            if (viewsWork != null) {
                for (View v : viewsWork.values()) {
                    v.findViewById(R.id.icEditWork).setVisibility(View.GONE);
                    v.findViewById(R.id.icCancelWork).setVisibility(View.GONE);
                }
            }
            if (viewsEducation != null) {
                for (View v : viewsEducation.values()) {
                    v.findViewById(R.id.icEditEducation).setVisibility(View.GONE);
                    v.findViewById(R.id.icCancelEducation).setVisibility(View.GONE);
                }
            }

            // Footer
            mButtonCancel.setVisibility(View.GONE);
            mButtonSubmit.setVisibility(View.GONE);

            // Header
            mIcEditFullname.setVisibility(View.GONE);
            mIcEditTitle.setVisibility(View.GONE);
            mIcEditAge.setVisibility(View.GONE);
            mIcEditAddress.setVisibility(View.GONE);
            mIcEditPhone.setVisibility(View.GONE);
            mIcEditEmail.setVisibility(View.GONE);

            // Body
            mIcAddWork.setVisibility(View.GONE);

            mIcAddEducation.setVisibility(View.GONE);

            mIcEditSkills.setVisibility(View.GONE);

            mIcEditLanguages.setVisibility(View.GONE);

            mIcEditHobbies.setVisibility(View.GONE);

            mButtonEdit.setVisibility(View.VISIBLE);
        }
    }


    @OnClick(R.id.buttonEdit)
    public void onButtonEditClick() {
        toggleEditVisibility();
    }

    @OnClick(R.id.buttonCancel)
    public void onButtonCancelClick() {
        toggleEditVisibility();
    }

    @OnClick(R.id.buttonSubmit)
    public void onButtonSubmitClick() {
        if (firstTime) {
            final Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("fragment", "HomeFragment");
            startActivity(intent);
        }
        finish();
        // finish() only schedules the close, so this post still comes from a live, registered
        // activity.
        BusProvider.getInstance().post(new OnCustomCvChanged());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is handed to the picture controller.
        editPictureController.submit(requestCode, resultCode, data);
    }

    /**************************************************
     * Triggers to start EditXXXActivity
     **************************************************/

    @OnClick({R.id.fullNameTextView, R.id.titleTextView, R.id.addressTextView, R.id.phoneTextView, R.id.emailTextView,
            R.id.ageTextView})
    public void startEditUserActivity() {
        final Intent intent = new Intent(this, EditUserActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.listWorks)
    public void startEditWorkActivity() {
        final Intent intent = new Intent(this, EditWorkActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.listEducations)
    public void startEditEducationActivity() {
        final Intent intent = new Intent(this, EditEducationActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.listSkills)
    public void startEditSkillActivity() {
        final Intent intent = new Intent(this, EditSkillActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.hobbiesTextView)
    public void startEditHobbyActivity() {
        final Intent intent = new Intent(this, EditHobbyActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.listLanguages)
    public void startEditLanguageActivity() {
        final Intent intent = new Intent(this, EditLanguageActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onButtonSubmitClick();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPictureFileChoosen(File picture) {
        getPresenter().uploadProfilePicture(picture);
    }

    public void onProfilePictureUploaded(Profile profile) {
        // Only logs here; the picture on screen is not changed.
        Log.d(TAG, "Profile picture succesfully uploaded");
    }

    @OnClick(R.id.textviewSkip)
    public void onSkipClick() {
        final Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("fragment", "HomeFragment");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the register in onCreate.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
