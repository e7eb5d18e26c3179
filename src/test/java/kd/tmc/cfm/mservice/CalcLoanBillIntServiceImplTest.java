/*
 * Tests the loan-interest service on the bills PlatformExample loads before each test, mostly loan
 * 101, which has 800,000 outstanding at a rate of 3.6. The single-bill tests use 100 days,
 * 2026-01-01 to 2026-04-11, and check the three ways the principal and begin date are chosen. The
 * batch tests make copies of loan 101 under new ids and check which bills get an entry in the
 * result map and how the end date is capped.
 */
package kd.tmc.cfm.mservice;

import static kd.tmc.cfm.example.PlatformExample.LOAN_ID;
import static kd.tmc.cfm.example.PlatformExample.date;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.MemoryDB;
import kd.bos.exception.KDBizException;
import kd.tmc.cfm.example.PlatformExample;
import kd.tmc.cfm.mservice.api.BatchCalcLoanBillIntReq;
import kd.tmc.cfm.mservice.api.CalcLoanBillIntReq;
import kd.tmc.cfm.mservice.interest.CalcLoanBillIntServiceImpl;
import kd.tmc.fbp.common.model.interest.IntBillInfo;

class CalcLoanBillIntServiceImplTest {
    private final CalcLoanBillIntServiceImpl service = new CalcLoanBillIntServiceImpl();
    private final Date begin = date("2026-01-01");
    private final Date end = date("2026-04-11");

    @BeforeEach
    void load() {
        PlatformExample.load();
    }

    private static CalcLoanBillIntReq request(long loanBillId, String begin, String end, boolean calcOverInt) {
        return new CalcLoanBillIntReq().setLoanBillId(loanBillId).setBeginDate(date(begin)).setEndDate(date(end)).setCalcOverInt(calcOverInt);
    }

    /**
     * Copies every value of loan 101 under a new id, so each copy shares loan 101's amounts, rate
     * and expiredate and works out the same interest.
     */
    private static void copyLoan(long id) {
        DynamicObject loan = new DynamicObject("cfm_loanbill");
        loan.getValues().putAll(MemoryDB.get("cfm_loanbill", LOAN_ID).getValues());
        loan.set("id", id);
        MemoryDB.save(loan);
    }

    @Test
    void periodInterest() {
        // 800,000 × 3.6 × 100 / 36000 = 8000.00. Loan 9999 is not loaded, so the call throws.
        assertEquals(new BigDecimal("8000.00"), service.callLoanInt(LOAN_ID, begin, end).getAmount());
        assertThrows(KDBizException.class, () -> service.callLoanInt(9999L, begin, end));
    }

    @Test
    void preDeductedInterestUsesTheWholeDrawAmount() {
        // Uses the whole 1,000,000: 1,000,000 × 3.6 × 100 / 36000 = 10000.00.
        assertEquals(new BigDecimal("10000.00"), service.callLoanPreInt(LOAN_ID, begin, end).getAmount());
    }

    @Test
    void repaymentInterestRunsFromTheBizDate() {
        // 100,000 × 3.6 × 100 days counted from the bizdate 2026-01-01 / 36000 = 1000.00.
        assertEquals(new BigDecimal("1000.00"), service.calRepayInt(LOAN_ID, end, new BigDecimal("100000")).getAmount());
    }

    @Test
    void batchReturnsAnEntryForEachLoanFound() {
        List<Long> ids = new ArrayList<>();
        for (long id = 1000; id < 1250; id++) {
            copyLoan(id);
            ids.add(id);
        }
        // Loan 9999 does not exist, so only the 250 copies get entries and no exception is thrown.
        ids.add(9999L);
        Map<Long, IntBillInfo> result = service.batchCallLoanInt(ids, begin, end);
        assertEquals(250, result.size());
    }

    @Test
    void batchByRequestHoldsTheEndAtExpiryUnlessOverdueAndSkipsFailures() {
        copyLoan(1000L);
        copyLoan(1001L);
        // Loan 101 counts overdue days: 211 days to 2026-07-31 gives 16880.00. Copy 1000 is held
        // at 2026-07-01: 181 days gives 14480.00. Copy 1001 ends before it begins, so it fails and
        // is left out, leaving 2 entries.
        Map<Long, IntBillInfo> result = service.batchCalcLoanBillInt(new BatchCalcLoanBillIntReq().setRequests(Arrays.asList(
                request(LOAN_ID, "2026-01-01", "2026-07-31", true),
                request(1000L, "2026-01-01", "2026-07-31", false),
                request(1001L, "2026-05-01", "2026-04-01", true))));
        assertEquals(2, result.size());
        assertEquals(new BigDecimal("16880.00"), result.get(LOAN_ID).getAmount());
        assertEquals(new BigDecimal("14480.00"), result.get(1000L).getAmount());
        assertEquals(date("2026-07-01"), result.get(1000L).getEndDate());
    }
}
