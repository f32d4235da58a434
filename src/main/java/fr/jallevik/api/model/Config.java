/*
 * Holds a settings record keyed by a string id that starts null, with DEFAULT_ID as a fixed id
 * value; the wage maximum stays 100 until changed.
 */
package fr.jallevik.api.model;

public class Config extends HalBaseModel {

    public static final String DEFAULT_ID = "me";

    private String id;
    private int wageMaxValue = 100; // default max value

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getWageMaxValue() {
        return wageMaxValue;
    }

    public void setWageMaxValue(int wageMaxValue) {
        this.wageMaxValue = wageMaxValue;
    }

}
