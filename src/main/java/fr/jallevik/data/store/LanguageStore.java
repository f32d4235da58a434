/*
 * Stores Language items as JSON under LanguageContract's URI, keyed by each language's Integer id
 * from getId, so a stored language is read back with that same number.
 */
package fr.jallevik.data.store;

import android.content.ContentResolver;

import fr.jallevik.api.model.Language;
import fr.jallevik.data.provider.contract.LanguageContract;

/**
 * Store of the Language items, under their int id.
 */
public class LanguageStore extends ContentProviderStoreBase<Language, Integer> {

    public LanguageStore(ContentResolver contentResolver) {
        super(contentResolver, LanguageContract.CONTENT_URI, Language.class);
    }

    @Override
    protected Integer getIdFor(Language item) {
        return item.getId();
    }
}
