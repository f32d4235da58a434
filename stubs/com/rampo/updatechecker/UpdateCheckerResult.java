// Stand-in for rampo UpdateChecker's UpdateCheckerResult: the outcomes of an app-store check.
// The stand-in UpdateChecker only ever reports foundUpdateAndShowIt or returnUpToDate.
package com.rampo.updatechecker;

public interface UpdateCheckerResult {

    void foundUpdateAndShowIt(String versionDownloadable);

    void foundUpdateAndDontShowIt(String versionDownloadable);

    void returnUpToDate(String versionDownloadable);

    void returnMultipleApksPublished();

    void returnNetworkError();

    void returnAppUnpublished();

    void returnStoreError();
}
