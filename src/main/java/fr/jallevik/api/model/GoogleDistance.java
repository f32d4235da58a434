/*
 * Carries the result of a distance query as four strings: query status, error message, distance
 * status and duration. It only stores values, nothing here parses them, and each field stays null
 * until its setter runs. Unlike most models here it has no HAL base class and no self link.
 */
package fr.jallevik.api.model;

public class GoogleDistance {

    private String queryStatus;
    private String errorMsg;
    private String distanceStatus;
    private String duration;


    public String getQueryStatus() {
        return queryStatus;
    }

    public void setQueryStatus(String queryStatus) {
        this.queryStatus = queryStatus;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getDistanceStatus() {
        return distanceStatus;
    }

    public void setDistanceStatus(String distanceStatus) {
        this.distanceStatus = distanceStatus;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

}
