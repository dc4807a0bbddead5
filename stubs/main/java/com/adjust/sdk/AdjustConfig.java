// Stand-in for the Adjust SDK (attribution): the start configuration that Adjust.onCreate keeps.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
	public static final String ENVIRONMENT_PRODUCTION = "production";

	final Context context;
	final String appToken;
	final String environment;
	LogLevel logLevel = null;

	public AdjustConfig(Context context, String appToken, String environment) {
		this.context = context;
		this.appToken = appToken;
		this.environment = environment;
	}

	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}
}
