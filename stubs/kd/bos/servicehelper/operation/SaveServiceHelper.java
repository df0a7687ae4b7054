// Stands in for the host platform's save service: inserts each record, or updates the row with its id.
package kd.bos.servicehelper.operation;

import java.util.Collections;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;

public class SaveServiceHelper {

    public static void save(DynamicObject[] objs) {
        for (DynamicObject obj : objs) {
            String table = "t_" + obj.getDataEntityType().getName();
            if (obj.getPkValue() == null || ((Number) obj.getPkValue()).longValue() == 0L) {
                obj.set("id", DB.genLongId(table));
            }
            Map<String, Object> values = obj.getValues();
            String columns = "f" + String.join(", f", values.keySet());
            String marks = String.join(", ", Collections.nCopies(values.size(), "?"));
            DB.execute("merge into " + table + " (" + columns + ") key (fid) values (" + marks + ")", values.values().toArray());
        }
    }
}
