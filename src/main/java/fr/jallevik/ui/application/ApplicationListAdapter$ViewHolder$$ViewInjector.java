/*
 * Binds the six views of one application row into the fields of ApplicationListAdapter.ViewHolder,
 * and unbinds them again. inject looks up each view by id inside source and casts it to its
 * field's type. A missing id, or a view of the wrong type, fails with a message that names the
 * field, such as field 'companyLogo'. reset sets the same six fields back to null, so the holder
 * stops referring to the views.
 */
package fr.jallevik.ui.application;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import fr.jallevik.R;

public class ApplicationListAdapter$ViewHolder$$ViewInjector<T extends ApplicationListAdapter.ViewHolder>
        implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // One local holds each looked-up view in turn, just until it is cast into its field.
        View view;
        view = finder.findRequiredView(source, R.id.companyLogo, "field 'companyLogo'");
        target.companyLogo = finder.castView(view, R.id.companyLogo, "field 'companyLogo'");
        view = finder.findRequiredView(source, R.id.applicationTitle, "field 'applicationTitle'");
        target.applicationTitle = finder.castView(view, R.id.applicationTitle, "field 'applicationTitle'");
        view = finder.findRequiredView(source, R.id.applicationCompany, "field 'applicationCompany'");
        target.applicationCompany = finder.castView(view, R.id.applicationCompany, "field 'applicationCompany'");
        view = finder.findRequiredView(source, R.id.applicationDate, "field 'applicationDate'");
        target.applicationDate = finder.castView(view, R.id.applicationDate, "field 'applicationDate'");
        view = finder.findRequiredView(source, R.id.layoutDetail, "field 'layoutDetail'");
        target.layoutDetail = finder.castView(view, R.id.layoutDetail, "field 'layoutDetail'");
        view = finder.findRequiredView(source, R.id.layoutItemApply, "field 'layoutItemApply'");
        target.layoutItemApply = finder.castView(view, R.id.layoutItemApply, "field 'layoutItemApply'");
    }

    /**
     * This must clear the same six fields that inject sets.
     */
    @Override public void reset(T target) {
        target.companyLogo = null;
        target.applicationTitle = null;
        target.applicationCompany = null;
        target.applicationDate = null;
        target.layoutDetail = null;
        target.layoutItemApply = null;
    }
}
