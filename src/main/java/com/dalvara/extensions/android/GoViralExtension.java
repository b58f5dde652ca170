/*
 * Serves as the AIR runtime's entry point. Every createContext call, whatever its type argument,
 * builds a new GoViralExtensionContext; initialize and dispose only log.
 */
package com.dalvara.extensions.android;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The extension's entry, created by the AIR runtime.
 */
public class GoViralExtension implements FREExtension {
	@Override
	public void initialize() {
		Log.d("[GVExtension]","initialize extension");
	}

	@Override
	public FREContext createContext(String contextType) {
		return new GoViralExtensionContext();
	}

	@Override
	public void dispose() {
		Log.d("[GVExtension]","dispose extension");
	}
}
