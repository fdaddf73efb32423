/*
 * Lets tests run the app against a local ShopServer. The server's port goes into the JVM's proxy
 * properties, so the app's HTTP requests reach it. Signing in copies the seeded shop's record to
 * where the app keeps the signed-in user. Waiting repeatedly idles Robolectric's main looper until
 * a condition holds.
 */
package com.dorvoria.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvoria.util.MyApp;
import com.dorvoria.util.OperatorConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/** Test host: the server stand-in behind the JVM's proxy setting, and the main looper's waiting. */
public final class Host {

	private Host() {
	}

	/** A fresh server stand-in; every HttpURLConnection of the app now reaches it. */
	public static ShopServer startServer() {
		ShopServer server = ShopServer.start(0);
		// These properties only cover plain http URLs, so an https request would bypass the
		// server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** The seeded shop signed in, stored as LoginActivity stores it. */
	public static void signIn(ShopServer server) {
		Map<String, Object> shop = server.shop();
		HashMap<String, String> user = new HashMap<String, String>();
		// Shop fields are renamed on the way, e.g. shopname becomes username and accountid becomes
		// uiaid, and both OperatorConfig and MyApp get the same values.
		user.put("username", (String) shop.get("shopname"));
		user.put("tel", (String) shop.get("tel"));
		user.put("address", (String) shop.get("address"));
		user.put("uiaid", (String) shop.get("accountid"));
		user.put("shopid", (String) shop.get("shopid"));
		user.put("shopurl", (String) shop.get("shopimgurl"));
		new OperatorConfig(MyApp.getInstance()).setAll(user);
		MyApp.getInstance().setUiaid(user.get("uiaid"));
		MyApp.getInstance().setUserTel(user.get("tel"));
		MyApp.getInstance().setUserName(user.get("username"));
		MyApp.getInstance().setAddress(user.get("address"));
		MyApp.getInstance().setShopid(user.get("shopid"));
	}

	/** Runs the main looper until done holds (background requests land there). */
	public static void await(BooleanSupplier done) {
		// Each round idles the looper, then checks, then sleeps 20 ms so other threads can post.
		// The test fails once 15 s have passed.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts of the shown TextViews (buttons included) under root, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// isShown is false when this view or an ancestor is hidden, so the whole subtree is
		// skipped.
		if (!v.isShown()) {
			return;
		}
		// Buttons extend TextView, so their labels are collected too; empty texts are dropped.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
