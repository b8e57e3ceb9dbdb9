package com.alrerel.java.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;

/**
 * One HTTP request: the headers come from the map, the body is written in the given charset, and
 * a status outside 2xx is thrown as an IOException.
 */
public class HttpUtility {

    /**
     * Used by every connection opened after setProxy; until then the JVM's default proxy selection
     * (the http.proxy* system properties) applies.
     */
    private static Proxy proxy;

    /**
     * The read method disconnects it, so each instance serves exactly one request.
     */
    private final HttpURLConnection connection;
    private final String charset;

    public HttpUtility(String requestURL, String charset, Map<String, String> headers) throws IOException {
        this(requestURL, charset, headers, "POST");
    }

    public HttpUtility(String requestURL, String charset, Map<String, String> headers, String method) throws IOException {
        this.charset = charset;
        connection = open(requestURL);
        connection.setRequestMethod(method);
        // These are set before the map's headers, so a map entry with the same name replaces them.
        connection.setRequestProperty("Content-Type", "application/json; charset=" + charset);
        connection.setRequestProperty("Accept", "application/json");
        setHeaders(connection, headers);
    }

    public static void setProxy(String host, int port) {
        proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
    }

    /**
     * Sends json as the request body and returns the response text.
     */
    public String getResponse(String json) throws IOException {
        connection.setDoOutput(true);
        try (OutputStream os = connection.getOutputStream()) {
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException.
            os.write(json.getBytes(charset));
        }
        return new String(read(connection), charset);
    }

    /**
     * Sends the request without a body and returns the response text, empty when there is none.
     */
    public String getResponseBody() throws IOException {
        // Nothing is written, so the request goes out when read asks for the status code.
        return new String(read(connection), charset);
    }

    /**
     * Saves the response body of a GET on fileURL as fileName inside destinationFolder.
     */
    public static boolean downloadFile(String fileURL, String fileName, String destinationFolder) throws IOException {
        // The body is fully buffered before the file is opened, so a failed request creates no
        // file. The method returns true or throws.
        byte[] body = read(open(fileURL));
        try (OutputStream os = new FileOutputStream(new File(destinationFolder, fileName))) {
            os.write(body);
        }
        return true;
    }

    static HttpURLConnection open(String requestURL) throws IOException {
        URL url = new URL(requestURL);
        // The proxy is read when each connection opens, so a later setProxy doesn't affect an
        // existing instance.
        HttpURLConnection connection = (HttpURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy));
        // This stops a cached response being returned instead of asking the server.
        connection.setUseCaches(false);
        return connection;
    }

    static void setHeaders(HttpURLConnection connection, Map<String, String> headers) {
        // A null map is allowed and adds no headers.
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
    }

    static byte[] read(HttpURLConnection connection) throws IOException {
        // This call sends the request, so all headers and body writes must come before it.
        int status = connection.getResponseCode();
        if (status < 200 || status > 299) {
            connection.disconnect();
            // The error body is never read; only the status and URL reach the caller.
            throw new IOException("Server returned HTTP " + status + " for " + connection.getURL());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream is = connection.getInputStream()) {
            is.transferTo(out);
        }
        connection.disconnect();
        return out.toByteArray();
    }
}
