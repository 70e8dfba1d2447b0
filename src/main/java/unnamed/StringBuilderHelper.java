/*
 * Static helper; a null text makes the StringBuilder constructor throw NullPointerException.
 */
package unnamed;

public class StringBuilderHelper {

    /**
     * A new StringBuilder starting with the given text.
     */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
