/*
 * Callback that receives the HAL resource produced by a successful call.
 */
package fr.jallevik.api.model;

import ch.halarious.core.HalResource;

public interface SuccessCallback<T extends HalResource> {
    void success(T result);
}
