/*
 * Thread that picks an OAID source from the upper-cased manufacturer name and reports the result
 * through the listener. Some cases query a content provider or call a system class by reflection
 * inline. Others hand the listener to a per-manufacturer client and return, leaving reporting to
 * that client. Two inline provider cases break out of the switch and share the listener call after
 * it, while every other case calls the listener itself or returns before it. Any name not listed
 * falls to the default client.
 */
package device.identifier.provider;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.lang.reflect.Method;

import app.device.info.OaidCallback;

public class OaidFetcher extends Thread {
    /**
     * Supplies the Context that every branch uses to reach packages, providers and services.
     */
    public final OaidProvider contextHolder;
    public final OaidListener callback;
    public OaidFetcher(OaidProvider contextHolder, OaidListener callback) {
        this.contextHolder = contextHolder;
        this.callback = callback;
    }
    @Override
    public void run() {
        String oaid = null;
        try {
            // Upper-casing lets a manufacturer reported in mixed case match the upper-case labels
            // below.
            String brand = Build.MANUFACTURER.toUpperCase();
            Context ctx;
            switch(brand) {
                case "MEIZU":
                    ctx = this.contextHolder.context;
                    OaidListener meizuCallback = this.callback;
                    try {
                        // If the package is missing, the lookup only logs, and the query is still
                        // attempted.
                        ctx.getPackageManager().getPackageInfo("com.meizu.flyme.openidsdk", 0);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    Uri providerUri = Uri.parse("content://com.meizu.flyme.openidsdk/");
                    ContentResolver contentResolver = ctx.getContentResolver();
                    try {
                        // "oaid" is passed as the selection arguments with a null selection; the
                        // ID is then read from the value column of the first row.
                        Cursor meizuCursor = contentResolver.query(providerUri, null, null, new String[]{"oaid"}, null);
                        if (meizuCursor != null && !meizuCursor.isClosed()) {
                            meizuCursor.moveToFirst();
                            int valueIndex = meizuCursor.getColumnIndex("value");
                            // A missing value column leaves oaid null, which OaidCallback ignores
                            // as empty.
                            if (valueIndex >= 0) {
                                oaid = meizuCursor.getString(valueIndex);
                            }
                            int codeIndex = meizuCursor.getColumnIndex("code");
                            if (codeIndex > 0) {
                                meizuCursor.getInt(codeIndex);
                            }
                            int expiredIndex = meizuCursor.getColumnIndex("expired");
                            if (expiredIndex > 0) {
                                meizuCursor.getLong(expiredIndex);
                            }
                        }
                        // The listener is called even when the cursor was null, in which case it
                        // receives null.
                        if (meizuCallback != null) {
                            ((OaidCallback) meizuCallback).onOaidObtained(oaid);
                        }
                        meizuCursor.close();
                    } catch(Throwable e) {
                        e.printStackTrace();
                    }
                    // Returning here keeps the shared listener call after the switch from firing a
                    // second time.
                    return;
                case "XIAOMI":
                case "REDMI":
                case "BLACKSHARK":
                    OaidListener callback = this.callback;
                    ctx = this.contextHolder.context;
                    Class idSupplier = null;
                    Object idSupplierInstance = null;
                    try {
                        // The implementation class is loaded by name. If that fails, idSupplier
                        // and idSupplierInstance both stay null.
                        idSupplier = Class.forName("com.android.id.impl.IdProviderImpl");
                        idSupplierInstance = idSupplier.newInstance();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }

                    Method getOaid = null;

                    // When the class failed to load, each lookup throws on the null class and is
                    // logged, so getOaid stays null.
                    try {
                        idSupplier.getMethod("getDefaultUDID", Context.class);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        getOaid = idSupplier.getMethod("getOAID", Context.class);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        idSupplier.getMethod("getVAID", Context.class);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        idSupplier.getMethod("getAAID", Context.class);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }

                    String oaidOrAaid = null;
                    // The method is invoked only when both the instance and getOAID exist;
                    // otherwise the listener receives null.
                    if (idSupplierInstance != null) {
                        if (getOaid != null) {
                            try {
                                oaidOrAaid = (String)getOaid.invoke(idSupplierInstance, ctx);
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    ((OaidCallback) callback).onOaidObtained(oaidOrAaid);
                    return;
                case "SAMSUNG":
                    // This and the other delegating branches pass the listener on and return, so
                    // the shared call after the switch is skipped.
                    ctx = this.contextHolder.context;
                    (new SamsungOaidClient(ctx)).getOaidwithResult(this.callback);
                    return;
                case "LENOVO":
                case "MOTOROLA":
                    ctx = this.contextHolder.context;
                    (new LenovoOaidClient(ctx)).getOaidwithResult(this.callback);
                    return;
                case "ZTE":
                case "FERRMEOS":
                case "SSUI":
                    ctx = this.contextHolder.context;
                    (new ZteOaidClient(ctx)).getOaidwithResult(this.callback);
                    return;
                case "NUBIA":
                    ctx = this.contextHolder.context;
                    Uri uri = Uri.parse("content://cn.nubia.identity/identity");

                    Bundle bundle;
                    try {
                        // Above API 17 a provider client is acquired and released explicitly:
                        // close from API 24 and release before that. Older versions call the
                        // resolver directly.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            ContentProviderClient mContentProvider = ctx.getContentResolver().acquireContentProviderClient(uri);
                            bundle = mContentProvider.call("getOAID", null, null);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                mContentProvider.close();
                            } else {
                                mContentProvider.release();
                            }
                        } else {
                            bundle = ctx.getContentResolver().call(uri, "getOAID", null, null);
                        }
                        // A code of 0 means success, and id holds the OAID. Any other code,
                        // including the default -1 when the key is absent, leaves oaid null.
                        int code = bundle.getInt("code", -1);
                        if (code == 0) {
                            oaid = bundle.getString("id");
                        } else {
                            bundle.getString("message");
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    // break leads to the shared listener call after the switch, which receives
                    // null if the provider call failed.
                    break;
                case "ONEPLUS":
                    ctx = this.contextHolder.context;
                    (new OnePlusOaidClient(ctx)).getOaidwithResult(this.callback);
                    return;
                case "ASUS":
                    ctx = this.contextHolder.context;
                    (new AsusOaidClient(ctx)).getOaidwithResult(this.callback);
                    return;
                case "HUAWEI":
                    ctx = this.contextHolder.context;
                    (new HuaweiOaidClient(ctx)).fetchOaid(this.callback);
                    return;
                case "OPPO":
                    ctx = this.contextHolder.context;
                    (new OppoOaidClient(ctx)).getOaidwithResult(this.callback);
                    return;
                case "VIVO":
                    ctx = this.contextHolder.context;
                    uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
                    // This query has no try of its own. An exception goes to run's outer catch,
                    // and the listener is then not called.
                    Cursor cursor = ctx.getContentResolver().query(uri, (String[])null, (String)null, (String[])null, (String)null);
                    if (cursor != null) {
                        // Only the first row is read; an empty or null cursor leaves oaid null for
                        // the shared call after the switch.
                        if (cursor.moveToNext()) {
                            oaid = cursor.getString(cursor.getColumnIndex("value"));
                        }
                        cursor.close();
                    }
                    break;
                default:
                    // Any manufacturer not matched above uses the same client as the three-label
                    // group earlier in the switch.
                    ctx = this.contextHolder.context;
                    (new ZteOaidClient(ctx)).getOaidwithResult(this.callback);
                    return;
            }

            ((OaidCallback) this.callback).onOaidObtained(oaid);
        } catch (Exception exception) {
        }
    }
}
