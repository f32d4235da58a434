package fr.jallevik.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import fr.jallevik.R;

/**
 * Binds InfoDialog's view holder. inject finds the close button and the info text view by id in
 * the source, casts each to its field type and stores it. reset sets both fields to null.
 */
public class InfoDialog$InfoDialogViewHolder$$ViewInjector<T extends fr.jallevik.ui.InfoDialog.InfoDialogViewHolder>
    implements ButterKnife.Injector<T> {

  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.buttonClose, "field 'buttonClose'");
    target.buttonClose = finder.castView(view, R.id.buttonClose, "field 'buttonClose'");
    view = finder.findRequiredView(source, R.id.infoTextView, "field 'infoTextView'");
    target.infoTextView = finder.castView(view, R.id.infoTextView, "field 'infoTextView'");
  }

  public void reset(T target) {
    target.buttonClose = null;
    target.infoTextView = null;
  }
}
