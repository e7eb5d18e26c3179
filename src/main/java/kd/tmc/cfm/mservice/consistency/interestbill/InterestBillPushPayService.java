/*
 * Runs one eventual-consistency step for interest bills whose ids arrive as JSON under
 * "asyncPushInfo". It generates payment bills from the interest bills in a separate transaction
 * and drives them through submit, audit and pay. It then runs push2transhandle on the same ids. If
 * any part throws, rollback removes the payment and transaction bills made for those ids, and the
 * exception is rethrown so the caller sees the failure.
 */
package kd.tmc.cfm.mservice.consistency.interestbill;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.kdtx.common.CommonParam;
import kd.bos.kdtx.common.invoke.DtxResponse;
import kd.bos.kdtx.sdk.api.EventualConsistencyService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.mservice.consistency.CfmConsistencyServiceHelper;
import kd.tmc.cfm.mservice.consistency.bean.CfmConsistencyInfo;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

public class InterestBillPushPayService extends EventualConsistencyService implements Serializable {
    private static Log logger = LogFactory.getLog(InterestBillPushPayService.class);

    @Override
    public DtxResponse execute(Object param, Object lastReturn) throws Exception {
        CommonParam commonParam = (CommonParam) param;
        String infoStr = (String) commonParam.get("asyncPushInfo");
        CfmConsistencyInfo consistencyInfo = SerializationUtils.fromJsonString(infoStr, CfmConsistencyInfo.class);
        List<Object> businessIds = consistencyInfo.getBusinessIds();
        try {
            pushPayBill(businessIds);
            // Runs after pushPayBill's requiresNew transaction has ended, so its payment bills
            // cannot be undone by that transaction if this call fails; the compensating rollback
            // below deletes them instead.
            TmcOperateServiceHelper.execOperate("push2transhandle", "ifm_interestbill", businessIds.toArray(), OperateOption.create());
        } catch (Exception e) {
            logger.error("付息单生成付款单或付款交易处理失败{}", e.getMessage());
            // Cleanup runs before the rethrow, so the ids are cleaned up whether generation, the
            // payment steps or the transaction handling failed.
            rollback(businessIds);
            throw e;
        }
        return null;
    }

    private void pushPayBill(List<Object> ids) {
        // requiresNew keeps generation and the payment steps apart from the caller's transaction;
        // markRollback in the catch discards whatever part of them had already run.
        try (TXHandle tx = TX.requiresNew()) {
            try {
                OperateOption operateOption = OperateOption.create();
                // The settleautopush flag is set as the string "true" and applies to the
                // genpaybill call.
                operateOption.setVariableValue("settleautopush", String.valueOf(true));
                OperationResult result = TmcOperateServiceHelper.execOperate("genpaybill", "cfm_interestbill", ids.toArray(), operateOption);
                // Only interest bills that genpaybill reports as successful are used to find
                // payment bills, through their sourcebillid, so bills that failed generation get
                // no submit, audit or pay.
                DynamicObjectCollection payBills = QueryServiceHelper.query("cas_paybill", "id", new QFilter("sourcebillid", "in", result.getSuccessPkIds()).toArray());
                if (EmptyUtil.isNoEmpty(payBills)) {
                    Object[] billIds = payBills.stream().map(v -> v.get("id")).toArray();
                    // The same option object is reused, so WF=TRUE is added only after genpaybill
                    // has run and applies just to submit, audit and pay.
                    operateOption.setVariableValue("WF", "TRUE");
                    List<String> operateKeys = Arrays.asList("submit", "audit", "pay");
                    // Each step runs over all the found payment bills before the next begins; if
                    // one throws, the later steps are skipped and the transaction is rolled back.
                    for (String operateKey : operateKeys) {
                        TmcOperateServiceHelper.execOperate(operateKey, "cas_paybill", billIds, operateOption);
                    }
                }
            } catch (Exception e) {
                tx.markRollback();
                logger.error("付息单生成付款单或付款交易处理失败{}", e.getMessage());
                throw e;
            }
        }
    }

    /**
     * Deletes the cash bills first and then the transaction bills linked to the given interest
     * bill ids, passing true to both helpers.
     */
    private void rollback(List<Object> businessIds) {
        CfmConsistencyServiceHelper.batchDelCasBills(businessIds, true);
        CfmConsistencyServiceHelper.batchDelTransBill(businessIds, true);
    }
}
