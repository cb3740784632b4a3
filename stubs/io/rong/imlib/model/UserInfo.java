// Stands in for RongCloud's UserInfo (io.rong.imlib.model).
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    /**
     * Fields are final here; RongCloud's UserInfo also has setters.
     */
    private final String userId, name;
    private final Uri portraitUri;

    public UserInfo(String id, String name, Uri portraitUri) {
        this.userId = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() { return userId; }

    public String getName() { return name; }

    public Uri getPortraitUri() { return portraitUri; }
}
