/*
 * Fourth tutorial page, shown using only its own layout resource.
 */
package fr.jallevik.ui.tuto;

import fr.jallevik.R;

public class TutoDFragment extends BaseTutoFragment {
    public TutoDFragment() {
        super(R.layout.fragment_tutod);
    }
}
