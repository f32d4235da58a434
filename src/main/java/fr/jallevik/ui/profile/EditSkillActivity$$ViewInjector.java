/*
 * Binds the edit-skill screen's views and click handlers onto an EditSkillActivity. inject looks
 * up each view by id in the given source and stores the text field and the flow list into the
 * activity's package-visible fields. It also wires the add, submit and cancel buttons to the
 * matching activity methods. reset clears only the two stored fields, and the click listeners stay
 * on the views.
 */
package fr.jallevik.ui.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fr.jallevik.R;

public class EditSkillActivity$$ViewInjector<T extends fr.jallevik.ui.profile.EditSkillActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted description when the id is absent, so the layout
    // must contain every id bound here.
    view = finder.findRequiredView(source, R.id.editTextSkill, "field 'editTextSkill'");
    target.editTextSkill = finder.castView(view, R.id.editTextSkill, "field 'editTextSkill'");
    view = finder.findRequiredView(source, R.id.listSkills, "field 'listSkills'");
    target.listSkills = finder.castView(view, R.id.listSkills, "field 'listSkills'");
    view = finder.findRequiredView(source, R.id.buttonAdd, "method 'onAddClick'");
    // DebouncingOnClickListener drops a repeated click that arrives before the next frame, so a
    // rapid double tap calls onAddClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onAddClick();
        }
      });
    view = finder.findRequiredView(source, R.id.buttonSubmit, "method 'onValidClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onValidClick();
        }
      });
    view = finder.findRequiredView(source, R.id.buttonCancel, "method 'onCancelClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCancelClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.editTextSkill = null;
    target.listSkills = null;
  }
}
