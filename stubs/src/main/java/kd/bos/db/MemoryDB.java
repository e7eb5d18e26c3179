// Stand-in for the platform's database: entity name to id to DynamicObject, kept in memory.
package kd.bos.db;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class MemoryDB {
    private static Map<String, Map<Long, DynamicObject>> data = new HashMap<>();
    private static long nextId = 100000L;

    /** Inserts a new bill, giving it an id when it has none, or updates the properties that it holds. */
    public static long save(DynamicObject bill) {
        Object id = bill.get("id");
        if (id == null || ((Number) id).longValue() == 0L) {
            id = nextId++;
            bill.set("id", id);
        }
        long key = ((Number) id).longValue();
        nextId = Math.max(nextId, key + 1);
        DynamicObject stored = bills(bill.getEntityName()).putIfAbsent(key, bill);
        if (stored != null && stored != bill) {
            stored.getValues().putAll(bill.getValues());
        }
        return key;
    }

    public static DynamicObject get(String entityName, Object id) {
        return bills(entityName).get(((Number) id).longValue());
    }

    public static Collection<DynamicObject> all(String entityName) {
        return bills(entityName).values();
    }

    public static boolean delete(String entityName, Object id) {
        return bills(entityName).remove(((Number) id).longValue()) != null;
    }

    public static void clear() {
        data = new HashMap<>();
    }

    public static Map<String, Map<Long, DynamicObject>> snapshot() {
        Map<String, Map<Long, DynamicObject>> copy = new HashMap<>();
        data.forEach((entityName, bills) -> {
            Map<Long, DynamicObject> billsCopy = new LinkedHashMap<>();
            bills.forEach((id, bill) -> {
                DynamicObject billCopy = new DynamicObject(entityName);
                billCopy.getValues().putAll(bill.getValues());
                billsCopy.put(id, billCopy);
            });
            copy.put(entityName, billsCopy);
        });
        return copy;
    }

    public static void restore(Map<String, Map<Long, DynamicObject>> snapshot) {
        data = snapshot;
    }

    private static Map<Long, DynamicObject> bills(String entityName) {
        return data.computeIfAbsent(entityName, k -> new LinkedHashMap<>());
    }
}
