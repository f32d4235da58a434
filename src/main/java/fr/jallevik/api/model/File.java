/*
 * HAL file resource with a MIME type and a download link; isEmpty is true while no self link is
 * set, as on a new File.
 */
package fr.jallevik.api.model;

public class File extends HalBaseModelWithIntId {

    private String mimeType;
    private String downloadLink;

    public String getMimeType() {
        return mimeType;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public boolean isEmpty() {
        return this.getSelfRef() == null;
    }

}
