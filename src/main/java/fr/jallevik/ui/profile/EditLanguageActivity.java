/*
 * Receives three lists from EditLanguagePresenter: the language choices, the level choices and the
 * profile's own languages. Each callback rebuilds the rows from editedLevels, so whichever list
 * arrives last completes the display. The add button and each row's delete icon change only
 * editedLevels. Submit compares it with profileLanguageList to build created, updated and deleted
 * lists for the presenter, which ends in onProfileLanguagesUpdated. getId gives the pickers and
 * the profile entries one common id to compare by.
 */
package fr.jallevik.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import fr.jallevik.R;
import fr.jallevik.api.model.HalBaseModelWithIntId;
import fr.jallevik.api.model.HalBaseModelWithIntIdAndName;
import fr.jallevik.api.model.Language;
import fr.jallevik.api.model.LanguageLevel;
import fr.jallevik.api.model.ProfileLanguage;
import fr.jallevik.api.model.ProfileLanguageRequestBody;
import fr.jallevik.ui.BaseActionBarActivity;
import fr.jallevik.ui.JalleVikToolbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nucleus.factory.RequiresPresenter;

/**
 * Screen for editing the languages of the user's profile. A language is added with its level
 * from two pickers (adding a listed language changes its level) and removed with its row's
 * icon; the changes are sent on submit.
 */
@RequiresPresenter(EditLanguagePresenter.class)
public class EditLanguageActivity extends BaseActionBarActivity<EditLanguagePresenter> {

    public static final String TAG = EditLanguageActivity.class.getSimpleName();

    private Spinner spinnerLanguage;
    private Spinner spinnerLanguageLevel;
    private LinearLayout listLanguages;

    /**
     * Picker contents, sorted by name; spinner positions index these lists.
     */
    private List<Language> languageList = new ArrayList<>();
    private List<LanguageLevel> languageLevelList = new ArrayList<>();

    /**
     * The profile's languages as last received; submit compares the edited list with them.
     */
    private List<ProfileLanguage> profileLanguageList = new ArrayList<>();

    /**
     * The edited list: level id by language id, in the order shown.
     */
    private Map<Integer, Integer> editedLevels = new LinkedHashMap<>();

    /**
     * Names of languages and levels by id, from the received lists.
     */
    private Map<Integer, String> languageNames = new HashMap<>();
    private Map<Integer, String> languageLevelNames = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_language);
        // Views are looked up directly: this class has no generated view injector.
        spinnerLanguage = (Spinner) findViewById(R.id.spinnerLanguage);
        spinnerLanguageLevel = (Spinner) findViewById(R.id.spinnerLanguageLevel);
        listLanguages = (LinearLayout) findViewById(R.id.listLanguages);
        findViewById(R.id.buttonAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClick();
            }
        });
        findViewById(R.id.buttonSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onValidClick();
            }
        });
        findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        JalleVikToolbar toolbar = (JalleVikToolbar) findViewById(R.id.toolbar);
        // The toolbar is optional in the layout; without it, this screen sets no action bar.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setModeCorner();
        }

        // Progress stays visible until the profile's languages arrive.
        startProgress();
        getPresenter().requestLanguages();
    }

    public void onLanguagesReceived(List<Language> languages) {
        // A sorted copy is used so that spinner positions index languageList; the received list
        // itself is left as it is.
        languageList = sortByName(languages);
        for (Language language : languageList) {
            // Names from the full list overwrite any name taken earlier from a profile language.
            languageNames.put(getId(language), language.getName());
        }
        spinnerLanguage.setAdapter(getNameAdapter(languageList));
        // The rows are redrawn so that names unknown until now appear.
        populateView();
    }

    public void onLanguageLevelsReceived(List<LanguageLevel> languageLevels) {
        languageLevelList = sortByName(languageLevels);
        for (LanguageLevel languageLevel : languageLevelList) {
            languageLevelNames.put(getId(languageLevel), languageLevel.getName());
        }
        spinnerLanguageLevel.setAdapter(getNameAdapter(languageLevelList));
        populateView();
    }

    /**
     * The received list becomes the edited list, replacing any change not yet submitted.
     */
    public void onProfileLanguagesReceived(List<ProfileLanguage> profileLanguages) {
        profileLanguageList = profileLanguages;
        // The clear discards any edits made before this list arrived.
        editedLevels.clear();
        for (ProfileLanguage profileLanguage : profileLanguageList) {
            Integer languageId = getId(profileLanguage.getLanguage());
            // If a language appears twice in the profile, it gets one row with the level of its
            // last entry, while both entries stay in profileLanguageList.
            editedLevels.put(languageId, getId(profileLanguage.getLanguageLevel()));
            // Names embedded in the profile language serve until the full lists arrive.
            if (!languageNames.containsKey(languageId) && profileLanguage.getLanguage().getName() != null) {
                languageNames.put(languageId, profileLanguage.getLanguage().getName());
            }
            Integer languageLevelId = getId(profileLanguage.getLanguageLevel());
            if (!languageLevelNames.containsKey(languageLevelId) && profileLanguage.getLanguageLevel().getName() != null) {
                languageLevelNames.put(languageLevelId, profileLanguage.getLanguageLevel().getName());
            }
        }
        populateView();
        stopProgress();
    }

    private void populateView() {
        // Every row is rebuilt from scratch, in editedLevels order.
        listLanguages.removeAllViews();
        for (Map.Entry<Integer, Integer> entry : editedLevels.entrySet()) {
            insertLanguage(entry.getKey(), entry.getValue());
        }
    }

    private void insertLanguage(final Integer languageId, Integer languageLevelId) {
        View v = LayoutInflater.from(this).inflate(R.layout.list_item_language, listLanguages, false);

        TextView languageNameTextView = (TextView) v.findViewById(R.id.languageNameTextView);
        // A name not yet known shows as empty until a later list fills the map and populateView
        // runs again.
        languageNameTextView.setText(languageNames.get(languageId));

        TextView languageLevelTextView = (TextView) v.findViewById(R.id.languageLevelTextView);
        languageLevelTextView.setText(languageLevelNames.get(languageLevelId));

        ImageView deleteImageView = new ImageView(this);
        deleteImageView.setImageResource(android.R.drawable.ic_menu_delete);
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // languageId is captured per row, so the icon removes that language. The full
                // rebuild then drops the row.
                editedLevels.remove(languageId);
                populateView();
            }
        });
        ((ViewGroup) v).addView(deleteImageView);

        listLanguages.addView(v);
    }

    private void onAddClick() {
        int languagePosition = spinnerLanguage.getSelectedItemPosition();
        int languageLevelPosition = spinnerLanguageLevel.getSelectedItemPosition();
        // A spinner with no adapter or no items reports -1, so Add does nothing until both choice
        // lists have arrived.
        if (languagePosition < 0 || languagePosition >= languageList.size()
                || languageLevelPosition < 0 || languageLevelPosition >= languageLevelList.size()) {
            return;
        }
        // A language already listed keeps its place and takes the new level.
        editedLevels.put(getId(languageList.get(languagePosition)), getId(languageLevelList.get(languageLevelPosition)));
        populateView();
    }

    private void onValidClick() {
        List<ProfileLanguageRequestBody> created = new ArrayList<>();
        Map<Integer, ProfileLanguageRequestBody> updated = new HashMap<>();
        List<Integer> deleted = new ArrayList<>();

        List<Integer> knownLanguageIds = new ArrayList<>();
        // Example: the profile holds English at B1 and Spanish at A2, and the edited map holds
        // English at C1 and German at A1. English becomes an update keyed by its profile-language
        // id, Spanish becomes a delete, and German becomes a create in the loop below.
        for (ProfileLanguage profileLanguage : profileLanguageList) {
            Integer languageId = getId(profileLanguage.getLanguage());
            knownLanguageIds.add(languageId);
            Integer languageLevelId = editedLevels.get(languageId);
            if (languageLevelId == null) {
                deleted.add(profileLanguage.getId());
            } else if (!languageLevelId.equals(getId(profileLanguage.getLanguageLevel()))) {
                updated.put(profileLanguage.getId(), getRequestBody(languageId, languageLevelId));
            }
        }
        for (Map.Entry<Integer, Integer> entry : editedLevels.entrySet()) {
            if (!knownLanguageIds.contains(entry.getKey())) {
                created.add(getRequestBody(entry.getKey(), entry.getValue()));
            }
        }

        // When nothing changed, the screen closes without sending a request.
        if (created.isEmpty() && updated.isEmpty() && deleted.isEmpty()) {
            finish();
            return;
        }
        // The screen closes only in onProfileLanguagesUpdated, after the server accepted every
        // change.
        startProgress();
        getPresenter().requestUpdateProfileLanguages(created, updated, deleted);
    }

    public void onProfileLanguagesUpdated() {
        stopProgress();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Home closes the screen, and the event still reaches super.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The ids are taken as int, so both must be non-null when unboxed here.
     */
    private static ProfileLanguageRequestBody getRequestBody(int languageId, int languageLevelId) {
        ProfileLanguageRequestBody body = new ProfileLanguageRequestBody();
        body.setLanguageId(languageId);
        body.setLanguageLevelId(languageLevelId);
        return body;
    }

    /**
     * The id in the self link, as the profile's languages refer to them; the "id" field when
     * there is no link.
     */
    private static Integer getId(HalBaseModelWithIntId model) {
        Integer id = model.getIntIdFromSelfUrl();
        return id != null ? id : model.getId();
    }

    private static <T extends HalBaseModelWithIntIdAndName> List<T> sortByName(List<T> list) {
        List<T> sorted = new ArrayList<>(list);
        // Collections.sort needs HalBaseModelWithIntIdAndName to be Comparable. The copy leaves
        // the caller's list untouched.
        Collections.sort(sorted);
        return sorted;
    }

    private ArrayAdapter<String> getNameAdapter(List<? extends HalBaseModelWithIntIdAndName> list) {
        List<String> names = new ArrayList<>();
        for (HalBaseModelWithIntIdAndName item : list) {
            names.add(item.getName());
        }
        // Names stay in list order, so spinner position i is item i of the given list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }
}
