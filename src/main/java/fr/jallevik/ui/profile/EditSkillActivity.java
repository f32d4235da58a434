/*
 * Lets the user edit a list of skill strings shown as removable chips in a flow layout. On
 * creation it shows progress and asks the presenter for the current skills, and onSkillsReceived
 * replaces skillList and rebuilds the chips. Adding and deleting update skillList and the chips
 * together. Submit hands the whole skillList to the presenter, whose callback onSkillsUpdated
 * stops progress and closes the screen.
 */
package fr.jallevik.ui.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import fr.jallevik.R;
import fr.jallevik.ui.BaseActionBarActivity;
import fr.jallevik.ui.JalleVikToolbar;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import org.apmem.tools.layouts.FlowLayout;

import evvetec.util.FormUtil;

@RequiresPresenter(EditSkillPresenter.class)
public class EditSkillActivity extends BaseActionBarActivity<EditSkillPresenter> {

    public final static String TAG = EditSkillActivity.class.getSimpleName();

    /**
     * Working copy of the skills: onSkillsReceived replaces it wholesale, and the add and delete
     * handlers edit it in place.
     */
    private List<String> skillList = new ArrayList<>();
    /**
     * Every chip ever inserted, kept so resetView can hide them; hidden chips stay both in
     * listSkills and in this list.
     */
    private List<View> skillViews = new ArrayList<>();

    @InjectView(R.id.editTextSkill)
    AutoCompleteTextView editTextSkill;

    @InjectView(R.id.listSkills)
    FlowLayout listSkills;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_skill);
        ButterKnife.inject(this);
        JalleVikToolbar toolbar = (JalleVikToolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setModeCorner();
        }

        startProgress();
        getPresenter().requestSkills();
    }

    public void onSkillsReceived(List<String> skills) {
        skillList = skills;
        populateView();
        stopProgress();
    }

    private void populateView() {
        // Hides the old chips before re-inserting, so a second delivery of skills does not show
        // duplicate chips.
        resetView();
        for(final String skill: skillList) {
            insertSkill(skill);
        }
    }

    private void resetView(){
        for(View view : skillViews){
            view.setVisibility(View.GONE);
        }
    }

    private void insertSkill(final String skill) {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.list_item_skill, null);

        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margins are in pixels, 10 on every side.
        lp.setMargins(10, 10, 10, 10);

        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.skillLayout);
        linearLayout.setLayoutParams(lp);

        TextView skillTextView = (TextView) v.findViewById(R.id.skillTextView);
        skillTextView.setText(skill);

        ImageView deleteImageView = (ImageView) v.findViewById(R.id.icCancelSkill);
        deleteImageView.setVisibility(View.VISIBLE);
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the first equal string from skillList and hides the chip; the chip view
                // itself stays in listSkills and skillViews.
                skillList.remove(skill);
                v.setVisibility(View.GONE);
            }
        });

        listSkills.addView(v);
        skillViews.add(v);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button finishes the activity, and the item is still passed on to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.buttonAdd)
    public void onAddClick() {
        String skill = editTextSkill.getText().toString();
        boolean isValid = FormUtil.isNotEmpty(editTextSkill);
        // The single & evaluates both FormUtil checks even when the first fails; the skill is
        // added and the field cleared only when both return true.
        if(isValid & FormUtil.isNotIn(editTextSkill, skillList)) {
            skillList.add(skill);
            insertSkill(skill);
            editTextSkill.setText("");
        }
    }

    @OnClick(R.id.buttonSubmit)
    public void onValidClick() {
        startProgress();
        // Sends the current skillList, including every add and delete since loading; the screen
        // stays open with progress shown until onSkillsUpdated.
        getPresenter().requestUpdateSkills(skillList);
    }

    public void onSkillsUpdated() {
        stopProgress();
        finish();
    }

    @OnClick(R.id.buttonCancel)
    public void onCancelClick() {
        finish();
    }
}
