/*
 * Shows the user's CVs in an UltimateRecyclerView where each row is a ViewPagerNoScroll whose
 * pages hold the bound child views. cvList and mItemSwipedStates run in parallel by index: addAll
 * rebuilds the states, removeItem drops both entries at the same index, and onBindViewHolder reads
 * and writes the state at the bound position so a row's page survives rebinding. A delete click is
 * forwarded to the CvItemListener, and a click on the JalleVik row opens AddCustomCvActivity.
 * While adding CVs the adapter records in public flags whether a JalleVik CV or a LinkedIn CV is
 * present.
 */
package fr.jallevik.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import fr.jallevik.R;
import fr.jallevik.api.model.cv.Cv;

import java.util.ArrayList;
import java.util.List;

import evvetec.ui.view.ViewPagerNoScroll;

public class CvListAdapter extends UltimateViewAdapter<CvListAdapter.CvItemViewHolder> {

	private static final String TAG = CvListAdapter.class.getSimpleName();

	private List<Cv> cvList = new ArrayList<>();
	/**
	 * Must stay the same length as cvList, because onBindViewHolder indexes both lists with the
	 * same position.
	 */
	private List<SwipedState> mItemSwipedStates = new ArrayList<>();
	private Context context;

	/**
	 * Set to true by addAll when it meets a JalleVik CV. Nothing shown ever sets it back to false,
	 * and setList does not reset it either.
	 */
	public boolean hasJamCv = false;
	public boolean hasLinkedInCv = false;

	private CvItemListener cvItemListener;

	/**
	 * Day and month are zero-padded and the year has four digits, all separated by slashes.
	 */
	private static final String DATE_FORMAT = "dd/MM/yyyy";

	public CvListAdapter(Context context, CvItemListener cvItemListener) {
		this.context = context;
		this.cvItemListener = cvItemListener;
	}

	@Override
	public CvItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// The root of list_item_cv must be a ViewPagerNoScroll, or this cast throws.
		ViewPagerNoScroll v = (ViewPagerNoScroll) LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.list_item_cv, parent, false);

		CvItemPagerAdapter adapter = new CvItemPagerAdapter();
		v.setAdapter(adapter);

		// The system display metrics give the full screen width in pixels, and that width replaces
		// whatever width the layout declared for the pager.
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		v.getLayoutParams().width = displayMetrics.widthPixels;
		v.requestLayout();

		// Passing true makes the holder inject its child views. getViewHolder passes false, so
		// those fields stay null and only mView is set.
		return new CvItemViewHolder(v, true);
	}

	/**
	 * The ordinal doubles as the pager page index: PRIMARY is 0 and SECONDARY is 1, and
	 * onBindViewHolder passes it straight to setCurrentItem.
	 */
	private enum SwipedState {
		SHOWING_PRIMARY_CONTENT,
		SHOWING_SECONDARY_CONTENT
	}

	@Override
	public CvItemViewHolder getViewHolder(View view) {
		return new CvItemViewHolder(view, false);
	}

	@Override
	public CvItemViewHolder onCreateViewHolder(ViewGroup viewGroup) {
		return null;
	}

	@Override
	public void onBindViewHolder(CvItemViewHolder holder, final int position) {

		final Cv cv = cvList.get(position);

		// The first row gets a white background and every other row gets light grey.
		if (position == 0) {
			holder.mView.setBackgroundResource(R.color.white);
		} else {
			holder.mView.setBackgroundResource(R.color.bg_gray_light);
		}

		// Initialize items with undefined Cv
		holder.cvName.setText(cv.getTitle());
		// Every bound view is reset to the standard-CV look before branching on type, because a
		// recycled holder may still show a JalleVik or LinkedIn row.
		holder.iconCv.setImageResource(R.drawable.ic_cv_standard);
		holder.icLittleLinkedIn.setVisibility(View.GONE);
		holder.cvDate.setTextColor(context.getResources().getColor(R.color.purple));
		String addedAtTxt = context.getString(R.string.added_at);
		String date = cv.getCreatedLocalDate().toString(DATE_FORMAT);
		// The date line reads as the added_at string, a space, then the date. The LinkedIn branch
		// later overwrites it.
		holder.cvDate.setText(addedAtTxt + " " + date);

		if (cv.isJalleVik()) {
			holder.cvName.setText(context.getString(R.string.cv_jallevik));
			holder.iconCv.setImageResource(R.drawable.ic_cv_jam);
			// JalleVik and LinkedIn rows cannot be paged, so their saved state stays on the
			// primary page.
			holder.mView.setPagingEnabled(false);

		} else if (cv.isLinkedIn()) {
			holder.cvName.setText(context.getString(R.string.cv_linkedin));
			holder.iconCv.setImageResource(R.drawable.ic_cv_linkedin);
			holder.cvDate.setText(context.getString(R.string.this_resume_is_update_in_real_time));
			holder.cvDate.setTextColor(context.getResources().getColor(R.color.blue_linkedin));
			holder.icLittleLinkedIn.setVisibility(View.VISIBLE);
			holder.mView.setPagingEnabled(false);

		} else {
			// Only standard CVs can be swiped to their second page.
			holder.mView.setPagingEnabled(true);
		}

		// Setup item when a user deletes
		holder.btnDeleteCv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// With no listener the click does nothing. The row is not removed here; removal
				// waits for removeItem.
				if (cvItemListener != null) {
					cvItemListener.onDeleteClick(cv);
				}
			}
		});

		// Open the custom CV editor when a CV is touched
		holder.layoutItemCv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The CV is looked up again by the bound position at click time. Only the
				// JalleVik CV opens the editor.
				Cv cv = cvList.get(position);
				// Start new activity only if this is the custom CV
				if (cv.isJalleVik()) {
					Intent i = new Intent(context, AddCustomCvActivity.class);
					context.startActivity(i);
				}
			}

		});


		// Each bind sets a new listener in place of the previous one, so previousPagePosition
		// starts again at 0 for the rebound row.
		holder.mView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Remember which page of the item is shown so it can be restored on rebind
			int previousPagePosition = 0;

			@Override
			public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
				// onPageScrolled fires many times during a drag, and the comparison limits writes
				// to changes of page. For example, a swipe from page 0 to page 1 writes SECONDARY
				// once pagePosition becomes 1. Page indexes other than 0 and 1 match no case and
				// change nothing.
				if (pagePosition != previousPagePosition) {
					switch (pagePosition) {
						case 0:
							// Uses the position captured at bind time to pick the state entry.
							mItemSwipedStates.set(position, SwipedState.SHOWING_PRIMARY_CONTENT);
							break;
						case 1:
							mItemSwipedStates.set(position, SwipedState.SHOWING_SECONDARY_CONTENT);
							break;
					}
					previousPagePosition = pagePosition;
				}
			}

			@Override
			public void onPageSelected(int pagePosition) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Retrieve the last swiped state for this item.
		int lastSwipedItemState = mItemSwipedStates.get(position).ordinal();
		// For example, a row saved as SHOWING_SECONDARY_CONTENT reopens on page 1.
		holder.mView.setCurrentItem(lastSwipedItemState);
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
		return null;
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

	}

	@Override
	public int getAdapterItemCount() {
		// Counts only CVs, with no header.
		return cvList.size();
	}

	@Override
	public long generateHeaderId(int position) {
		return -1;
	}

	/**
	 * CV methods
	 */

	public void setList(List<Cv> cvs) {
		// A fresh list drops the earlier CVs, but the hasJamCv and hasLinkedInCv flags keep any
		// true value they already had.
		cvList = new ArrayList<>();
		addAll(cvs);
	}


	public void addAll(List<Cv> cvs) {
		// The states are rebuilt for the whole list, so every row, including rows already shown,
		// goes back to its primary page.
		cvList.addAll(cvs);

		mItemSwipedStates = new ArrayList<>();
		for (int i =0; i < cvList.size(); i++) {
			Cv cv = cvList.get(i);
			mItemSwipedStates.add(i, SwipedState.SHOWING_PRIMARY_CONTENT);
			if (cv.isJalleVik()) {
				hasJamCv = true;
			} else if (cv.isLinkedIn()) {
				hasLinkedInCv = true;
			}
		}
		notifyDataSetChanged();
	}



	/**
	 * Returns the live list. The fragment's drag handlers reorder it in place.
	 */
	public List<Cv> getCvList() {
		return cvList;
	}

	public void removeItem(String cvId) {
		for (int i = 0; i < cvList.size(); i++) {
			String id = cvList.get(i).getId();
			// Compares without a null check failing: a null id matches only a null id.
			if (cvId == null ? id == null : cvId.equals(id)) {
				cvList.remove(i);
				mItemSwipedStates.remove(i);
				// Stepping back re-examines the entry that shifted into slot i, so every matching
				// CV is removed, each followed by a full refresh.
				i--;
				notifyDataSetChanged();
			}
		}
	}

	public static class CvItemViewHolder extends UltimateRecyclerviewViewHolder {

		// Pager View
		public ViewPagerNoScroll mView;

		// Pager child views
		@InjectView(R.id.layoutItemCv)
		RelativeLayout layoutItemCv;
		@InjectView(R.id.icLittleLinkedIn)
		ImageView icLittleLinkedIn;
		@InjectView(R.id.iconCv)
		ImageView iconCv;
		@InjectView(R.id.cvName)
		TextView cvName;
		@InjectView(R.id.cvDate)
		TextView cvDate;
		@InjectView(R.id.btnDeleteCv)
		Button btnDeleteCv;

		/**
		 * isItem decides whether the child-view fields are injected. mView is always the root cast
		 * to ViewPagerNoScroll.
		 */
		public CvItemViewHolder(View v, boolean isItem) {
			super(v);
			if (isItem) {
				ButterKnife.inject(this, v);
			}
			mView = (ViewPagerNoScroll) v;
		}
	}

	/**
	 * Implemented by the host, which decides how a deletion is confirmed and performed.
	 */
	public interface CvItemListener {
		void onDeleteClick(Cv cv);
	}

}
