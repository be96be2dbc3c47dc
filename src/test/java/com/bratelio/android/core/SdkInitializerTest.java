/*
 * Robolectric tests of the SDK's init round trip against the test gateway. They cover the form
 * posted to /init.php, how the reply is parsed into SessionManager, BannerManager and the update
 * listener, the initsdk report with its HTTP code, and how HttpRequest.postForm handles gzip and
 * non-200 replies. The static initialize helper is shared with UpdateMessageManagerTest, and
 * answer builds one-reply servers for the failure cases.
 */
package com.bratelio.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import gateway.Gateway;
import host.Launcher;
import host.WithGateway;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkInitializerTest extends WithGateway {
	/**
	 * Collects every item the listener is given, so its size counts the listener calls.
	 */
	private final List<BrateLioClass.UpdatemessageItem> loaded = new ArrayList<BrateLioClass.UpdatemessageItem>();
	private final BrateLioListener.UpdateMessageListener listener = new BrateLioListener.UpdateMessageListener() {
		public void onUpdateMessageLoaded(BrateLioClass.UpdatemessageItem item) {
			loaded.add(item);
		}
	};

	/** A server that answers every request with this status and body. */
	private static HttpServer answer(final int code, final String body) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(code, body.length());
			exchange.getResponseBody().write(body.getBytes());
			exchange.close();
		});
		server.start();
		return server;
	}

	private Map<String, String> initialize(AppActivity app, String baseUrl) throws Exception {
		return initialize(gateway, app, baseUrl, listener);
	}

	/**
	 * Runs initialize against baseUrl, sets the listener right after it as the app does, and returns
	 * the initsdk report that the gateway then gets.
	 */
	static Map<String, String> initialize(Gateway gateway, AppActivity app, String baseUrl,
			BrateLioListener.UpdateMessageListener listener) throws Exception {
		gateway.received.clear();
		// The base URL reaches SdkInitializer through this property, so it must be set before
		// initialize runs.
		System.setProperty("bratelio.gateway", baseUrl);
		SdkInitializer.getInstance().initialize(app);
		// Setting the listener after initialize works because the listener call is posted to the
		// main looper, which Robolectric runs only when idle() below drains it.
		UpdateMessageManager.getInstance().setListener(listener);
		Map<String, String> report = gateway.await("type", "initsdk");
		// Runs the main-thread tasks queued so far, such as the listener call, before the caller
		// checks their effects.
		shadowOf(Looper.getMainLooper()).idle();
		return report;
	}

	@Test
	public void initPostsTheAppParamsParsesTheReplyAndReportsInitsdk() throws Exception {
		AppActivity app = Launcher.launch(gateway);
		Map<String, String> report = initialize(app, gateway.url());
		Map<String, String> init = gateway.await("path", "/init.php");
		assertTrue(init.keySet().containsAll(Arrays.asList("ch", "p", "v", "hl", "re", "sdk", "devid", "osapi", "timezone")));
		assertEquals("snooker.pool.billiards", init.get("p"));
		assertEquals("1.0", init.get("v"));
		assertEquals("200", report.get("code"));
		assertTrue(Long.parseLong(report.get("time")) >= 0);
		assertEquals(1, loaded.size());
		assertEquals("com.store.one,com.store.two|https://example.org/rate", SessionManager.getInstance().getRateLink());
		LaunchConfig promoted = BannerManager.getInstance().nextApp();
		// The gateway builds image URLs from its own base URL, so the expected value comes from
		// gateway.url().
		assertEquals(gateway.url() + "/promo.png", promoted.getIconUrl());
		assertEquals("https://example.org/pool", promoted.getUrl());
	}

	@Test
	public void reportCarriesTheCommonParamsToTheReportUrl() throws Exception {
		AppActivity app = Launcher.launch(gateway);
		StatsReporter stats = new StatsReporter();
		stats.addParam("type", "level");
		stats.report(app);
		Map<String, String> report = gateway.await("type", "level");
		assertEquals("/report.php", report.get("path"));
		assertEquals("snooker.pool.billiards", report.get("p"));
		assertEquals("1.0", report.get("v"));
		assertEquals("googleplay", report.get("ch"));
	}

	@Test
	public void failedInitCallsNoListenerAndStillReportsItsCode() throws Exception {
		AppActivity app = Launcher.launch(gateway);
		// failing answers every request with 500, and notXml answers 200 with a body that no XML
		// parser accepts; both still produce an initsdk report.
		HttpServer failing = answer(500, "");
		HttpServer notXml = answer(200, "no xml");
		assertEquals("500", initialize(app, "http://127.0.0.1:" + failing.getAddress().getPort()).get("code"));
		assertEquals("200", initialize(app, "http://127.0.0.1:" + notXml.getAddress().getPort()).get("code"));
		failing.stop(0);
		// After stop, the port refuses connections, and the report carries code 0 for a request
		// that got no response at all.
		assertEquals("0", initialize(app, "http://127.0.0.1:" + failing.getAddress().getPort()).get("code"));
		notXml.stop(0);
		// None of the three failures reached the listener, which is called only for a reply that
		// parsed.
		assertEquals(0, loaded.size());
	}

	@Test
	public void postFormDecodesGzipAndGivesNothingButOn200() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("p", "snooker.pool.billiards");
		params.put("v", "1.0");
		HttpRequest request = new HttpRequest();
		// The gateway gzips a 200 reply when the request accepts gzip, so reading the plain XML
		// start shows that postForm asked for gzip and decoded it.
		assertTrue(request.postForm(gateway.url() + "/init.php", params).startsWith("<init report="));
		HttpServer missing = answer(404, "gone");
		// A 404 gives "" while keeping the status in responseCode.
		assertEquals("", request.postForm("http://127.0.0.1:" + missing.getAddress().getPort() + "/init.php", params));
		assertEquals(404, request.responseCode);
		missing.stop(0);
	}
}
