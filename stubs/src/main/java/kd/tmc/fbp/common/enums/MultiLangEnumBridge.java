// Stand-in for the treasury library's display-name holder of an enum constant.
package kd.tmc.fbp.common.enums;

import kd.bos.dataentity.resource.ResManager;

public class MultiLangEnumBridge {
    private final String text;
    private final String resourceId;
    private final String module;

    public MultiLangEnumBridge(String text, String resourceId, String module) {
        this.text = text;
        this.resourceId = resourceId;
        this.module = module;
    }

    public String loadKDString() {
        return ResManager.loadKDString(text, resourceId, module);
    }
}
