// Stand-in for the treasury library's pay-bill write-back operations.
package kd.tmc.fbp.service.paywriteback;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

public enum PayBillWriteBackOperateEnum {
    SAVE("save", "保存"),
    SUBMIT("submit", "提交"),
    PAY("pay", "付款"),
    DELETE("delete", "删除"),
    CHARGEBACK("chargeback", "退票");

    private final String value;
    private final MultiLangEnumBridge bridge;

    PayBillWriteBackOperateEnum(String value, String name) {
        this.value = value;
        this.bridge = new MultiLangEnumBridge(name, "PayBillWriteBackOperateEnum_" + value, "tmc-fbp-service");
    }

    public MultiLangEnumBridge getBridge() {
        return bridge;
    }

    public static PayBillWriteBackOperateEnum getByValue(String value) {
        for (PayBillWriteBackOperateEnum operate : values()) {
            if (operate.value.equals(value)) {
                return operate;
            }
        }
        return null;
    }
}
