package fr.jallevik.ui.tuto;

import fr.jallevik.JalleVikApplication;
import fr.jallevik.R;

public class TutoCFragment extends BaseTutoFragment {
    public TutoCFragment() {
        super(R.layout.fragment_tutoc);
    }

    @Override
    protected int getBackgroundId() {
        // Keeps the layout's own background when no country config is loaded; otherwise the
        // country chooses the background.
        return JalleVikApplication.getInstance().getCountryConfig() == null ? 0 : JalleVikApplication.getInstance().getCountryConfig().getTutoBackgroundC();
    }


}
