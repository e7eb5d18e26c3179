/*
 * Handles payment-bill write-back for interest bills. When a payment bill pushed from an interest
 * bill is saved, submitted or paid, the validations run in this order: this class's own bill
 * checks, then the base-class checks, then the repayment-bill check. Save and submit record the
 * payment bill number, a payment bill reference and the locked amount on the interest bill. Delete
 * and chargeback clear those fields. getSourceBill loads a fixed field list, and currency and
 * actualinstamt give the base class its currency and amount.
 */
package kd.tmc.cfm.mservice.paywriteback;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.helper.LoanBillHelper;
import kd.tmc.cfm.common.resource.CfmCommonResourceEnum;
import kd.tmc.fbp.common.enums.InterestbillctgEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.service.paywriteback.AbstractPayBillWriteBackService;
import kd.tmc.fbp.service.paywriteback.PayBillWriteBackOperateEnum;
import kd.tmc.fbp.service.paywriteback.PayBillWriteBackParam;

/**
 *  利息单的付款单回写服务类
 */
public class IntBillPayBillWriteBackService extends AbstractPayBillWriteBackService {

    // ==================校验方法实现========================

    /**
     * 暂存时校验业务
     */
    @Override
    protected void doSaveValidateExecute(PayBillWriteBackParam param, DynamicObject interestBill) {
        // The bill's own checks run before the base checks, so a bill of the wrong kind is
        // rejected before any base-class check.
        addForwardValid(interestBill);
        super.doSaveValidateExecute(param, interestBill);
        addDefineOpValid(param, interestBill);
    }

    @Override
    protected void doSubmitValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        //提交校验业务和暂存一致
        this.doSaveValidateExecute(param, sourceBill);
    }

    @Override
    protected void doPayValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        //付款校验业务和暂存一致
        this.doSaveValidateExecute(param, sourceBill);
    }

    // ==================执行方法实现========================

    /**
     * 暂存业务处理
     */
    @Override
    protected void doSaveExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        writeBackBizDeal(param, sourceBill);
    }

    /**
     * 提交业务处理
     */
    @Override
    protected void doSubmitExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        writeBackBizDeal(param, sourceBill);
    }

    /**
     * 反向业务处理
     */
    @Override
    protected void doDeleteExecute(PayBillWriteBackParam param, DynamicObject interestBill) {
        reverseWriteBackBizDeal(interestBill);
    }

    /**
     * 生命周期业务处理
     */
    @Override
    protected void doChargebackExecute(PayBillWriteBackParam param, DynamicObject interestBill) {
        reverseWriteBackBizDeal(interestBill);
    }

    /**
     * The payment bill reference is a new cas_paybill object holding only the id; lockpayamt takes
     * the payment bill's amount, and DBTxBizUpdate saves the three fields.
     */
    private void writeBackBizDeal(PayBillWriteBackParam param, DynamicObject interestBill) {
        PayBillWriteBackParam.PayBillInfo payBillInfo = param.getPayBill();
        //回写付款单号、付款单及锁定的付款金额
        interestBill.set("payeebillno", payBillInfo.getPayBillNo());
        DynamicObject paybill = TmcDataServiceHelper.newDynamicObject("cas_paybill");
        paybill.set("id", payBillInfo.getPayBillId());
        interestBill.set("paybill", paybill);
        interestBill.set("lockpayamt", payBillInfo.getAmount());
        DBTxBizUpdate(interestBill);
    }

    /**
     * The number is cleared to an empty string, while the reference is set to null.
     */
    private void reverseWriteBackBizDeal(DynamicObject interestBill) {
        //重置付款单号、付款单为空， 锁定的付款金额 为0
        interestBill.set("payeebillno", "");
        interestBill.set("paybill", null);
        interestBill.set("lockpayamt", BigDecimal.ZERO);
        DBTxBizUpdate(interestBill);
    }

    // ==================其他方法实现========================

    /**
     * 前向校验
     */
    private void addForwardValid(DynamicObject bill) {
        // Checks run in a fixed order and the first failure throws: the bill must be cash-related,
        // not an initial bill, not combined interest, have no eassrcid, and not be a pre-paid
        // interest category.
        if (!bill.getBoolean("isrelcash")) {
            throw new KDBizException(CfmCommonResourceEnum.Push2PayValidator_0.loadKDString());
        }
        if (bill.getBoolean("isinit")) {
            throw new KDBizException(CfmCommonResourceEnum.Push2PayValidator_1.loadKDString());
        }
        if (bill.getBoolean("combineinst")) {
            throw new KDBizException(CfmCommonResourceEnum.InterestBillPush2PayValidator_2.loadKDString());
        }
        if (EmptyUtil.isNoEmpty(bill.getString("eassrcid"))) {
            throw new KDBizException(CfmCommonResourceEnum.Push2PayValidator_5.loadKDString());
        }
        if (LoanBillHelper.isPrePayint(bill.getString("instbillctg"))) {
            throw new KDBizException(CfmCommonResourceEnum.InterestBillPush2PayValidator_1.loadKDString());
        }
    }

    /**
     * 自定义操作校验
     * 1. 判断对应 贷款本金偿还单[cfm_repaymentbill] 的贷款分录[loans]的合并利息是否为 true,如果为true则申请业务不能通过
     *
     * @param param         回写参数
     * @param interestBill   源单据
     */
    private void addDefineOpValid(PayBillWriteBackParam param, DynamicObject interestBill) {
        // Only bills in the pay-principal-and-interest category are checked; any other category
        // returns at once with no queries.
        long repaymentId = interestBill.getLong("repaymentid");
        String loanBillNo = interestBill.getString("loanbillno");
        if (!InterestbillctgEnum.isPayprinandinte(interestBill.getString("instbillctg"))) {
            // 仅校验还本付息类型的付息单
            return;
        }
        // The loan bill is found by its bill number, and its id then narrows the repayment
        // entries.
        DynamicObject loanbill = QueryServiceHelper.queryOne("cfm_loanbill", "id", new QFilter[]{new QFilter("billno", "=", loanBillNo)});
        // The filter pairs the repayment bill named on the interest bill with the loan entry for
        // this loan bill, so e_combineinst is read from that entry alone.
        QFilter repayLoanEntryFilter = new QFilter("loans.e_loanbill.id", "=", loanbill.getLong("id")).and(new QFilter("id", "=", repaymentId));
        DynamicObject repayInfo = QueryServiceHelper.queryOne("cfm_repaymentbill", "billno,loans,loans.e_loanbill,loans.e_combineinst",
                repayLoanEntryFilter.toArray());
        // A missing repayment row passes; only a found entry with combined interest set blocks the
        // operation.
        if (EmptyUtil.isNoEmpty(repayInfo) && repayInfo.getBoolean("loans.e_combineinst")) {
            PayBillWriteBackOperateEnum operateEnum = PayBillWriteBackOperateEnum.getByValue(param.getOperate());
            // When the operate value matches no enum constant, the raw operate string is shown
            // instead of a localized name.
            String operateName = operateEnum != null ?
                    operateEnum.getBridge().loadKDString() : param.getOperate();
            String intBillNo = interestBill.getString("billno");
            String repayBillNo = repayInfo.getString("billno");
            // The placeholders are filled in order with the operation name, the interest bill
            // number, the repayment bill number and the loan bill number.
            String error = String.format(ResManager.loadKDString(
                    "%1$s失败: 该上游的付息单:[%2$s]对应还款单[%3$s]中的提款单[%4$s]分录已经勾选合并利息,不能再生成付款单。",
                    "InterestBillPayBillWriteBackService_01", "tmc-cfm-mservice", new Object[0]),
                    operateName, intBillNo, repayBillNo, loanBillNo);
            throw new KDBizException(error);
        }
    }

    @Override
    protected DynamicObject getSourceBill(PayBillWriteBackParam.PayBillInfo payBillInfo) {
        // Every field that the checks, the write-back or the amount methods here read must be in
        // this list.
        return TmcDataServiceHelper.loadSingle(payBillInfo.getSourceBillId(), "cfm_interestbill",
                "id,isrelcash,isinit,eassrcid,billno,actualinstamt,currency,bizdate,payeebillno,paybill,lockpayamt,combineinst,repaymentid,loanbillno,instbillctg");
    }

    @Override
    protected Long getSourceBillCurrencyId(DynamicObject sourceBill) {
        return sourceBill.getDynamicObject("currency").getLong("id");
    }

    @Override
    protected BigDecimal getSourceBillPayAmount(DynamicObject sourceBill) {
        // The amount to pay is the bill's actual interest amount, with no deductions.
        return sourceBill.getBigDecimal("actualinstamt");
    }
}
