/*
 * Lists bookmarks in a RecyclerView where each row is a three-page ViewPager whose middle page
 * shows the bookmark; settling on either side page passes that bookmark to the listener for
 * removal. Binding a row starts an offer request and, once the offer arrives, a company request.
 * Both requests are tied to the row's holder, so rebinding the row cancels them. A swipe state per
 * position, kept in mItemSwipedStates at the same indices as bookmarkList, restores each row's
 * page on rebind. Tapping the bookmark content opens the offer detail screen.
 */
package fr.jallevik.ui.application;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import fr.jallevik.R;
import fr.jallevik.api.model.Bookmark;
import fr.jallevik.api.model.Company;
import fr.jallevik.api.model.OfferDetails;
import fr.jallevik.data.CompanyDataLayer;
import fr.jallevik.data.OfferDataLayer;
import fr.jallevik.ui.offer.OfferDetailActivity;
import fr.jallevik.util.LogoListDownloader;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BookmarkListAdapter extends RecyclerView.Adapter<BookmarkListAdapter.ViewHolder> {

    public static final String TAG = BookmarkListAdapter.class.getSimpleName();
    /**
     * Pattern passed to the creation date's toString: two-digit day, two-digit month and
     * four-digit year, separated by slashes.
     */
    private static final String DATE_FORMAT = "dd/MM/yyyy";

    private List<Bookmark> bookmarkList;
    private Context context;
    /**
     * One state per bookmark at the same index; addAll rebuilds it and removeItem drops the
     * matching entry, so both lists stay the same size.
     */
    private List<SwipedState> mItemSwipedStates = new ArrayList<>();
    private BookmarkItemListener listener;

    public BookmarkListAdapter(Context context, BookmarkItemListener listener) {
        bookmarkList = new ArrayList<>();
        this.context = context;
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.companyLogo)
        ImageView companyLogo;

        @InjectView(R.id.layoutItemBookmark)
        LinearLayout layoutItemBookmark;

        @InjectView(R.id.bookmarkTitle)
        TextView bookmarkTitle;

        @InjectView(R.id.bookmarkCompany)
        TextView bookmarkCompany;

        @InjectView(R.id.bookmarkDate)
        TextView bookmarkDate;

        /**
         * Root pager of the row, used during bind to set its page and its page-change listener.
         */
        public ViewPager mView;

        // The offer and company requests of the bookmark bound to this row.
        CompositeSubscription subscriptions = new CompositeSubscription();

        public ViewHolder(ViewPager view) {
            super(view);
            ButterKnife.inject(this, view);
            mView = view;
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public BookmarkListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        // Create a new view
        ViewPager v = (ViewPager) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_bookmark, parent, false);
        // Each row gets its own pager adapter, created once per view holder and kept when the row
        // is rebound.
        BookmarkItemPagerAdapter adapter = new BookmarkItemPagerAdapter();
        v.setAdapter(adapter);
        // The pager is forced to the full screen width taken from the system display metrics, not
        // from the parent's size.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        v.getLayoutParams().width = displayMetrics.widthPixels;
        v.requestLayout();
        return new BookmarkListAdapter.ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final BookmarkListAdapter.ViewHolder holder, final int position) {

        // The listeners below capture this position; every list change goes through
        // notifyDataSetChanged, which rebinds the rows.
        final Bookmark bookmark = bookmarkList.get(position);

        // fetch and display offer data
        populateOfferData(holder, bookmark);

        // Bookmark creation date
        String addedAt = context.getString(R.string.added_at);
        String formattedDate = bookmark.getCreatedLocalDate().toString(DATE_FORMAT);
        holder.bookmarkDate.setText(addedAt + " " + formattedDate);

        // A limit of two keeps both side pages built while the middle page is shown.
        holder.mView.setOffscreenPageLimit(2);
        holder.mView.setCurrentItem(1);

        holder.layoutItemBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offer id is read from the list at click time, while the bookmark id comes
                // from the bookmark bound here.
                int offerId = bookmarkList.get(position).getOffer().getIntIdFromSelfUrl();
                Intent intent = new Intent(context, OfferDetailActivity.class);
                intent.putExtra("OFFER_ID", offerId);
                intent.putExtra("MODE", OfferDetailActivity.MODE_BOOKMARKED);
                intent.putExtra("BOOKMARK_ID", bookmark.getIntIdFromSelfUrl());
                context.startActivity(intent);
            }
        });

        // Each state's ordinal is a page index (0, 1 or 2), so this overrides the middle page set
        // above; after addAll every entry is SHOWING_BOOKMARK_CONTENT, which is page 1.
        holder.mView.setCurrentItem(mItemSwipedStates.get(position).ordinal());
        // A new listener replaces the one left by the row's previous bind, so it acts only for the
        // current position and bookmark.
        holder.mView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Starts at the middle page, matching where the row is first shown.
            int currentPagePosition = 1;
            int currentState = ViewPager.SCROLL_STATE_IDLE;

            @Override
            public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled reports the leftmost visible page. A drag toward page 0 reports 0
                // at once, while a drag toward page 2 keeps reporting 1 until page 2 settles, so
                // once scrolling goes idle the last recorded value is the settled page.
                if (pagePosition != currentPagePosition) {
                    switch (pagePosition) {
                        case 0:
                            mItemSwipedStates.set(position, SwipedState.SHOWING_PRIMARY_CONTENT);
                            break;
                        case 1:
                            mItemSwipedStates.set(position, SwipedState.SHOWING_BOOKMARK_CONTENT);
                            break;
                        case 2:
                            mItemSwipedStates.set(position, SwipedState.SHOWING_TERTIARY_CONTENT);
                            break;

                    }
                    currentPagePosition = pagePosition;
                }
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Every state change rechecks the page, but only the idle state leads to an
                // action.
                currentState = state;
                action();
            }

            private void action() {
                if (currentState == ViewPager.SCROLL_STATE_IDLE) {
                    // Example: the user drags the row left past halfway and releases; the pager
                    // settles on page 2, the state goes idle, the bookmark goes to the listener
                    // and the row scrolls back to page 1. Settling on page 1 does nothing.
                    switch (currentPagePosition) {
                        case 0:
                            // Notify the listener that the bookmark should be deleted
                            if (listener != null) {
                                listener.onRemoveBookmark(bookmark);
                                // The row is moved back to the middle page only when a listener
                                // exists.
                                holder.mView.setCurrentItem(1);
                            }
                            break;

                        case 2:
                            if (listener != null) {
                                listener.onRemoveBookmark(bookmark);
                                holder.mView.setCurrentItem(1);
                            }
                            break;
                    }
                }
            }
        });
    }

    private void populateOfferData(final BookmarkListAdapter.ViewHolder holder, final Bookmark bookmark) {
        final int offerId = bookmark.getOffer().getIntIdFromSelfUrl();
        // A recycled row drops the requests of the bookmark it showed before, so their late
        // answers do not overwrite this one.
        holder.subscriptions.clear();
        holder.subscriptions.add(OfferDataLayer
                .getInstance()
                .fetchAndGet(offerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OfferDetails>() {
                    @Override
                    public void call(OfferDetails offer) {
                        // A null offer leaves the title unchanged and skips the company request.
                        if (offer != null) {
                            holder.bookmarkTitle.setText(offer.getTitle());
                            populateCompanyData(holder, offer);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "Unable to get offer with id " + offerId, throwable);
                    }
                }));
    }

    private void populateCompanyData(final BookmarkListAdapter.ViewHolder holder, final OfferDetails offer) {
        // Added to the same composite as the offer request, so the next clear on this holder
        // cancels this request too.
        final int companyId = offer.getCompany().getIntIdFromSelfUrl();
        holder.subscriptions.add(CompanyDataLayer
                .getInstance()
                .fetchAndGet(companyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Company>() {
                    @Override
                    public void call(Company company) {
                        // The label is the company name, a dash, then the city; company X in Paris
                        // gives "X - Paris", a null company gives " - Paris" and a null place
                        // gives "X - ".
                        StringBuilder companyString = new StringBuilder();
                        if (company != null) {
                            companyString.append(company.getName());
                            // add company logo
                            LogoListDownloader.getInstance().displayLogo(company.getLogo(), holder.companyLogo);
                        }
                        companyString.append(" - ");
                        if (offer.getPlace() != null) {
                            companyString.append(offer.getPlace().getCity());
                        }
                        holder.bookmarkCompany.setText(companyString.toString());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "Unable to get company with id " + companyId, throwable);
                    }
                }));
    }

    @Override
    public int getItemCount() {
        return bookmarkList.size();
    }

    /**
     * Starts from an empty list and appends through addAll, which also rebuilds the swipe states.
     */
    public void setList(List<Bookmark> bookmarkList) {
        this.bookmarkList = new ArrayList<>();
        addAll(bookmarkList);
    }

    public void addAll(List<Bookmark> bookmarkList) {
        this.bookmarkList.addAll(bookmarkList);
        // Every state is reset to the middle page, including those of rows that were already
        // present before this call.
        mItemSwipedStates = new ArrayList<>();

        for (int i = 0; i < this.bookmarkList.size(); i++) {
            mItemSwipedStates.add(i, SwipedState.SHOWING_BOOKMARK_CONTENT);
        }

        notifyDataSetChanged();
    }

    /**
     * id is compared with getId, not with the self-url id; only the first match is removed, and an
     * unknown id changes nothing.
     */
    public void removeItem(int id) {

        for (int i = 0; i < bookmarkList.size(); i++) {
            if (id == bookmarkList.get(i).getId()) {
                bookmarkList.remove(i);
                // Removing at the same index keeps the states aligned with the bookmarks.
                mItemSwipedStates.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Declaration order matters because each constant's ordinal is the pager page it stands for.
     */
    private enum SwipedState {
        SHOWING_PRIMARY_CONTENT,
        SHOWING_BOOKMARK_CONTENT,
        SHOWING_TERTIARY_CONTENT
    }

    /**
     * Called when a row settles on a side page; the adapter keeps the bookmark in its list, and
     * removeItem takes it out.
     */
    public interface BookmarkItemListener {
        public void onRemoveBookmark(Bookmark bookmark);
    }
}
