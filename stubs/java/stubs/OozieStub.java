/*
 * Stand-in for the Oozie server (a server that commands other machines, not rebuilt here).
 * It serves the web-service calls that org.apache.oozie.client.OozieClient makes for run and
 * reRun: the protocol versions, job submission and the rerun of a job. Each submitted
 * configuration is kept under a new workflow id; no workflow is executed.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OozieStub {

    /** The latest configuration submitted or rerun under each workflow id. */
    public final Map<String, Properties> jobs = new ConcurrentHashMap<>();

    private final AtomicInteger sequence = new AtomicInteger();
    private final HttpServer server;

    public OozieStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/oozie";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        String method = exchange.getRequestMethod();
        try {
            if ("GET".equals(method) && path.endsWith("/versions")) {
                reply(exchange, 200, "[0,1,2]");
            } else if ("POST".equals(method) && path.endsWith("/jobs") && query.contains("action=start")) {
                String id = String.format("%07d-oozie-stub-W", sequence.incrementAndGet());
                keep(id, exchange.getRequestBody());
                reply(exchange, 201, "{\"id\":\"" + id + "\"}");
            } else if ("PUT".equals(method) && path.contains("/job/") && query.contains("action=rerun")) {
                String id = path.substring(path.lastIndexOf('/') + 1);
                if (!jobs.containsKey(id)) {
                    error(exchange, 400, "E0604", "Job does not exist [" + id + "]");
                    return;
                }
                keep(id, exchange.getRequestBody());
                reply(exchange, 200, "");
            } else {
                // Every other call is refused with 400, though the real server would serve many of
                // them.
                error(exchange, 400, "E0303", "Unsupported call " + method + " " + path + "?" + query);
            }
        } catch (Exception e) {
            error(exchange, 500, "E0000", String.valueOf(e.getMessage()));
        }
    }

    /** Reads the Hadoop-style XML configuration of a submission and keeps it under id. */
    private void keep(String id, InputStream body) throws Exception {
        Properties conf = new Properties();
        // Every property is stored without checks, whereas the real server refuses a workflow
        // submission that lacks an application path.
        NodeList properties = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(body)
                .getElementsByTagName("property");
        for (int i = 0; i < properties.getLength(); i++) {
            Element property = (Element) properties.item(i);
            conf.setProperty(text(property, "name"), text(property, "value"));
        }
        jobs.put(id, conf);
        Properties shown = new Properties();
        shown.putAll(conf);
        shown.remove("datasource_password");
        System.out.println("oozie stand-in: workflow " + id + " " + shown);
    }

    private static String text(Element property, String tag) {
        NodeList nodes = property.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        exchange.getResponseHeaders().set("oozie-error-code", code);
        exchange.getResponseHeaders().set("oozie-error-message", message);
        reply(exchange, status, "");
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
