/*
 * Checks how AssistantService picks the default assistant from configuration records and stores
 * it. Each test starts from an empty configuration table and saves records with chosen ids, then
 * compares the returned assistant with those records and with what is stored afterwards.
 */
package kd.ai.gai.core.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import kd.ai.gai.core.domain.dto.Assistant;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.url.UrlService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AssistantServiceTest {

    @BeforeEach
    void clear() {
        // Runs before each test, so records saved by one test cannot be picked by the next.
        DB.execute("delete from t_gai_gpt_assistant_config");
    }

    private static void config(long id, String name, Long prompt) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(AssistantService.TABLE);
        obj.set("id", id);
        obj.set("name", name);
        obj.set("prompt", prompt);
        SaveServiceHelper.save(new DynamicObject[]{obj});
    }

    @Test
    void getDefaultTakesLastPositiveRecordAndKeepsItUnderDefaultId() {
        config(5, "first", null);
        // Of records 5 and 7, the later-saved one with the higher id, 7, is expected as the
        // default.
        config(7, "last", 42L);
        Assistant assistant = AssistantService.getDefault();
        assertEquals("last", assistant.getName());
        // The chosen record comes back with id 10000 instead of 7, and loadSingle below finds it
        // stored under that id.
        assertEquals(10000L, assistant.getId());
        assertEquals(42L, assistant.getPromptId());
        assertEquals(UrlService.getDomainContextUrl() + "/kingdee/gai/images/pc/icon/Cosmic_48_48.png", assistant.getPicture());
        assertEquals("last", BusinessDataServiceHelper.loadSingle(10000L, AssistantService.TABLE).getString("name"));
        // A newer record with a higher id does not replace the one already kept under 10000.
        config(20000, "newer", null);
        assertEquals("last", AssistantService.getAssistantWithDefault().getName());
    }

    @Test
    void withoutConfigurationTheBuiltInAssistantIsGiven() {
        // With no records getDefault gives null, while getAssistantWithDefault gives a built-in
        // assistant with id 10000, promptId 0 and a path with no domain in front.
        assertNull(AssistantService.getDefault());
        Assistant assistant = AssistantService.getAssistantWithDefault();
        assertEquals(10000L, assistant.getId());
        assertEquals("/kingdee/gai/images/pc/agent/avatar/common_agent.png", assistant.getPicture());
        assertEquals(0L, assistant.getPromptId());
    }
}
