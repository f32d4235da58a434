/*
 * Stores ContractType items as JSON rows under ContractTypeContract's URI; the Integer from getId
 * becomes the row key, so getStream(id) takes that same number.
 */
package fr.jallevik.data.store;

import android.content.ContentResolver;

import fr.jallevik.api.model.ContractType;
import fr.jallevik.data.provider.contract.ContractTypeContract;

/**
 * Store of the ContractType items, under their int id.
 */
public class ContractTypeStore extends ContentProviderStoreBase<ContractType, Integer> {

    public ContractTypeStore(ContentResolver contentResolver) {
        super(contentResolver, ContractTypeContract.CONTENT_URI, ContractType.class);
    }

    @Override
    protected Integer getIdFor(ContractType item) {
        return item.getId();
    }
}
