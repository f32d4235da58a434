/*
 * Base of the remote-file CV bodies. Subclasses pass their fixed provider name and add the file
 * details.
 */
package fr.jallevik.api.model.cv;

/**
 * Body of a CV created from a file stored elsewhere; "provider" names where, and the server
 * downloads it from there.
 */
public abstract class CvRequestBody {

    private String provider;

    protected CvRequestBody(String provider) {
        this.provider = provider;
    }

}
