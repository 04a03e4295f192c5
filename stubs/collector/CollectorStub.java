package collector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A STAND-IN for the session analytics collector, which can't be had. Not the real service.
 * It serves HTTPS on 127.0.0.1 with the PKCS12 key store named by the system property
 * {@code stub.keystore} (password changeit). A POST body is "Msg=" + URL-encoded Base64 of the
 * zlib-deflated JSON; the stand-in decodes it, records the JSON text and answers {"UID":n}: the
 * request's UID when it has one, else the next number of a running counter kept per APPKEY.
 * With {@link #setError(int)} the reply also carries "ERROR".
 * Standalone: java -Dstub.keystore=KEYSTORE.p12 stubs/collector/CollectorStub.java [PORT]
 */
public class CollectorStub {
    private static final Pattern APPKEY = Pattern.compile("\"APPKEY\":\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern UID = Pattern.compile("\"UID\":(-?\\d+)");

    private final int requestedPort;
    private final List<String> received = new ArrayList<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private volatile int error;
    private volatile boolean echo;
    private HttpsServer server;

    public CollectorStub(int port) {
        this.requestedPort = port;
    }

    public void start() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "https://localhost:" + port() + "/";
    }

    /** The decoded JSON payloads received so far. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    /** 0 for none, else the ERROR code the following replies carry. */
    public void setError(int error) {
        this.error = error;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 400;
        String reply = "";
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if ("POST".equals(exchange.getRequestMethod()) && body.startsWith("Msg=")) {
                String json = decode(body.substring(4));
                synchronized (this) {
                    received.add(json);
                    Matcher key = APPKEY.matcher(json);
                    Matcher uid = UID.matcher(json);
                    String appKey = key.find() ? key.group(1) : "";
                    int n = uid.find() ? Integer.parseInt(uid.group(1)) : 0;
                    if (n <= 0) {
                        n = counters.merge(appKey, 1, Integer::sum);
                    }
                    reply = "{\"UID\":" + n + (error != 0 ? ",\"ERROR\":" + error : "") + "}";
                }
                status = 200;
                if (echo) {
                    System.out.println("received: " + json + "\nreplied: " + reply);
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            reply = "bad message: " + e;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String decode(String msg) throws IOException {
        byte[] deflated = Base64.getDecoder().decode(URLDecoder.decode(msg, "UTF-8"));
        ByteArrayOutputStream json = new ByteArrayOutputStream();
        try (InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(deflated))) {
            in.transferTo(json);
        }
        return json.toString("UTF-8");
    }

    public static void main(String[] args) throws Exception {
        CollectorStub stub = new CollectorStub(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        stub.echo = true;
        stub.start();
        System.out.println("collector stand-in at " + stub.url());
    }
}
