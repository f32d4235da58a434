/*
 * Binds the search-preferences fragment's views and click handlers using ButterKnife. inject looks
 * up each view by its R.id in source, casts it into the matching field of target, and attaches a
 * debouncing click listener that forwards to a method on target. Some views get only a field, some
 * get a field and a handler, and the less-criteria label, the reset label and the five layout rows
 * get only a handler. reset clears the fields again but leaves the listeners on the views. inject
 * must run after the layout holding these ids exists, since every lookup is required.
 */
package fr.jallevik.ui.criteria;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.appyvet.rangebar.RangeBar;

import fr.jallevik.R;

import org.djodjo.widget.multiselectspinner.MultiSelectSpinner;

/**
 * Typed on the fragment class so that field writes and method calls on target compile against it;
 * because this separate class touches those members directly, they cannot be private.
 */
public class SearchPreferencesFragment$$ViewInjector<T extends fr.jallevik.ui.criteria.SearchPreferencesFragment> implements ButterKnife.Injector<T> {
  /**
   * finder decides how views are looked up in source. Each findRequiredView throws, with its
   * description string naming the field or method, if the id is absent, so a missing id stops
   * injection at that point and later fields stay unset.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each listener below captures target, not view, so
    // reassigning view after setOnClickListener does not affect earlier handlers.
    View view;
    view = finder.findRequiredView(source, R.id.editTextKeywords, "field 'editTextKeywords'");
    // castView converts to the field's declared type, inferred from the assignment; a layout view
    // of a different class makes it throw instead of assigning.
    target.editTextKeywords = finder.castView(view, R.id.editTextKeywords, "field 'editTextKeywords'");
    view = finder.findRequiredView(source, R.id.editTextLocation, "field 'editTextLocation'");
    target.editTextLocation = finder.castView(view, R.id.editTextLocation, "field 'editTextLocation'");
    view = finder.findRequiredView(source, R.id.rangebarRadius, "field 'rangebarRadius'");
    target.rangebarRadius = finder.castView(view, R.id.rangebarRadius, "field 'rangebarRadius'");
    view = finder.findRequiredView(source, R.id.rangebarSalary, "field 'rangebarSalary'");
    target.rangebarSalary = finder.castView(view, R.id.rangebarSalary, "field 'rangebarSalary'");
    view = finder.findRequiredView(source, R.id.switchWithoutSalary, "field 'switchWithoutSalary'");
    target.switchWithoutSalary = finder.castView(view, R.id.switchWithoutSalary, "field 'switchWithoutSalary'");
    view = finder.findRequiredView(source, R.id.layoutMoreCriterias, "field 'layoutMoreCriterias'");
    target.layoutMoreCriterias = finder.castView(view, R.id.layoutMoreCriterias, "field 'layoutMoreCriterias'");
    // The description names both a field and a click method because this one view feeds both;
    // textviewLessCriterias below is bound to the same toggle method, so either label flips the
    // extra-criteria section.
    view = finder.findRequiredView(source, R.id.textviewMoreCriterias, "field 'textviewMoreCriterias' and method 'toggleMoreCriteriasVisibility'");
    target.textviewMoreCriterias = finder.castView(view, R.id.textviewMoreCriterias, "field 'textviewMoreCriterias'");
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs on the
    // main thread, so rapid repeated taps invoke the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.toggleMoreCriteriasVisibility();
        }
      });
    view = finder.findRequiredView(source, R.id.spinnerIndustries, "field 'spinnerIndustries'");
    target.spinnerIndustries = finder.castView(view, R.id.spinnerIndustries, "field 'spinnerIndustries'");
    view = finder.findRequiredView(source, R.id.spinnerContractType, "field 'spinnerContractType'");
    target.spinnerContractType = finder.castView(view, R.id.spinnerContractType, "field 'spinnerContractType'");
    view = finder.findRequiredView(source, R.id.spinnerWorkingTime, "field 'spinnerWorkingTime'");
    target.spinnerWorkingTime = finder.castView(view, R.id.spinnerWorkingTime, "field 'spinnerWorkingTime'");
    view = finder.findRequiredView(source, R.id.spinnerExperienceLevel, "field 'spinnerExperienceLevel'");
    target.spinnerExperienceLevel = finder.castView(view, R.id.spinnerExperienceLevel, "field 'spinnerExperienceLevel'");
    view = finder.findRequiredView(source, R.id.spinnerEducationDegree, "field 'spinnerEducationDegree'");
    target.spinnerEducationDegree = finder.castView(view, R.id.spinnerEducationDegree, "field 'spinnerEducationDegree'");
    // Each clear button is wired to the setup method of its spinner rather than to a separate
    // clear method, so clearing a filter reruns that spinner's setup on target.
    view = finder.findRequiredView(source, R.id.clearIndustries, "field 'clearIndustries' and method 'setupIndustriesSpinner'");
    target.clearIndustries = finder.castView(view, R.id.clearIndustries, "field 'clearIndustries'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.setupIndustriesSpinner();
        }
      });
    view = finder.findRequiredView(source, R.id.clearContractType, "field 'clearContractType' and method 'setupContractType'");
    target.clearContractType = finder.castView(view, R.id.clearContractType, "field 'clearContractType'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.setupContractType();
        }
      });
    view = finder.findRequiredView(source, R.id.clearWorkingTime, "field 'clearWorkingTime' and method 'setupWorkingTimeSpinner'");
    target.clearWorkingTime = finder.castView(view, R.id.clearWorkingTime, "field 'clearWorkingTime'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.setupWorkingTimeSpinner();
        }
      });
    view = finder.findRequiredView(source, R.id.clearExperienceLevel, "field 'clearExperienceLevel' and method 'setupExperienceLevelSpinner'");
    target.clearExperienceLevel = finder.castView(view, R.id.clearExperienceLevel, "field 'clearExperienceLevel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.setupExperienceLevelSpinner();
        }
      });
    view = finder.findRequiredView(source, R.id.clearEducationDegree, "field 'clearEducationDegree' and method 'setupEducationDegreeSpinner'");
    target.clearEducationDegree = finder.castView(view, R.id.clearEducationDegree, "field 'clearEducationDegree'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.setupEducationDegreeSpinner();
        }
      });
    view = finder.findRequiredView(source, R.id.textviewSkip, "field 'textviewSkip' and method 'onSkipClick'");
    target.textviewSkip = finder.castView(view, R.id.textviewSkip, "field 'textviewSkip'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSkipClick();
        }
      });
    // textViewRadius has no handler; it is bound only so the fragment can reach it as a field.
    view = finder.findRequiredView(source, R.id.textViewRadius, "field 'textViewRadius'");
    target.textViewRadius = finder.castView(view, R.id.textViewRadius, "field 'textViewRadius'");
    // buttonValid gets both a field, so the fragment can read or change the button, and a click
    // handler forwarding to onButtonValidClick.
    view = finder.findRequiredView(source, R.id.buttonValid, "field 'buttonValid' and method 'onButtonValidClick'");
    target.buttonValid = finder.castView(view, R.id.buttonValid, "field 'buttonValid'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onButtonValidClick();
        }
      });
    // From here on, views are bound only for clicks. No field receives them, so reset has nothing
    // to clear for them and the fragment cannot reach them through this injector.
    view = finder.findRequiredView(source, R.id.textviewLessCriterias, "method 'toggleMoreCriteriasVisibility'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.toggleMoreCriteriasVisibility();
        }
      });
    view = finder.findRequiredView(source, R.id.textviewReset, "method 'onResetClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onResetClick();
        }
      });
    // Five layout rows follow, each forwarding a tap to its own OnClick method on target, separate
    // from the clear buttons bound above.
    view = finder.findRequiredView(source, R.id.layoutIndustries, "method 'layoutIndustriesOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.layoutIndustriesOnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.layoutContractType, "method 'layoutContractTypeOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.layoutContractTypeOnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.layoutWorkingTime, "method 'layoutWorkingTimeOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.layoutWorkingTimeOnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.layoutEducationDegree, "method 'layoutEducationDegreeOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.layoutEducationDegreeOnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.layoutExperienceLevel, "method 'layoutExperienceLevelOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.layoutExperienceLevelOnClick();
        }
      });
  }

  /**
   * Nulls each field set by inject, so the fragment stops holding views after its layout is torn
   * down; listeners installed by inject stay on the views and still refer to target.
   */
  @Override public void reset(T target) {
    target.editTextKeywords = null;
    target.editTextLocation = null;
    target.rangebarRadius = null;
    target.rangebarSalary = null;
    target.switchWithoutSalary = null;
    target.layoutMoreCriterias = null;
    target.textviewMoreCriterias = null;
    target.spinnerIndustries = null;
    target.spinnerContractType = null;
    target.spinnerWorkingTime = null;
    target.spinnerExperienceLevel = null;
    target.spinnerEducationDegree = null;
    target.clearIndustries = null;
    target.clearContractType = null;
    target.clearWorkingTime = null;
    target.clearExperienceLevel = null;
    target.clearEducationDegree = null;
    target.textviewSkip = null;
    target.textViewRadius = null;
    target.buttonValid = null;
  }
}
