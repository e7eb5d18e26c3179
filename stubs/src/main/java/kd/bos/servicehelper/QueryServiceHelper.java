// Stand-in for the platform's QueryServiceHelper: queries the in-memory data, one row per entry row.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.MemoryDB;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        String[] fields = selectFields.split(",");
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject bill : new ArrayList<>(MemoryDB.all(entityName))) {
            for (DynamicObject entry : entryRows(bill, fields)) {
                if (Arrays.stream(filters).allMatch(f -> f.test(p -> read(bill, entry, p)))) {
                    DynamicObject row = new DynamicObject(entityName);
                    for (String field : fields) {
                        Object value = read(bill, entry, field.trim());
                        row.set(field.trim(), value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value);
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entityName, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The rows of the entry collection that a field names, or one null row when none is named. */
    private static List<DynamicObject> entryRows(DynamicObject bill, String[] fields) {
        for (String path : fields) {
            Object value = bill.get(path.trim().split("\\.")[0]);
            if (value instanceof DynamicObjectCollection) {
                return (DynamicObjectCollection) value;
            }
        }
        return Collections.singletonList(null);
    }

    /** Walks a path such as "loans.e_loanbill.id" from the bill, entering the entry row for the collection. */
    private static Object read(DynamicObject bill, DynamicObject entry, String path) {
        String[] names = path.split("\\.");
        Object value = bill.get(names[0]) instanceof DynamicObjectCollection ? entry : bill.get(names[0]);
        for (int i = 1; i < names.length && value != null; i++) {
            value = ((DynamicObject) value).get(names[i]);
        }
        return value;
    }
}
