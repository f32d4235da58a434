/*
 * Persists Education items through the generic store under EducationContract's URI, each one
 * serialized whole to JSON and keyed by its own Integer id from getId.
 */
package fr.jallevik.data.store;

import android.content.ContentResolver;

import fr.jallevik.api.model.Education;
import fr.jallevik.data.provider.contract.EducationContract;

/**
 * Store of the Education items, under their int id.
 */
public class EducationStore extends ContentProviderStoreBase<Education, Integer> {

    public EducationStore(ContentResolver contentResolver) {
        super(contentResolver, EducationContract.CONTENT_URI, Education.class);
    }

    @Override
    protected Integer getIdFor(Education item) {
        return item.getId();
    }
}
