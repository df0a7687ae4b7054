/*
 * Loads the assistant configuration record from gai_gpt_assistant_config and copies its fields
 * into an Assistant. getDefault looks for the record with the fixed default id and otherwise takes
 * a record with a positive id. getAssistantWithDefault builds a built-in assistant with localized
 * texts when nothing can be loaded.
 */
package kd.ai.gai.core.service;

import java.util.Objects;

import kd.ai.gai.core.domain.dto.Assistant;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.url.UrlService;

import org.apache.commons.lang3.StringUtils;

public class AssistantService {

    public static final String TABLE = "gai_gpt_assistant_config";

    public static final String ID = "id";

    public static final long DEFAULT_ID = 10000L;

    public static final String ASS_PICTURE = "picture";

    public static final String ASS_NAME = "name";

    public static final String ASS_OPENING_SPEECH = "openingspeech";

    public static final String ASS_INTRODUCE = "introduce";

    public static final String ASS_PERSONA = "persona";

    public static final String ASS_PROMPT = "prompt";


    /**
     * Comma-separated select fields passed to both loads in getDefault.
     */
    public static final String queryKey =
            ID + "," +
            ASS_PICTURE + "," +
            ASS_NAME + "," +
            ASS_INTRODUCE + "," +
            ASS_PROMPT + "," +
            ASS_OPENING_SPEECH + "," +
            ASS_PERSONA + "," +
            ASS_OPENING_SPEECH;

    public static Assistant getDefault() {
        try {
            DynamicObject[] objs = BusinessDataServiceHelper.load(TABLE, queryKey, new QFilter[]{new QFilter(ID, "=", DEFAULT_ID)});
            if (objs == null || objs.length == 0) {
                // When no record has the default id, records with any positive id are loaded, and
                // the last one returned is used.
                objs = BusinessDataServiceHelper.load(TABLE, queryKey, new QFilter[]{new QFilter(ID, ">", 0L)});
            }
            if (Objects.isNull(objs)) {
                return null;
            }
            // Any exception in this block, including indexing into an empty result, is caught
            // below and turns into a null result.
            DynamicObject obj = objs[objs.length - 1];
            // The chosen record is saved back under DEFAULT_ID, so the next call finds it with the
            // first query.
            obj.set(ID, DEFAULT_ID);
            SaveServiceHelper.save(new DynamicObject[]{obj});
            Assistant assistant = new Assistant();
            assistant.setName(obj.getString(ASS_NAME));
            assistant.setPicture(obj.getString(ASS_PICTURE));
            assistant.setIntroduce(obj.getString(ASS_INTRODUCE));
            assistant.setOpeningSpeech(obj.getString(ASS_OPENING_SPEECH));
            assistant.setPersona(obj.getString(ASS_PERSONA));
            assistant.setId((Long) obj.getPkValue());
            DynamicObject prompt = obj.getDynamicObject(ASS_PROMPT);
            if(prompt != null){
                // The prompt id is the first property of the referenced object; it stays unset
                // when the reference is empty.
                assistant.setPromptId(prompt.getLong(0));
            }
            if(StringUtils.isEmpty(assistant.getPicture())){
                // An empty picture is replaced by an icon URL built on the domain context URL.
                String pictureUrl = UrlService.getDomainContextUrl() + "/kingdee/gai/images/pc/icon/Cosmic_48_48.png";
                assistant.setPicture(pictureUrl);
            }
            return assistant;
        } catch (Exception e) {
            return null;
        }
    }

    public static Assistant getAssistantWithDefault() {
        Assistant assistant = getDefault();
        // A null here means no record was found or loading failed. The built-in assistant gets the
        // default id, an avatar path, and a localized name, introduction and opening speech. The
        // Chinese texts are the fallbacks for those resource keys.
        if(assistant == null) {
            assistant = new Assistant();
            assistant.setPicture("/kingdee/gai/images/pc/agent/avatar/common_agent.png");
            assistant.setId(DEFAULT_ID);
            assistant.setName(ResManager.loadKDString("苍穹GPT", "gai.core.assistant.default.name", "ai-gai-core"));
            assistant.setIntroduce(ResManager.loadKDString("通用基础助手", "gai.core.assistant.default.introduce", "ai-gai-plugin"));
            assistant.setOpeningSpeech(ResManager.loadKDString("你好，我是苍穹GPT助手", "gai.core.assistant.default.prologue", "ai-gai-plugin"));
        }
        // This check covers both branches, so the returned assistant always has a non-empty
        // picture.
        if(StringUtils.isEmpty(assistant.getPicture())){
            assistant.setPicture("/kingdee/gai/images/pc/agent/avatar/common_agent.png");
        }
        return assistant;
    }
}
