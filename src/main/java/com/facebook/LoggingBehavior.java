/*
 * Seven named logging categories, with no other members or behavior.
 */
package com.facebook;

public enum LoggingBehavior {
	REQUESTS,
	INCLUDE_ACCESS_TOKENS,
	INCLUDE_RAW_RESPONSES,
	CACHE,
	APP_EVENTS,
	DEVELOPER_ERRORS,
	INSIGHTS
}
