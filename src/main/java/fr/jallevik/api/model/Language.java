package fr.jallevik.api.model;

/**
 * Keeps the inherited compareTo, unlike ContractType, which orders by id.
 */
public class Language extends HalBaseModelWithIntIdAndName {
    // Fields from parent class
}
