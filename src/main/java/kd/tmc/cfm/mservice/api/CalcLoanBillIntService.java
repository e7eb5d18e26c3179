/*
 * Loan-interest queries that other services call.
 */
package kd.tmc.cfm.mservice.api;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.tmc.fbp.common.model.interest.IntBillInfo;

/**
 * The tests expect these results: callLoanInt runs on drawamount less repayamount, callLoanPreInt
 * on the whole drawamount, calRepayInt from the loan's bizdate, batchCallLoanInt with no entry for
 * an id it cannot find, and batchCalcLoanBillInt with no entry for a request that fails.
 */
public interface CalcLoanBillIntService {

    IntBillInfo callLoanInt(Long loanBillId, Date beginDate, Date endDate);

    IntBillInfo callLoanPreInt(Long loanBillId, Date beginDate, Date endDate);

    IntBillInfo calRepayInt(Long loanBillId, Date endDate, BigDecimal repayAmt);

    Map<Long, IntBillInfo> batchCallLoanInt(List<Long> loanBillIds, Date beginDate, Date endDate);

    Map<Long, IntBillInfo> batchCalcLoanBillInt(BatchCalcLoanBillIntReq req);
}
