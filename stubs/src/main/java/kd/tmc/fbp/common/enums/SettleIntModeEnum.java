// Stand-in for the treasury library's interest settlement modes.
package kd.tmc.fbp.common.enums;

public enum SettleIntModeEnum {
    YKX("ykx");

    private final String value;

    SettleIntModeEnum(String value) {
        this.value = value;
    }

    /** True for the pre-deducted interest mode. */
    public static boolean isYkx(String value) {
        return YKX.value.equals(value);
    }
}
