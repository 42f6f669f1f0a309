package com.Privotra.TimeShallNotPass.Util;

import com.Privotra.TimeShallNotPass.Core.TimeShallNotPass;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A small logging service that prefixes messages with the mod name.
 */
public class LogService {
    /**
     * With no argument, log4j names the logger after the calling class, LogService.
     */
    private static final Logger logger = LogManager.getLogger();

    /**
     * Logs a message at info level, prefixed with the mod name.
     * @param message The message to log.
     */
    public static void LogMessage(String message) {
        // Messages appear as "Time Shall Not Pass: <message>".
        logger.info(String.format("%s: %s", TimeShallNotPass.MOD_NAME, message));
    }
}
