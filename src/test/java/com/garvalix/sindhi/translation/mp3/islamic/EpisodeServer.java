package com.garvalix.sindhi.translation.mp3.islamic;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Stands for the episode host of the track arrays (http://localhost:8000/episodeN.mp3): serves
 * stubs/episodes/ on 127.0.0.1:8000, as `python3 -m http.server 8000` run in that folder does
 * outside tests. Knobs:
 * fail(path, status), html(path) (a web page instead of audio), hold(path) (the headers and the
 * first half of the file, then nothing until release()). Requests are counted per path.
 * One server per test: start() in @Before, stop() in @After.
 */
public final class EpisodeServer {
	private final Map<String, Integer> failures = new ConcurrentHashMap<>();
	private final Set<String> pages = ConcurrentHashMap.newKeySet();
	private final Set<String> held = ConcurrentHashMap.newKeySet();
	private final Map<String, Integer> counts = new ConcurrentHashMap<>();
	private final CountDownLatch released = new CountDownLatch(1);
	private ExecutorService threads;
	private HttpServer server;

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8000), 0);
		threads = Executors.newCachedThreadPool();
		server.setExecutor(threads);
		server.createContext("/", this::answer);
		server.start();
	}

	public void stop() {
		release();
		server.stop(0);
		threads.shutdownNow();
	}

	public void fail(String path, int status) {
		failures.put(path, status);
	}

	public void html(String path) {
		pages.add(path);
	}

	public void hold(String path) {
		held.add(path);
	}

	public void release() {
		released.countDown();
	}

	public int requests(String path) {
		return counts.getOrDefault(path, 0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		counts.merge(path, 1, Integer::sum);
		File file = new File("stubs/episodes", path.substring(1));
		// No keep-alive: a connection pooled by HttpURLConnection must not outlive this server.
		exchange.getResponseHeaders().set("Connection", "close");
		try (OutputStream body = exchange.getResponseBody()) {
			if (failures.containsKey(path)) {
				exchange.sendResponseHeaders(failures.get(path), -1);
			} else if (pages.contains(path)) {
				byte[] page = "<html><body><p>Not an episode</p></body></html>".getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/html");
				exchange.sendResponseHeaders(200, page.length);
				body.write(page);
			} else if (!path.matches("/episode\\d+\\.mp3") || !file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] bytes = Files.readAllBytes(file.toPath());
				exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
				exchange.sendResponseHeaders(200, bytes.length);
				int first = held.contains(path) ? bytes.length / 2 : 0;
				body.write(bytes, 0, first);
				body.flush();
				if (first > 0 && !released.await(60, TimeUnit.SECONDS)) {
					return;
				}
				body.write(bytes, first, bytes.length - first);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			exchange.close();
		}
	}
}
