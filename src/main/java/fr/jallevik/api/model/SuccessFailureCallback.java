/*
 * Adds a failure path that receives an error message string.
 */
package fr.jallevik.api.model;

import ch.halarious.core.HalResource;

public interface SuccessFailureCallback<T extends HalResource> extends SuccessCallback<T> {
    void failure(String error);
}
