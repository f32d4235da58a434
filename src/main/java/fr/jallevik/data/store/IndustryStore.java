/*
 * Connects Industry to the JSON row store at IndustryContract's URI, using each industry's Integer
 * id as the key that single-item streams look up.
 */
package fr.jallevik.data.store;

import android.content.ContentResolver;

import fr.jallevik.api.model.Industry;
import fr.jallevik.data.provider.contract.IndustryContract;

/**
 * Store of the Industry items, under their int id.
 */
public class IndustryStore extends ContentProviderStoreBase<Industry, Integer> {

    public IndustryStore(ContentResolver contentResolver) {
        super(contentResolver, IndustryContract.CONTENT_URI, Industry.class);
    }

    @Override
    protected Integer getIdFor(Industry item) {
        return item.getId();
    }
}
