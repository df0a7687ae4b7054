/*
 * Gives each chat session its own application cache.
 */
package kd.ai.gai.core.engine;

import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;

public class EngineCache {

    private EngineCache() {
    }

    public static IAppCache getAppCache(String chatSessionId) {
        return AppCache.get(chatSessionId);
    }
}
