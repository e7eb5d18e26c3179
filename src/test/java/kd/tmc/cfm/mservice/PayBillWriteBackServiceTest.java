/*
 * Tests the pay-bill write-back for interest bills and loan bills, with the data reloaded before
 * each test. PlatformExample.param builds the write-back request, so a bill's pay bill id is 900
 * plus its own id. Writing records the pay bill's number, its id and the locked amount on the
 * source bill, and clearing leaves an empty number, no pay bill and 0. Refusals are matched by
 * their exact message: the interest bill checks in the order they fire, a repayment entry with
 * combined interest, and amounts above what the source bill allows.
 */
package kd.tmc.cfm.mservice;

import static kd.tmc.cfm.example.PlatformExample.YKX_LOAN_ID;
import static kd.tmc.cfm.example.PlatformExample.param;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.MemoryDB;
import kd.bos.exception.KDBizException;
import kd.tmc.cfm.common.resource.CfmCommonResourceEnum;
import kd.tmc.cfm.example.PlatformExample;
import kd.tmc.cfm.mservice.paywriteback.IntBillPayBillWriteBackService;
import kd.tmc.cfm.mservice.paywriteback.LoanBillPayBillWriteBackService;

class PayBillWriteBackServiceTest {
    /**
     * The refusal that every amount check expects.
     */
    private static final String TOO_MUCH = "付款金额不能大于源单可付款金额。";
    private final IntBillPayBillWriteBackService intService = new IntBillPayBillWriteBackService();
    private final LoanBillPayBillWriteBackService loanService = new LoanBillPayBillWriteBackService();

    @BeforeEach
    void load() {
        PlatformExample.load();
    }

    /**
     * Compares the whole message, so a change to any refusal text breaks these tests.
     */
    private static void assertRefused(String message, Executable call) {
        assertEquals(message, assertThrows(KDBizException.class, call).getMessage());
    }

    /** The pay bill number, pay bill id and locked amount written on the bill. */
    private static String written(String entity, long id, String noField) {
        DynamicObject bill = MemoryDB.get(entity, id);
        Object payBillId = bill.get("paybill") == null ? null : bill.getDynamicObject("paybill").get("id");
        return bill.get(noField) + "," + payBillId + "," + bill.getBigDecimal("lockpayamt").stripTrailingZeros().toPlainString();
    }

    @Test
    void interestBillWriteBackAndClear() {
        intService.writeBack(param("submit", 1L, "100"));
        // Submit writes PB-1, pay bill 901 (900 + 1) and 100 locked; chargeback clears all three.
        assertEquals("PB-1,901,100", written("cfm_interestbill", 1L, "payeebillno"));
        intService.writeBack(param("chargeback", 1L, "100"));
        assertEquals(",null,0", written("cfm_interestbill", 1L, "payeebillno"));
    }

    @Test
    void loanBillWriteBackAndClear() {
        loanService.writeBack(param("save", YKX_LOAN_ID, "950"));
        // Save on loan 102 writes PB-102, pay bill 1002 and 950 locked; delete clears them.
        assertEquals("PB-102,1002,950", written("cfm_loanbill", YKX_LOAN_ID, "paybillno"));
        loanService.writeBack(param("delete", YKX_LOAN_ID, "950"));
        assertEquals(",null,0", written("cfm_loanbill", YKX_LOAN_ID, "paybillno"));
    }

    @Test
    void interestBillRefusalsComeInOrderBeforeTheBaseChecks() {
        DynamicObject bill = MemoryDB.get("cfm_interestbill", 3L);
        bill.set("isrelcash", false);
        bill.set("isinit", true);
        bill.set("combineinst", true);
        bill.set("eassrcid", "EAS-3");
        Executable save = () -> intService.writeBack(param("save", 3L, "99"));
        // Each step fixes one field and expects the next refusal: not linked to cash, then an
        // opening bill, then combined interest, then an eassrcid from an outside system, then the
        // prepayint category.
        assertRefused(CfmCommonResourceEnum.Push2PayValidator_0.loadKDString(), save);
        bill.set("isrelcash", true);
        assertRefused(CfmCommonResourceEnum.Push2PayValidator_1.loadKDString(), save);
        bill.set("isinit", false);
        assertRefused(CfmCommonResourceEnum.InterestBillPush2PayValidator_2.loadKDString(), save);
        bill.set("combineinst", false);
        assertRefused(CfmCommonResourceEnum.Push2PayValidator_5.loadKDString(), save);
        // An empty eassrcid counts as no outside source and passes that check.
        bill.set("eassrcid", "");
        assertRefused(CfmCommonResourceEnum.InterestBillPush2PayValidator_1.loadKDString(), save);
        bill.set("instbillctg", "other");
        // With category other, every check passes up to the amount check. Bill 3 is worth 3 × 10 −
        // 10 = 20, so 99 is too much.
        assertRefused(TOO_MUCH, save);
    }

    @Test
    void repaymentEntryOfThisLoanWithCombinedInterestRefuses() {
        // The repayment bill's other loan entry already has combined interest and does not refuse.
        intService.writeBack(param("save", 1L, "100"));
        ((DynamicObjectCollection) MemoryDB.get("cfm_repaymentbill", 301L).get("loans")).get(0).set("e_combineinst", true);
        // Bill 1 saves while the entry is still unflagged. Once entry 0, which holds loan 101, is
        // flagged, bill 2, whose source is loan 101, is refused on submit with a message naming
        // IB-2, RB-301 and LB-101.
        assertRefused("提交失败: 该上游的付息单:[IB-2]对应还款单[RB-301]中的提款单[LB-101]分录已经勾选合并利息,不能再生成付款单。",
                () -> intService.writeBack(param("submit", 2L, "100")));
    }

    @Test
    void loanBillAmountRules() {
        // Loan 102 accepts 950 (see the clear test) but refuses all 1000 drawn. With
        // payedintamount set to 100, 950 is refused as well.
        assertRefused(TOO_MUCH, () -> loanService.writeBack(param("submit", YKX_LOAN_ID, "1000")));
        MemoryDB.get("cfm_loanbill", YKX_LOAN_ID).set("payedintamount", new BigDecimal("100"));
        assertRefused(TOO_MUCH, () -> loanService.writeBack(param("save", YKX_LOAN_ID, "950")));
        // Loan 101 accepts its whole drawamount of 1,000,000 and refuses one cent more.
        loanService.writeBack(param("save", 101L, "1000000"));
        assertRefused(TOO_MUCH, () -> loanService.writeBack(param("save", 101L, "1000000.01")));
    }

    @Test
    void loanBillPayRunsOnlyTheBaseChecks() {
        MemoryDB.get("cfm_loanbill", 101L).set("isinit", true);
        // isinit refuses a save with Push2PayValidator_1, while a pay operation on the same bill
        // runs without an exception.
        assertRefused(CfmCommonResourceEnum.Push2PayValidator_1.loadKDString(), () -> loanService.writeBack(param("save", 101L, "1")));
        loanService.writeBack(param("pay", 101L, "1"));
    }
}
