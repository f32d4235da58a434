// Stand-in for nucleus 1.x's NucleusSupportFragment (the support-v4 Fragment flavour, which the
// nucleus 1.3.0 AAR on the classpath lacks): binds a presenter to the fragment's lifecycle with
// nucleus' PresenterHelper, as fr.jallevik.ui.BaseActionBarActivity does for activities. The
// presenter is requested in onCreate (restored from the saved state after a recreation), takes
// the fragment as its view from onResume to onPause, has its state saved with the fragment's, and
// is destroyed when the fragment's activity finishes.
package nucleus.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import nucleus.factory.PresenterFactory;
import nucleus.factory.ReflectionPresenterFactory;
import nucleus.presenter.Presenter;

public abstract class NucleusSupportFragment<PresenterType extends Presenter> extends Fragment {

    private static final String PRESENTER_STATE_KEY = "presenter_state";

    private PresenterHelper<PresenterType> helper = new PresenterHelper<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper.requestPresenter(getPresenterFactory(), savedInstanceState == null
                ? null
                : savedInstanceState.getBundle(PRESENTER_STATE_KEY));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(PRESENTER_STATE_KEY, helper.savePresenter());
    }

    @Override
    public void onResume() {
        super.onResume();
        helper.takeView(this, getPresenterFactory());
    }

    @Override
    public void onPause() {
        super.onPause();
        helper.dropView(getActivity().isFinishing());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity().isFinishing()) {
            destroyPresenter();
        }
    }

    /**
     * Built by reflection from the concrete fragment class's @RequiresPresenter.
     */
    public PresenterFactory<PresenterType> getPresenterFactory() {
        return ReflectionPresenterFactory.fromViewClass(getClass());
    }

    public PresenterType getPresenter() {
        return helper.getPresenter();
    }

    public void destroyPresenter() {
        helper.destroyPresenter();
    }
}
