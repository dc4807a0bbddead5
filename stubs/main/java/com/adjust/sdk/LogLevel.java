// Stand-in for the Adjust SDK (attribution): the log level set on the config.
package com.adjust.sdk;

/**
 * Only VERBOSE here. The SDK's enum also has levels such as DEBUG and ERROR.
 */
public enum LogLevel {
	VERBOSE
}
