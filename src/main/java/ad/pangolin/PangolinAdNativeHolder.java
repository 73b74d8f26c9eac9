/*
 * Lazily creates one TTAdNative from the application context and shares it statically; the second
 * null check inside the class lock stops racing first callers from each creating one.
 */
package ad.pangolin;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class PangolinAdNativeHolder {


  public static TTAdNative adNative;

  public static TTAdNative getAdNative(Context context) {
    if (adNative == null) {
      synchronized (PangolinAdNativeHolder.class) {
        if (adNative == null) {
          adNative = TTAdSdk.getAdManager().createAdNative(context.getApplicationContext());
        }
      }
    }
    return adNative;
  }


}
