/*
 * Provides the search-criteria screen, where the user edits keywords, a place or the current
 * position, a radius, a salary range and five multi-select category filters, and saves them
 * through the presenter. On resume the spinners are rebuilt, progress is shown and the presenter
 * is asked for the stored preferences. Its reply comes back through onSearchPreferencesReceived,
 * which copies the model into the widgets. Spinner listeners and clear buttons write into the
 * shared searchPreferences object as the user changes them, and the validate button copies the
 * text fields and range bars into it before asking the presenter to save.
 * onSearchPreferencesUpdated then either moves to the home screen or stays after a reset.
 */
package fr.jallevik.ui.criteria;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.appyvet.rangebar.RangeBar;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.location.places.Place;

import fr.jallevik.R;
import fr.jallevik.api.OnlineDataService;
import fr.jallevik.api.model.ContractType;
import fr.jallevik.api.model.EducationDegree;
import fr.jallevik.api.model.ExperienceLevel;
import fr.jallevik.api.model.HalBaseModel;
import fr.jallevik.api.model.HalBaseModelWithIntIdAndName;
import fr.jallevik.api.model.Industry;
import fr.jallevik.api.model.SearchPreferences;
import fr.jallevik.api.model.Wage;
import fr.jallevik.api.model.WorkingTime;
import fr.jallevik.ui.BasePlaceAutocompleteFragment;
import fr.jallevik.ui.ConfirmDialog;
import fr.jallevik.ui.JalleVikToolbar;
import fr.jallevik.ui.home.HomeFragment;
import fr.jallevik.ui.profile.AddCustomCvActivity;
import fr.jallevik.util.JamException;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import org.djodjo.widget.multiselectspinner.BaseMultiSelectSpinner.MultiSpinnerListener;
import org.djodjo.widget.multiselectspinner.MultiSelectSpinner;

import evvetec.util.KeyboardUtil;
import evvetec.util.ListUtil;

/**
 * Nucleus creates a SearchPreferencesPresenter for this fragment, and every getPresenter() call
 * below depends on it.
 */
@RequiresPresenter(SearchPreferencesPresenter.class)
public class SearchPreferencesFragment extends BasePlaceAutocompleteFragment<SearchPreferencesPresenter> {
    /**
     * Used as the log tag and as the key passed to setSelectedFragment.
     */
    public final static String TAG = "SearchPreferencesFragment";

    @InjectView(R.id.editTextKeywords)
    EditText editTextKeywords;
    @InjectView(R.id.editTextLocation)
    AutoCompleteTextView editTextLocation;
    @InjectView(R.id.spinnerIndustries)
    MultiSelectSpinner spinnerIndustries;
    @InjectView(R.id.spinnerContractType)
    MultiSelectSpinner spinnerContractType;
    @InjectView(R.id.spinnerEducationDegree)
    MultiSelectSpinner spinnerEducationDegree;
    @InjectView(R.id.spinnerWorkingTime)
    MultiSelectSpinner spinnerWorkingTime;
    @InjectView(R.id.spinnerExperienceLevel)
    MultiSelectSpinner spinnerExperienceLevel;

    @InjectView(R.id.rangebarSalary)
    RangeBar rangebarSalary;
    @InjectView(R.id.rangebarRadius)
    RangeBar rangebarRadius;
    @InjectView(R.id.textViewRadius)
    TextView textViewRadius;

    @InjectView(R.id.layoutMoreCriterias)
    LinearLayout layoutMoreCriterias;

    @InjectView(R.id.switchWithoutSalary)
    Switch switchWithoutSalary;

    @InjectView(R.id.textviewMoreCriterias)
    TextView textviewMoreCriterias;

    @InjectView(R.id.buttonValid)
    Button buttonValid;
    @InjectView(R.id.textviewSkip)
    TextView textviewSkip;

    @InjectView(R.id.clearContractType)
    ImageView clearContractType;
    @InjectView(R.id.clearExperienceLevel)
    ImageView clearExperienceLevel;
    @InjectView(R.id.clearIndustries)
    ImageView clearIndustries;
    @InjectView(R.id.clearEducationDegree)
    ImageView clearEducationDegree;
    @InjectView(R.id.clearWorkingTime)
    ImageView clearWorkingTime;

    /**
     * Bundle key that newInstance writes and onCreateView reads back.
     */
    private static String PARAM_FIRST_PARAMETERS = "FIRST_PARAMETERS";

    /**
     * Starts collapsed, and toggleMoreCriteriasVisibility flips it on each tap.
     */
    private boolean moreCriteriasVisible = false;
    /**
     * Set from the arguments; it only decides whether the skip link is shown.
     */
    private boolean firstParameters = false;

    /**
     * The one model that every listener, clear button and save path writes into. It is replaced in
     * onCreateView, in onSearchPreferencesReceived when the reply is non-null, and on reset, so
     * listeners always write into whichever object is current.
     */
    private SearchPreferences searchPreferences;

    /**
     * Read once when the fragment object is built. Spinner position i stands for element i of each
     * of these lists, both when the adapter is filled and when listeners map checked positions
     * back to models.
     */
    private List<Industry> industryList = OnlineDataService.getIndustryList();
    private List<ContractType> contractTypeList = OnlineDataService.getContractTypeList();
    private List<WorkingTime> workingTimeList = OnlineDataService.getWorkingTimeList();
    private List<ExperienceLevel> experienceLevelList = OnlineDataService.getExperienceLevelList();
    private List<EducationDegree> educationDegreeList = OnlineDataService.getEducationDegreeList();

    /**
     * Rebuilds the industry list from scratch on each callback, so a new selection replaces the
     * old one instead of adding to it. For example, with three industries and selected = [true,
     * false, true], the list ends up holding industries 0 and 2. The loop runs to the list size,
     * so the array must be at least that long.
     */
    private MultiSpinnerListener spinnerIndustriesListener = new MultiSpinnerListener() {
        @Override
        public void onItemsSelected(boolean[] selected) {
            toggleSpinnerSelection(clearIndustries, selected);
            searchPreferences.setIndustryList(new ArrayList<Industry>());
            for (int i = 0; i < industryList.size(); i++)
                if (selected[i])
                    searchPreferences.getIndustryList().add(industryList.get(i));
        }
    };
    /**
     * Works the same way as the industry listener, over the contract types.
     */
    private MultiSpinnerListener spinnerContractTypeListener = new MultiSpinnerListener() {
        @Override
        public void onItemsSelected(boolean[] selected) {
            toggleSpinnerSelection(clearContractType, selected);
            searchPreferences.setContractTypeList(new ArrayList<ContractType>());
            for (int i = 0; i < contractTypeList.size(); i++)
                if (selected[i])
                    searchPreferences.getContractTypeList().add(contractTypeList.get(i));
        }
    };
    /**
     * Works the same way as the industry listener, over the working times.
     */
    private MultiSpinnerListener spinnerWorkingTimeListener = new MultiSpinnerListener() {
        @Override
        public void onItemsSelected(boolean[] selected) {
            toggleSpinnerSelection(clearWorkingTime, selected);
            searchPreferences.setWorkingTimeList(new ArrayList<WorkingTime>());
            for (int i = 0; i < workingTimeList.size(); i++)
                if (selected[i])
                    searchPreferences.getWorkingTimeList().add(workingTimeList.get(i));
        }
    };
    /**
     * Works the same way as the industry listener, over the experience levels.
     */
    private MultiSpinnerListener spinnerExperienceLevelListener = new MultiSpinnerListener() {
        @Override
        public void onItemsSelected(boolean[] selected) {
            toggleSpinnerSelection(clearExperienceLevel, selected);
            searchPreferences.setExperienceLevelList(new ArrayList<ExperienceLevel>());
            for (int i = 0; i < experienceLevelList.size(); i++)
                if (selected[i])
                    searchPreferences.getExperienceLevelList().add(experienceLevelList.get(i));
        }
    };
    /**
     * Works the same way as the industry listener, over the education degrees.
     */
    private MultiSpinnerListener spinnerEducationDegreeListener = new MultiSpinnerListener() {
        @Override
        public void onItemsSelected(boolean[] selected) {
            toggleSpinnerSelection(clearEducationDegree, selected);
            searchPreferences.setEducationDegreeList(new ArrayList<EducationDegree>());
            for (int i = 0; i < educationDegreeList.size(); i++)
                if (selected[i])
                    searchPreferences.getEducationDegreeList().add(educationDegreeList.get(i));
        }
    };

    /**
     * Puts the flag in the arguments bundle, which the framework keeps when it recreates the
     * fragment, rather than in a field.
     */
    public static SearchPreferencesFragment newInstance(boolean firstParameters) {
        SearchPreferencesFragment fragment = new SearchPreferencesFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(PARAM_FIRST_PARAMETERS, firstParameters);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (getArguments() != null) {
            // If the key is absent, the flag stays false and the skip link stays hidden.
            firstParameters = getArguments().getBoolean(PARAM_FIRST_PARAMETERS, false);
        }

        // Gives the listeners and the place callbacks a non-null model to write into before the
        // presenter answers.
        searchPreferences = new SearchPreferences(getContext());

        // The hosting activity must contain a JalleVikToolbar with id toolbar, or the cast
        // fails.
        JalleVikToolbar toolbar = (JalleVikToolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setModeCorner();

        // Must run before any injected view field is used; the salary bar is used on the next
        // line.
        ButterKnife.inject(this, view);

        // The upper end of the salary bar comes from the remote config and not from a resource.
        rangebarSalary.setTickEnd(OnlineDataService.getConfig().getWageMaxValue());

        setSelectedFragment(TAG);

        // Clears any progress the base class may have shown; onResume starts it again for the
        // preferences request.
        stopProgress();
        return view;
    }

    @Override
    protected void onPlaceChanged(Place place) {
        // A picked place and the current position exclude each other. Choosing a place clears the
        // flag, and onClickButtonMyLocation does the reverse by nulling the place.
        buttonValid.setEnabled(true);
        searchPreferences.setPlace(new fr.jallevik.api.model.Place(place));
        searchPreferences.setUseCurrentPosition(false);
    }

    @Override
    protected void onClickButtonMyLocation() {
        searchPreferences.setPlace(null);
        searchPreferences.setUseCurrentPosition(true);
    }

    @Override
    protected void onPlaceAutocompleteItemClickListener() {
        // Within this class only onPlaceChanged enables the button again, so saving is blocked
        // while a clicked suggestion is still being resolved into a place.
        buttonValid.setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // setupSpinners empties the five category lists of the current model and unchecks every
        // spinner. It therefore runs before the request, so that populateFragment can re-check the
        // saved items when the reply arrives.
        setupSpinners();
        startProgress();
        getPresenter().requestSearchPreferences();
    }

    @Override
    protected AutoCompleteTextView getPlaceAutocompleteTextView() {
        return editTextLocation;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_settings;
    }

    /**
     * Called with the presenter's result. When the result is null, the current model (the defaults
     * or an earlier one) is kept and still shown, and progress is stopped in both cases.
     */
    public void onSearchPreferencesReceived(SearchPreferences searchPreferences) {

        if (searchPreferences != null) {
            this.searchPreferences = searchPreferences;
        }
        populateFragment();
        stopProgress();
    }

    private void populateFragment() {

        // Keywords are joined with ListUtil.implode here and split again with ListUtil.explode in
        // requestUpdate.
        editTextKeywords.setText(ListUtil.implode(searchPreferences.getKeyword()));

        // A non-empty formatted address takes priority over the current-position flag. If neither
        // applies, the location field is left unchanged.
        if (searchPreferences.getPlace() != null && searchPreferences.getPlace().getFormattedAddress() != null && !searchPreferences.getPlace().getFormattedAddress().isEmpty()) {
            editTextLocation.setText(searchPreferences.getPlace().getFormattedAddress());
        } else if (searchPreferences.isUseCurrentPosition()) {
            setMyLocationOnField();
        }

        // Any exception from placing the salary pins is logged and reported to Crashlytics with
        // the stored min and max, so the rest of the form is still filled.
        try {
            rangebarSalary.setRangePinsByValue(searchPreferences.getWage().getMin(), searchPreferences.getWage().getMax());
        } catch (Exception e) {
            Log.e(TAG, "Can't setRangePinsByValue of rangebarSalary : " + searchPreferences.getWage().getMin() + "," + searchPreferences.getWage().getMax(), e);
            Crashlytics.logException(new JamException("Can't setRangePinsByValue of rangebarSalary : " + searchPreferences.getWage().getMin() + "," + searchPreferences.getWage().getMax(), e));
        }

        int radius = searchPreferences.getRadius();

        // A saved radius is always the right index plus one, so at least 1. A stored 0 is
        // therefore mapped to 1 to fit that scale.
        if (radius == 0)
            radius = 1;

        rangebarRadius.setSeekPinByValue(radius);

        rangebarRadius.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {

                // The label uses the same index-plus-one rule as requestUpdate; for example, pin
                // index 4 shows and saves radius 5.
                textViewRadius.setText(getString(R.string.radius, (rightPinIndex + 1)));

            }
        });
        // The label is set directly from the radius, because the listener was attached after the
        // pin was placed.
        textViewRadius.setText(getString(R.string.radius, radius));

        // Restores the switch from the wage's "others" flag, which requestUpdate writes back on
        // save.
        switchWithoutSalary.setChecked(searchPreferences.getWage().isOthers());

        // Re-checks the saved items in each spinner and shows or hides its clear button to match.
        setSpinnerValues(spinnerIndustries, industryList, searchPreferences.getIndustryList(), clearIndustries);
        setSpinnerValues(spinnerContractType, contractTypeList, searchPreferences.getContractTypeList(), clearContractType);
        setSpinnerValues(spinnerWorkingTime, workingTimeList, searchPreferences.getWorkingTimeList(), clearWorkingTime);
        setSpinnerValues(spinnerExperienceLevel, experienceLevelList, searchPreferences.getExperienceLevelList(), clearExperienceLevel);
        setSpinnerValues(spinnerEducationDegree, educationDegreeList, searchPreferences.getEducationDegreeList(), clearEducationDegree);

        // The skip link appears only in the first-parameters flow; otherwise it takes no space at
        // all.
        if (firstParameters) {
            textviewSkip.setVisibility(View.VISIBLE);
        } else {
            textviewSkip.setVisibility(View.GONE);
        }

    }

    /**
     * Each call below both empties one category list of the model and rebuilds its spinner with
     * nothing checked.
     */
    private void setupSpinners() {
        setupIndustriesSpinner();
        setupContractType();
        setupWorkingTimeSpinner();
        setupExperienceLevelSpinner();
        setupEducationDegreeSpinner();
    }

    /**
     * Serves both as the clear button handler and as the initial setup: it hides the button,
     * empties the model's industry list and rebuilds the spinner with nothing checked.
     */
    @OnClick(R.id.clearIndustries)
    public void setupIndustriesSpinner() {
        clearIndustries.setVisibility(View.GONE);
        searchPreferences.setIndustryList(new ArrayList<Industry>());
        setupSpinner(spinnerIndustries, industryList, spinnerIndustriesListener, R.string.select_business);
    }

    @OnClick(R.id.clearContractType)
    public void setupContractType() {
        clearContractType.setVisibility(View.GONE);
        searchPreferences.setContractTypeList(new ArrayList<ContractType>());
        setupSpinner(spinnerContractType, contractTypeList, spinnerContractTypeListener, R.string.contract_type);
    }

    @OnClick(R.id.clearWorkingTime)
    public void setupWorkingTimeSpinner() {
        clearWorkingTime.setVisibility(View.GONE);
        searchPreferences.setWorkingTimeList(new ArrayList<WorkingTime>());
        setupSpinner(spinnerWorkingTime, workingTimeList, spinnerWorkingTimeListener, R.string.working_time);
    }

    @OnClick(R.id.clearExperienceLevel)
    public void setupExperienceLevelSpinner() {
        clearExperienceLevel.setVisibility(View.GONE);
        searchPreferences.setExperienceLevelList(new ArrayList<ExperienceLevel>());
        setupSpinner(spinnerExperienceLevel, experienceLevelList, spinnerExperienceLevelListener, R.string.experience_required);
    }

    @OnClick(R.id.clearEducationDegree)
    public void setupEducationDegreeSpinner() {
        clearEducationDegree.setVisibility(View.GONE);
        searchPreferences.setEducationDegreeList(new ArrayList<EducationDegree>());
        setupSpinner(spinnerEducationDegree, educationDegreeList, spinnerEducationDegreeListener, R.string.education_level);
    }

    /**
     * Re-applies the industry selection only when both the saved list and the available list are
     * non-empty; otherwise the spinner is left untouched.
     */
    public void setupIndustrySpinnerValues() {
        if (searchPreferences.getIndustryList() != null && !searchPreferences.getIndustryList().isEmpty())
            if (industryList != null && !industryList.isEmpty()) {
                setSpinnerValues(spinnerIndustries, industryList, searchPreferences.getIndustryList(), clearIndustries);
            }
    }

    /**
     * Set up the spinner.
     *
     * @param spinner  Spinner to setup
     * @param items    Items to fill the spinner
     * @param listener Listener to the spinner
     * @param textId   String shown when nothing is selected
     */
    private static void setupSpinner(MultiSelectSpinner spinner, List items, MultiSpinnerListener listener, int textId) {
        // The adapter's names follow the order of items, which keeps position i tied to
        // items.get(i) for the listener. The text for "all checked" is every name joined together,
        // and the text for "none checked" is the prompt string.
        Context context = spinner.getContext();
        // The raw List is passed to a method that expects HalBaseModelWithIntIdAndName, so any
        // other element type fails with a ClassCastException while iterating.
        ArrayAdapter<String> adapterNames = new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, getObjectNameList(items));
        spinner.setListAdapter(adapterNames)
                .setListener(listener)
                .setAllCheckedText(getObjectNameString(items))
                .setAllUncheckedText(context.getString(textId))
                .setSelectAll(false);
    }

    /**
     * Set the values of a spinner, according to a List of equivalent object and a list of object for the values
     *
     * @param spinner      Spinner the configure
     * @param listForSpinner List of available object for the spinner
     * @param listForValue   List of selected values for the spinner
     * @param clearImageView ImageView to reset the spinner value (Button "x")
     */
    private static void setSpinnerValues(MultiSelectSpinner spinner, List listForSpinner, List listForValue, View clearImageView) {
        // Unchecks everything first, so the result reflects only listForValue. A null or empty
        // value list leaves the spinner empty and the clear button hidden.
        spinner.setSelectAll(false);

        if (listForValue != null && !listForValue.isEmpty()) {
            clearImageView.setVisibility(View.VISIBLE);
        } else {
            clearImageView.setVisibility(View.GONE);
            return;
        }

        // Matching uses the integer id taken from each model's self URL, not object identity,
        // because saved items and lookup items are separate objects. For example, a saved item
        // with id 7 checks position 3 if list item 3 also has id 7.
        for (Object objectValue : listForValue) {
            HalBaseModel halBaseModel = (HalBaseModel) objectValue;
            int id = halBaseModel.getIntIdFromSelfUrl();
            for (int i = 0; i < listForSpinner.size(); i++) {
                HalBaseModel _halBaseModel = ((HalBaseModel) listForSpinner.get(i));
                if (_halBaseModel.getIntIdFromSelfUrl().equals(id)) {
                    spinner.selectItem(i, true);
                }
            }
        }
    }

    /**
     * Keeps the input order, which setupSpinner relies on for position mapping.
     */
    private static List<String> getObjectNameList(List<HalBaseModelWithIntIdAndName> objectList) {
        List<String> nameList = new ArrayList<>();
        for (HalBaseModelWithIntIdAndName object : objectList) {
            nameList.add(object.getName());
        }
        return nameList;
    }

    private static String getObjectNameString(List<HalBaseModelWithIntIdAndName> objectList) {
        return ListUtil.implode(getObjectNameList(objectList));
    }

    /**
     * Counts the true entries; the clear button is visible exactly when at least one item is
     * checked.
     */
    private void toggleSpinnerSelection(View clearImageView, boolean[] selected) {

        int selectedNumber = 0;
        for (boolean bool : selected) {
            if (bool)
                selectedNumber++;
        }

        if (selectedNumber == 0) {
            clearImageView.setVisibility(View.GONE);
        } else {
            clearImageView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.textviewMoreCriterias, R.id.textviewMoreCriteriasIcon})
    public void toggleMoreCriteriasVisibility() {
        // The "more criteria" link hides while the extra section is open and reappears when the
        // section closes again.
        moreCriteriasVisible = !moreCriteriasVisible;

        if (moreCriteriasVisible) {
            layoutMoreCriterias.setVisibility(View.VISIBLE);
            textviewMoreCriterias.setVisibility(View.GONE);
        } else {
            layoutMoreCriterias.setVisibility(View.GONE);
            textviewMoreCriterias.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reset the search preferences.
     */

    @OnClick(R.id.layoutReset)
    public void onResetClick() {
        // Nothing is reset unless the user confirms in the dialog.
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                // The fresh default model is sent with the reset flag set to true;
                // onSearchPreferencesUpdated skips navigation when its flag is true.
                searchPreferences = new SearchPreferences(getContext());
                getPresenter().requestUpdateSearchPreferences(searchPreferences, true);
                editTextKeywords.setText(null);
                editTextLocation.setText(null);
                editTextLocation.setOnFocusChangeListener(null);
                // Empties the category lists of the new model and unchecks all spinners.
                setupSpinners();

                switchWithoutSalary.setChecked(true);

                // Resets both bars to their resource bounds; the salary maximum comes from the
                // remote config, as in onCreateView.
                rangebarRadius.setRangePinsByValue(getResources().getInteger(R.integer.min_radius), getResources().getInteger(R.integer.max_radius));

                rangebarSalary.setRangePinsByValue(getResources().getInteger(R.integer.min_salary), OnlineDataService.getConfig().getWageMaxValue());
            }
        }, R.string.confirm_reset_criterias);
        confirmDialog.show();
    }

    /**
     * Validate the search preferences.
     */
    @OnClick(R.id.buttonValid)
    public void onButtonValidClick() {
        requestUpdate();
    }

    /**
     * Request the update of the search preferences
     */
    private void requestUpdate() {
        // isFormValid always returns true after clearing errors, so this block always runs.
        if (isFormValid()) {

            // Empty text gives an empty keyword list instead of exploding an empty string.
            if (!editTextKeywords.getText().toString().equals("")) {
                searchPreferences.setKeyword(ListUtil.explode(editTextKeywords.getText().toString()));
            } else {
                searchPreferences.setKeyword(new ArrayList<String>());
            }
            // Together with the empty-place reset below, clearing the location field drops both
            // the current position and any saved place.
            if (editTextLocation.getText().toString().equals("")) {
                searchPreferences.setUseCurrentPosition(false);
            }
            // Radius is the right pin index plus one; for example, index 9 is stored as 10.
            searchPreferences.setRadius(rangebarRadius.getRightIndex() + 1);
            Wage wage = new Wage();
            // Stores the pin indices of the salary bar as the wage minimum and maximum.
            wage.setMin(rangebarSalary.getLeftIndex());
            wage.setMax(rangebarSalary.getRightIndex());
            wage.setOthers(switchWithoutSalary.isChecked());
            searchPreferences.setWage(wage);

            // Reset place if no location saved
            if (editTextLocation.getText().toString().isEmpty())
                searchPreferences.setPlace(new fr.jallevik.api.model.Place());

            // Progress stays visible until onSearchPreferencesUpdated stops it.
            startProgress();
            getPresenter().requestUpdateSearchPreferences(searchPreferences);
        }
    }

    /**
     * Validate the form; only clears the previous errors, every input is accepted.
     */
    private boolean isFormValid() {
        // Only clears previous field errors; it adds no check of its own.
        cleanErrors();
        return true;
    }

    /**
     * Reset errors
     */
    private void cleanErrors() {
        editTextKeywords.setError(null);
        editTextLocation.setError(null);
    }

    /**
     * Confirm the update.
     */
    public void onSearchPreferencesUpdated(boolean resetSearchPreferences) {

        // After a normal save the screen moves to home whatever firstParameters is; after a reset
        // it stays here. Progress is stopped in both cases.
        if (!resetSearchPreferences) {
            if (firstParameters) {
                goToHomeFragment();
            } else {
                goToHomeFragment();
            }
        }

        stopProgress();

    }

    /**
     * Got to home fragment
     */
    private void goToHomeFragment() {
        // Closes the keyboard before the view is swapped out.
        KeyboardUtil.closeKeyboard(getActivity());

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // commitAllowingStateLoss lets this run even after the activity has saved its state, for
        // example from a late presenter callback, at the cost of the transaction possibly not
        // being restored.
        fragmentManager.beginTransaction()
                .replace(R.id.container, new HomeFragment())
                .commitAllowingStateLoss();
    }

    /**
     * Got to the profile activity to onboarding
     */
    private void goToProfileActivity() {
        // Opens AddCustomCvActivity with the PROCESS_FIRST_TIME extra set to true.
        Intent addCustomCvIntent = new Intent(getActivity(), AddCustomCvActivity.class);
        addCustomCvIntent.putExtra("PROCESS_FIRST_TIME", true);
        startActivity(addCustomCvIntent);
    }

    @OnClick(R.id.textviewSkip)
    public void onSkipClick() {
        // Goes home without saving anything entered on this screen.
        goToHomeFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references injected in onCreateView.
        ButterKnife.reset(this);
    }

    @OnClick(R.id.layoutIndustries)
    public void layoutIndustriesOnClick() {
        // Lets a tap anywhere on the row open the industry spinner; the handlers below do the same
        // for the other rows.
        spinnerIndustries.performClick();
    }

    @OnClick(R.id.layoutContractTypes)
    public void layoutContractTypeOnClick() {
        spinnerContractType.performClick();
    }

    @OnClick(R.id.layoutWorkingTimes)
    public void layoutWorkingTimeOnClick() {
        spinnerWorkingTime.performClick();
    }

    @OnClick(R.id.layoutEducationDegrees)
    public void layoutEducationDegreeOnClick() {
        spinnerEducationDegree.performClick();
    }

    @OnClick(R.id.layoutExperienceLevel)
    public void layoutExperienceLevelOnClick() {
        spinnerExperienceLevel.performClick();
    }
}
