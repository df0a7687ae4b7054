// Stands in for the host platform's query filter: one field compared with one value.
package kd.bos.orm.query;

public class QFilter {

    private final String property;
    private final String compare;
    private final Object value;

    public QFilter(String property, String compare, Object value) {
        this.property = property;
        this.compare = compare;
        this.value = value;
    }

    /** The condition as SQL on the entity's table, its value left as a parameter. */
    public String toSql() {
        return "f" + property.toLowerCase() + " " + compare + " ?";
    }

    public Object getValue() {
        return value;
    }
}
