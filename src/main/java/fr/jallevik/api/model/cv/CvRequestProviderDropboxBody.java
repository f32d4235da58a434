/*
 * Copies the link and the file name out of a Dropbox chooser result at construction. The link is
 * stored in its string form.
 */
package fr.jallevik.api.model.cv;

import com.dropbox.chooser.android.DbxChooser;

/**
 * {"provider": "dropbox", "link": direct link, "name": file name}.
 */
public class CvRequestProviderDropboxBody extends CvRequestBody {

    private String link;
    private String name;

    public CvRequestProviderDropboxBody(DbxChooser.Result result) {
        super("dropbox");
        this.link = result.getLink().toString();
        this.name = result.getName();
    }

}
