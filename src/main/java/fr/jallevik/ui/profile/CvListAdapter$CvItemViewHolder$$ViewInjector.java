/*
 * Attaches the six child views of a CV list row to the matching fields of a CvItemViewHolder, and
 * detaches them again. inject looks each view up by id in the source through the Finder, which
 * requires the view to exist, then casts it to the field's type. reset sets the same six fields
 * back to null so that the holder no longer refers to the row's views.
 */
package fr.jallevik.ui.profile;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import fr.jallevik.R;

public class CvListAdapter$CvItemViewHolder$$ViewInjector<T extends CvListAdapter.CvItemViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the target field, so a lookup that fails or a cast that fails
    // can be reported against that field.
    view = finder.findRequiredView(source, R.id.layoutItemCv, "field 'layoutItemCv'");
    target.layoutItemCv = finder.castView(view, R.id.layoutItemCv, "field 'layoutItemCv'");
    view = finder.findRequiredView(source, R.id.icLittleLinkedIn, "field 'icLittleLinkedIn'");
    target.icLittleLinkedIn = finder.castView(view, R.id.icLittleLinkedIn, "field 'icLittleLinkedIn'");
    view = finder.findRequiredView(source, R.id.iconCv, "field 'iconCv'");
    target.iconCv = finder.castView(view, R.id.iconCv, "field 'iconCv'");
    view = finder.findRequiredView(source, R.id.cvName, "field 'cvName'");
    target.cvName = finder.castView(view, R.id.cvName, "field 'cvName'");
    view = finder.findRequiredView(source, R.id.cvDate, "field 'cvDate'");
    target.cvDate = finder.castView(view, R.id.cvDate, "field 'cvDate'");
    view = finder.findRequiredView(source, R.id.btnDeleteCv, "field 'btnDeleteCv'");
    target.btnDeleteCv = finder.castView(view, R.id.btnDeleteCv, "field 'btnDeleteCv'");
  }

  @Override public void reset(T target) {
    target.layoutItemCv = null;
    target.icLittleLinkedIn = null;
    target.iconCv = null;
    target.cvName = null;
    target.cvDate = null;
    target.btnDeleteCv = null;
  }
}
