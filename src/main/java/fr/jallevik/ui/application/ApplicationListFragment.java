/*
 * Shows the user's job applications in a scrolling list with dividers. onCreateView sets up the
 * list and its adapter, shows progress, then asks the presenter for the applications. The
 * presenter answers through onApplicationsReceived, which replaces the adapter's list and hides
 * the progress.
 */
package fr.jallevik.ui.application;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import fr.jallevik.R;
import fr.jallevik.api.model.Application;
import fr.jallevik.ui.NucleusBaseFragment;

import java.util.List;

import nucleus.factory.RequiresPresenter;

import evvetec.ui.SimpleDividerItemDecoration;
import evvetec.ui.WithTitle;

/**
 * Liste des demandes d'emploi. Affiche la liste des items
 */

@RequiresPresenter(ApplicationListPresenter.class)
public class ApplicationListFragment extends NucleusBaseFragment<ApplicationListPresenter> implements WithTitle {

    @InjectView(R.id.applyRecyclerView) UltimateRecyclerView mApplyRecyclerView;

    private RecyclerView.LayoutManager mLayoutManager;
    private ApplicationListAdapter applyListAdapter;

    /**
     * No-argument constructor, which the framework needs to recreate the fragment.
     */
    public ApplicationListFragment() {
    }

    /**
     * Used by ApplicationPagerAdapter when it builds the pages.
     */
    public ApplicationListFragment(Context c) {

        super(c);
    }


    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // mApplyRecyclerView is used right after this call, so super.onCreateView must already
        // have bound it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mApplyRecyclerView.setLayoutManager(mLayoutManager);

        mApplyRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity().getApplicationContext(),
                R.drawable.divider_gray));

        // The adapter gets the activity, which it uses to start the offer screen.
        applyListAdapter = new ApplicationListAdapter(getActivity());
        mApplyRecyclerView.setAdapter(applyListAdapter);
        // Progress is started before the request, so it stays visible until onApplicationsReceived
        // stops it.
        startProgress();

        getPresenter().requestApplyList();
        return view;
    }

    @Override protected int getLayoutId() {

        return R.layout.fragment_list_applications;
    }

    public void onApplicationsReceived(List<Application> applyList) {

        // Replaces the whole list, not appends to it.
        applyListAdapter.setList(applyList);
        stopProgress();

    }

    @Override public String getTitle() {

        return getContext().getString(R.string.my_applies);
    }
}
