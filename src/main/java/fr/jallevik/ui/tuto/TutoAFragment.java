/*
 * First tutorial page, shown using only its own layout resource.
 */
package fr.jallevik.ui.tuto;

import fr.jallevik.R;

public class TutoAFragment extends BaseTutoFragment {

    public TutoAFragment() {
        super(R.layout.fragment_tutoa);
    }

}
