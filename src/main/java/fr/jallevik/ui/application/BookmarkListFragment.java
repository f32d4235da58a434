/*
 * Shows the user's bookmarks in a recycler list driven by a Nucleus presenter. onCreateView wires
 * the layout manager, divider and adapter, shows progress and asks the presenter for the list,
 * which comes back through onBookmarksReceived to fill the adapter and hide progress. Removing a
 * bookmark, reported by the adapter, drops the row at once and asks the presenter to delete it on
 * the server; on first use a confirm dialog guards this instead. An OnBookmarkDeleted event on the
 * bus reloads the list, and the bus registration made in onCreateView is undone in onDestroy.
 */
package fr.jallevik.ui.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.squareup.otto.Subscribe;

import fr.jallevik.R;
import fr.jallevik.api.model.Bookmark;
import fr.jallevik.bus.BusProvider;
import fr.jallevik.bus.OnBookmarkDeleted;
import fr.jallevik.ui.ConfirmDialog;
import fr.jallevik.ui.NucleusBaseFragment;

import java.util.List;

import nucleus.factory.RequiresPresenter;

import evvetec.ui.SimpleDividerItemDecoration;
import evvetec.ui.WithTitle;

/**
 * Bookmark list.
 */
@RequiresPresenter(BookmarkListPresenter.class)
public class BookmarkListFragment extends NucleusBaseFragment<BookmarkListPresenter> implements WithTitle, BookmarkListAdapter.BookmarkItemListener {

    /**
     * Key of a flag in the activity's private preferences: absent means first use, and it is
     * stored as false on the first removal.
     */
    private static final String KEY_BOOKMARK_LEFT_SWIPE_FIRST_USE = "KEY_BOOKMARK_LEFT_SWIPE_FIRST_USE";

    /**
     * Bound by the generated injector and nulled by its reset; onCreateView uses it right after
     * super.onCreateView, so it must be bound by then.
     */
    @InjectView(R.id.applyRecyclerView)
    UltimateRecyclerView mBookmarkRecyclerView;

    private BookmarkListAdapter bookmarkListAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    public BookmarkListFragment() {

    }

    public BookmarkListFragment(final Context context){
        super(context);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // Paired with the unregister in onDestroy so bus events stop reaching this fragment once
        // it is destroyed.
        BusProvider.getInstance().register(this);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mBookmarkRecyclerView.setLayoutManager(mLayoutManager);
        mBookmarkRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity().getApplicationContext(), R.drawable.divider_gray));

        bookmarkListAdapter = new BookmarkListAdapter(getActivity(), this);
        mBookmarkRecyclerView.setAdapter(bookmarkListAdapter);

        // Progress stays visible until onBookmarksReceived calls stopProgress with the presenter's
        // result.
        startProgress();
        getPresenter().requestBookmarkList();

        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_bookmarks;
    }

    /**
     * Called by the presenter on the main thread, where the adapter can be updated directly.
     */
    public void onBookmarksReceived(final List<Bookmark> bookmarkList) {
        bookmarkListAdapter.setList(bookmarkList);
        stopProgress();
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.my_favorites);
    }

    @Override
    public void onRemoveBookmark(final Bookmark bookmark) {
        final SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        // Defaults to true, so a missing key (first removal ever) shows the confirm dialog.
        final boolean shouldShowConfirmDialog = preferences.getBoolean(KEY_BOOKMARK_LEFT_SWIPE_FIRST_USE, true);

        if (shouldShowConfirmDialog) {
            // The flag is cleared before the dialog is shown, so if the user dismisses it without
            // confirming, the next removal deletes at once with no dialog; commit writes
            // synchronously.
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(KEY_BOOKMARK_LEFT_SWIPE_FIRST_USE, false);
            editor.commit();

            final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        // The row is removed locally first so the list updates without waiting for
                        // the server call.
                        bookmarkListAdapter.removeItem(bookmark.getId());
                        getPresenter().requestDeleteBookmark(bookmark.getId());
                    }
                }, R.string.confirm_delete_favorite);
            confirmDialog.show();
        } else {
            bookmarkListAdapter.removeItem(bookmark.getId());
            // Same two steps as the confirm path: local removal, then the server delete by id.
            getPresenter().requestDeleteBookmark(bookmark.getId());
        }
    }

    /**
     * Refresh list
     */
    @Subscribe
    public void onBookmarkDeleted(final OnBookmarkDeleted onBookmarkDeleted) {
        startProgress();
        // Reloads the whole list so the adapter matches the server after a deletion is announced
        // on the bus.
        getPresenter().requestBookmarkList();
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
