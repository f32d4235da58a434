/*
 * Checked error carrying a message and, optionally, the throwable that caused it.
 */
package fr.jallevik.util;

public class JamException extends Throwable {

    public JamException(String message, Throwable cause) {
        super(message, cause);
    }

    public JamException(String message) {
        super(message);
    }
}
