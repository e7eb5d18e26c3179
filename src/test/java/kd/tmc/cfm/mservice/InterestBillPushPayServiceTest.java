/*
 * Tests the asynchronous push that turns interest bills into pay bills and transaction bills. Each
 * test reloads the data, and push hands the ids to the service as JSON in a CommonParam under
 * asyncPushInfo. The tests check the bills created by a successful push, that a failed push
 * removes the pay and transaction bills and then throws, and how CfmConsistencyInfo renders its
 * ids as text.
 */
package kd.tmc.cfm.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.MemoryDB;
import kd.bos.exception.KDBizException;
import kd.bos.kdtx.common.CommonParam;
import kd.tmc.cfm.example.PlatformExample;
import kd.tmc.cfm.mservice.consistency.bean.CfmConsistencyInfo;
import kd.tmc.cfm.mservice.consistency.interestbill.InterestBillPushPayService;

class InterestBillPushPayServiceTest {
    @BeforeEach
    void load() {
        PlatformExample.load();
    }

    /**
     * Returns whatever execute returns, so a test can check it.
     */
    private static Object push(List<Object> ids) throws Exception {
        CommonParam commonParam = new CommonParam();
        commonParam.put("asyncPushInfo", SerializationUtils.toJsonString(CfmConsistencyInfo.build("interestbill", "push", ids)));
        return new InterestBillPushPayService().execute(commonParam, null);
    }

    @Test
    void pushesEachInterestBillToAPaidPayBillAndATransactionBill() throws Exception {
        // A successful push returns null and leaves one pay bill with status D and one transaction
        // bill per interest bill, in id order 1 then 2.
        assertNull(push(Arrays.asList(1L, 2L)));
        assertEquals(Arrays.asList("D", "D"), MemoryDB.all("cas_paybill").stream().map(b -> b.getString("billstatus")).toList());
        assertEquals(Arrays.asList(1L, 2L), MemoryDB.all("ifm_transhandlebill").stream().map(b -> b.getLong("sourcebillid")).toList());
    }

    @Test
    void failedPushDeletesThePayAndTransactionBillsAndRethrows() throws Exception {
        push(Arrays.asList(1L, 2L));
        // Pushing the same ids again fails. The test expects both tables to be empty afterwards,
        // so the bills made by the first, successful push are gone as well.
        assertThrows(KDBizException.class, () -> push(Arrays.asList(1L, 2L)));
        assertTrue(MemoryDB.all("cas_paybill").isEmpty());
        assertTrue(MemoryDB.all("ifm_transhandlebill").isEmpty());
    }

    @Test
    void infoTextFormListsTheIds() {
        // Ids of mixed types come back as their string forms, 1001 and A.
        CfmConsistencyInfo info = CfmConsistencyInfo.build("T", "S", Arrays.asList(1001L, "A"));
        assertEquals(Arrays.asList("1001", "A"), info.getBusinessIdStr());
        assertEquals("CfmConsistencyInfo{businessType=T, serviceName=S, businessIds=[1001,A]}", info.toString());
        // A null id list renders as an empty list.
        assertEquals("CfmConsistencyInfo{businessType=T, serviceName=S, businessIds=[]}",
                CfmConsistencyInfo.build("T", "S", null).toString());
    }
}
