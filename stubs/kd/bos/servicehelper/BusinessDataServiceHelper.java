// Stands in for the host platform's business data service: entity X is table t_X, field y column fy.
package kd.bos.servicehelper;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(new MainEntityType(entity));
    }

    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        return query(entity, fields, filters).toArray(new DynamicObject[0]);
    }

    public static DynamicObject[] load(Object[] ids, MainEntityType type) {
        List<DynamicObject> objs = new ArrayList<>();
        for (Object id : ids) {
            DynamicObject obj = loadSingle(id, type.getName());
            if (obj != null) {
                objs.add(obj);
            }
        }
        return objs.toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingle(Object pk, MainEntityType type) {
        return loadSingle(pk, type.getName());
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        DynamicObjectCollection objs = query(entity, "*", new QFilter[]{new QFilter("id", "=", pk)});
        return objs.isEmpty() ? null : objs.get(0);
    }

    static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        StringBuilder sql = new StringBuilder("select ");
        if ("*".equals(fields)) {
            sql.append('*');
        } else {
            List<String> columns = new ArrayList<>();
            for (String field : new LinkedHashSet<>(List.of(fields.split(",")))) {
                columns.add("f" + field.trim().toLowerCase(Locale.ROOT));
            }
            sql.append(String.join(", ", columns));
        }
        sql.append(" from t_").append(entity);
        Object[] params = new Object[filters.length];
        for (int i = 0; i < filters.length; i++) {
            sql.append(i == 0 ? " where " : " and ").append(filters[i].toSql());
            params[i] = filters[i].getValue();
        }
        return DB.query(null, sql + " order by fid", params, rs -> {
            DynamicObjectCollection objs = new DynamicObjectCollection();
            ResultSetMetaData meta = rs.getMetaData();
            while (rs.next()) {
                DynamicObject obj = newDynamicObject(entity);
                for (int c = 1; c <= meta.getColumnCount(); c++) {
                    obj.set(meta.getColumnLabel(c).substring(1), rs.getObject(c));
                }
                objs.add(obj);
            }
            return objs;
        });
    }
}
