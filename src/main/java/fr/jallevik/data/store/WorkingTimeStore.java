/*
 * Stores WorkingTime items as JSON rows under WorkingTimeContract's URI, keyed by each item's
 * Integer id, which the base writes as a number.
 */
package fr.jallevik.data.store;

import android.content.ContentResolver;

import fr.jallevik.api.model.WorkingTime;
import fr.jallevik.data.provider.contract.WorkingTimeContract;

/**
 * Store of the WorkingTime items, under their int id.
 */
public class WorkingTimeStore extends ContentProviderStoreBase<WorkingTime, Integer> {

    public WorkingTimeStore(ContentResolver contentResolver) {
        super(contentResolver, WorkingTimeContract.CONTENT_URI, WorkingTime.class);
    }

    @Override
    protected Integer getIdFor(WorkingTime item) {
        return item.getId();
    }
}
