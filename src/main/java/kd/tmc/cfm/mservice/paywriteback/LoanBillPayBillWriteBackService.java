/*
 * Handles payment-bill write-back for loan bills, following the same pattern as the interest-bill
 * service. Save and submit store paybillno, the payment bill reference and lockpayamt, and delete
 * and chargeback clear them. The bill's own checks run only for save and submit, and pay runs just
 * the base checks. They omit the combined-interest, pre-paid and repayment checks. The payment
 * amount depends on settleintmode: in the isYkx mode, pre-deducted interest is taken off the draw
 * amount.
 */
package kd.tmc.cfm.mservice.paywriteback;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.resource.CfmCommonResourceEnum;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.enums.InterestbillctgEnum;
import kd.tmc.fbp.common.enums.SettleIntModeEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.service.paywriteback.AbstractPayBillWriteBackService;
import kd.tmc.fbp.service.paywriteback.PayBillWriteBackParam;

public class LoanBillPayBillWriteBackService extends AbstractPayBillWriteBackService {

    // ==================校验方法实现========================

    /**
     * 暂存时校验业务
     */
    @Override
    protected void doSaveValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        // The bill's own checks run before the base ones, so a wrong-kind bill fails first.
        addForwardValid(sourceBill);
        super.doSaveValidateExecute(param, sourceBill);
    }

    @Override
    protected void doSubmitValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        this.doSaveValidateExecute(param, sourceBill);
    }

    @Override
    protected void doPayValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        // Unlike save and submit, paying skips addForwardValid and applies only the base-class
        // checks.
        super.doPayValidateExecute(param, sourceBill);
    }

    // ==================执行方法实现========================

    /**
     * 暂存业务处理
     */
    @Override
    protected void doSaveExecute(PayBillWriteBackParam param, DynamicObject loanBill) {
        writeBackBizDeal(param, loanBill);
    }

    /**
     * 提交业务处理
     */
    @Override
    protected void doSubmitExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        writeBackBizDeal(param, sourceBill);
    }

    /**
     * 生命周期业务处理
     */
    @Override
    protected void doChargebackExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        reverseWriteBackBizDeal(sourceBill);
    }

    /**
     * 反向业务处理
     */
    @Override
    protected void doDeleteExecute(PayBillWriteBackParam param, DynamicObject loanBill) {
        reverseWriteBackBizDeal(loanBill);
    }

    /**
     * Writes paybillno, whereas the interest-bill service writes payeebillno; the reference is a
     * cas_paybill object carrying only the id.
     */
    private void writeBackBizDeal(PayBillWriteBackParam param, DynamicObject loanBill) {
        PayBillWriteBackParam.PayBillInfo payBillInfo = param.getPayBill();
        //设置付款单号
        loanBill.set("paybillno", payBillInfo.getPayBillNo());
        DynamicObject paybill = TmcDataServiceHelper.newDynamicObject("cas_paybill");
        paybill.set("id", payBillInfo.getPayBillId());
        loanBill.set("paybill", paybill);
        loanBill.set("lockpayamt", payBillInfo.getAmount());
        DBTxBizUpdate(loanBill);
    }

    private void reverseWriteBackBizDeal(DynamicObject loanBill) {
        //重置付款单号、付款单为空， 锁定的付款金额 为0
        loanBill.set("paybillno", "");
        loanBill.set("paybill", null);
        loanBill.set("lockpayamt", BigDecimal.ZERO);
        DBTxBizUpdate(loanBill);
    }

    // ==================其他方法实现========================

    @Override
    protected DynamicObject getSourceBill(PayBillWriteBackParam.PayBillInfo payBillInfo) {
        // settleintmode, payedintamount and drawamount are loaded because getSourceBillPayAmount
        // reads them.
        return TmcDataServiceHelper.loadSingle(payBillInfo.getSourceBillId(), "cfm_loanbill",
                "id,isrelcash,isinit,eassrcid,billno,drawamount,currency,bizdate,paybillno,paybill,lockpayamt,settleintmode,payedintamount");
    }

    /**
     * 前向校验
     */
    private void addForwardValid(DynamicObject bill) {
        // Checks stop at the first failure: the bill must be cash-related, not an initial bill,
        // and have no eassrcid.
        if (!bill.getBoolean("isrelcash")) {
            throw new KDBizException(CfmCommonResourceEnum.Push2PayValidator_0.loadKDString());
        }
        if (bill.getBoolean("isinit")) {
            throw new KDBizException(CfmCommonResourceEnum.Push2PayValidator_1.loadKDString());
        }
        if (EmptyUtil.isNoEmpty(bill.getString("eassrcid"))) {
            throw new KDBizException(CfmCommonResourceEnum.Push2PayValidator_5.loadKDString());
        }
    }

    @Override
    protected Long getSourceBillCurrencyId(DynamicObject sourceBill) {
        return sourceBill.getDynamicObject("currency").getLong("id");
    }

    @Override
    protected BigDecimal getSourceBillPayAmount(DynamicObject sourceBill) {
        String settleIntMode = sourceBill.getString("settleintmode");
        if (SettleIntModeEnum.isYkx(settleIntMode)) {
            // 预扣息：付款金额 = 提款金额 - 已收预扣息（未记录时汇总已审核的预扣息付息单实付利息）
            BigDecimal payedIntAmount = sourceBill.getBigDecimal("payedintamount");
            // When the stored amount is empty, it is rebuilt from audited PREPAYINT interest bills
            // whose sourcebillid is this loan bill.
            if (EmptyUtil.isEmpty(payedIntAmount)) {
                QFilter instFilter = new QFilter("sourcebillid", "in", sourceBill.getLong("id"))
                        .and("billstatus", "=", BillStatusEnum.AUDIT.getValue())
                        .and("instbillctg", "=", InterestbillctgEnum.PREPAYINT.getValue());
                DynamicObjectCollection instBills = QueryServiceHelper.query("cfm_interestbill", "id,actualinstamt",
                        instFilter.toArray());
                // The sum starts at ZERO, so with no matching bills nothing is deducted; bills of
                // 20 and 30 give 50.
                payedIntAmount = instBills.stream().map(o -> o.getBigDecimal("actualinstamt"))
                        .reduce(BigDecimal.ZERO, BigDecimal::add);
            }
            // With drawamount 1000 and 50 already collected, the amount to pay is 950.
            return sourceBill.getBigDecimal("drawamount").subtract(payedIntAmount);
        } else {
            //实际付款金额=提款单的提款金额
            return sourceBill.getBigDecimal("drawamount");
        }
    }

}
