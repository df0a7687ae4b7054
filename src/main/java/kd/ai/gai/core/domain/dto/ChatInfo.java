/*
 * The owner of a chat session's history: user, assistant, global session and chat session ids.
 */
package kd.ai.gai.core.domain.dto;

public class ChatInfo {

    private final long userId;
    private final long assistantId;
    private final String sessionId;
    private final String chatSessionId;

    public ChatInfo(long userId, long assistantId, String sessionId, String chatSessionId) {
        this.userId = userId;
        this.assistantId = assistantId;
        this.sessionId = sessionId;
        this.chatSessionId = chatSessionId;
    }

    public long getUserId() {
        return userId;
    }

    public long getAssistantId() {
        return assistantId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getChatSessionId() {
        return chatSessionId;
    }
}
