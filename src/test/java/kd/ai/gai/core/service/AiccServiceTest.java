/*
 * Checks AiccService against AiccStandIn and NullAicc, each registered through
 * DispatchServiceHelper before the calls. Together they show the instance lists keep only
 * non-empty service numbers, keep duplicates and order, and become empty when queryInstance gives
 * null.
 */
package kd.ai.gai.core.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.servicehelper.AiccStandIn;
import kd.bos.servicehelper.DispatchServiceHelper;
import org.junit.jupiter.api.Test;

class AiccServiceTest {

    /**
     * Gives null from queryInstance, so the test below can see the lists come out empty rather
     * than null.
     */
    public static class NullAicc {
        public Object queryInstance(Object a, Object b, Object c) {
            return null;
        }
    }

    @Test
    void listsNonEmptyNumbersWithDuplicatesAndLooksUpServices() {
        AiccStandIn aicc = new AiccStandIn();
        // Of these five numbers only a, b and a are expected back, in that order; singletonMap is
        // needed because Map.of throws on a null value.
        aicc.instances.addAll(List.of(Map.of("service.number", "a"), Map.of("service.number", ""),
                Collections.singletonMap("service.number", null), Map.of("service.number", "b"), Map.of("service.number", "a")));
        aicc.llms.add(Map.of("number", "llm"));
        DispatchServiceHelper.register("ai", "aicc", "AiccService", aicc);
        assertEquals(List.of("a", "b", "a"), AiccService.getAiccInstanceList());
        assertEquals(List.of("a", "b", "a"), AiccService.getAiccInstanceListWithInstance());
        assertEquals(aicc.llms, AiccService.getLlmList());
        // Index 3 is the b instance, so a lookup by number gives its whole map.
        assertEquals(aicc.instances.get(3), AiccService.queryLlmAiccService("b"));
        assertNull(AiccService.queryLlmAiccService("unknown"));
    }

    @Test
    void nullResultGivesEmptyLists() {
        DispatchServiceHelper.register("ai", "aicc", "AiccService", new NullAicc());
        assertEquals(List.of(), AiccService.getAiccInstanceList());
        assertEquals(List.of(), AiccService.getAiccInstanceListWithInstance());
    }
}
