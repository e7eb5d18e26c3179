// Stand-in for the treasury library's pay-bill write-back base: dispatches by operation and checks currency and amount.
package kd.tmc.fbp.service.paywriteback;

import java.math.BigDecimal;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.MemoryDB;
import kd.bos.exception.KDBizException;

public abstract class AbstractPayBillWriteBackService {

    public void writeBack(PayBillWriteBackParam param) {
        DynamicObject sourceBill = getSourceBill(param.getPayBill());
        PayBillWriteBackOperateEnum operate = PayBillWriteBackOperateEnum.getByValue(param.getOperate());
        if (operate == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("不支持的回写操作：%s。",
                    "AbstractPayBillWriteBackService_0", "tmc-fbp-service"), param.getOperate()));
        }
        switch (operate) {
            case SAVE:
                doSaveValidateExecute(param, sourceBill);
                doSaveExecute(param, sourceBill);
                break;
            case SUBMIT:
                doSubmitValidateExecute(param, sourceBill);
                doSubmitExecute(param, sourceBill);
                break;
            case PAY:
                doPayValidateExecute(param, sourceBill);
                break;
            case DELETE:
                doDeleteExecute(param, sourceBill);
                break;
            case CHARGEBACK:
                doChargebackExecute(param, sourceBill);
                break;
        }
    }

    protected void doSaveValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        validate(param, sourceBill);
    }

    protected void doSubmitValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        validate(param, sourceBill);
    }

    protected void doPayValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        validate(param, sourceBill);
    }

    private void validate(PayBillWriteBackParam param, DynamicObject sourceBill) {
        PayBillWriteBackParam.PayBillInfo payBill = param.getPayBill();
        if (!Objects.equals(payBill.getCurrencyId(), getSourceBillCurrencyId(sourceBill))) {
            throw new KDBizException(ResManager.loadKDString("付款单币别与源单币别不一致。",
                    "AbstractPayBillWriteBackService_1", "tmc-fbp-service"));
        }
        if (payBill.getAmount().compareTo(getSourceBillPayAmount(sourceBill)) > 0) {
            throw new KDBizException(ResManager.loadKDString("付款金额不能大于源单可付款金额。",
                    "AbstractPayBillWriteBackService_2", "tmc-fbp-service"));
        }
    }

    /** Saves the properties that the bill holds. */
    protected void DBTxBizUpdate(DynamicObject bill) {
        MemoryDB.save(bill);
    }

    protected abstract DynamicObject getSourceBill(PayBillWriteBackParam.PayBillInfo payBillInfo);

    protected abstract Long getSourceBillCurrencyId(DynamicObject sourceBill);

    protected abstract BigDecimal getSourceBillPayAmount(DynamicObject sourceBill);

    protected abstract void doSaveExecute(PayBillWriteBackParam param, DynamicObject sourceBill);

    protected abstract void doSubmitExecute(PayBillWriteBackParam param, DynamicObject sourceBill);

    protected abstract void doDeleteExecute(PayBillWriteBackParam param, DynamicObject sourceBill);

    protected abstract void doChargebackExecute(PayBillWriteBackParam param, DynamicObject sourceBill);
}
