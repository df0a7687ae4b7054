// Stands in for the host platform's remote "ai"/"aicc"/"AiccService": serves the records its caller adds.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AiccStandIn {

    public final List<Map<String, Object>> instances = new ArrayList<>();
    public final List<Map<String, Object>> llms = new ArrayList<>();

    public List<Map<String, Object>> queryInstance(Object a, Object b, Object c) {
        return instances;
    }

    public List<Map<String, Object>> getLlmList() {
        return llms;
    }

    public Map<String, Object> getService(String number) {
        return instances.stream().filter(i -> number.equals(i.get("service.number"))).findFirst().orElse(null);
    }
}
