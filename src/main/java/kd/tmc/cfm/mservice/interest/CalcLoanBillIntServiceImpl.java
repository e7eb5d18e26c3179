/*
 * Answers loan-interest requests by delegating to InterestCalcHelper. The single-bill methods pass
 * dates, plus a flag for pre-interest or a repayment amount. The two batch methods split their
 * input with ListUtils.splitList at 100 and merge each group's map, keyed by loan bill id, into
 * one result. Because putAll is used, a later group overwrites an earlier entry for the same id.
 */
package kd.tmc.cfm.mservice.interest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tmc.cfm.common.bean.BatchInterestCalcRequest;
import kd.tmc.cfm.common.bean.InterestCalcRequest;
import kd.tmc.cfm.common.helper.InterestCalcHelper;
import kd.tmc.cfm.mservice.api.BatchCalcLoanBillIntReq;
import kd.tmc.cfm.mservice.api.CalcLoanBillIntReq;
import kd.tmc.cfm.mservice.api.CalcLoanBillIntService;
import kd.tmc.fbp.common.model.interest.IntBillInfo;
import kd.tmc.fbp.common.util.ListUtils;

/**
 * description: 贷款利息查询实现类，提供贷款利息的查询操作
 */
public class CalcLoanBillIntServiceImpl implements CalcLoanBillIntService {

    @Override
    public IntBillInfo callLoanInt(Long loanBillId,
                                   Date beginDate, Date endDate) {
        // Differs from callLoanPreInt only in the last argument: false here, true there.
        return InterestCalcHelper.callInt(loanBillId, beginDate, endDate, false);
    }

    @Override
    public IntBillInfo callLoanPreInt(Long loanBillId, Date beginDate,
                                      Date endDate) {
        return InterestCalcHelper.callInt(loanBillId, beginDate, endDate, true);
    }

    @Override
    public IntBillInfo calRepayInt(Long loanBillId, Date endDate, BigDecimal repayAmt) {
        // Uses the overload that takes an end date and a repayment amount instead of a begin date.
        return InterestCalcHelper.callInt(loanBillId, endDate, repayAmt);
    }

    @Override
    public Map<Long, IntBillInfo> batchCallLoanInt(List<Long> loanBillIds, Date beginDate, Date endDate) {
        // The map is sized from the number of ids asked for; ids the helper returns nothing for
        // are simply absent.
        Map<Long, IntBillInfo> result = new HashMap<>(loanBillIds.size());
        // Each helper call receives one sublist made with the limit 100, so the helper never gets
        // the whole input at once.
        List<List<Long>> splitList = ListUtils.splitList(loanBillIds, 100L);
        for (List<Long> billIds : splitList) {
            result.putAll(InterestCalcHelper.batchCallInt(billIds, beginDate, endDate, false));
        }
        return result;
    }

    @Override
    public Map<Long, IntBillInfo> batchCalcLoanBillInt(BatchCalcLoanBillIntReq req) {
        Map<Long, IntBillInfo> result = new HashMap<>(req.getRequests().size());
        List<List<CalcLoanBillIntReq>> splitList = ListUtils.splitList(req.getRequests(), 100L);
        for (List<CalcLoanBillIntReq> intReqs : splitList) {
            // Every group gets its own request object with skipException set, so one group's
            // settings never carry into the next.
            BatchInterestCalcRequest request = new BatchInterestCalcRequest().setSkipException(true);
            // Collectors.toMap throws IllegalStateException if two requests in one group share a
            // loan bill id.
            Map<Long, CalcLoanBillIntReq> reqMap = intReqs.stream()
                    .collect(Collectors.toMap(CalcLoanBillIntReq::getLoanBillId, r -> r));
            List<Long> loanBillIds = new ArrayList<>(reqMap.keySet());
            // Requests are built only for loan bills that getLoanBills actually returns; an id it
            // does not find gets no request and no result entry.
            List<DynamicObject> loanBills = InterestCalcHelper.getLoanBills(loanBillIds);
            for (DynamicObject loanBill : loanBills) {
                long loanBillId = loanBill.getLong("id");
                CalcLoanBillIntReq intReq = reqMap.get(loanBillId);
                // Begin and end dates and the overdue and pre-interest flags are taken from the
                // caller's request for that loan bill.
                InterestCalcRequest calcRequest = InterestCalcRequest.build(loanBill, intReq.getBeginDate(), intReq.getEndDate());
                calcRequest.setCalcOverInt(intReq.isCalcOverInt())
                        .setPreInt(intReq.isPreInt());
                request.addInterestCalcRequest(calcRequest);
            }
            result.putAll(InterestCalcHelper.batchCalcLoanBillInt(request));
        }
        return result;
    }
}
