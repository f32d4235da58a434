/*
 * Keeps Work items as JSON under WorkContract's URI, with each item's Integer getId as the numeric
 * row key that single-item streams use.
 */
package fr.jallevik.data.store;

import android.content.ContentResolver;

import fr.jallevik.api.model.Work;
import fr.jallevik.data.provider.contract.WorkContract;

/**
 * Store of the Work items, under their int id.
 */
public class WorkStore extends ContentProviderStoreBase<Work, Integer> {

    public WorkStore(ContentResolver contentResolver) {
        super(contentResolver, WorkContract.CONTENT_URI, Work.class);
    }

    @Override
    protected Integer getIdFor(Work item) {
        return item.getId();
    }
}
