/*
 * Binds ExperienceLevel to ExperienceLevelContract's URI for the JSON table store; each level is
 * keyed by its Integer getId, so put and replaceAll write numeric ids.
 */
package fr.jallevik.data.store;

import android.content.ContentResolver;

import fr.jallevik.api.model.ExperienceLevel;
import fr.jallevik.data.provider.contract.ExperienceLevelContract;

/**
 * Store of the ExperienceLevel items, under their int id.
 */
public class ExperienceLevelStore extends ContentProviderStoreBase<ExperienceLevel, Integer> {

    public ExperienceLevelStore(ContentResolver contentResolver) {
        super(contentResolver, ExperienceLevelContract.CONTENT_URI, ExperienceLevel.class);
    }

    @Override
    protected Integer getIdFor(ExperienceLevel item) {
        return item.getId();
    }
}
