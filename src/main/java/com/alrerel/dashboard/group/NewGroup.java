/*
 * Holds the fields of a group to be created. GroupManager serialises them with Gson under the
 * field names exactly as written, such as admin_id and user_ids. Setters and addUser fill them in,
 * and setAvatarImage turns a file into a base64 GroupAvatar.
 */
package com.alrerel.dashboard.group;

import com.alrerel.java.utils.BitmapHelper;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

public class NewGroup {
    int admin_id;
    String description;
    String name;
    /**
     * Starts empty so addUser can append without a null check; duplicate ids are kept.
     */
    ArrayList<Integer> user_ids =new ArrayList<>();
    GroupAvatar avatar_file_64;

    public void setAdmin(Admin admin) {
        this.admin_id = admin.id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addUser(int userId)
    {
        user_ids.add(userId);
    }

    public void setAvatarImage(File image)
    {
        String base64= BitmapHelper.base64EncodedStringFromFile(image);
        GroupAvatar avatar64 = new GroupAvatar();
        avatar64.setName(image.getName());
        avatar64.setData(base64);
        avatar64.setSize(image.length());
        // guessContentTypeFromName returns null for names it cannot match, which leaves the
        // avatar's type null.
        avatar64.setType(URLConnection.guessContentTypeFromName(image.getName()));
        this.avatar_file_64 = avatar64;
    }
}
