/*
 * What a chat session runs for: the user, the assistant and the global session id.
 */
package kd.ai.gai.core.engine;

import kd.ai.gai.core.domain.dto.Assistant;

public class Context {

    private final long userId;
    private final Assistant assistant;
    private final String globalSessionId;

    public Context(long userId, Assistant assistant, String globalSessionId) {
        this.userId = userId;
        this.assistant = assistant;
        this.globalSessionId = globalSessionId;
    }

    public long getUserId() {
        return userId;
    }

    public Assistant getAssistant() {
        return assistant;
    }

    public String getGlobalSessionId() {
        return globalSessionId;
    }
}
