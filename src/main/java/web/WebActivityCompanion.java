package web;

/**
 * WebActivity's companion holder; it has no members of its own.
 */
public final class WebActivityCompanion {
}
