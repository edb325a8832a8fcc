package app.web;

/**
 * A game view that WebUrlManager loads each new URL into.
 */
public interface WebUrlListener {
}
