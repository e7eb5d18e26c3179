/*
 * Calculates loan interest: principal × interestrate / 100 × days / 360, rounded half up to 2
 * places. The end date is held at the loan's expiredate unless overdue days are counted, and the
 * principal is drawamount less repayamount, or the whole drawamount for the pre-deducted interest.
 */
package kd.tmc.cfm.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.bean.BatchInterestCalcRequest;
import kd.tmc.cfm.common.bean.InterestCalcRequest;
import kd.tmc.fbp.common.model.interest.IntBillInfo;

public class InterestCalcHelper {
    private static Log logger = LogFactory.getLog(InterestCalcHelper.class);

    /**
     * Reads only the fields the interest needs. An id with no bill is simply absent from the
     * result, which is how batchCallInt leaves it out of the map.
     */
    public static List<DynamicObject> getLoanBills(List<Long> loanBillIds) {
        return QueryServiceHelper.query("cfm_loanbill", "id,drawamount,repayamount,interestrate,bizdate,expiredate",
                new QFilter("id", "in", loanBillIds).toArray());
    }

    public static IntBillInfo callInt(Long loanBillId, Date beginDate, Date endDate, boolean preInt) {
        return calcInt(InterestCalcRequest.build(getLoanBill(loanBillId), beginDate, endDate).setPreInt(preInt));
    }

    /** The interest on the repaid amount from the loan's bizdate to the end date. */
    public static IntBillInfo callInt(Long loanBillId, Date endDate, BigDecimal repayAmt) {
        DynamicObject loanBill = getLoanBill(loanBillId);
        // The repaid amount is used as the principal and overdue days are not counted. For loan
        // 101, 100,000 × 3.6 × 100 days / 36000 = 1000.00, and an end date after the expiredate is
        // held at the expiredate.
        return calcInt(InterestCalcRequest.build(loanBill, loanBill.getDate("bizdate"), endDate), repayAmt);
    }

    /**
     * Every bill found gets the same period and flag. skipException stays false, so the first bill
     * that fails throws and no map is returned.
     */
    public static Map<Long, IntBillInfo> batchCallInt(List<Long> loanBillIds, Date beginDate, Date endDate, boolean preInt) {
        BatchInterestCalcRequest request = new BatchInterestCalcRequest();
        for (DynamicObject loanBill : getLoanBills(loanBillIds)) {
            request.addInterestCalcRequest(InterestCalcRequest.build(loanBill, beginDate, endDate).setPreInt(preInt));
        }
        return batchCalcLoanBillInt(request);
    }

    public static Map<Long, IntBillInfo> batchCalcLoanBillInt(BatchInterestCalcRequest request) {
        Map<Long, IntBillInfo> result = new HashMap<>(request.getInterestCalcRequests().size());
        for (InterestCalcRequest calcRequest : request.getInterestCalcRequests()) {
            // Read before the try so the log line can name the bill. A second request for the same
            // id replaces the earlier result.
            long loanBillId = calcRequest.getLoanBill().getLong("id");
            try {
                result.put(loanBillId, calcInt(calcRequest));
            } catch (RuntimeException e) {
                // Without skipException, the first failure ends the batch and the results gathered
                // so far are lost. With it, the bill is logged and gets no entry.
                if (!request.isSkipException()) {
                    throw e;
                }
                logger.error("贷款单{}利息计算失败：{}", loanBillId, e.getMessage());
            }
        }
        return result;
    }

    private static DynamicObject getLoanBill(Long loanBillId) {
        List<DynamicObject> loanBills = getLoanBills(Collections.singletonList(loanBillId));
        // An unknown id throws rather than returning null, so a caller never receives a result for
        // a bill that does not exist.
        if (loanBills.isEmpty()) {
            throw new KDBizException(String.format(ResManager.loadKDString("贷款单[%s]不存在。",
                    "InterestCalcHelper_0", "tmc-cfm-common"), loanBillId));
        }
        return loanBills.get(0);
    }

    private static IntBillInfo calcInt(InterestCalcRequest request) {
        DynamicObject loanBill = request.getLoanBill();
        BigDecimal principal = loanBill.getBigDecimal("drawamount");
        // Pre-deducted interest runs on all of drawamount; otherwise it runs on what is still
        // owed, which is 1,000,000 − 200,000 = 800,000 for loan 101.
        return calcInt(request, request.isPreInt() ? principal : principal.subtract(loanBill.getBigDecimal("repayamount")));
    }

    private static IntBillInfo calcInt(InterestCalcRequest request, BigDecimal principal) {
        DynamicObject loanBill = request.getLoanBill();
        Date endDate = request.getEndDate();
        Date expireDate = loanBill.getDate("expiredate");
        // A null expiredate leaves the end as given. The cap is applied before the order check, so
        // a begin date after the expiredate throws even when the given end is later.
        if (!request.isCalcOverInt() && expireDate != null && endDate.after(expireDate)) {
            endDate = expireDate;
        }
        if (endDate.before(request.getBeginDate())) {
            throw new KDBizException(ResManager.loadKDString("计息结束日期不能早于开始日期。",
                    "InterestCalcHelper_1", "tmc-cfm-common"));
        }
        // Days are counted between local dates in the system zone, so times of day are ignored; a
        // begin equal to the end gives 0 days and 0.00.
        long days = ChronoUnit.DAYS.between(toLocalDate(request.getBeginDate()), toLocalDate(endDate));
        // The rate is a percent on a 360-day year, hence 36000, and multiplying first means only
        // one rounding. Loan 101, overdue, from 2026-01-01 to 2026-07-31: 800,000 × 3.6 × 211 /
        // 36000 = 16880.00.
        BigDecimal amount = principal.multiply(loanBill.getBigDecimal("interestrate")).multiply(BigDecimal.valueOf(days))
                .divide(BigDecimal.valueOf(36000), 2, RoundingMode.HALF_UP);
        // The end returned is the capped one, so a caller can see that 2026-07-31 was held at
        // 2026-07-01.
        return new IntBillInfo(request.getBeginDate(), endDate, principal, amount);
    }

    private static java.time.LocalDate toLocalDate(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
