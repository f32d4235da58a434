/*
 * Binds ProfileLanguage to ProfileLanguageContract's URI in the generic JSON store; each entry is
 * keyed by its Integer getId, the value that single-item streams are asked for.
 */
package fr.jallevik.data.store;

import android.content.ContentResolver;

import fr.jallevik.api.model.ProfileLanguage;
import fr.jallevik.data.provider.contract.ProfileLanguageContract;

/**
 * Store of the ProfileLanguage items, under their int id.
 */
public class ProfileLanguageStore extends ContentProviderStoreBase<ProfileLanguage, Integer> {

    public ProfileLanguageStore(ContentResolver contentResolver) {
        super(contentResolver, ProfileLanguageContract.CONTENT_URI, ProfileLanguage.class);
    }

    @Override
    protected Integer getIdFor(ProfileLanguage item) {
        return item.getId();
    }
}
