/*
 * Gives the app.io package one shared java.util.logging logger, named after the package.
 */
package app.io;

import java.util.logging.Logger;

/**
 * The package's log.
 */
public final class Logs {
    public static final Logger logger = Logger.getLogger("app.io");

    private Logs() {
    }
}
