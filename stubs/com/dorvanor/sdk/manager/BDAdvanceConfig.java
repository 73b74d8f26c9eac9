/* Stand-in for the public classes of the com.dorvanor.sdk ad SDK: only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.dorvanor.sdk.manager;

public class BDAdvanceConfig {
    private static final BDAdvanceConfig INSTANCE = new BDAdvanceConfig();
    public String appName;
    public boolean debug;
    public boolean audit;

    public static BDAdvanceConfig getInstance() {
        return INSTANCE;
    }

    public BDAdvanceConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public BDAdvanceConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public BDAdvanceConfig enableAudit(boolean audit) {
        this.audit = audit;
        return this;
    }
}
