/*
 * Holds the contract types of a HAL list response from its embedded "contract_type" entries; the
 * list starts empty rather than null.
 */
package fr.jallevik.api.model;

import ch.halarious.core.HalEmbedded;

import java.util.ArrayList;
import java.util.List;

public class ContractTypes extends HalBaseListModel {

    @HalEmbedded(name = "contract_type")
    private List<ContractType> contractTypeList;

    public ContractTypes() {
        this.contractTypeList = new ArrayList<>();
    }

    public List<ContractType> getContractTypeList() {
        return contractTypeList;
    }

}
