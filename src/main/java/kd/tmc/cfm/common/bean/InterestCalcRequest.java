/*
 * One loan bill's interest calculation: the bill, its period and its flags.
 */
package kd.tmc.cfm.common.bean;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

public class InterestCalcRequest {
    private DynamicObject loanBill;
    private Date beginDate;
    private Date endDate;
    /**
     * When false, an end date after the loan's expiredate is held at the expiredate; when true,
     * the overdue days are counted as well.
     */
    private boolean calcOverInt;
    /**
     * When true, the principal is the whole drawamount; when false, it is drawamount less
     * repayamount.
     */
    private boolean preInt;

    /**
     * Private, so build is the only way to create a request; it sets the bill and the period, and
     * both flags start false.
     */
    private InterestCalcRequest() {
    }

    public static InterestCalcRequest build(DynamicObject loanBill, Date beginDate, Date endDate) {
        InterestCalcRequest request = new InterestCalcRequest();
        request.loanBill = loanBill;
        request.beginDate = beginDate;
        request.endDate = endDate;
        return request;
    }

    public DynamicObject getLoanBill() {
        return loanBill;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public boolean isCalcOverInt() {
        return calcOverInt;
    }

    /**
     * Both setters return this, so flags can be chained onto build.
     */
    public InterestCalcRequest setCalcOverInt(boolean calcOverInt) {
        this.calcOverInt = calcOverInt;
        return this;
    }

    public boolean isPreInt() {
        return preInt;
    }

    public InterestCalcRequest setPreInt(boolean preInt) {
        this.preInt = preInt;
        return this;
    }
}
