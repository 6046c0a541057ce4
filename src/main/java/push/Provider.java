/*
 * Contract for a push provider that reports its name as a string.
 */
package push;

public interface Provider {
    String getName();
}
