/*
 * Keeps Cv items as JSON rows under CvContract's URI, keyed by the item's String id, which the
 * base writes as text rather than as a number.
 */
package fr.jallevik.data.store;

import android.content.ContentResolver;

import fr.jallevik.api.model.cv.Cv;
import fr.jallevik.data.provider.contract.CvContract;

/**
 * Store of the Cv items, under their string id.
 */
public class CvStore extends ContentProviderStoreBase<Cv, String> {

    public CvStore(ContentResolver contentResolver) {
        super(contentResolver, CvContract.CONTENT_URI, Cv.class);
    }

    @Override
    protected String getIdFor(Cv item) {
        return item.getId();
    }
}
