/*
 * Keeps a chat session's history in two places: message lists in the session's application cache,
 * one list per prompt, and rows in gai_chat_info and gai_chat_item. save finds or creates the
 * session's chat info id, checking the cache before the database. It then appends the new items to
 * the prompt's cached list, records the prompt id in the session's prompt set, and writes the
 * items as database rows. getByChatSessionId and getPromptHistory read only the cache.
 * getByAssistantId reads the database across all sessions of one user and assistant. Both
 * getByChatSessionId and getByAssistantId return messages oldest first.
 */
package kd.ai.gai.core.service;

import com.alibaba.fastjson.JSON;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.ai.gai.core.domain.dto.ChatInfo;
import kd.ai.gai.core.domain.dto.ChatItem;
import kd.ai.gai.core.domain.llm.base.UserHistoryMessage;
import kd.ai.gai.core.engine.Context;
import kd.ai.gai.core.engine.EngineCache;
import kd.ai.gai.core.engine.FlowCacheData;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.entity.cache.IAppCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;

/**
 * @Description: 保存聊天记录 gai_chat_info 和 gai_chat_item 两个表
 **/
public class ChatHistoryService {

    private ChatHistoryService() {
    }

    private static final Log logger = LogFactory.getLog(ChatHistoryService.class);

    private static final String TABLE_INFO = "gai_chat_info";
    private static final String ID = "id";
    private static final String INFO_USER_ID = "userid";
    private static final String INFO_ASSISTANT_ID = "assistantid";
    private static final String INFO_SESSION_ID = "sessionid";
    private static final String INFO_CHAT_SESSION_ID = "chatsessionid";

    private static final String TABLE_ITEM = "gai_chat_item";
    private static final String ITEM_CHAT_INFO_ID = "chatinfoid";
    private static final String ITEM_TYPE = "type";
    private static final String ITEM_CONTENT = "content_tag";
    private static final String ITEM_TIME = "time";

    /**
     * Cache key under which the session's prompt ids are stored as a JSON array of longs.
     */
    private static String getChatPromptKey(String chatSessionId){
        return chatSessionId + "_P_L";
    }

    /**
     * Cache key under which the session's chat info id is stored as a decimal string.
     */
    private static String getChatInfoIdKey(String chatSessionId){
        return chatSessionId + "_C_ID";
    }

    public static void save(String chatSessionId, long promptId, List<ChatItem> chatItemList) {
        Context context = FlowCacheData.getContext(chatSessionId);
        // Without a flow context there is no user or assistant to attach a chat info row to, so
        // nothing is cached or saved.
        if(context == null){
            logger.error("chat session id : {} 没有上下文", chatSessionId);
            return;
        }
        IAppCache chatSessionCache = EngineCache.getAppCache(chatSessionId);
        // 缓存中获取chatinfoId
        String chatInfoIdStr = chatSessionCache.get(getChatInfoIdKey(chatSessionId), String.class);
        long chatInfoId;
        // On a cache miss, the chat info row is looked up or created by chat session id. The
        // prompt-id list is also removed, so after this call the prompt set holds only the current
        // prompt id.
        if(chatInfoIdStr == null){
            ChatInfo chatInfo = new ChatInfo(context.getUserId(), context.getAssistant().getId(), context.getGlobalSessionId(), chatSessionId);
            chatInfoId = saveOrGetChatInfo(chatInfo);
            chatSessionCache.put(getChatInfoIdKey(chatSessionId), String.valueOf(chatInfoId));
            chatSessionCache.remove(getChatPromptKey(chatSessionId));
        }else {
            chatInfoId = Long.parseLong(chatInfoIdStr);
        }
        // 保存到缓存
        List<UserHistoryMessage> list = getPromptHistoryFromCache(chatSessionId, promptId);
        for(ChatItem chatItem : chatItemList){
            // Type 0 is a user message and fills the user text. Any other type fills the assistant
            // text. The other side is left as an empty string.
            if(chatItem.getType() == 0){
                list.add(new UserHistoryMessage(chatItem.getContent(), "", chatItem.getTime()));
            }else {
                list.add(new UserHistoryMessage("", chatItem.getContent(), chatItem.getTime()));
            }
        }
        chatSessionCache.put(String.valueOf(promptId), JSON.toJSONString(list));
        // The set drops duplicates, so repeated saves for one prompt keep a single entry. The
        // stored list follows the set's iteration order.
        Set<Long> promptSet = getChatHistoryPromptSet(chatSessionId);
        promptSet.add(promptId);
        List<Long> promptList = new ArrayList<>(promptSet);
        chatSessionCache.put(getChatPromptKey(chatSessionId), JSON.toJSONString(promptList));

        // Rows are written after the cache update, so if this save fails, the cache already holds
        // the new messages.
        saveChatItemList(chatInfoId, chatItemList);
    }

    private static Set<Long> getChatHistoryPromptSet(String chatSessionId){
        IAppCache chatSessionCache = EngineCache.getAppCache(chatSessionId);
        String chatHistoryStr = chatSessionCache.get(getChatPromptKey(chatSessionId), String.class);
        List<Long> promptList;
        // With no cached prompt list, the result is an empty set.
        if(chatHistoryStr == null){
            promptList = new ArrayList<>();
        }else{
            promptList = JSON.parseArray(chatHistoryStr, Long.class);
        }
        return new HashSet<>(promptList);
    }

    public static UserHistoryMessage[] getByChatSessionId(int count, String chatSessionId){
        // A count of zero or less returns an empty array without touching the cache.
        if (count <= 0) {
            return new UserHistoryMessage[0];
        }
        Set<Long> promptSet = getChatHistoryPromptSet(chatSessionId);
        if(promptSet.isEmpty()){
            return new UserHistoryMessage[0];
        }

        List<UserHistoryMessage> userHistoryMessages = new ArrayList<>();
        // 从缓存收集各提示的历史记录
        for(long promptId : promptSet){
            userHistoryMessages.addAll(getPromptHistoryFromCache(chatSessionId, promptId));
        }
        // 判空
        if(userHistoryMessages.isEmpty()){
            return new UserHistoryMessage[0];
        }
        UserHistoryMessage[] data = new UserHistoryMessage[userHistoryMessages.size()];
        data = userHistoryMessages.toArray(data);
        // Sorting by ascending time puts the newest messages at the tail of the array; at equal
        // times user messages come before replies.
        Arrays.sort(data, (r1, r2) -> {
            if(r1.getTime() == r2.getTime()){
                return Boolean.compare(StringUtils.isNotEmpty(r2.getUser()), StringUtils.isNotEmpty(r1.getUser()));
            }
            return Long.compare(r1.getTime(), r2.getTime());
        });
        if(data.length <= count){
            return data;
        }
        UserHistoryMessage[] retChatData = new UserHistoryMessage[count];
        // Copies the last count entries. For example, 5 messages with count 3 copies indexes 2, 3
        // and 4.
        System.arraycopy(data, data.length - count, retChatData, 0, count);
        return retChatData;
    }

    /**
     * Returns the newest count messages of one prompt in the order they were appended to the
     * cache. A count of zero or less gives an empty list.
     */
    public static List<UserHistoryMessage> getPromptHistory(String chatSessionId, int count, long promptId){
        if(count <= 0){
            return Collections.emptyList();
        }
        return getLast(getPromptHistoryFromCache(chatSessionId, promptId), count);
    }

    /**
     * Returns the input list itself when it has count or fewer entries. Otherwise it returns a new
     * list of the last count entries; for example, size 10 with count 4 gives indexes 6 to 9.
     */
    private static List<UserHistoryMessage> getLast(List<UserHistoryMessage> data, int count){
        if(data.size() <= count){
            return data;
        }
        List<UserHistoryMessage> retChatData = new ArrayList<>(count);
        int from = data.size() - count;
        for(int i = from; i < data.size(); i++){
            retChatData.add(data.get(i));
        }
        return retChatData;
    }

    private static List<UserHistoryMessage> getPromptHistoryFromCache(String chatSessionId, long promptId){
        String dataStr = EngineCache.getAppCache(chatSessionId).get(String.valueOf(promptId), String.class);
        return toUserHistoryMessageList(dataStr);
    }

    private static List<UserHistoryMessage> toUserHistoryMessageList(String dataStr){
        List<UserHistoryMessage> list;
        // A missing cache entry yields a new mutable empty list, which save appends to.
        if(dataStr != null){
            list = JSON.parseArray(dataStr, UserHistoryMessage.class);
        }else{
            list = new ArrayList<>();
        }
        return list;
    }

    public static List<UserHistoryMessage> getByAssistantId(int count, long userId, long assistantId) {

        // count is formatted into the TOP clause. Rows are joined from chat info to chat item and
        // ordered newest first, so the query returns the latest count messages across every chat
        // session of this user and assistant.
        String sql = String.format("select top %s b.fid, b.ftype, b.fcontent_tag, b.ftime from t_gai_chat_info a join t_gai_chat_item b on a.fid = b.fchatinfoid where a.fuserid = ? and a.fassistantid = ? order by b.ftime desc", count);
        Object[] param = {userId, assistantId};
        return queryUserHistory(sql, param);
    }

    private static List<UserHistoryMessage> queryUserHistory(String sql, Object[] param) {

        ResultSetHandler<List<UserHistoryMessage>> action = new ResultSetHandler<List<UserHistoryMessage>>() {


            @Override
            public List<UserHistoryMessage> handle(ResultSet rs) throws Exception {
                List<UserHistoryMessage> userHistoryList = new ArrayList<>(10);
                while (rs.next()) {
                    UserHistoryMessage message = new UserHistoryMessage();

                    int type = rs.getInt("ftype");
                    String content = rs.getString("fcontent_tag");
                    long time = rs.getLong("ftime");

                    // gai_chat_item 表 type字段, 0:用户发送的消息,1:ai回复的消息
                    if (type != 0) {
                        message.setAssistant(content);
                        message.setUser("");
                    } else {
                        message.setUser(content);
                        message.setAssistant("");
                    }
                    message.setTime(time);
                    userHistoryList.add(message);
                }
                return userHistoryList;
            }
        };

        // 数据按降序查询，反转为升序（即，最新的对话在列表的最后）
        List<UserHistoryMessage> userHistoryList = DB.query(new DBRoute("aidb"), sql, param, action);

        Collections.reverse(userHistoryList);
        return userHistoryList;
    }

    /**
     * 按 chat session id 查询，已经存在的直接返回id，否则新建
     */
    private static long saveOrGetChatInfo(ChatInfo chatInfo) {

        String chatSessionId = chatInfo.getChatSessionId();

        //如果已经存在chat session id
        DynamicObjectCollection objs = QueryServiceHelper.query(TABLE_INFO, ID, new QFilter[]{new QFilter(INFO_CHAT_SESSION_ID, "=", chatSessionId)});
        long chatInfoId;
        // If several rows share the chat session id, the first one returned is used.
        if (null != objs && !objs.isEmpty()) {
            chatInfoId = objs.get(0).getLong(ID);
        } else {
            // The id is generated before saving, so it can be returned without reading the saved
            // row back.
            chatInfoId = DB.genLongId(TABLE_INFO);
            DynamicObject dObj = BusinessDataServiceHelper.newDynamicObject(TABLE_INFO);
            dObj.set(ID, chatInfoId);
            dObj.set(INFO_USER_ID, chatInfo.getUserId());
            dObj.set(INFO_ASSISTANT_ID, chatInfo.getAssistantId());
            dObj.set(INFO_SESSION_ID, chatInfo.getSessionId());
            dObj.set(INFO_CHAT_SESSION_ID, chatInfo.getChatSessionId());
            SaveServiceHelper.save(new DynamicObject[]{dObj});
        }

        return chatInfoId;
    }

    private static void saveChatItemList(long chatInfoId, List<ChatItem> chatItemList) {
        DynamicObject[] objects = new DynamicObject[chatItemList.size()];
        // One id is generated per item in a single batch, and all rows are saved in one call.
        long[] ids = DB.genLongIds(TABLE_ITEM, chatItemList.size());
        for (int i = 0; i < chatItemList.size(); i++) {
            DynamicObject dObj = BusinessDataServiceHelper.newDynamicObject(TABLE_ITEM);
            ChatItem chatItem = chatItemList.get(i);
            dObj.set(ID, ids[i]);
            dObj.set(ITEM_CHAT_INFO_ID, chatInfoId);
            dObj.set(ITEM_TYPE, chatItem.getType());
            if (chatItem.getContent() != null) {
                // NUL characters are stripped before storing, and null content is stored as an
                // empty string.
                dObj.set(ITEM_CONTENT, chatItem.getContent().replace("\0", ""));
            } else {
                dObj.set(ITEM_CONTENT, "");
            }
            dObj.set(ITEM_TIME, chatItem.getTime());
            objects[i] = dObj;
        }
        SaveServiceHelper.save(objects);
    }

}
