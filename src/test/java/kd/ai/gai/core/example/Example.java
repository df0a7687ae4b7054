/*
 * Does the host's part (the aicc service, a chat session's context, an assistant configuration
 * and chunks), then calls each job of the library once and prints what it returns.
 */
package kd.ai.gai.core.example;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.ai.gai.core.domain.dto.Assistant;
import kd.ai.gai.core.domain.dto.ChatItem;
import kd.ai.gai.core.domain.dto.Chunk;
import kd.ai.gai.core.engine.Context;
import kd.ai.gai.core.engine.FlowCacheData;
import kd.ai.gai.core.service.AiccService;
import kd.ai.gai.core.service.AssistantService;
import kd.ai.gai.core.service.ChatHistoryService;
import kd.ai.gai.core.service.ChunkService;
import kd.ai.gai.core.service.FilePreviewService;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AiccStandIn;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class Example {

    /**
     * Each step sets up what the next call reads: the aicc registration before the AiccService
     * calls, the saved configuration before getDefault, the context before
     * ChatHistoryService.save, and the stored chunks before the chunk reads.
     */
    public static void main(String[] args) {
        AiccStandIn aicc = new AiccStandIn();
        aicc.instances.add(Map.of("service.number", "gpt-4o", "name", "GPT-4o"));
        // AiccServiceTest shows getAiccInstanceList drops an empty service number, so the list
        // printed next is gpt-4o and qwen.
        aicc.instances.add(Map.of("service.number", "", "name", "unnamed"));
        aicc.instances.add(Map.of("service.number", "qwen", "name", "Qwen"));
        aicc.llms.add(Map.of("number", "gpt-4o", "maxTokens", 128000));
        DispatchServiceHelper.register("ai", "aicc", "AiccService", aicc);
        print("getAiccInstanceList", AiccService.getAiccInstanceList());
        print("getAiccInstanceListWithInstance", AiccService.getAiccInstanceListWithInstance());
        print("getLlmList", AiccService.getLlmList());
        print("queryLlmAiccService(qwen)", AiccService.queryLlmAiccService("qwen"));
        // No instance has the number none, so this prints null.
        print("queryLlmAiccService(none)", AiccService.queryLlmAiccService("none"));

        // No id is set; AssistantServiceTest shows getDefault keeps the chosen record under id
        // 10000, so the assistant below has id 10000 and promptId 42.
        DynamicObject config = BusinessDataServiceHelper.newDynamicObject(AssistantService.TABLE);
        config.set("name", "Helper");
        config.set("introduce", "Answers questions");
        config.set("openingspeech", "Hello");
        config.set("prompt", 42L);
        SaveServiceHelper.save(new DynamicObject[]{config});
        Assistant assistant = AssistantService.getDefault();
        print("getDefault", assistant);
        print("getAssistantWithDefault", AssistantService.getAssistantWithDefault());

        // ChatHistoryServiceTest shows save stores nothing for a chat session without a context,
        // so this must come first.
        FlowCacheData.setContext("chat-1", new Context(7L, assistant, "global-1"));
        ChatHistoryService.save("chat-1", 42L, List.of(new ChatItem(0, "What is a chunk?", 1000L),
                new ChatItem(1, "A piece of a file.", 2000L)));
        // At most 10 messages, oldest first: the question as user text at 1000, then the answer as
        // assistant text at 2000.
        print("getByChatSessionId", ChatHistoryService.getByChatSessionId(10, "chat-1"));
        print("getPromptHistory", ChatHistoryService.getPromptHistory("chat-1", 1, 42L));
        print("getByAssistantId", ChatHistoryService.getByAssistantId(10, 7L, assistant.getId()));

        // 100 chunks of file 2 with order 0 to 99; only the first has a non-empty kdCode.
        List<Chunk> chunks = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            chunks.add(new Chunk(0L, 1L, 2L, 1, i, "text " + i, i == 0 ? "code()" : "", 3L, "Guide", "/guide.pdf", "upload"));
        }
        // The appended size shows whether the call took the chunks out of the list:
        // ChunkServiceTest shows a successful batchConditionInsert empties it and a held-back one
        // leaves it whole.
        print("batchConditionInsert(100)", ChunkService.batchConditionInsert(chunks) + ", left " + chunks.size());
        chunks.add(new Chunk(0L, 1L, 5L, 2, 0, "late text", null, 3L, "Notes", "/notes.pdf", "upload"));
        print("batchConditionInsert(1)", ChunkService.batchConditionInsert(chunks) + ", left " + chunks.size());
        // batchInsert stores what is left without the batch rule.
        print("batchInsert(1)", ChunkService.batchInsert(chunks) + ", left " + chunks.size());
        ChunkService.insert(List.of(new Chunk(0L, 1L, 6L, 1, 0, "single", null, 3L, "One", "/one.pdf", "upload")));
        List<Long> ids = new ArrayList<>();
        // The index reads below expect the ids in the order the chunks were stored: 100 is then
        // the chunk of file 5 and 101 the single chunk of file 6.
        for (DynamicObject row : QueryServiceHelper.query("gai_text_chunk", "id", new QFilter[0])) {
            ids.add(row.getLong("id"));
        }
        print("getChunkInfoById", ChunkService.getChunkInfoById(ids.get(0)));
        print("getByList", ChunkService.getByList(ids.subList(100, 102)));
        print("getSimpleChunkByIds", ChunkService.getSimpleChunkByIds(ids.subList(0, 2)));
        print("getFileIdByChunkId", ChunkService.getFileIdByChunkId(ids.get(101)));
        print("getFileIdByChunkId(missing)", ChunkService.getFileIdByChunkId(-1L));
        print("getPreviewUrl", FilePreviewService.getPreviewUrl("/files/guide one.pdf"));
    }

    /**
     * A String prints as it is, so the batch lines built with + are not put in JSON quotes; any
     * other result, null included, goes through fastjson.
     */
    private static void print(String job, Object result) {
        System.out.println(job + ": " + (result instanceof String ? result : JSON.toJSONString(result)));
    }
}
