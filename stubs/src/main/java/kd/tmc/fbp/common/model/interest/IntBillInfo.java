// Stand-in for the treasury library's interest result: the period used, the principal and the interest.
package kd.tmc.fbp.common.model.interest;

import java.math.BigDecimal;
import java.util.Date;

public class IntBillInfo {
    private final Date beginDate;
    private final Date endDate;
    private final BigDecimal principal;
    private final BigDecimal amount;

    public IntBillInfo(Date beginDate, Date endDate, BigDecimal principal, BigDecimal amount) {
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.principal = principal;
        this.amount = amount;
    }

    public Date getEndDate() {
        return endDate;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
