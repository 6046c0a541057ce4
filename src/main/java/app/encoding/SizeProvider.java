/*
 * Declares one method that reports a size as an int.
 */
package app.encoding;

public interface SizeProvider {
    int getSize();
}
