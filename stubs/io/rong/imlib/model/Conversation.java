// Stands in for RongCloud's Conversation (io.rong.imlib.model): a chat with its unread count.
package io.rong.imlib.model;

public class Conversation {
    private final ConversationType conversationType;
    private final String targetId;
    /**
     * The title cannot be read back in this stub; RongCloud's Conversation has
     * getConversationTitle.
     */
    private String conversationTitle;
    private int unreadMessageCount;

    public enum ConversationType {PRIVATE, GROUP, SYSTEM}

    public Conversation(ConversationType type, String targetId, String title) {
        this.conversationType = type;
        this.targetId = targetId;
        this.conversationTitle = title;
    }

    public ConversationType getConversationType() { return conversationType; }

    public String getTargetId() { return targetId; }

    public void setConversationTitle(String title) { conversationTitle = title; }

    public int getUnreadMessageCount() { return unreadMessageCount; }

    public void setUnreadMessageCount(int count) { unreadMessageCount = count; }
}
