/*
 * A batch of loan bill interest requests.
 */
package kd.tmc.cfm.mservice.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable so it can be passed to the service as a whole.
 */
public class BatchCalcLoanBillIntReq implements Serializable {
    /**
     * Starts empty. setRequests replaces the list with the caller's own, and a null passed in is
     * kept as it is.
     */
    private List<CalcLoanBillIntReq> requests = new ArrayList<>();

    public List<CalcLoanBillIntReq> getRequests() {
        return requests;
    }

    public BatchCalcLoanBillIntReq setRequests(List<CalcLoanBillIntReq> requests) {
        this.requests = requests;
        return this;
    }
}
