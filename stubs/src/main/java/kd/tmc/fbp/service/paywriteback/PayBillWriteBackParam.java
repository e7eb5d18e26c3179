// Stand-in for the treasury library's write-back parameter: the operation and the pay bill.
package kd.tmc.fbp.service.paywriteback;

import java.math.BigDecimal;

public class PayBillWriteBackParam {
    private final String operate;
    private final PayBillInfo payBill;

    public PayBillWriteBackParam(String operate, PayBillInfo payBill) {
        this.operate = operate;
        this.payBill = payBill;
    }

    public String getOperate() {
        return operate;
    }

    public PayBillInfo getPayBill() {
        return payBill;
    }

    public static class PayBillInfo {
        private final Long payBillId;
        private final String payBillNo;
        private final Long sourceBillId;
        private final Long currencyId;
        private final BigDecimal amount;

        public PayBillInfo(Long payBillId, String payBillNo, Long sourceBillId, Long currencyId, BigDecimal amount) {
            this.payBillId = payBillId;
            this.payBillNo = payBillNo;
            this.sourceBillId = sourceBillId;
            this.currencyId = currencyId;
            this.amount = amount;
        }

        public Long getPayBillId() {
            return payBillId;
        }

        public String getPayBillNo() {
            return payBillNo;
        }

        public Long getSourceBillId() {
            return sourceBillId;
        }

        public Long getCurrencyId() {
            return currencyId;
        }

        public BigDecimal getAmount() {
            return amount;
        }
    }
}
