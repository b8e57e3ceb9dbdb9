/*
 * Connection settings that helpers read: base URLs, token, charset and headers.
 */
package com.alrerel.dashboard;

import java.util.HashMap;

public interface Provider {
	String getDashboardServerBaseUrl();
	String getServerBaseUrl();
    String getAccessToken();
    String getDefaultCharset();
    HashMap<String, String> getHeaders();
}
