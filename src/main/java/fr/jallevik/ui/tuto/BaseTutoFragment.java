/*
 * Base for tutorial pages. Each subclass passes its layout through the constructor and may
 * override getBackgroundId. onCreateView inflates that layout, injects the ButterKnife bindings
 * and applies the background. onDestroyView resets those bindings.
 */
package fr.jallevik.ui.tuto;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * A tutorial page: inflates the layout given by the subclass, binds its views and puts the page
 * background on the layout's root view.
 */
public abstract class BaseTutoFragment extends Fragment {

    private final int layoutResId;

    public BaseTutoFragment(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(layoutResId, container, false);
        // Binds the subclass's views, such as the Go button of the last page.
        ButterKnife.inject(this, view);

        int backgroundId = getBackgroundId();
        if (backgroundId != 0) {
            view.setBackgroundResource(backgroundId);
        }
        return view;
    }

    /**
     * Drawable resource of the page background; 0 keeps the layout's own background.
     */
    protected int getBackgroundId() {
        return 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset clears the injected view fields, so the fragment does not hold destroyed views
        // while it lives on.
        ButterKnife.reset(this);
    }
}
