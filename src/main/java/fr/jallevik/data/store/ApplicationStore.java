/*
 * Ties the Application model to ApplicationContract's content URI and reports each item's own
 * getId, which the base class writes as an integer in the id column.
 */
package fr.jallevik.data.store;

import android.content.ContentResolver;

import fr.jallevik.api.model.Application;
import fr.jallevik.data.provider.contract.ApplicationContract;

/**
 * Store of the Application items, under their int id.
 */
public class ApplicationStore extends ContentProviderStoreBase<Application, Integer> {

    public ApplicationStore(ContentResolver contentResolver) {
        super(contentResolver, ApplicationContract.CONTENT_URI, Application.class);
    }

    @Override
    protected Integer getIdFor(Application item) {
        return item.getId();
    }
}
