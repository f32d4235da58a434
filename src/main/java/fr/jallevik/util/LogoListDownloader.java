/*
 * Shows company logos in image views while sharing one download-link fetch per file id among all
 * views that ask for it. displayLogo uses a cached link if there is one. Otherwise it queues the
 * view and starts a fetch unless one is already running. On success the link is cached and every
 * queued view for that id is filled. The shared singleton keeps this state across all callers.
 */
package fr.jallevik.util;

import android.util.SparseArray;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import fr.jallevik.R;
import fr.jallevik.api.model.File;

import java.util.ArrayList;
import java.util.List;

public class LogoListDownloader {

    private static LogoListDownloader INSTANCE;

    /**
     * Keyed by logo file id: cached link, fetch status, and views waiting for a link.
     */
    private SparseArray<String> logoUrls = new SparseArray<>();
    private SparseArray<Integer> logoStatus = new SparseArray<>();
    private SparseArray<List<ImageView>> logoImageViewsWaiting = new SparseArray<>();

    /**
     * Only whether a status exists is checked; presence means a fetch is running or has succeeded.
     */
    private int STATUS_DOWNLOADING = 1;
    private int STATUS_DOWNLOADED = 2;

    private LogoListDownloader() {}

    public static LogoListDownloader getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new LogoListDownloader();
        }
        return INSTANCE;
    }

    public void displayLogo(File companyLogo, final ImageView imageView) {
        // A null or empty file shows the no-picture drawable instead.
        if(companyLogo != null && !companyLogo.isEmpty()) {
            final int idLogo = companyLogo.getIntIdFromSelfUrl();

            if(logoUrls.get(idLogo) != null && !logoUrls.get(idLogo).isEmpty()) {
                UiUtil.displayPicture(imageView.getContext(), logoUrls.get(idLogo), imageView);
            } else {
                // add the view to the list of waiting
                addWaitingImageView(idLogo, imageView);
                // only load logo if there is no other already launched
                if(logoStatus.get(idLogo) == null) {
                    logoStatus.append(idLogo, STATUS_DOWNLOADING);
                    JamFileUtil.getDownloadLink(companyLogo, new JamFileUtil.Callback() {
                        @Override
                        public void success(String logoUrl) {
                            // The link is stored before the queue is flushed, since the flush
                            // reads it from logoUrls.
                            logoStatus.append(idLogo, STATUS_DOWNLOADED);
                            logoUrls.append(idLogo, logoUrl);
                            // display to other waiting image view
                            displayLogoToWaitingImageViews(idLogo);
                        }

                        @Override
                        public void failure() {
                            // The id is no longer marked, so the next display asks for the link
                            // again, for every view still waiting.
                            logoStatus.remove(idLogo);
                        }
                    });
                }
            }
        } else {
            Picasso.with(imageView.getContext()).load(R.drawable.no_picture_apply).into(imageView);
        }

    }

    private void addWaitingImageView(int idLogo, ImageView imageView) {
        if(logoImageViewsWaiting.get(idLogo) == null) {
            logoImageViewsWaiting.append(idLogo, new ArrayList<ImageView>());
        }
        logoImageViewsWaiting.get(idLogo).add(imageView);
    }

    private void displayLogoToWaitingImageViews(int idLogo) {
        if(logoImageViewsWaiting.get(idLogo) != null) {
            List<ImageView> imageViews = logoImageViewsWaiting.get(idLogo);
            for(int i=0; i<imageViews.size(); i++) {
                UiUtil.displayPicture(imageViews.get(i).getContext(), logoUrls.get(idLogo), imageViews.get(i));
            }
            // Storing null empties the queue, so views are not filled twice and later requests
            // start a new list.
            logoImageViewsWaiting.append(idLogo, null);
        }
    }

}
