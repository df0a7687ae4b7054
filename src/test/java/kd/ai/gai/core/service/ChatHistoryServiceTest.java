/*
 * Checks ChatHistoryService's save and its three reads. Each test puts a context for its own chat
 * session into FlowCacheData first, then saves items. It compares the gai_chat_item contents found
 * through gai_chat_info, and what the reads return, with the saved items.
 */
package kd.ai.gai.core.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.ai.gai.core.domain.dto.Assistant;
import kd.ai.gai.core.domain.dto.ChatItem;
import kd.ai.gai.core.domain.llm.base.UserHistoryMessage;
import kd.ai.gai.core.engine.Context;
import kd.ai.gai.core.engine.FlowCacheData;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import org.junit.jupiter.api.Test;

class ChatHistoryServiceTest {

    private static void start(String chatSessionId, long userId) {
        Assistant assistant = new Assistant();
        // Every context gets assistant 3, the id that getByAssistantId is given below.
        assistant.setId(3L);
        FlowCacheData.setContext(chatSessionId, new Context(userId, assistant, "g"));
    }

    private static List<String> texts(List<UserHistoryMessage> messages) {
        List<String> texts = new ArrayList<>();
        // One string per message as user|assistant|time, so a null side shows as null and an empty
        // side as nothing.
        messages.forEach(m -> texts.add(m.getUser() + "|" + m.getAssistant() + "|" + m.getTime()));
        return texts;
    }

    private static List<String> storedContents(String chatSessionId) {
        List<DynamicObject> infos = QueryServiceHelper.query("gai_chat_info", "id", new QFilter[]{new QFilter("chatsessionid", "=", chatSessionId)});
        List<String> contents = new ArrayList<>();
        for (DynamicObject info : infos) {
            QueryServiceHelper.query("gai_chat_item", "content_tag", new QFilter[]{new QFilter("chatinfoid", "=", info.getLong("id"))})
                    .forEach(item -> contents.add(item.getString("content_tag")));
        }
        return contents;
    }

    @Test
    void saveCachesAndStoresItemsUnderOneChatInfo() {
        start("s1", 1L);
        // The first text holds a NUL character and the second item has null content.
        ChatHistoryService.save("s1", 9L, List.of(new ChatItem(0, "q\0uestion", 1L), new ChatItem(1, null, 2L)));
        ChatHistoryService.save("s1", 9L, List.of(new ChatItem(0, "again", 3L)));
        // The stored contents lose the NUL character and hold an empty string for null.
        assertEquals(List.of("question", "", "again"), storedContents("s1"));
        // The prompt history still gives the texts as saved, NUL and null included, and leaves
        // empty the side a message does not use: assistant for type 0, user otherwise.
        assertEquals(List.of("q\0uestion||1", "|null|2", "again||3"), texts(ChatHistoryService.getPromptHistory("s1", 5, 9L)));
    }

    @Test
    void saveWithoutContextStoresNothing() {
        ChatHistoryService.save("none", 9L, List.of(new ChatItem(0, "q", 1L)));
        assertEquals(List.of(), storedContents("none"));
        assertEquals(0, ChatHistoryService.getByChatSessionId(5, "none").length);
    }

    @Test
    void readsKeepTheLastCountMessagesOldestFirst() {
        start("s2", 2L);
        ChatHistoryService.save("s2", 1L, List.of(new ChatItem(0, "a", 10L), new ChatItem(1, "b", 30L)));
        ChatHistoryService.save("s2", 2L, List.of(new ChatItem(0, "c", 20L), new ChatItem(1, "d", 40L)));
        // Sorted by time across both saves the items run a10, c20, b30, d40; a count of 3 keeps
        // the last three, oldest first.
        assertEquals(List.of("c||20", "|b|30", "|d|40"), texts(Arrays.asList(ChatHistoryService.getByChatSessionId(3, "s2"))));
        assertEquals(List.of("|d|40"), texts(ChatHistoryService.getPromptHistory("s2", 1, 2L)));
        // User 2 and assistant 3 with count 2 give b and d.
        assertEquals(List.of("|b|30", "|d|40"), texts(ChatHistoryService.getByAssistantId(2, 2L, 3L)));
        // A count of 0 gives an empty result from both reads.
        assertEquals(0, ChatHistoryService.getByChatSessionId(0, "s2").length);
        assertEquals(List.of(), ChatHistoryService.getPromptHistory("s2", 0, 2L));
    }

    @Test
    void equalTimesPutTheUserMessageFirst() {
        start("s3", 4L);
        ChatHistoryService.save("s3", 2L, List.of(new ChatItem(0, "q", 5L)));
        ChatHistoryService.save("s3", 1L, List.of(new ChatItem(1, "r", 5L)));
        // Both at time 5, the user message q is expected before the answer r.
        assertEquals(List.of("q||5", "|r|5"), texts(Arrays.asList(ChatHistoryService.getByChatSessionId(2, "s3"))));
    }
}
