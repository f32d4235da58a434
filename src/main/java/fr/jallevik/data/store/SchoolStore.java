/*
 * Stores School items as JSON rows under SchoolContract's URI, each keyed by the school's Integer
 * id from getId and written as a number.
 */
package fr.jallevik.data.store;

import android.content.ContentResolver;

import fr.jallevik.api.model.School;
import fr.jallevik.data.provider.contract.SchoolContract;

/**
 * Store of the School items, under their int id.
 */
public class SchoolStore extends ContentProviderStoreBase<School, Integer> {

    public SchoolStore(ContentResolver contentResolver) {
        super(contentResolver, SchoolContract.CONTENT_URI, School.class);
    }

    @Override
    protected Integer getIdFor(School item) {
        return item.getId();
    }
}
