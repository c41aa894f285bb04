// Stand-in for the department's servers (user registration, the SOAP service-link
// lookup and the four insertion services), which can't be reached from here. It does
// their work in memory from what the app sends and expects, over HTTPS with the key in
// the JVM's javax.net.ssl.keyStore. The app's fixed https addresses reach it through
// the JVM's https.proxyHost/https.proxyPort: its port opens a CONNECT tunnel to the
// TLS server, whatever host is named, so it routes by path.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class DepartmentServer {

    static final String REGISTER = "/FishryV2/webapi/myresource/registeruser";
    static final String SOAP_PATH = "/kgis_app_services/generalservice.asmx";
    static final String INSERTION = "/insertion/";
    static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String TEMPURI = "http://tempuri.org/";
    static final String METHOD = "generalservice_getservicenamelink";
    static final List<String> SERVICES = Arrays.asList(
            "tanks_insertion", "ponds_insertion", "iceplants_insertion", "asset_insertion");

    private final HttpsServer http;
    private final ServerSocket proxy;
    private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
    private final Map<String, List<JSONObject>> rows = new HashMap<String, List<JSONObject>>();

    private DepartmentServer(int port, HttpHandler handler) throws IOException {
        http = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        try {
            http.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        // one context for everything: the route is taken from getRequestURI().getPath() below
        http.createContext("/", handler != null ? handler : new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply(exchange, 500, "text/plain", "Internal error: " + e);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public static DepartmentServer start(int port) {
        return start(port, null);
    }

    /** A server on the port whose every request goes to the given handler, as tests do for a failing server. */
    public static DepartmentServer start(int port, HttpHandler handler) {
        try {
            final DepartmentServer server = new DepartmentServer(port, handler);
            server.http.start();
            Thread tunnels = new Thread(new Runnable() {
                @Override
                public void run() {
                    server.tunnel();
                }
            });
            tunnels.setDaemon(true);
            tunnels.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the department server on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        closeQuietly(proxy);
    }

    public int port() {
        return proxy.getLocalPort();
    }

    /** The registered user with this mobile number, or null. */
    public synchronized JSONObject user(String mobileNo) {
        return users.get(mobileNo);
    }

    /** The rows the given insertion service received, in order. */
    public synchronized List<JSONObject> rows(String serviceName) {
        List<JSONObject> list = rows.get(serviceName);
        return list == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(list);
    }

    /** The link the SOAP lookup gives for an insertion service: on the host the lookup was sent to. */
    public String serviceLink(String host, String serviceName) {
        return "https://" + host + INSERTION + serviceName;
    }

    /** Accepts proxy connections until stopped; each CONNECT gets its tunnel on a thread of its own. */
    private void tunnel() {
        while (true) {
            final Socket client;
            try {
                client = proxy.accept();
            } catch (IOException closed) {
                return;
            }
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    connect(client);
                }
            });
            thread.setDaemon(true);
            thread.start();
        }
    }

    /** Reads the request head; a CONNECT is answered 200 and then joined to the TLS server both ways. */
    private void connect(Socket client) {
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            StringBuilder head = new StringBuilder();
            while (head.indexOf("\r\n\r\n") < 0) {
                int c = in.read();
                if (c < 0) {
                    closeQuietly(client);
                    return;
                }
                head.append((char) c);
            }
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                closeQuietly(client);
                return;
            }
            Socket tls = new Socket("127.0.0.1", http.getAddress().getPort());
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            pipe(tls.getInputStream(), out, client, tls);
            pipe(in, tls.getOutputStream(), client, tls);
        } catch (IOException e) {
            closeQuietly(client);
        }
    }

    /** Copies one way through a tunnel until either side ends, then closes both. */
    private static void pipe(final InputStream from, final OutputStream to, final Socket a, final Socket b) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[8192];
                try {
                    for (int n = from.read(buffer); n >= 0; n = from.read(buffer)) {
                        to.write(buffer, 0, n);
                        to.flush();
                    }
                } catch (IOException ended) {
                    // the other way closed the sockets
                } finally {
                    closeQuietly(a);
                    closeQuietly(b);
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean known = path.equals(REGISTER) || path.equals(SOAP_PATH)
                || (path.startsWith(INSERTION) && SERVICES.contains(path.substring(INSERTION.length())));
        if (!known) {
            reply(exchange, 404, "text/plain", "Not found: " + path);
        } else if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "text/plain", "Method not allowed");
        } else if (path.equals(REGISTER)) {
            register(exchange, body);
        } else if (path.equals(SOAP_PATH)) {
            soap(exchange, body);
        } else {
            insert(exchange, path.substring(INSERTION.length()), body);
        }
    }

    private void register(HttpExchange exchange, String body) throws IOException {
        JSONObject user;
        try {
            user = new JSONObject(body);
        } catch (JSONException e) {
            reply(exchange, 400, "application/json", "{\"status\":400,\"message\":\"Body is not a JSON object\"}");
            return;
        }
        String mobileNo = user.optString("mobile_no", "").trim();
        boolean exists;
        synchronized (this) {
            exists = users.containsKey(mobileNo);
            if (!exists) {
                users.put(mobileNo, user);
            }
        }
        System.out.println("registeruser " + mobileNo + (exists ? ": already exists" : ": " + user));
        if (exists) {
            reply(exchange, 200, "application/json", "{\"status\":409,\"message\":\"User Already Exists\"}");
        } else {
            reply(exchange, 200, "application/json", "{\"status\":\"success\"}");
        }
    }

    private void soap(HttpExchange exchange, String body) throws IOException {
        String action = exchange.getRequestHeaders().getFirst("SOAPAction");
        action = action == null ? "" : action.replace("\"", "").trim();
        Element method = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler()); // quiet: a parse error is answered with a Fault
            Element envelope = builder.parse(
                    new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            Element soapBody = firstElement(envelope.getFirstChild());
            if (soapBody != null && "Header".equals(soapBody.getLocalName())) {
                soapBody = firstElement(soapBody.getNextSibling());
            }
            if (SOAP_NS.equals(envelope.getNamespaceURI()) && "Envelope".equals(envelope.getLocalName())
                    && soapBody != null && SOAP_NS.equals(soapBody.getNamespaceURI())
                    && "Body".equals(soapBody.getLocalName())) {
                method = firstElement(soapBody.getFirstChild());
            }
        } catch (Exception e) {
            soapFault(exchange, "soap:Client", "Request is not a SOAP 1.1 envelope: " + e.getMessage());
            return;
        }
        if (!(TEMPURI + METHOD).equals(action)) {
            soapFault(exchange, "soap:Client", "Server did not recognize the value of HTTP Header SOAPAction: " + action + ".");
        } else if (method == null || !TEMPURI.equals(method.getNamespaceURI()) || !METHOD.equals(method.getLocalName())) {
            soapFault(exchange, "soap:Client", "Request body does not call " + METHOD + ".");
        } else {
            JSONArray links = new JSONArray();
            for (String service : SERVICES) {
                JSONObject link = new JSONObject();
                try {
                    link.put("service_name", service);
                    link.put("service_link", serviceLink(exchange.getRequestHeaders().getFirst("Host"), service));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                links.put(link);
            }
            System.out.println(METHOD + ": " + links);
            soapReply(exchange, 200, "<" + METHOD + "Response xmlns=\"" + TEMPURI + "\"><" + METHOD + "Result>"
                    + escapeXml(links.toString()) + "</" + METHOD + "Result></" + METHOD + "Response>");
        }
    }

    private void insert(HttpExchange exchange, String service, String body) throws IOException {
        List<JSONObject> received = new ArrayList<JSONObject>();
        try {
            JSONArray array = new JSONArray(body);
            for (int i = 0; i < array.length(); i++) {
                received.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            reply(exchange, 400, "application/json", "{\"status\":400,\"message\":\"Body is not a JSON array of rows\"}");
            return;
        }
        synchronized (this) {
            List<JSONObject> list = rows.get(service);
            if (list == null) {
                list = new ArrayList<JSONObject>();
                rows.put(service, list);
            }
            list.addAll(received);
        }
        System.out.println(service + ": received " + received.size() + " row(s)");
        for (JSONObject row : received) {
            StringBuilder summary = new StringBuilder("  row:");
            Iterator<String> keys = row.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = row.optString(key);
                if (value.length() > 40) {
                    value = value.substring(0, 20) + "...(" + value.length() + " chars)";
                }
                summary.append(' ').append(key).append('=').append(value);
            }
            System.out.println(summary);
        }
        reply(exchange, 200, "application/json", "{\"status\":\"success\",\"count\":" + received.size() + "}");
    }

    private static Element firstElement(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static String escapeXml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void soapFault(HttpExchange exchange, String code, String message) throws IOException {
        soapReply(exchange, 500, "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>"
                + escapeXml(message) + "</faultstring></soap:Fault>");
    }

    private static void soapReply(HttpExchange exchange, int status, String bodyContent) throws IOException {
        reply(exchange, status, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + SOAP_NS + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>" + bodyContent
                + "</soap:Body></soap:Envelope>");
    }

    private static void reply(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) {
        String port = args.length > 0 ? args[0] : System.getProperty("https.proxyPort", "8089");
        DepartmentServer server = start(Integer.parseInt(port.trim()));
        System.out.println("DepartmentServer listening on 127.0.0.1:" + server.port()
                + " (use it as https.proxyHost=127.0.0.1 https.proxyPort=" + server.port() + ")");
    }
}
