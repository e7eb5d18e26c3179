/*
 * Plays the platform's part: loads bills into the in-memory data, calls the services and prints the results.
 */
package kd.tmc.cfm.example;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.MemoryDB;
import kd.bos.exception.KDBizException;
import kd.bos.kdtx.common.CommonParam;
import kd.tmc.cfm.mservice.consistency.bean.CfmConsistencyInfo;
import kd.tmc.cfm.mservice.consistency.interestbill.InterestBillPushPayService;
import kd.tmc.cfm.mservice.interest.CalcLoanBillIntServiceImpl;
import kd.tmc.cfm.mservice.paywriteback.IntBillPayBillWriteBackService;
import kd.tmc.cfm.mservice.paywriteback.LoanBillPayBillWriteBackService;
import kd.tmc.fbp.service.paywriteback.AbstractPayBillWriteBackService;
import kd.tmc.fbp.service.paywriteback.PayBillWriteBackParam;

public class PlatformExample {
    /**
     * Loan 101 has 800,000 outstanding (1,000,000 drawn less 200,000 repaid) at a rate of 3.6,
     * running from 2026-01-01 to an expiredate of 2026-07-01.
     */
    public static final long LOAN_ID = 101L;
    /**
     * Loan 102 uses the ykx settle mode, has 1,000 drawn and carries no rate or dates.
     */
    public static final long YKX_LOAN_ID = 102L;

    /** A currency, loan 101, loan 102 in the pre-deducted mode, interest bills 1 to 4 and repayment bill 301. */
    public static void load() {
        // Clearing first means each @BeforeEach call in the tests starts from the same data, with
        // no bills left over from an earlier test.
        MemoryDB.clear();
        DynamicObject currency = bill("bd_currency", 1L, "billno", "CNY");
        DynamicObject loan = bill("cfm_loanbill", LOAN_ID, "billno", "LB-101", "isrelcash", true, "currency", currency,
                "drawamount", new BigDecimal("1000000"), "repayamount", new BigDecimal("200000"),
                "interestrate", new BigDecimal("3.6"), "bizdate", date("2026-01-01"), "expiredate", date("2026-07-01"));
        DynamicObject ykxLoan = bill("cfm_loanbill", YKX_LOAN_ID, "billno", "LB-102", "isrelcash", true, "currency", currency,
                "drawamount", new BigDecimal("1000"), "settleintmode", "ykx");
        // Bills 1 and 2 are 100 each, in the payprinandinte category, from loan 101. Bills 3 and 4
        // are prepayint bills from loan 102, with amounts of id × 10 − 10, that is 20 and 30.
        for (long id = 1; id <= 4; id++) {
            bill("cfm_interestbill", id, "billno", "IB-" + id, "isrelcash", true, "currency", currency,
                    "actualinstamt", new BigDecimal(id <= 2 ? 100 : id * 10 - 10), "instbillctg", id <= 2 ? "payprinandinte" : "prepayint",
                    "repaymentid", 301L, "loanbillno", "LB-101", "billstatus", "C", "sourcebillid", id <= 2 ? LOAN_ID : YKX_LOAN_ID);
        }
        // Entry 3011 links loan 101 without combined interest, and entry 3012 links loan 102 with
        // it; the write-back tests depend on this split.
        DynamicObjectCollection loans = new DynamicObjectCollection();
        loans.add(bill("loans", 3011L, "e_loanbill", loan, "e_combineinst", false));
        loans.add(bill("loans", 3012L, "e_loanbill", ykxLoan, "e_combineinst", true));
        bill("cfm_repaymentbill", 301L, "billno", "RB-301", "loans", loans);
    }

    /**
     * Returns midnight in the system zone, the same zone the interest helper uses to turn dates
     * back into days, so a period counts whole days: 2026-01-01 to 2026-04-11 gives 100.
     */
    public static Date date(String text) {
        return Date.from(LocalDate.parse(text).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /**
     * The pay bill id is 900 plus the source id and its number is PB- followed by the source id,
     * so param("save", 102, "950") gives pay bill 1002, PB-102, for 950.
     */
    public static PayBillWriteBackParam param(String operate, long sourceBillId, String amount) {
        return new PayBillWriteBackParam(operate, new PayBillWriteBackParam.PayBillInfo(
                900L + sourceBillId, "PB-" + sourceBillId, sourceBillId, 1L, new BigDecimal(amount)));
    }

    public static void main(String[] args) throws Exception {
        load();
        // The ids are serialized to JSON under asyncPushInfo, the key read from the CommonParam
        // that the push service is given.
        CfmConsistencyInfo info = CfmConsistencyInfo.build("interestbill", "InterestBillPushPayService", Arrays.asList(1L, 2L));
        System.out.println(info);
        CommonParam commonParam = new CommonParam();
        commonParam.put("asyncPushInfo", SerializationUtils.toJsonString(info));
        new InterestBillPushPayService().execute(commonParam, null);
        MemoryDB.all("cas_paybill").forEach(System.out::println);
        MemoryDB.all("ifm_transhandlebill").forEach(System.out::println);

        CalcLoanBillIntServiceImpl intService = new CalcLoanBillIntServiceImpl();
        Date begin = date("2026-01-01");
        Date end = date("2026-04-11");
        // Over these 100 days the tests expect 8000.00 here, 10000.00 on the whole 1,000,000 drawn
        // for the pre-deducted interest, and 1000.00 on 100,000 repaid, counted from the bizdate.
        System.out.println("callLoanInt " + intService.callLoanInt(LOAN_ID, begin, end).getAmount());
        System.out.println("callLoanPreInt " + intService.callLoanPreInt(LOAN_ID, begin, end).getAmount());
        System.out.println("calRepayInt " + intService.calRepayInt(LOAN_ID, end, new BigDecimal("100000")).getAmount());

        writeBack(new IntBillPayBillWriteBackService(), "cfm_interestbill", 2L, "30");
        writeBack(new LoanBillPayBillWriteBackService(), "cfm_loanbill", YKX_LOAN_ID, "950");
        // 1000 is all of loan 102's drawamount. The tests expect it to be refused with a
        // KDBizException while 950 passes, so main prints the message and carries on.
        try {
            new LoanBillPayBillWriteBackService().writeBack(param("save", YKX_LOAN_ID, "1000"));
        } catch (KDBizException e) {
            System.out.println("refused: " + e.getMessage());
        }
    }

    /**
     * Runs save and then delete with the same param, printing the bill after each, so the output
     * shows the pay bill written onto the source bill and then cleared.
     */
    private static void writeBack(AbstractPayBillWriteBackService service, String entity, long id, String amount) {
        for (String operate : Arrays.asList("save", "delete")) {
            service.writeBack(param(operate, id, amount));
            System.out.println(operate + ": " + MemoryDB.get(entity, id));
        }
    }

    /** A bill holding the id and the given name and value pairs, saved; entry rows are saved apart too. */
    private static DynamicObject bill(String entity, long id, Object... values) {
        // Values come in name, value pairs: each even index must hold a String name, and an odd
        // count fails at values[i + 1].
        DynamicObject bill = new DynamicObject(entity);
        bill.set("id", id);
        for (int i = 0; i < values.length; i += 2) {
            bill.set((String) values[i], values[i + 1]);
        }
        // Saving here lets MemoryDB.get and the services' queries find the bill by entity and id;
        // load links the returned object into other bills.
        MemoryDB.save(bill);
        return bill;
    }
}
