/*
 * Downloads the asset identified by asset_id into a local file, sending the dashboard access token
 * as a request header and copying the response body in 4096-byte chunks. Errors are printed rather
 * than thrown, so callers get no signal of failure.
 */
package com.alrerel.dashboard.broadcast;

import com.alrerel.dashboard.AlrerelDashBoard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class FormAsset {
    public int asset_id;
    public String file_name;

    public void downloadAttachment(File file){

        URL url = null;
        InputStream input = null;
        FileOutputStream output = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // asset_id is formatted into FILES_DOWNLOAD_URL to build the address for this one
            // asset.
            url = new URL(String.format(AlrerelDashBoard.FILES_DOWNLOAD_URL, asset_id));
            URLConnection connection = url.openConnection();
            connection.setRequestProperty("Access-Token", AlrerelDashBoard.getInstance().getAccessToken());
            input = connection.getInputStream();
            output = new FileOutputStream(file);
            byte data[] = new byte[4096];
            int count;
            // read returns -1 at end of stream, and the loop also stops on a read of zero bytes.
            while ((count = input.read(data)) > 0) {
                output.write(data, 0, count);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        catch(Exception e){
            e.printStackTrace();
        }finally {
            // The streams are closed in nested finally blocks, so a failure while closing the
            // input still lets the output be closed.
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }

        }



    }
}
