/*
 * Maps EducationDegree to its table under EducationDegreeContract's URI; items are keyed by their
 * Integer getId, written as a number and used as the path segment for single-item streams.
 */
package fr.jallevik.data.store;

import android.content.ContentResolver;

import fr.jallevik.api.model.EducationDegree;
import fr.jallevik.data.provider.contract.EducationDegreeContract;

/**
 * Store of the EducationDegree items, under their int id.
 */
public class EducationDegreeStore extends ContentProviderStoreBase<EducationDegree, Integer> {

    public EducationDegreeStore(ContentResolver contentResolver) {
        super(contentResolver, EducationDegreeContract.CONTENT_URI, EducationDegree.class);
    }

    @Override
    protected Integer getIdFor(EducationDegree item) {
        return item.getId();
    }
}
