// Stand-in for the treasury library's interest bill categories.
package kd.tmc.fbp.common.enums;

public enum InterestbillctgEnum {
    PREPAYINT("prepayint"),
    PAYPRINANDINTE("payprinandinte");

    private final String value;

    InterestbillctgEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static boolean isPayprinandinte(String value) {
        return PAYPRINANDINTE.value.equals(value);
    }
}
