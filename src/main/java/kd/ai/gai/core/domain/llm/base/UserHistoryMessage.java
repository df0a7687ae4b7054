/*
 * One turn of chat history: the user's text or the assistant's text, and when it was sent.
 */
package kd.ai.gai.core.domain.llm.base;

public class UserHistoryMessage {

    private String user;
    private String assistant;
    private long time;

    public UserHistoryMessage() {
    }

    public UserHistoryMessage(String user, String assistant, long time) {
        this.user = user;
        this.assistant = assistant;
        this.time = time;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getAssistant() {
        return assistant;
    }

    public void setAssistant(String assistant) {
        this.assistant = assistant;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
