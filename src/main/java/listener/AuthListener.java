package listener;

/**
 * What GamebaseAuth keeps in its listener set; an ExtendedAuthListener among them is told of each
 * auth token change.
 */
public interface AuthListener {
}
