/*
 * User messages of the loan checks, loaded through ResManager.
 */
package kd.tmc.cfm.common.resource;

import kd.bos.dataentity.resource.ResManager;

public enum CfmCommonResourceEnum {
    Push2PayValidator_0("单据未关联资金，不能生成付款单。"),
    Push2PayValidator_1("期初单据不能生成付款单。"),
    Push2PayValidator_5("外部系统引入的单据不能生成付款单。"),
    InterestBillPush2PayValidator_1("预付息类型的付息单不能生成付款单。"),
    InterestBillPush2PayValidator_2("已合并付息的付息单不能生成付款单。");

    /**
     * The text passed to ResManager along with the id.
     */
    private final String description;

    CfmCommonResourceEnum(String description) {
        this.description = description;
    }

    /**
     * The resource id is CfmCommonResourceEnum_ plus the constant's name, for example
     * CfmCommonResourceEnum_Push2PayValidator_0, so renaming a constant changes the id its text is
     * looked up by.
     */
    public String loadKDString() {
        return ResManager.loadKDString(description, "CfmCommonResourceEnum_" + name(), "tmc-cfm-common");
    }
}
