/*
 * Compensation for consistency steps: deletes the payment bills or transaction bills made from the
 * given interest bills, found by their sourcebillid.
 */
package kd.tmc.cfm.mservice.consistency;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

public class CfmConsistencyServiceHelper {
    private static Log logger = LogFactory.getLog(CfmConsistencyServiceHelper.class);

    /**
     * The ids are interest bill ids, matched against the sourcebillid of the downstream bills.
     */
    public static void batchDelCasBills(List<Object> interestBillIds, boolean throwOnFail) {
        batchDelBills("cas_paybill", interestBillIds, throwOnFail);
    }

    public static void batchDelTransBill(List<Object> interestBillIds, boolean throwOnFail) {
        batchDelBills("ifm_transhandlebill", interestBillIds, throwOnFail);
    }

    private static void batchDelBills(String entityName, List<Object> sourceBillIds, boolean throwOnFail) {
        // Only the ids are read, since they are all the delete needs.
        DynamicObjectCollection bills = QueryServiceHelper.query(entityName, "id", new QFilter("sourcebillid", "in", sourceBillIds).toArray());
        // With no matching bills, nothing is deleted and no operation is run.
        if (EmptyUtil.isEmpty(bills)) {
            return;
        }
        Object[] billIds = bills.stream().map(v -> v.get("id")).toArray();
        try {
            // Deletes all matching bills in one operation, so they succeed or fail together.
            TmcOperateServiceHelper.execOperate("delete", entityName, billIds, OperateOption.create());
        } catch (KDBizException e) {
            if (throwOnFail) {
                throw e;
            }
            // With throwOnFail false, the failure is logged and the downstream bills are left in
            // place.
            logger.error("删除付息单下游单据失败{}", e.getMessage());
        }
    }
}
