/*
 * Holds the Context that the caller hands each chat session.
 */
package kd.ai.gai.core.engine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FlowCacheData {

    /**
     * Keyed by chat session id and shared by all threads; an unknown session gives null, and
     * setContext throws on a null id or context, since ConcurrentHashMap takes neither.
     */
    private static final Map<String, Context> CONTEXTS = new ConcurrentHashMap<>();

    private FlowCacheData() {
    }

    public static Context getContext(String chatSessionId) {
        return CONTEXTS.get(chatSessionId);
    }

    public static void setContext(String chatSessionId, Context context) {
        CONTEXTS.put(chatSessionId, context);
    }
}
