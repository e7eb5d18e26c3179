// Stand-in for the platform's QFilter: "=" and "in" conditions joined by and.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final List<Object[]> conditions = new ArrayList<>();

    /**
     * cp is never read in this stub, so each condition is an equality or membership test, unlike
     * the platform's QFilter, which applies the operator given, such as ">" or "like".
     */
    public QFilter(String property, String cp, Object value) {
        and(property, cp, value);
    }

    public QFilter and(QFilter filter) {
        conditions.addAll(filter.conditions);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        conditions.add(new Object[]{property, cp, value});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** True when every condition holds for the values that the reader gives for its properties. */
    public boolean test(Function<String, Object> reader) {
        for (Object[] condition : conditions) {
            Object actual = reader.apply((String) condition[0]);
            Object value = condition[2];
            Collection<?> allowed = value instanceof Collection ? (Collection<?>) value
                    : value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singletonList(value);
            if (allowed.stream().noneMatch(v -> same(actual, v))) {
                return false;
            }
        }
        return true;
    }

    private static boolean same(Object actual, Object value) {
        if (actual instanceof DynamicObject) {
            actual = ((DynamicObject) actual).get("id");
        }
        if (actual instanceof Number && value instanceof Number) {
            return new BigDecimal(actual.toString()).compareTo(new BigDecimal(value.toString())) == 0;
        }
        return Objects.equals(actual, value);
    }
}
