/*
 * Generated view binding for the bookmark list fragment: inject finds the required recycler view
 * by id, casts it and stores it in the fragment's field, and reset clears it.
 */
package fr.jallevik.ui.application;

import android.view.View;

import butterknife.ButterKnife;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import fr.jallevik.R;

public class BookmarkListFragment$$ViewInjector<T extends fr.jallevik.ui.application.BookmarkListFragment>
    implements ButterKnife.Injector<T>
{
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source)
    {
        View view = (View) finder.findRequiredView(source, R.id.applyRecyclerView, "field 'mBookmarkRecyclerView'");
        target.mBookmarkRecyclerView = ((UltimateRecyclerView)finder.castView(view, R.id.applyRecyclerView, "field 'mBookmarkRecyclerView'"));
    }

    @Override
    public void reset(T target)
    {
        // Dropping the reference lets the destroyed view hierarchy be released while the fragment
        // object lives on.
        target.mBookmarkRecyclerView = null;
    }
}
