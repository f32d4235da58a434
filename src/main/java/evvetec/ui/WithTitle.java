/*
 * Lets a fragment supply the page title that AbstractPagerAdapter shows.
 */
package evvetec.ui;

public interface WithTitle {
    String getTitle();
}
