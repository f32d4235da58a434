/*
 * Mutable salary range. min and max start at 0, and the setters store any value as given, while
 * the flag for offers without a salary starts on.
 */
package fr.jallevik.api.model;

/**
 * Salary range of the search preferences, in the server's scale (0 to Config.wageMaxValue).
 */
public class Wage {

    private int min;
    private int max;
    /**
     * Whether offers without a salary are included. On by default, as the criteria screen shows
     * after a reset.
     */
    private boolean others = true;

    public Wage() {
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public boolean isOthers() {
        return others;
    }

    public void setOthers(boolean others) {
        this.others = others;
    }

}
