// Stands in for the host platform's entity record: one entity's field values by name, case-insensitive.
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.entity.MainEntityType;

public class DynamicObject {

    private final MainEntityType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(MainEntityType type) {
        this.type = type;
    }

    public MainEntityType getDataEntityType() {
        return type;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public void set(String name, Object value) {
        values.put(name.toLowerCase(Locale.ROOT), value);
    }

    public Object get(String name) {
        return values.get(name.toLowerCase(Locale.ROOT));
    }

    public Object getPkValue() {
        return get("id");
    }

    public String getString(String name) {
        Object v = get(name);
        return v == null ? null : v.toString();
    }

    public long getLong(String name) {
        Object v = get(name);
        return v == null ? 0L : ((Number) v).longValue();
    }

    public long getLong(int index) {
        Object v = new ArrayList<>(values.values()).get(index);
        return v == null ? 0L : ((Number) v).longValue();
    }

    public int getInt(String name) {
        Object v = get(name);
        return v == null ? 0 : ((Number) v).intValue();
    }

    /** The referenced object, holding the stored id as its property 0; null when none is stored. */
    public DynamicObject getDynamicObject(String name) {
        Object v = get(name);
        if (v == null || v instanceof DynamicObject) {
            return (DynamicObject) v;
        }
        DynamicObject ref = new DynamicObject(new MainEntityType(name));
        ref.set("id", v);
        return ref;
    }
}
