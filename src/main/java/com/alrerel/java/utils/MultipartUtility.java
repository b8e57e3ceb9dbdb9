/*
 * Builds a multipart/form-data POST whose body streams straight into the connection. The
 * constructor sets the boundary header and any caller headers, addFilePart writes each part's
 * headers through a PrintWriter and the file bytes raw through the underlying stream, and finish
 * writes the closing boundary, reads the response and splits it into lines. The writer and stream
 * open lazily, on the first part or in finish, so headers can only be added before that point.
 */
package com.alrerel.java.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A multipart/form-data POST: headers and file parts are written as they are added, and finish
 * sends the request and returns the response lines.
 */
public class MultipartUtility {
    private static final String LINE_FEED = "\r\n";
    /**
     * A new random boundary is made for each request, so it is unlikely to appear inside a file's
     * bytes.
     */
    private final String boundary = "----" + UUID.randomUUID();
    private final HttpURLConnection connection;
    private final String charset;
    private OutputStream outputStream;
    private PrintWriter writer;

    public MultipartUtility(String requestURL, String charset, Map<String, String> headers) throws IOException {
        this.charset = charset;
        connection = HttpUtility.open(requestURL);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        HttpUtility.setHeaders(connection, headers);
    }

    /**
     * Only takes effect before the first part is added, since the body starts the request.
     */
    public void addHeaderField(String name, String value) {
        connection.setRequestProperty(name, value);
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        // The guess comes from the file name alone, and when nothing matches, the part falls back
        // to application/octet-stream.
        String contentType = URLConnection.guessContentTypeFromName(uploadFile.getName());
        writer().append("--").append(boundary).append(LINE_FEED)
                .append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(uploadFile.getName()).append("\"").append(LINE_FEED)
                .append("Content-Type: ").append(contentType == null ? "application/octet-stream" : contentType)
                .append(LINE_FEED).append(LINE_FEED);
        // The text headers must be flushed before the raw bytes are copied, or the file would
        // reach the stream ahead of its own part headers.
        writer.flush();
        Files.copy(uploadFile.toPath(), outputStream);
        outputStream.flush();
        writer.append(LINE_FEED);
        writer.flush();
    }

    public List<String> finish() throws IOException {
        writer().append("--").append(boundary).append("--").append(LINE_FEED);
        // Closing the writer also closes the request body, and HttpUtility.read then throws for
        // any status outside 2xx.
        writer.close();
        List<String> response = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new ByteArrayInputStream(HttpUtility.read(connection)), charset))) {
            String line;
            while ((line = reader.readLine()) != null) {
                response.add(line);
            }
        }
        return response;
    }

    private PrintWriter writer() throws IOException {
        if (writer == null) {
            outputStream = connection.getOutputStream();
            writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
        }
        return writer;
    }
}
