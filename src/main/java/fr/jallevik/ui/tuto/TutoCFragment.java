package fr.jallevik.ui.tuto;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.R;

public class TutoCFragment extends BaseTutoFragment {
    public TutoCFragment() {
        super(R.layout.fragment_tutoc);
    }

    @Override
    protected int getBackgroundId() {
        // The background comes from the country config, which must be loaded when this is called.
        return JalleVikApplication.getInstance().getCountryConfig().getTutoBackgroundC();
    }


}
