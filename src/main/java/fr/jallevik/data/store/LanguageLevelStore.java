/*
 * Supplies LanguageLevel and LanguageLevelContract's URI to the base store and keys each row by
 * the level's Integer getId, which the base writes as a number.
 */
package fr.jallevik.data.store;

import android.content.ContentResolver;

import fr.jallevik.api.model.LanguageLevel;
import fr.jallevik.data.provider.contract.LanguageLevelContract;

/**
 * Store of the LanguageLevel items, under their int id.
 */
public class LanguageLevelStore extends ContentProviderStoreBase<LanguageLevel, Integer> {

    public LanguageLevelStore(ContentResolver contentResolver) {
        super(contentResolver, LanguageLevelContract.CONTENT_URI, LanguageLevel.class);
    }

    @Override
    protected Integer getIdFor(LanguageLevel item) {
        return item.getId();
    }
}
