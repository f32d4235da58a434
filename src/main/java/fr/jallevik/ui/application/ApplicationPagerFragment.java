package fr.jallevik.ui.application;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import fr.jallevik.R;
import fr.jallevik.ui.BaseFragment;
import fr.jallevik.ui.JalleVikToolbar;

import evvetec.ui.view.ViewPagerNoScroll;

public class ApplicationPagerFragment extends BaseFragment {

    public static final String TAG = "ApplicationPagerFragment";

    @SuppressWarnings("NullableProblems")
    @InjectView(R.id.tabs) TabLayout tabLayout;

    @SuppressWarnings("NullableProblems")
    @InjectView(R.id.viewPagerApply) ViewPagerNoScroll mViewPagerApply;


    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_application_pager, container, false);
        ButterKnife.inject(this, view);

        // The pages are added to this fragment's child fragment manager, so they go with it.
        ApplicationPagerAdapter applyPagerAdapter =
                new ApplicationPagerAdapter(getChildFragmentManager(), getActivity());
        mViewPagerApply.setAdapter(applyPagerAdapter);

        // This must come after setAdapter, because the tabs are built from the pages the adapter
        // already holds.
        tabLayout.setupWithViewPager(mViewPagerApply);

        // The hosting activity must contain a JalleVikToolbar with id toolbar, or this cast or
        // the next call fails.
        final JalleVikToolbar toolbar = (JalleVikToolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setModeCorner();

        // TAG is the key passed as the selected fragment.
        setSelectedFragment(TAG);

        return view;
    }
}
