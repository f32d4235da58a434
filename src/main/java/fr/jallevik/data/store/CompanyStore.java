/*
 * Plugs Company into the JSON table store: rows live under CompanyContract's URI, keyed by each
 * company's getId, which the base puts in as an integer column value.
 */
package fr.jallevik.data.store;

import android.content.ContentResolver;

import fr.jallevik.api.model.Company;
import fr.jallevik.data.provider.contract.CompanyContract;

/**
 * Store of the Company items, under their int id.
 */
public class CompanyStore extends ContentProviderStoreBase<Company, Integer> {

    public CompanyStore(ContentResolver contentResolver) {
        super(contentResolver, CompanyContract.CONTENT_URI, Company.class);
    }

    @Override
    protected Integer getIdFor(Company item) {
        return item.getId();
    }
}
