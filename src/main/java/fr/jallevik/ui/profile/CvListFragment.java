/*
 * Screen that lists the user's CVs, loads them through CvListPresenter, and lets the user reorder
 * them by dragging, delete them after a confirmation, and add new ones through AddCvDialog.
 * onCreateView registers on the event bus, wires the recycler with its adapter and touch
 * listeners, builds the dialog, then asks the presenter for CVs. The presenter answers through
 * onCvsReceived, onCvDeleted or onServerError. OnCustomCvChanged events from the bus trigger a
 * reload until onDestroyView unregisters the fragment.
 */
package fr.jallevik.ui.profile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.marshalchen.ultimaterecyclerview.DragDropTouchListener;
import com.marshalchen.ultimaterecyclerview.ItemTouchListenerAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.squareup.otto.Subscribe;

import fr.jallevik.R;
import fr.jallevik.api.model.cv.Cv;
import fr.jallevik.bus.BusProvider;
import fr.jallevik.bus.OnCustomCvChanged;
import fr.jallevik.ui.ConfirmDialog;
import fr.jallevik.ui.JalleVikToolbar;
import fr.jallevik.ui.NucleusBaseFragment;
import fr.jallevik.util.CvUtil;

import java.util.List;

import nucleus.factory.RequiresPresenter;

import evvetec.ui.SimpleDividerItemDecoration;
import evvetec.ui.WithTitle;

import retrofit.RetrofitError;

@RequiresPresenter(CvListPresenter.class)
public class CvListFragment
		extends NucleusBaseFragment<CvListPresenter>
		implements WithTitle, CvListAdapter.CvItemListener, AddCvDialog.AddCvDialogListener {

	public static final String TAG = "CvListFragment";

	private CvListAdapter cvListAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
	private AddCvDialog addCvDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// mResumeRecyclerView is used from here on, so it must already be bound by the time
		// super.onCreateView returns.
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Paired with the unregister call in onDestroyView, so bus events reach the fragment only
		// while its view exists.
		BusProvider.getInstance().register(this);

		// The host activity's layout must contain a JalleVikToolbar with this id.
		JalleVikToolbar toolbar = (JalleVikToolbar) getActivity().findViewById(R.id.toolbar);
		toolbar.setModeCorner();

		mLayoutManager = new LinearLayoutManager(getContext());
		mResumeRecyclerView.setLayoutManager(mLayoutManager);
		mResumeRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext().getApplicationContext(), R.drawable.divider_gray));

		cvListAdapter = new CvListAdapter(getContext(), this);
		mResumeRecyclerView.setAdapter(cvListAdapter);

		//noinspection ConstantConditions
		final DragDropTouchListener dragDropTouchListener = new DragDropTouchListener(this.mResumeRecyclerView.mRecyclerView, getActivity()) {
			@SuppressWarnings("FieldCanBeLocal")
			private final String TAG = DragDropTouchListener.class.getSimpleName();


			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean b) {
				//Ignore this
			}

			@Override
			protected void onItemSwitch(RecyclerView recyclerView, int fromPosition, int toPosition) {
				// Swaps the two CVs in the adapter's live list as the dragged row passes another
				// row.
				cvListAdapter.swapPositions(cvListAdapter.getCvList(), fromPosition, toPosition);
				cvListAdapter.notifyItemChanged(fromPosition);
			}

			@Override
			protected void onItemDrop(RecyclerView recyclerView, int i) {
				cvListAdapter.notifyDataSetChanged();
				// The new order is handed to CvUtil.setCvOrdered. Lists received later pass
				// through CvUtil.getCvOrdered in onCvsReceived.
				CvUtil.setCvOrdered(cvListAdapter.getCvList());
			}
		};
		this.mResumeRecyclerView.addOnItemTouchListener(dragDropTouchListener);
		final ItemTouchListenerAdapter itemTouchListenerAdapter = new ItemTouchListenerAdapter(this.mResumeRecyclerView.mRecyclerView,
				new ItemTouchListenerAdapter.RecyclerViewOnItemClickListener() {
					@SuppressWarnings("FieldCanBeLocal")
					private final String TAG = DragDropTouchListener.class.getSimpleName();

					@Override
					public void onItemClick(RecyclerView recyclerView, View view, int i) {
						//Ignore this
					}

					@Override
					public void onItemLongClick(RecyclerView recyclerView, View view, int i) {
						// A long press starts the drag and turns off swipe-to-refresh.
						dragDropTouchListener.startDrag();
						CvListFragment.this.mResumeRecyclerView.enableDefaultSwipeRefresh(false);
					}
				});
		this.mResumeRecyclerView.mRecyclerView.addOnItemTouchListener(itemTouchListenerAdapter);

		// The dialog is built before any CVs arrive, so it starts with both flags false.
		// onCvsReceived updates them afterwards.
		initDialog();
		refreshData();

		setSelectedFragment(TAG);

		return view;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_cvs_list;
	}

	@InjectView(R.id.resumeRecyclerView)
	UltimateRecyclerView mResumeRecyclerView;

	private void initDialog() {
		addCvDialog = new AddCvDialog(getActivity(), cvListAdapter.hasJamCv, cvListAdapter.hasLinkedInCv, this);
	}

	@Override
	public String getTitle() {
		return getActivity().getString(R.string.my_resumes);
	}

	public void refreshData() {
		// The progress is stopped by onCvsReceived or by the error path.
		startProgress();
		getPresenter().requestCvs();
	}

	@Subscribe
	public void refreshData(OnCustomCvChanged onCustomCvChanged) {
		refreshData();
	}

	public void onCvsReceived(List<Cv> cvList) {
		// setList also refreshes the adapter's flags, which are then copied to the dialog.
		cvListAdapter.setList(CvUtil.getCvOrdered(cvList));
		addCvDialog.setHasJamCv(cvListAdapter.hasJamCv);
		addCvDialog.setHasLinkedInCv(cvListAdapter.hasLinkedInCv);
		stopProgress();
	}

	@SuppressWarnings("deprecation")
	public void onCvDeleted(String idCvDeleted) {
		cvListAdapter.removeItem(idCvDeleted);
	}


	/**
	 * Cv Click Listeners
	 */
	@Override
	public void onDeleteClick(final Cv cvToDelete) {
		// Nothing is deleted until the user confirms. The row leaves the list only when the
		// presenter reports success through onCvDeleted.
		ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), new ConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				getPresenter().requestDeleteCv(cvToDelete);
			}
		}, R.string.confirm_delete_cv);
		confirmDialog.show();
	}


	/**
	 * Butter Knife!
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Sets mResumeRecyclerView back to null.
		ButterKnife.reset(this);
		BusProvider.getInstance().unregister(this);
	}


	@OnClick(R.id.buttonAddCv)
	public void inButtonAddCvClick() {
		addCvDialog.show();
	}


	/**
	 * Interface to record a new cv
	 */
	@Override
	public void onCvCreateStarted() {
		startProgress();
	}

	@Override
	public void onCvCreated(Cv createdCv) {
		//if no http error then do stuff
		stopProgress();
		// Reloads without calling refreshData, so no progress is shown during this reload.
		getPresenter().requestCvs();
		addCvDialog.dismiss();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onServerError(Throwable error) {
		// A 303 response is shown as the existing-account message, and other Retrofit errors go to
		// the base handler. Errors of any other type only stop the progress.
		if (error instanceof RetrofitError) {
			RetrofitError retrofitError = (RetrofitError)error;
			if (retrofitError.getResponse() != null
					&& retrofitError.getResponse().getStatus() == 303) {
				displayErrorMessage(getString(R.string.error_regular_account_exists));
			} else {
				super.onServerError(retrofitError);
			}
		} else {
			stopProgress();
		}
	}

	/**
	 * Called when a LinkedIn Cv has been created
	 */
	public void onCvLinkedInCreated() {
		addCvDialog.dismiss();
		// Unlike onCvCreated, this shows no progress and does not touch it.
		getPresenter().requestCvs();
	}
}
