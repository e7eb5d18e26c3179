// Stand-in for the treasury library's operation helper: runs bill operations on the in-memory data.
package kd.tmc.fbp.common.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.MemoryDB;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class TmcOperateServiceHelper {

    /**
     * option is never read in this stub, and only the keys in the switch below do anything, unlike
     * the platform, which runs the operation that the key names with the option given.
     */
    public static OperationResult execOperate(String operateKey, String entityName, Object[] ids, OperateOption option) {
        OperationResult result = new OperationResult();
        List<Object> failedIds = new ArrayList<>();
        for (Object id : ids) {
            (operate(operateKey, entityName, id) ? result.getSuccessPkIds() : failedIds).add(id);
        }
        if (!failedIds.isEmpty()) {
            throw new KDBizException(String.format("%s操作失败的单据：%s", operateKey, failedIds));
        }
        return result;
    }

    private static boolean operate(String operateKey, String entityName, Object id) {
        switch (operateKey) {
            case "genpaybill":
                return push("cas_paybill", id);
            case "push2transhandle":
                return push("ifm_transhandlebill", id);
            case "submit":
                return setBillStatus(entityName, id, "B");
            case "audit":
                return setBillStatus(entityName, id, "C");
            case "pay":
                return setBillStatus(entityName, id, "D");
            case "delete":
                return MemoryDB.delete(entityName, id);
            default:
                return false;
        }
    }

    /** Makes one target bill for the source id, unless it already has one. */
    private static boolean push(String targetEntityName, Object sourceBillId) {
        if (QueryServiceHelper.queryOne(targetEntityName, "id", new QFilter("sourcebillid", "=", sourceBillId).toArray()) != null) {
            return false;
        }
        DynamicObject bill = new DynamicObject(targetEntityName);
        bill.set("sourcebillid", sourceBillId);
        bill.set("billstatus", "A");
        bill.set("billno", targetEntityName + "-" + MemoryDB.save(bill));
        return true;
    }

    private static boolean setBillStatus(String entityName, Object id, String billStatus) {
        DynamicObject bill = MemoryDB.get(entityName, id);
        if (bill != null) {
            bill.set("billstatus", billStatus);
        }
        return bill != null;
    }
}
