/*
 * Helpers for loan bills.
 */
package kd.tmc.cfm.common.helper;

import kd.tmc.fbp.common.enums.InterestbillctgEnum;

public class LoanBillHelper {

    /** True for the pre-paid interest category. */
    public static boolean isPrePayint(String instbillctg) {
        return InterestbillctgEnum.PREPAYINT.getValue().equals(instbillctg);
    }
}
