/*
 * Writes and reads records of the gai_text_chunk entity, mapping between Chunk DTOs and dynamic
 * objects. Every insert goes through insert. batchConditionInsert can hold a write back until the
 * list reaches a full batch size, and it clears the caller's list after writing, so one list can
 * be refilled as a buffer. The readers load by primary key, either a single id or a list, and
 * build either fully populated or position-only Chunk objects.
 */
package kd.ai.gai.core.service;

import java.util.ArrayList;
import java.util.List;

import kd.ai.gai.core.domain.dto.Chunk;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class ChunkService {

    /**
     * Batch size checked by batchConditionInsert while the batch rule is on.
     */
    private static final int batchInsertSize = 100;

    public static void insert(List<Chunk> chunkList) {
        // Null or empty input returns without saving anything.
        if(null == chunkList || chunkList.isEmpty()) {
            return;
        }

        DynamicObject[] objects = new DynamicObject[chunkList.size()];
        for (int i = 0; i < chunkList.size(); i++) {
            Chunk chunk = chunkList.get(i);
            DynamicObject dObj = BusinessDataServiceHelper.newDynamicObject("gai_text_chunk");
            dObj.set("repoid", chunk.getRepositoryId());
            dObj.set("fileid", chunk.getFileId());
            dObj.set("pageid", chunk.getPage());
            dObj.set("order", chunk.getOrder());
            dObj.set("source", chunk.getSource());
            dObj.set("businessId", chunk.getBusinessId());
            dObj.set("title", chunk.getTitle());
            dObj.set("url", chunk.getUrl());
            // New chunks are always stored with status "A".
            dObj.set("status", "A");
            dObj.set("content_tag", chunk.getChunk());
            dObj.set("code_content_tag", chunk.getKdCode());
            // The stored character count is the length of the chunk text, so every chunk's text
            // must be non-null.
            dObj.set("strigtotal", chunk.getChunk().length());
            objects[i] = dObj;
        }
        // All chunks in the list are saved in a single call.
        SaveServiceHelper.save(objects);
    }

    public static boolean batchInsert(List<Chunk> chunkList) {
        return batchConditionInsert(chunkList, true);
    }

    /**
     * This overload keeps the batch rule on. batchInsert turns it off and writes any non-empty
     * list.
     */
    public static boolean batchConditionInsert(List<Chunk> chunkList) {
        return batchConditionInsert(chunkList, false);
    }

    /**
     * Returns false without writing when the input is null or empty. It also returns false when
     * the batch rule is on and the size is not a multiple of 100: a list of 200 chunks is written,
     * while 150 stay in the list. After a write, the caller's list is cleared, so it must be
     * mutable.
     */
    public static boolean batchConditionInsert(List<Chunk> chunkList, boolean offBatchRule) {
        if(null == chunkList || chunkList.isEmpty()) {
            return false;
        }

        int count = chunkList.size();
        if (count % batchInsertSize != 0 && !offBatchRule) {
            return false;
        }
        insert(chunkList);
        chunkList.clear();
        return true;
    }

    public static Chunk getChunkInfoById(Long chunkId) {
        MainEntityType chunkTextType = MetadataServiceHelper.getDataEntityType("gai_text_chunk");
        DynamicObject chunkInfo = BusinessDataServiceHelper.loadSingle(chunkId, chunkTextType);
        // Returns null when no record with this id is loaded.
        if(chunkInfo == null) {
            return null;
        }
        // Blank code content is mapped to null in the DTO, and the other stored fields are copied
        // as read.
        String kdCode = chunkInfo.getString("code_content_tag");
        Chunk chunk = new Chunk((Long) chunkInfo.getPkValue(), chunkInfo.getLong("repoid"),
                chunkInfo.getLong("fileid"),
                chunkInfo.getInt("pageid"), chunkInfo.getInt("order"),
                chunkInfo.getString("content_tag"),
                StringUtils.isBlank(kdCode) ? null:kdCode,
                chunkInfo.getLong("businessId"),
                chunkInfo.getString("title"),
                chunkInfo.getString("url"),
                chunkInfo.getString("source"));
        return chunk;
    }

    public static Long getFileIdByChunkId(Long chunkId) {
        DynamicObject obj = BusinessDataServiceHelper.loadSingle(chunkId, "gai_text_chunk");
        // Returns null when no record with this id is loaded.
        if(obj == null) {
            return null;
        }
        return obj.getLong("fileid");
    }

    public static List<Chunk> getByList(List<Long> chunkIdList) {
        List<Chunk> chunks = new ArrayList<>();
        if (chunkIdList != null && chunkIdList.size() > 0) {
            Long[] ids = chunkIdList.toArray(new Long[0]);
            MainEntityType chunkTextType = MetadataServiceHelper.getDataEntityType("gai_text_chunk");
            // All ids are loaded in one call, and each loaded record becomes one fully populated
            // Chunk, with blank code content mapped to null.
            DynamicObject[] dChunks = BusinessDataServiceHelper.load(ids, chunkTextType);
            for(DynamicObject chunkInfo : dChunks) {
                String kdCode = chunkInfo.getString("code_content_tag");
                Chunk chunk = new Chunk((Long) chunkInfo.getPkValue(), chunkInfo.getLong("repoid"),
                        chunkInfo.getLong("fileid"),
                        chunkInfo.getInt("pageid"), chunkInfo.getInt("order"),
                        chunkInfo.getString("content_tag"),
                        StringUtils.isBlank(kdCode) ? null:kdCode,
                        chunkInfo.getLong("businessId"),
                        chunkInfo.getString("title"),
                        chunkInfo.getString("url"),
                        chunkInfo.getString("source"));
                chunks.add(chunk);
            }
        }
        return chunks;
    }

    /**
     * Passes only the id, repository, file, page and order to the Chunk constructor. An empty or
     * null id list gives an empty result.
     */
    public static List<Chunk> getSimpleChunkByIds(List<Long> chunkIdList) {
        List<Chunk> chunks = new ArrayList<>();
        if (chunkIdList != null && chunkIdList.size() > 0) {
            Long[] ids = chunkIdList.toArray(new Long[0]);
            MainEntityType chunkTextType = MetadataServiceHelper.getDataEntityType("gai_text_chunk");
            DynamicObject[] dChunks = BusinessDataServiceHelper.load(ids, chunkTextType);
            for(DynamicObject dChunk : dChunks) {
                Chunk chunk = new Chunk((Long) dChunk.getPkValue(), dChunk.getLong("repoid"),
                        dChunk.getLong("fileid"),
                        dChunk.getInt("pageid"), dChunk.getInt("order")
                );
                chunks.add(chunk);
            }
        }
        return chunks;
    }

}
