/*
 * Binds the edit-work screen's views to the activity's fields and wires its click handlers, in the
 * form ButterKnife uses for an injector. inject looks up each view by id in the source and casts
 * it into the matching field. For the two date fields and three buttons it also attaches a
 * listener that calls an activity method. reset later drops the field references. The description
 * strings name each binding so that a missing view can be reported by name.
 */
package fr.jallevik.ui.profile;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fr.jallevik.R;

public class EditWorkActivity$$ViewInjector<T extends fr.jallevik.ui.profile.EditWorkActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when no view has the id, so the layout must contain all ten ids.
        // castView assigns each view to its field's declared type, so a view of another type is
        // reported rather than stored.
        View view;
        view = finder.findRequiredView(source, R.id.editTextTitle, "field 'editTextTitle'");
        target.editTextTitle = finder.castView(view, R.id.editTextTitle, "field 'editTextTitle'");
        view = finder.findRequiredView(source, R.id.editTextCompanyName, "field 'editTextCompanyName'");
        target.editTextCompanyName = finder.castView(view, R.id.editTextCompanyName, "field 'editTextCompanyName'");
        view = finder.findRequiredView(source, R.id.editTextStartDate, "field 'editTextStartDate' and method 'onStartDateClick'");
        target.editTextStartDate = finder.castView(view, R.id.editTextStartDate, "field 'editTextStartDate'");
        // The debouncing listener drops repeat clicks that arrive before it re-enables itself on
        // the main thread, so a quick double tap yields one call to the activity.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onStartDateClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.editTextEndDate, "field 'editTextEndDate' and method 'onEndDateClick'");
        target.editTextEndDate = finder.castView(view, R.id.editTextEndDate, "field 'editTextEndDate'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onEndDateClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.editTextContractType, "field 'editTextContractType'");
        target.editTextContractType = finder.castView(view, R.id.editTextContractType, "field 'editTextContractType'");
        view = finder.findRequiredView(source, R.id.editTextAddress, "field 'editTextAddress'");
        target.editTextAddress = finder.castView(view, R.id.editTextAddress, "field 'editTextAddress'");
        view = finder.findRequiredView(source, R.id.editTextDescription, "field 'editTextDescription'");
        target.editTextDescription = finder.castView(view, R.id.editTextDescription, "field 'editTextDescription'");
        // The three buttons are bound only for their click methods, so they have no field and give
        // reset nothing to clear.
        view = finder.findRequiredView(source, R.id.buttonCurrentPost, "method 'onCurrentPostClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onCurrentPostClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.buttonSubmit, "method 'onValidClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onValidClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.buttonCancel, "method 'onCancelClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onCancelClick();
                    }
                });
    }

    /**
     * Clears only the seven view fields. The click listeners set in inject stay on the views.
     */
    @Override
    public void reset(T target) {
        target.editTextTitle = null;
        target.editTextCompanyName = null;
        target.editTextStartDate = null;
        target.editTextEndDate = null;
        target.editTextContractType = null;
        target.editTextAddress = null;
        target.editTextDescription = null;
    }
}
