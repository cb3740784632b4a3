// Stands in for RongCloud IM (io.rong.imkit.RongIM): no chat service here; connections and conversations are kept in memory.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM instance = new RongIM();
    private static UserInfoProvider userInfoProvider;
    private static String userId;
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public static void init(Context context) {
        RongContext.instance = new RongContext(context.getApplicationContext());
        userId = null;
        instance.conversations.clear();
        instance.userInfoCache.clear();
    }

    public static RongIM getInstance() { return instance; }

    /** Answers on the main looper: onSuccess(token) (the token stands for the user id) for a non-empty token, onTokenIncorrect otherwise. */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(token)) {
                callback.onTokenIncorrect();
            } else {
                userId = token;
                callback.onSuccess(token);
            }
        });
    }

    /** Test hook: the id of the connected user, null when not connected. */
    public static String getConnectedUserId() { return userId; }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) { userInfoProvider = provider; }

    public void refreshUserInfoCache(UserInfo userInfo) { userInfoCache.put(userInfo.getUserId(), userInfo); }

    /** Test hook: the cached user info, null when none. */
    public UserInfo getUserInfoFromCache(String userId) { return userInfoCache.get(userId); }

    public void logout() {
        userId = null;
        conversations.clear();
    }

    /**
     * Opens rong://<package>/conversation/<type>?targetId=…&title=…, records the conversation with
     * its unread count read, and asks the provider for the peer's info when it isn't cached.
     */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Conversation c = conversation(type, targetId);
        c.setConversationTitle(title);
        c.setUnreadMessageCount(0);
        if (!userInfoCache.containsKey(targetId) && userInfoProvider != null) {
            UserInfo info = userInfoProvider.getUserInfo(targetId);
            if (info != null) refreshUserInfoCache(info);
        }
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.name().toLowerCase())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /** Test hook: a private message from targetId arrives; its conversation's unread count goes up by one. */
    public void receive(String targetId) {
        Conversation c = conversation(Conversation.ConversationType.PRIVATE, targetId);
        c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
    }

    /** The conversations of this run of the given types, newest first. */
    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        List<Conversation> out = new ArrayList<>();
        for (Conversation c : conversations.values())
            for (Conversation.ConversationType t : types) if (c.getConversationType() == t) out.add(0, c);
        callback.onSuccess(out);
    }

    private Conversation conversation(Conversation.ConversationType type, String targetId) {
        Conversation c = conversations.get(targetId);
        if (c == null) conversations.put(targetId, c = new Conversation(type, targetId, targetId));
        return c;
    }
}
