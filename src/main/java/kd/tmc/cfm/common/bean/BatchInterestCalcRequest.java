/*
 * Interest calculations run together; with skipException one that fails is left out.
 */
package kd.tmc.cfm.common.bean;

import java.util.ArrayList;
import java.util.List;

public class BatchInterestCalcRequest {
    /**
     * The getter returns this same list, so requests added through it go into the batch.
     */
    private final List<InterestCalcRequest> interestCalcRequests = new ArrayList<>();
    /**
     * Defaults to false, which makes InterestCalcHelper.batchCalcLoanBillInt rethrow the first
     * failure instead of logging it and skipping that bill.
     */
    private boolean skipException;

    public List<InterestCalcRequest> getInterestCalcRequests() {
        return interestCalcRequests;
    }

    /**
     * Returns this so that requests and the flag can be chained.
     */
    public BatchInterestCalcRequest addInterestCalcRequest(InterestCalcRequest request) {
        interestCalcRequests.add(request);
        return this;
    }

    public boolean isSkipException() {
        return skipException;
    }

    public BatchInterestCalcRequest setSkipException(boolean skipException) {
        this.skipException = skipException;
        return this;
    }
}
