// Stand-in for the DCS server that DCS-mode analytics reports to over HTTP (it cannot be had): a
// JDK HttpServer on loopback. A POST to any other path is a registration, answered with the master,
// standby and log URLs at this server (/master, /standby, /log) and a remote log level; POSTs to
// those three paths are taken as event and log reports. Every POST is printed.
// Run: java com.huawei.analytics.standin.DcsServer [port]  (or -Ddcs.port=PORT; 0 picks a free port;
// -Ddcs.logLevel=LEVEL sets the remote log level it hands out, INFO by default)
// Typing "master down" or "master up" on standard input makes /master answer 503 or 200.
package com.huawei.analytics.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DcsServer implements HttpHandler {
    private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
    private HttpServer server;
    private volatile boolean masterDown;
    private final String logLevel = System.getProperty("dcs.logLevel", "INFO");

    /** Binds on loopback; port 0 takes a free one. Returns the bound port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** While down, /master answers 503 as an unreachable master would fail. */
    public void setMasterDown(boolean down) {
        masterDown = down;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        System.out.println("received " + exchange.getRequestMethod() + " " + path + ": " + body);
        int status = 200;
        String reply = "{\"result\":\"0\"}";
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
        } else if ("/master".equals(path) && masterDown) {
            status = 503;
        } else if ("/master".equals(path) || "/standby".equals(path) || "/log".equals(path)) {
            received.add(path + " " + body);
        } else {
            received.add("register " + body);
            String self = "http://" + exchange.getRequestHeaders().getFirst("Host");
            reply = "{\"masterDCSUrl\":\"" + self + "/master\",\"standbyDCSUrl\":\"" + self
                + "/standby\",\"logEventUrl\":\"" + self + "/log\",\"logLevel\":\"" + logLevel + "\"}";
        }
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The next report ("register BODY", "/master BODY", "/standby BODY" or "/log BODY"), or null after millis. */
    public String nextReceived(long millis) throws InterruptedException {
        return received.poll(millis, TimeUnit.MILLISECONDS);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("dcs.port", "8620"));
        DcsServer server = new DcsServer();
        System.out.println("listening on loopback port " + server.start(port));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if ("master down".equals(line.trim()) || "master up".equals(line.trim())) {
                server.setMasterDown(line.trim().endsWith("down"));
            }
        }
        // At the end of input the server keeps serving until the process is ended.
    }
}
