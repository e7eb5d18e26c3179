// Stand-in for the treasury library's data helper: makes and loads bills from the in-memory data.
package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.MemoryDB;
import kd.bos.exception.KDBizException;

public class TmcDataServiceHelper {

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(entityName);
    }

    /** The bill with just the named fields that it holds. */
    public static DynamicObject loadSingle(Object id, String entityName, String selectFields) {
        DynamicObject stored = MemoryDB.get(entityName, id);
        if (stored == null) {
            throw new KDBizException(String.format("单据%s[%s]不存在。", entityName, id));
        }
        DynamicObject bill = new DynamicObject(entityName);
        for (String field : selectFields.split(",")) {
            if (stored.getValues().containsKey(field)) {
                bill.set(field, stored.get(field));
            }
        }
        return bill;
    }
}
