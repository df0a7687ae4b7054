/*
 * Wraps remote calls to the "aicc" business service of the "ai" app and casts each untyped result
 * to a list or map. Both instance-list methods query every instance with three null arguments and
 * collect the non-empty "service.number" values in query order.
 */
package kd.ai.gai.core.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.util.StringUtils;

public class AiccService {

    public static List<String> getAiccInstanceList(){
        // A null result from the remote call is treated like an empty one, so callers get an empty
        // list, never null.
        List<Map<String, Object>> list = (List<Map<String, Object>>) DispatchServiceHelper.invokeBizService("ai", "aicc", "AiccService", "queryInstance", new Object[]{null, null, null});
        List<String> instanceList = new ArrayList<>(10);
        if(list != null && !list.isEmpty()){
            for(Map<String, Object> map : list){
                // Entries whose "service.number" is null or empty are skipped, and duplicate
                // numbers are kept.
                String serviceNumber = (String) map.get("service.number");
                if(StringUtils.isNotEmpty(serviceNumber)){
                    instanceList.add(serviceNumber);
                }
            }
        }
        return instanceList;
    }

    public static List<Map<String, Object>> getLlmList(){
        return (List<Map<String, Object>>) DispatchServiceHelper.invokeBizService("ai", "aicc", "AiccService", "getLlmList", new Object[0]);
    }

    public static Map<String, Object> queryLlmAiccService(String serviceNumber){
        return (Map<String, Object>) DispatchServiceHelper.invokeBizService("ai", "aicc", "AiccService", "getService", new Object[]{serviceNumber});
    }

    /**
     * Builds its list from the same query and the same non-empty check as getAiccInstanceList.
     */
    public static List<String> getAiccInstanceListWithInstance(){
        List<Map<String, Object>> list = (List<Map<String, Object>>) DispatchServiceHelper.invokeBizService("ai", "aicc", "AiccService", "queryInstance", new Object[]{null, null, null});
        List<String> instanceList = new ArrayList<>(10);
        if(list != null && !list.isEmpty()){
            for(Map<String, Object> map : list){
                String serviceNumber = (String) map.get("service.number");
                if(StringUtils.isNotEmpty(serviceNumber)){
                    instanceList.add(serviceNumber);
                }
            }
        }
        return instanceList;
    }
}
