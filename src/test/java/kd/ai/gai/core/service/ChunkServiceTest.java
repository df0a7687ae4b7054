/*
 * Checks ChunkService's inserts, its batch rule and its reads against the gai_text_chunk rows.
 * Each test uses its own file id, so rows() sees only that test's chunks.
 */
package kd.ai.gai.core.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import kd.ai.gai.core.domain.dto.Chunk;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import org.junit.jupiter.api.Test;

class ChunkServiceTest {

    private static List<Chunk> chunks(long fileId, int count) {
        List<Chunk> chunks = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The first chunk gets a blank kdCode, the rest code; every text is textN.
            chunks.add(new Chunk(0L, 1L, fileId, 2, i, "text" + i, i == 0 ? "  " : "code", 4L, "t", "u", "s"));
        }
        return chunks;
    }

    private static List<DynamicObject> rows(long fileId) {
        return QueryServiceHelper.query("gai_text_chunk", "id,status,strigtotal", new QFilter[]{new QFilter("fileid", "=", fileId)});
    }

    @Test
    void insertStoresActiveChunksWithTextLength() {
        ChunkService.insert(chunks(10L, 1));
        assertEquals("A", rows(10L).get(0).getString("status"));
        // strigtotal holds the text length: text0 has 5 characters.
        assertEquals(5, rows(10L).get(0).getInt("strigtotal"));
    }

    @Test
    void batchRuleHoldsBackPartialBatches() {
        // 150 chunks are held back: false, the list untouched and no rows stored.
        List<Chunk> partial = chunks(11L, 150);
        assertFalse(ChunkService.batchConditionInsert(partial));
        assertEquals(150, partial.size());
        assertEquals(0, rows(11L).size());
        // 200 chunks pass: all are stored and the list is emptied.
        List<Chunk> full = chunks(11L, 200);
        assertTrue(ChunkService.batchConditionInsert(full));
        assertEquals(0, full.size());
        assertEquals(200, rows(11L).size());
        // batchInsert stores the 150 held back, bringing the file to 350 rows.
        assertTrue(ChunkService.batchInsert(partial));
        assertEquals(350, rows(11L).size());
        // A null list and an empty list both give false.
        assertFalse(ChunkService.batchInsert(null));
        assertFalse(ChunkService.batchConditionInsert(new ArrayList<>()));
    }

    @Test
    void readsGiveChunksBack() {
        ChunkService.insert(chunks(12L, 2));
        long first = rows(12L).get(0).getLong("id");
        long second = rows(12L).get(1).getLong("id");
        // The blank kdCode of the first chunk is expected back as null.
        Chunk expected = new Chunk(first, 1L, 12L, 2, 0, "text0", null, 4L, "t", "u", "s");
        // Compared as fastjson strings, since Chunk does not override equals.
        assertEquals(JSON.toJSONString(expected), JSON.toJSONString(ChunkService.getChunkInfoById(first)));
        List<Chunk> both = ChunkService.getByList(List.of(first, second));
        assertEquals(JSON.toJSONString(expected), JSON.toJSONString(both.get(0)));
        assertEquals("code", both.get(1).getKdCode());
        // The simple read gives only id, repository, file, page and order.
        assertEquals(JSON.toJSONString(new Chunk(second, 1L, 12L, 2, 1)), JSON.toJSONString(ChunkService.getSimpleChunkByIds(List.of(second)).get(0)));
        assertEquals(12L, ChunkService.getFileIdByChunkId(second));
        // An id with no row gives null.
        assertNull(ChunkService.getFileIdByChunkId(-1L));
    }
}
