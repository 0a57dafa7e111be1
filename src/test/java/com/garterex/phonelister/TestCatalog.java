package com.garterex.phonelister;

import catalog.CatalogServer;

import java.io.File;
import java.io.IOException;

/**
 * Starts the catalog stand-in once for the whole test JVM and points the app's settings at it:
 * JsonConnector reads its server setting once, so every test must see the same URL.
 */
public final class TestCatalog {

	private TestCatalog() {
	}

	public static synchronized void start() {
		if (System.getProperty("phonelister.server") != null) return;
		try {
			CatalogServer server = new CatalogServer(new File("stubs/data"), 0);
			System.setProperty("phonelister.server", server.getServiceUrl());
			System.setProperty("phonelister.images", server.getImagesUrl());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
