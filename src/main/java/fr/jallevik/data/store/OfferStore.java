/*
 * Stores OfferDetails objects as JSON under OfferContract's URI, keying each row by the Integer id
 * from getId, which the base writes as a number.
 */
package fr.jallevik.data.store;

import android.content.ContentResolver;

import fr.jallevik.api.model.OfferDetails;
import fr.jallevik.data.provider.contract.OfferContract;

/**
 * Store of the OfferDetails items, under their int id.
 */
public class OfferStore extends ContentProviderStoreBase<OfferDetails, Integer> {

    public OfferStore(ContentResolver contentResolver) {
        super(contentResolver, OfferContract.CONTENT_URI, OfferDetails.class);
    }

    @Override
    protected Integer getIdFor(OfferDetails item) {
        return item.getId();
    }
}
