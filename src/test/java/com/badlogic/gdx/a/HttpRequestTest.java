/*
 * Tests HttpRequest against a local HttpServer that is started before and stopped after each test.
 * The handler records the request URI, X-Token header and body in seen, sleeps on /slow, answers
 * /form with an empty 204, /missing with 404, and anything else with 200, a Note header and the
 * body hello. The tests cover GET, POST, a non-2xx answer, no network, a timeout, cancel and a
 * proxy.
 */
package com.badlogic.gdx.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final Map<String, String> seen = new HashMap<>();
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system choose a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			seen.put("uri", exchange.getRequestURI().toString());
			seen.put("token", exchange.getRequestHeaders().getFirst("X-Token"));
			seen.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (exchange.getRequestURI().getPath().equals("/slow")) {
				// Two seconds, well past the 0.3 s timeout that the timeout test sets.
				sleep(2000);
			}
			if (exchange.getRequestURI().getPath().equals("/form")) {
				// Length -1 sends no body; the test expects this 204 to be reported as 200.
				exchange.sendResponseHeaders(204, -1);
				exchange.close();
				return;
			}
			byte[] reply = "hello".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Note", "yes");
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching the exception cleared.
			Thread.currentThread().interrupt();
		}
	}

	private HttpRequest request(int method, String url, String data) {
		// Every request carries X-Token t1, which the handler records as token.
		return new HttpRequest(context, new RequestInfo(method, url, data, Collections.singletonMap("X-Token", "t1")));
	}

	@Test
	public void getSendsQueryAndHeadersAndReadsTheAnswer() throws IOException {
		HttpRequest get = request(0, base + "/page", "q=1");
		assertTrue(get.execute());
		assertEquals(200, get.getStatus());
		assertEquals("/page?q=1", seen.get("uri"));
		assertEquals("t1", seen.get("token"));
		assertEquals("yes", get.getHeaders().get("Note"));
		assertEquals("hello", new String(get.getBody().readAllBytes(), StandardCharsets.UTF_8));
		assertNull(get.getError());
	}

	@Test
	public void postSendsItsBodyAndTakesAnEmptyAnswer() {
		HttpRequest post = request(1, base + "/form", "name=mummy");
		assertTrue(post.execute());
		assertEquals(200, post.getStatus());
		assertEquals("name=mummy", seen.get("body"));
		assertEquals("/form", seen.get("uri"));
	}

	@Test
	public void notFoundIsAnsweredFalse() {
		HttpRequest missing = request(0, base + "/missing", "");
		assertFalse(missing.execute());
		// A 404 leaves the status at -2, yet the answer's headers are still read.
		assertEquals(-2, missing.getStatus());
		assertEquals("yes", missing.getHeaders().get("Note"));
	}

	@Test
	public void noNetworkGivesMinusFour() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the request fails with -4 before contacting the server, so seen
		// stays empty.
		shadowOf(manager).setActiveNetworkInfo(null);
		HttpRequest get = request(0, base + "/page", "");
		assertFalse(get.execute());
		assertEquals(-4, get.getStatus());
		assertNull(seen.get("uri"));
	}

	@Test
	public void timeoutGivesMinusThreeAndTheError() {
		HttpRequest slow = request(0, base + "/slow", "");
		slow.setTimeout(0.3f);
		assertFalse(slow.execute());
		assertEquals(-3, slow.getStatus());
		assertNotNull(slow.getError());
	}

	@Test
	public void cancelClearsTheResults() throws IOException {
		HttpRequest get = request(0, base + "/page", "");
		assertTrue(get.execute());
		// Cancelling after a successful run sets -3 and drops the headers and body.
		get.cancel();
		assertFalse(get.isLive());
		assertEquals(-3, get.getStatus());
		assertNull(get.getHeaders());
		assertNull(get.getBody());
		assertFalse("a cancelled request does not run again", get.execute());
	}

	@Test
	public void proxyCarriesTheRequest() {
		HttpRequest get = request(0, "http://mummy.test/page", "q=2");
		// The test server also serves as the proxy, so the URI it records is the full absolute
		// address.
		get.setProxy(new Proxy("127.0.0.1", server.getAddress().getPort()));
		assertTrue(get.execute());
		assertEquals("http://mummy.test/page?q=2", seen.get("uri"));
	}
}
