// Stand-in for the app's backend: answers are computed from stubs/server/data.json and from what the app sends.
package standin.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP side of the stand-in server.
 * <ul>
 * <li>{@code POST /ica?qrt=<service>}: form fields c, b, v, qrid; c and b are Base64 of UTF-8 JSON.
 * The reply is Base64 of the result JSON.</li>
 * <li>{@code POST /hotdog?qrt=<service>}: form field b is plain JSON; the reply is plain JSON.</li>
 * <li>{@code GET /touch/...?orderNo=}: the web cashier's and refund pages (see {@link BusServices#page}).</li>
 * </ul>
 * Field c, the common parameters (device, gid, sid, client version), goes to the services too.
 * Any bad input is answered with HTTP 200 and bstatus code -1.
 */
public final class BusServer {

    private final HttpServer http;
    private final BusServices services;
    private final PayServices payServices;
    /** Service names in arrival order, and the request JSON (field b, decoded) at the same index. */
    private final List<String> requestNames = new ArrayList<>();
    private final List<String> requestParams = new ArrayList<>();

    private BusServer(HttpServer http, BusServices services) {
        this.http = http;
        this.services = services;
        this.payServices = new PayServices(services.data());
        services.setPay(payServices);
    }

    /** Loads stubs/server/data.json and listens on 127.0.0.1 at a free port. */
    public static BusServer start() {
        BusServices services = BusServices.load();
        try {
            HttpServer http = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            BusServer server = new BusServer(http, services);
            http.createContext("/ica", exchange -> server.handle(exchange, true));
            http.createContext("/hotdog", exchange -> server.handle(exchange, false));
            http.createContext("/touch", server::page);
            services.setBaseUrl("http://127.0.0.1:" + http.getAddress().getPort());
            http.createContext("/pay", server::handlePay);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The payInfo an order's detail carries (what c_cOrderSave and c_cOrderDetail hand to the
     * cashier), with this server's pay addresses.
     */
    public String payInfo(String orderNo, String amount, String contactPhone) {
        return payServices.payInfo("http://127.0.0.1:" + getPort(), orderNo, amount, contactPhone).toJSONString();
    }

    /** The token of an order saved here (what a link that opens the order carries), or null. */
    public String orderToken(String orderNo) {
        JSONObject order = services.findOrder(orderNo);
        return order == null ? null : order.getString("token");
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Service names of all requests received so far, in order (both paths, bad ones included). */
    public synchronized List<String> requests() {
        return new ArrayList<>(requestNames);
    }

    /** The request JSON texts (field b, decoded) received for one service, in order. */
    public synchronized List<String> params(String service) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < requestNames.size(); i++) {
            if (requestNames.get(i).equals(service)) {
                out.add(requestParams.get(i));
            }
        }
        return out;
    }

    /**
     * Changes the data the answers are computed from, as a real backend's data changes between two
     * requests: path is a JSONPath into data.json, e.g. {@code $.lines[id='SHSZ01'].seats}.
     */
    public void change(String path, Object value) {
        services.change(path, value);
    }

    /**
     * Marks an unpaid order paid, as a billing service does once a payment went through. Only a
     * test's own call does this: no request, page, link or setting of this server pays. False, and
     * no change, for an unknown order or one that is not unpaid.
     */
    public boolean markPaid(String orderNo) {
        JSONObject order = services.findOrder(orderNo);
        return order != null && services.markPaid(order);
    }

    /** The ue texts received by c_cLogger, in order. */
    public List<String> logged() {
        return services.logged();
    }

    private synchronized void record(String service, String param) {
        requestNames.add(service);
        requestParams.add(param);
    }

    private void handle(HttpExchange exchange, boolean base64) {
        String reply;
        try {
            reply = answer(exchange, base64).toJSONString();
        } catch (Exception e) {
            reply = BusServices.error("bad request: " + e).toJSONString();
        }
        if (base64) {
            reply = Base64.getEncoder().encodeToString(reply.getBytes(StandardCharsets.UTF_8));
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        try {
            exchange.getResponseHeaders().set("Content-Type",
                    base64 ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
            exchange.getResponseHeaders().set("Cache-Control", "no-cache");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (IOException ignored) {
            // the client went away; nothing to do
        } finally {
            exchange.close();
        }
    }

    /** The cashier and refund pages (GET): plain HTML. */
    private void page(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        record(path, exchange.getRequestURI().getRawQuery());
        Object[] page = services.page(path, parseForm(exchange.getRequestURI().getRawQuery()));
        byte[] bytes = ((String) page[2]).getBytes(StandardCharsets.UTF_8);
        try {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.getResponseHeaders().set("Cache-Control", "no-cache");
            if (page[1] != null) {
                exchange.getResponseHeaders().set("Location", (String) page[1]);
            }
            exchange.sendResponseHeaders((Integer) page[0], bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (IOException ignored) {
            // the client went away; nothing to do
        } finally {
            exchange.close();
        }
    }

    private JSONObject answer(HttpExchange exchange, boolean base64) throws IOException {
        String service = parseForm(exchange.getRequestURI().getRawQuery()).get("qrt");
        if (service == null || service.isEmpty()) {
            return BusServices.error("缺少服务名 qrt");
        }
        String json = null;
        String common = null;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                return BusServices.error("只支持 POST");
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = parseForm(body);
            String b = form.get("b");
            if (b == null) {
                return BusServices.error("缺少参数 b");
            }
            json = base64 ? decode(b) : b;
            String c = form.get("c");
            common = c == null ? null : base64 ? decode(c) : c;
        } finally {
            record(service, json);
        }
        if (service.equals("p_pGetPayInfo")) {
            return payServices.getPayInfo(JSONObject.parseObject(json), base(exchange));
        }
        if (service.equals("p_accountBalance")) {
            return payServices.accountBalance(JSONObject.parseObject(json), base(exchange));
        }
        if (service.equals("p_myBankCards")) {
            return payServices.myBankCards(JSONObject.parseObject(json), base(exchange));
        }
        if (service.equals("p_delBankCard")) {
            return payServices.deleteBankCard(JSONObject.parseObject(json));
        }
        if (service.equals("c_cOrderBeforePaymentCheck")) {
            JSONObject param = JSONObject.parseObject(json);
            return payServices.beforePaymentCheck(param, base(exchange), services.orderState(param.getString("orderNo")));
        }
        if (service.equals("c_cOrderAfterPaymentCheck")) {
            JSONObject param = JSONObject.parseObject(json);
            return payServices.afterPaymentCheck(param, services.orderState(param.getString("orderNo")));
        }
        return services.answer(service, json, common);
    }

    private static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
    }

    /** http://host:port of this server, as the app addressed it. */
    private static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    /**
     * The pay server: {@code POST /pay/<service>} with the app's form body, answered with plain
     * JSON; {@code GET /pay/alipay} is the web cashier page.
     */
    private void handlePay(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        String service = path.substring(path.lastIndexOf('/') + 1);
        String reply;
        String type;
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                record("pay/" + service, exchange.getRequestURI().getRawQuery());
                reply = payServices.payPage(parseForm(exchange.getRequestURI().getRawQuery()));
                type = "text/html; charset=utf-8";
            } else {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                record("pay/" + service, body);
                reply = payServices.answer(service, parseForm(body), base(exchange)).toJSONString();
                type = "application/json; charset=utf-8";
            }
        } catch (Exception e) {
            reply = BusServices.error("bad request: " + e).toJSONString();
            type = "application/json; charset=utf-8";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        try {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (IOException ignored) {
            // the client went away; nothing to do
        } finally {
            exchange.close();
        }
    }

    /** Parses a=1&b=2 (form body or raw query); null or empty text gives an empty map. */
    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
