package fr.jallevik.ui;

/**
 * Fragment or activity that can display a progress view.
 */
public interface ProgressBehavior {

    /**
     * Start displaying the progress view if there is one declared
     */
    public void startProgress();

    /**
     * Stop displaying
     */
    public void stopProgress();

}
