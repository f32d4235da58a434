/*
 * Binds the five views of a bookmark row holder by id from a given source, and sets them back to
 * null on reset. There is no base injector here, so only these fields are touched.
 */
package fr.jallevik.ui.application;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import fr.jallevik.R;

public class BookmarkListAdapter$ViewHolder$$ViewInjector<T extends BookmarkListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each field is looked up as a required view and then cast to its declared type; a missing id
   * makes the lookup fail with the field name in the message.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.companyLogo, "field 'companyLogo'");
    target.companyLogo = finder.castView(view, R.id.companyLogo, "field 'companyLogo'");
    view = finder.findRequiredView(source, R.id.layoutItemBookmark, "field 'layoutItemBookmark'");
    target.layoutItemBookmark = finder.castView(view, R.id.layoutItemBookmark, "field 'layoutItemBookmark'");
    view = finder.findRequiredView(source, R.id.bookmarkTitle, "field 'bookmarkTitle'");
    target.bookmarkTitle = finder.castView(view, R.id.bookmarkTitle, "field 'bookmarkTitle'");
    view = finder.findRequiredView(source, R.id.bookmarkCompany, "field 'bookmarkCompany'");
    target.bookmarkCompany = finder.castView(view, R.id.bookmarkCompany, "field 'bookmarkCompany'");
    view = finder.findRequiredView(source, R.id.bookmarkDate, "field 'bookmarkDate'");
    target.bookmarkDate = finder.castView(view, R.id.bookmarkDate, "field 'bookmarkDate'");
  }

  /**
   * Undoes inject by setting every bound field back to null.
   */
  @Override public void reset(T target) {

    target.companyLogo = null;
    target.layoutItemBookmark = null;
    target.bookmarkTitle = null;
    target.bookmarkCompany = null;
    target.bookmarkDate = null;
  }
}
