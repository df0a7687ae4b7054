/*
 * One chat message: type 0 is a user message, any other type an assistant message.
 */
package kd.ai.gai.core.domain.dto;

public class ChatItem {

    private final int type;
    private final String content;
    private final long time;

    public ChatItem(int type, String content, long time) {
        this.type = type;
        this.content = content;
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
