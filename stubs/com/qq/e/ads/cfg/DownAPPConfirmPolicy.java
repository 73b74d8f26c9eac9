/* Stand-in for the GDT ad SDK (com.qq.e): only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.qq.e.ads.cfg;

/** Whether a download ad asks before downloading. */
public enum DownAPPConfirmPolicy {
    Default, NOConfirm
}
