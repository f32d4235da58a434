/*
 * Second tutorial page; its background comes from the country config, or falls back to a fixed
 * drawable when no config is loaded.
 */
package fr.jallevik.ui.tuto;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.R;

public class TutoBFragment extends BaseTutoFragment {

    public TutoBFragment() {
        super(R.layout.fragment_tutob);
    }

    @Override
    protected int getBackgroundId() {
        return JalleVikApplication.getInstance().getCountryConfig() == null ? R.drawable.bg_tuto2 : JalleVikApplication.getInstance().getCountryConfig().getTutoBackgroundB();
    }

}
