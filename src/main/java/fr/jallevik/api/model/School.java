/*
 * Named school reference with an id and a name from the base class, plus its place.
 */
package fr.jallevik.api.model;

public class School extends HalBaseModelWithIntIdAndName {

    /**
     * Starts as an empty Place, so getPlace().getCity() gives "" before data arrives.
     */
    private Place place = new Place();

    public Place getPlace() {
        return place;
    }

}
