/*
 * Runs ServiceConnection against a JDK HttpServer on a free loopback port. The server records each
 * request as one line (method, URI, Authorization header and body) and answers every path with the
 * same JSON holding non-ASCII letters. The two tests check the POST and GET paths by comparing
 * both the reply and that recorded line.
 */
package com.zaldavan.helper;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ServiceConnectionTest {

    private HttpServer server;
    private String seen;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; url() reads it back after the server starts.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            seen = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Authorization") + " " + body.toString("UTF-8");
            byte[] reply = "{\"Şehir\":\"İstanbul\"}".getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 reply, which is longer than its character
            // count because of the Turkish letters.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void postsTheBodyWithTheTrimmedHeaderAndReturnsTheReplyAsItCame() throws Exception {
        JSONObject body = new JSONObject().put("CityName", "İzmir");
        String reply = new ServiceConnection(body, url("/api/Search/Search"), "Ucakbileti " + Utils.convertToBase64("device")).GetServiceResponse();
        assertEquals("{\"Şehir\":\"İstanbul\"}", reply);
        assertEquals("POST /api/Search/Search Ucakbileti ZGV2aWNl {\"CityName\":\"İzmir\"}", seen);
    }

    @Test
    public void getsThePnrUrlWithoutBodyOrHeader() throws Exception {
        String reply = new ServiceConnection(null, url("/api/bookingdisplay?pnr=ABC123"), null).GetPnrResponse();
        assertEquals("{\"Şehir\":\"İstanbul\"}", reply);
        // getFirst gives null for the absent header, which prints as "null", and the empty body
        // leaves the line ending in a space.
        assertEquals("GET /api/bookingdisplay?pnr=ABC123 null ", seen);
    }
}
