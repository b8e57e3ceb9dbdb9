/*
 * Fetches a dashboard attachment: it builds the files API URL from the provider's base URL and the
 * attachment uuid, then passes that URL, a file name cut down to its last path part, and the
 * destination to HttpUtility.downloadFile.
 */
package com.alrerel.java.utils;

import com.alrerel.dashboard.Provider;
import com.alrerel.dashboard.message.Message;

import java.io.IOException;

public class AttachmentUtil {
  private Provider provider;

  public AttachmentUtil(Provider provider) {
    this.provider = provider;
  }

  public Provider getProvider() {
    return this.provider;
  }

  public boolean downloadAttachment(Message.AttachedFile file,
                                    String destination) throws IOException {
    return HttpUtility.downloadFile(getProvider().getDashboardServerBaseUrl() + "/dashboard_api/v1/files/" + file.uuid + ".json",
      baseName(file.name),
      destination
    );
  }

  /**
   * Same URL and name handling as the overload above, for callers that hold only the uuid and
   * name.
   */
  public boolean downloadAttachment(String uuid, String fileName,
                                    String destination) throws IOException {
    return HttpUtility.downloadFile(getProvider().getDashboardServerBaseUrl() + "/dashboard_api/v1/files/" + uuid + ".json",
        baseName(fileName), destination
    );
  }

  private static String baseName(String name) throws IOException {
    if (name == null) {
      return null;
    }
    // Cuts at the later of either separator, e.g. "a/b\\c.txt" gives max(1, 3) + 1 = 4, so
    // "c.txt". With no separator the max is -1, so the whole name is kept.
    String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
    // These names would point at the directory itself or its parent rather than a file.
    if (base.equals(".") || base.equals("..")) {
      throw new IOException("Invalid file name: " + name);
    }
    return base;
  }
}
