/*
 * Edits the user's hobby list, shown as removable chips in a FlowLayout. onCreate asks the
 * presenter for the hobbies, which return through onHobbiesReceived and fill hobbyList and the
 * chips. Adding and deleting change hobbyList and the chips together. Submit sends the whole list
 * to the presenter, and onHobbiesUpdated closes the screen.
 */
package fr.jallevik.ui.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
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

@RequiresPresenter(EditHobbyPresenter.class)
public class EditHobbyActivity extends BaseActionBarActivity<EditHobbyPresenter>{

    public static final String TAG = EditHobbyActivity.class.getSimpleName();

    @InjectView(R.id.editTextHobby) AutoCompleteTextView editTextHobby;
    @InjectView(R.id.listHobbies) FlowLayout listHobbies;
    /**
     * After onHobbiesReceived this is the list object the presenter passed in, and add and delete
     * change it in place.
     */
    List<String> hobbyList = new ArrayList<>();
    /**
     * Every chip ever inflated, kept so that resetView can hide it. Hidden chips stay in both the
     * layout and this list.
     */
    private List<View> hobbyViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_hobby);
        ButterKnife.inject(this);

        JalleVikToolbar toolbar = (JalleVikToolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setModeCorner();
        }

        startProgress();
        getPresenter().requestHobbies();
    }

    public void onHobbiesReceived(List<String> hobbies) {
        this.hobbyList = hobbies;
        populateView();
        stopProgress();
    }

    private void populateView() {
        resetView();
        for(String hobby : hobbyList) {
            insertHobby(hobby);
        }
    }

    private void resetView() {
        for(View view : hobbyViews) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Each chip's delete icon removes the first equal string from hobbyList and hides the chip.
     * The isNotIn check in onAddClick keeps names from repeating, so the right entry is removed.
     */
    private void insertHobby(final String hobby) {
        final LayoutInflater inflater = (LayoutInflater) getApplicationContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.list_item_hobby, null);

        final FlowLayout.LayoutParams lp =
                new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 10-pixel gap around each chip does not scale with screen
        // density.
        lp.setMargins(10, 10, 10, 10);
        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.skillLayout);
        linearLayout.setLayoutParams(lp);

        TextView hobbyTextView = (TextView) v.findViewById(R.id.hobbyTextView);
        hobbyTextView.setText(hobby);
        ImageView deleteImageView = (ImageView) v.findViewById(R.id.icCancelHobby);
        deleteImageView.setVisibility(View.VISIBLE);
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hobbyList.remove(hobby);
                v.setVisibility(View.GONE);
            }
        });
        listHobbies.addView(v);
        hobbyViews.add(v);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.buttonAdd)
    public void onAddClick() {
        // The text is read before validation but is added only if it is non-empty and not already
        // in hobbyList.
        String hobby = editTextHobby.getText().toString();

        // &= keeps both checks running, so each can report its own error.
        boolean isValid = true;
        isValid &= FormUtil.isNotEmpty(editTextHobby);
        isValid &= FormUtil.isNotIn(editTextHobby, hobbyList);
        if (isValid) {
            hobbyList.add(hobby);
            insertHobby(hobby);
            editTextHobby.setText("");
        }
    }

    @OnClick(R.id.buttonSubmit)
    public void onValidClick() {
        startProgress();
        // Sends hobbyList with its local additions and deletions; onHobbiesUpdated then stops
        // progress and finishes.
        getPresenter().requestUpdateHobbies(hobbyList);
    }

    public void onHobbiesUpdated() {
        stopProgress();
        finish();
    }

    @OnClick(R.id.buttonCancel)
    public void onCancelClick() {
        finish();
    }
}
