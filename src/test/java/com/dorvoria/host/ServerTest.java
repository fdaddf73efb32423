/*
 * Gives each test its own server, started before and stopped after it; subclasses reach it through
 * the server field.
 */
package com.dorvoria.host;

import org.junit.After;
import org.junit.Before;

import shopserver.ShopServer;

/** A test with a fresh server stand-in behind the proxy setting. */
public abstract class ServerTest {

	protected ShopServer server;

	@Before
	public void startServer() {
		server = Host.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}
}
