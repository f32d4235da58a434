/*
 * Adds an int id with no setter here, so it reads 0 until populated.
 */
package fr.jallevik.api.model;

public abstract class HalBaseModelWithIntId extends HalBaseModel {

    private int id;

    public int getId() {
        return id;
    }

}
