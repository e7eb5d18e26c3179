/*
 * One loan bill's interest request: its period and whether overdue days and the pre-deducted
 * interest are counted.
 */
package kd.tmc.cfm.mservice.api;

import java.io.Serializable;
import java.util.Date;

/**
 * Carries the loan bill's id rather than the bill itself, so the request stays small and
 * Serializable; the service looks the bill up.
 */
public class CalcLoanBillIntReq implements Serializable {
    /**
     * Boxed, so it stays null until set.
     */
    private Long loanBillId;
    private Date beginDate;
    private Date endDate;
    /**
     * Defaults to false. The tests expect an end date after the expiredate to be held at the
     * expiredate unless this is set, for example 2026-07-31 becomes 2026-07-01.
     */
    private boolean calcOverInt;
    /**
     * When set, the whole drawamount is the principal instead of drawamount less repayamount.
     */
    private boolean preInt;

    public Long getLoanBillId() {
        return loanBillId;
    }

    /**
     * Each setter returns this, so a request can be built in one chain.
     */
    public CalcLoanBillIntReq setLoanBillId(Long loanBillId) {
        this.loanBillId = loanBillId;
        return this;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public CalcLoanBillIntReq setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
        return this;
    }

    public Date getEndDate() {
        return endDate;
    }

    public CalcLoanBillIntReq setEndDate(Date endDate) {
        this.endDate = endDate;
        return this;
    }

    public boolean isCalcOverInt() {
        return calcOverInt;
    }

    public CalcLoanBillIntReq setCalcOverInt(boolean calcOverInt) {
        this.calcOverInt = calcOverInt;
        return this;
    }

    public boolean isPreInt() {
        return preInt;
    }

    public CalcLoanBillIntReq setPreInt(boolean preInt) {
        this.preInt = preInt;
        return this;
    }
}
