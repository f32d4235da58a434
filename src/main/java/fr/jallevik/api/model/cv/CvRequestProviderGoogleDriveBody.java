/*
 * Flattens a Drive API file into plain strings at construction, taking its id, title, download URL
 * and MIME type, and pairs them with the token passed alongside. Later changes to the File object
 * are not seen by the body.
 */
package fr.jallevik.api.model.cv;

import com.google.api.services.drive.model.File;

/**
 * {"provider": "googleDrive", "fileId", "title", "downloadUrl", "mimeType", "token"}: the Drive
 * file and the user's Google token to download it with.
 */
public class CvRequestProviderGoogleDriveBody extends CvRequestBody {

    private String fileId;
    private String title;
    private String downloadUrl;
    private String mimeType;
    private String token;

    public CvRequestProviderGoogleDriveBody(File file, String token) {
        super("googleDrive");
        this.fileId = file.getId();
        this.title = file.getTitle();
        this.downloadUrl = file.getDownloadUrl();
        this.mimeType = file.getMimeType();
        this.token = token;
    }

}
