// Stand-in for the platform's OperationResult: the ids an operation succeeded on.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {
    private final List<Object> successPkIds = new ArrayList<>();

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }
}
