package fr.jallevik.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import fr.jallevik.R;

/**
 * Binds GoogleDriveChooserDialog's result list and loading layout by id from the source, failing
 * with the field's description if either view is absent. reset sets both fields back to null.
 */
public class GoogleDriveChooserDialog$$ViewInjector<T extends fr.jallevik.ui.GoogleDriveChooserDialog>
    implements ButterKnife.Injector<T> {

  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listViewResults, "field 'listViewResults'");
    target.listViewResults = finder.castView(view, R.id.listViewResults, "field 'listViewResults'");
    // The id is loadingResults but the field is layoutLoadingResults; the description string names
    // the field, not the id.
    view = finder.findRequiredView(source, R.id.loadingResults, "field 'layoutLoadingResults'");
    target.layoutLoadingResults = finder.castView(view, R.id.loadingResults, "field 'layoutLoadingResults'");
  }

  public void reset(T target) {
    target.listViewResults = null;
    target.layoutLoadingResults = null;
  }
}
