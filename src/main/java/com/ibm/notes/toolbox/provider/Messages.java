package com.ibm.notes.toolbox.provider;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The plug-in's externalized strings, read from messages.properties in this package.
 */
public class Messages {
    private static final String BUNDLE_NAME = "com.ibm.notes.toolbox.provider.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    /**
     * A missing key gives the key between exclamation marks.
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }

    /**
     * The string with its {0}, {1}... placeholders filled from args.
     */
    public static String getString(String key, Object[] args) {
        return MessageFormat.format(getString(key), args);
    }
}
