/*
 * Stand-in for the collaboration platform's logger: hands on to java.util.logging.
 */
package com.jaltatia.collaboration.util.logger;

import java.util.logging.Level;

/**
 * A class's logger.
 */
public final class Logger {

    private final java.util.logging.Logger logger;

    private Logger(java.util.logging.Logger logger) {
        this.logger = logger;
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(java.util.logging.Logger.getLogger(clazz.getName()));
    }

    public void fine(String message) {
        logger.fine(message);
    }

    public void error(String message) {
        logger.severe(message);
    }

    public void error(String message, Throwable t) {
        logger.log(Level.SEVERE, message, t);
    }
}
