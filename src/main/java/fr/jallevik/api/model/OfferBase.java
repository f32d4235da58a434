/*
 * Shared base for offer models, holding the title, place, contract type, bookmark and applied
 * flags and an int offer type. The constructor creates a Place and a ContractType so their getters
 * start non-null. getLatLng follows place, then geometry, and returns null when place or its
 * geometry is missing.
 */
package fr.jallevik.api.model;

import com.google.android.gms.maps.model.LatLng;

public abstract class OfferBase extends HalBaseModelWithIntId {

    /**
     * Known values of type. The isType checks compare against these, so any other value, including
     * the default 0, makes all three false.
     */
    public static final int TYPE_STANDARD = 1;
    public static final int TYPE_BOT = 2;
    public static final int TYPE_REDIRECTION = 3;

    private String title;
    private Place place;
    private boolean isBookmarked;
    private boolean hasApplied;
    private ContractType contractType;
    private int type;

    public OfferBase() {
        this.place = new Place();
        this.contractType = new ContractType();
    }

    public String getTitle() {
        return title;
    }

    public Place getPlace() {
        return place;
    }

    public boolean isBookmarked() {
        return isBookmarked;
    }

    public ContractType getContractType() {
        return contractType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public void setIsBookmarked(boolean isBookmarked) {
        this.isBookmarked = isBookmarked;
    }

    public boolean isHasApplied() {
        return hasApplied;
    }

    public void setHasApplied(boolean hasApplied) {
        this.hasApplied = hasApplied;
    }

    public void setContractType(ContractType contractType) {
        this.contractType = contractType;
    }

    public boolean isTypeStandard() {
        return type == TYPE_STANDARD;
    }

    public boolean isTypeBot() {
        return type == TYPE_BOT;
    }

    public boolean isTypeRedirection() {
        return type == TYPE_REDIRECTION;
    }

    public int getType() {
        return type;
    }

    public LatLng getLatLng() {
        LatLng latLng = null;
        if (this.place != null) {
            latLng = this.place.toLatLng();
        }
        return latLng;
    }

}
