/*
 * Carries the business type, service name, business ids and an optional extra value that a
 * consistency step works on. Callers create it with the static build factory or the fluent
 * setters, each of which returns the same instance. It turns the ids into text for logging and
 * toString. InterestBillPushPayService reads an instance back from JSON and uses only its id list.
 */
package kd.tmc.cfm.mservice.consistency.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.tmc.fbp.common.util.EmptyUtil;

public class CfmConsistencyInfo {
    private String businessType;
    private String serviceName;
    private List<Object> businessIds;
    private Object param;

    /**
     * Starts with empty strings and an empty mutable list, so an instance whose setters are never
     * called still has a non-null type, name and id list; param alone stays null.
     */
    private CfmConsistencyInfo() {
        this.businessType = "";
        this.serviceName = "";
        this.businessIds = new ArrayList<>();
    }

    public static CfmConsistencyInfo build(String businessType, String serviceName, List<Object> businessIds) {
        return new CfmConsistencyInfo()
                .setBusinessType(businessType)
                .setServiceName(serviceName)
                .setBusinessIds(businessIds);
    }

    public String getBusinessType() {
        return businessType;
    }

    public CfmConsistencyInfo setBusinessType(String businessType) {
        this.businessType = businessType;
        return this;
    }

    public String getServiceName() {
        return serviceName;
    }

    public CfmConsistencyInfo setServiceName(String serviceName) {
        this.serviceName = serviceName;
        return this;
    }

    public List<Object> getBusinessIds() {
        return businessIds;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes the caller makes to
     * that list show through getBusinessIds.
     */
    public CfmConsistencyInfo setBusinessIds(List<Object> businessIds) {
        this.businessIds = businessIds;
        return this;
    }

    public Object getParam() {
        return param;
    }

    public CfmConsistencyInfo setParam(Object param) {
        this.param = param;
        return this;
    }

    /**
     * Converts each id with toString, so ids 1001L and "A" give ["1001", "A"]; when the list has
     * no entries it returns an immutable empty list rather than a new one.
     */
    public List<String> getBusinessIdStr() {
        if (EmptyUtil.isNoEmpty(businessIds)) {
            return businessIds.stream().map(Object::toString).collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    @Override
    public String toString() {
        // With type "T", service "S" and ids [1, 2] this gives "CfmConsistencyInfo{businessType=T,
        // serviceName=S, businessIds=[1,2]}"; param is left out.
        return "CfmConsistencyInfo{businessType=" + businessType +
                ", serviceName=" + serviceName +
                ", businessIds=[" + String.join(",", getBusinessIdStr()) + "]}";
    }
}
