/*
 * Shared plumbing for chain steps: timeout handling, routing of success and failure, and a boxed
 * debug log of each request. Subclasses call startTimeout in show, then finishSuccess or loadNext
 * when their adapter reports, and both of those cancel the timer first. loadNext walks the AdBatch
 * behind the chain by advancing its index and starting the next loader. When mustResult is set,
 * loadNext stops that walk and sends the error to the listener instead. A loader is released after
 * every failure.
 */
package d.d.a.c.loader.base;

import android.os.Looper;
import android.text.TextUtils;

import app.log.ArrowLogger;
import app.ad.adapter.AdType2;
import app.ad.adapter.BaseAdapter;
import app.listener.AdEventListener;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import device.advertising.AdManager;
import ads.entity.AdSourceEntity;
import ad.sdk.AdSdkManager;
import app.ad.loader.AdBatch;
import app.ad.loader.LoadTask;

public abstract class BaseLoader<T> implements AdLoader<T> {
    /**
     * When set, a failure is reported to the listener instead of falling through to the next
     * loader.
     */
    public boolean mustResult;
    /**
     * Milliseconds before onTimeout fires. Zero or less disables both arming and cancelling.
     */
    public long timeout;
    public int orderIndex;

    public BaseLoader() {
        this.mustResult = false;
        this.timeout = 0;
        this.orderIndex = 0;
    }

    public void requireResult() {
        this.mustResult = true;
    }

    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
           onTimeout();
        }
    };

    public void onTimeout() {

    }

    public abstract void onFinish();

    public abstract void release();

    public void finishSuccess(AdEventListener listener, AdHolder source) {
        cancelTimeout();
        if (listener != null)
            listener.onAdLoad(source);
        onFinish();
    }

    public void loadNext(Chain chain, AdEventListener listener, AdHolder source, AdError2 adError) {
        cancelTimeout();
        boolean isNext = (chain != null && !mustResult);
        ArrowLogger.errorFormat("isNext: %b isMustResult: %b", isNext , mustResult);
        if (isNext) {
            // The chain must be an AdBatch, and any other Chain fails this cast.
            AdBatch loadChain = (AdBatch) chain;
            if (++loadChain.index < loadChain.count) {
                AdLoader value = (AdLoader) loadChain.items.get(loadChain.index);
                // the last loader in the chain has to report its result
                if (loadChain.index >= (loadChain.count - 1)) {
                    BaseLoader lastItem = (BaseLoader) loadChain.items.get(loadChain.count - 1);
                    lastItem.mustResult = true;
                }
                ArrowLogger.errorFormat("order loader loadNext : index : %d  size : %d", loadChain.index , loadChain.count);
                LoadTask task = new LoadTask(loadChain, value);
                // On the main thread the next loader starts at once. Otherwise it is posted to the
                // AdManager handler.
                if(Looper.myLooper()== Looper.getMainLooper()){
                    task.run();
                }else {
                    AdManager.getInstance().getHandler().post(task);
                }
            }
        } else if (listener != null) {
            listener.onAdError(source, adError);
        }
        // Runs on every path, so the failing loader drops its adapter, listener and chain.
        release();
    }

    public void startTimeout() {
        if (this.timeout <= 0) return;
        // Cancelling first keeps at most one pending timeout for this loader.
        cancelTimeout();
        AdSdkManager.getMainHandler().postDelayed(timeoutTask, timeout);
    }

    public void cancelTimeout() {
        if (this.timeout <= 0) return;
        AdSdkManager.getMainHandler().removeCallbacks(timeoutTask);
    }

    /**
     * Splits the formatted text into chunks of lengthSample - 30 characters. Each chunk is
     * left-justified to lengthSample and ended with a tab and "***". With lengthSample 100, a
     * 150-character line gives 150 / 70 = 2, plus one for the remainder of 10, so the chunks are
     * 70, 70 and 10 long. Empty text gives one blank row. lengthSample must be above 30, because
     * 30 makes the chunk size zero and the division fails.
     */
    public final String format(int lengthSample, String contentLine, Object... args) {
        String sample = String.format(contentLine, args);
        int lengthMinus = lengthSample - 30;
        String[] array;
        if (TextUtils.isEmpty(sample)) {
            array = new String[]{""};
        } else {
            int length = sample.length();
            int size = length / lengthMinus;
            size += (length % lengthMinus == 0 ? 0 : 1);
            array = new String[size];
            int index = 0;
            for (int i = 0; i < size; i++) {
                if (i == size - 1) {
                    array[i] = sample.substring(index);
                } else {
                    array[i] = sample.substring(index, index + lengthMinus);
                }
                index += lengthMinus;
            }
        }
        String format = "%-" + lengthSample + "s\t";
        StringBuilder sb = new StringBuilder();
        for (String content : array) {
            sb.append(String.format(format, content));
            sb.append("***\n");
        }
        return sb.toString();
    }

    /**
     * Appends padding total - content.length() times, then appends lastAppend, so pad("", 107,
     * "*", "\n") gives a rule of 107 stars. Text that is already long enough comes back unchanged,
     * without lastAppend.
     */
    public final String pad(String content, int total, String padding, String lastAppend) {
        int len = (total - content.length());
        if (len <= 0) return content;
        StringBuilder sb = new StringBuilder(content);
        for (int i = 0; i < len; i++) {
            sb.append(padding);
        }
        if (!TextUtils.isEmpty(lastAppend)) {
            sb.append(lastAppend);
        }
        return sb.toString();
    }

    // action: 0 = request, 1 = request success, anything else = request failed
    public void logEvent(BaseAdapter adapter, int action, AdError2 adError) {
        // Adapters whose tag is not an AdSourceEntity are not logged.
        if (adapter == null || adapter.getTag() == null) return;
        if (!(adapter.getTag() instanceof AdSourceEntity)) return;
        AdSourceEntity placementAdSource = (AdSourceEntity) adapter.getTag();
        StringBuilder builder = new StringBuilder();
        builder.append(" \n").append(pad("",107,"*","\n"));
        builder.append(format(100, "*** order index : %d", orderIndex));
        AdHolder source = adapter.getSource();
        if(source!=null){
            builder.append(format(100,"*** platform : %s",source.getSource().getDesc()));
        }
        builder.append(format(100, "*** platform appId : %s", placementAdSource.getAdsourceAppId()));
        builder.append(format(100, "*** action : %s", action == 0 ? "request" : action == 1 ? "request_success" : "request_failed"));
        if (adError != null) {
            builder.append(format(100, "*** errorMsg : [%d %s]", adError.getCode(), adError.getMessage()));
        }
        builder.append(format(100, "*** placement_id : %s", placementAdSource.getPlacementId()));
        builder.append(format(100, "*** placement_name : %s", placementAdSource.getPlacementName()));
        builder.append(format(100, "*** placement_type : %s", AdType2.fromValue(placementAdSource.getPlacementType()).toString()));
        builder.append(format(100, "*** unit_id : %s", placementAdSource.getUnitId()));
        builder.append(format(100, "*** adSource_unit_id : %s", placementAdSource.getAdsourceUnitId()));
        builder.append(format(100, "*** adSource_unit_name : %s", placementAdSource.getAdsourceName())).append(pad("",107,"*","\n"));
        ArrowLogger.debug(builder.toString());
    }
}
