package fr.jallevik.api.model;

/**
 * Keeps the inherited compareTo, so industries are sorted by name.
 */
public class Industry extends HalBaseModelWithIntIdAndName {
    // Fields from parent class
}
