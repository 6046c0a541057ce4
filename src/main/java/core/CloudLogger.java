package core;

/**
 * The logger's static facade under the name that the Gamebase logger module calls: the members
 * of {@link Logger2}.
 */
public class CloudLogger extends Logger2 {
}
