// Stand-in for the platform's transaction handle: after markRollback, close restores the in-memory data.
package kd.bos.db.tx;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.MemoryDB;

public class TXHandle implements AutoCloseable {
    private final Map<String, Map<Long, DynamicObject>> snapshot = MemoryDB.snapshot();
    private boolean rollback;

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        if (rollback) {
            MemoryDB.restore(snapshot);
        }
    }
}
