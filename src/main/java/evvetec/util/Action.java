package evvetec.util;

/**
 * Action object
 */
public interface Action {

    /**
     *  Do the action
     */
    void invoke();

}
