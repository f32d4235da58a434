/*
 * Maps every Skills item to the fixed id Skills.DEFAULT_ID, so each put targets the same row and a
 * single-item getStream with that id follows it; storage and streaming otherwise come from the
 * base.
 */
package fr.jallevik.data.store;

import android.content.ContentResolver;

import fr.jallevik.api.model.Skills;
import fr.jallevik.data.provider.contract.SkillsContract;

/**
 * Store of the current user's Skills: a single row, always under the id "me".
 */
public class SkillsStore extends ContentProviderStoreBase<Skills, String> {

    public SkillsStore(ContentResolver contentResolver) {
        super(contentResolver, SkillsContract.CONTENT_URI, Skills.class);
    }

    @Override
    protected String getIdFor(Skills item) {
        // Single row per user, read back with getStream("me").
        return Skills.DEFAULT_ID;
    }
}
