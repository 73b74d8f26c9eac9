/*
 * A Runnable that, when run, shows the batch's current item through the executor and passes the
 * batch itself as the chain.
 */
package app.ad.loader;

import d.d.a.c.loader.base.AdLoader;

public class LoadTask implements Runnable {
    public final AdBatch batch;
    public final AdLoader executor;

    public LoadTask(AdBatch batch, AdLoader executor) {
        this.batch = batch;
        this.executor = executor;
    }

    @Override
    public void run() {
        executor.show(batch.item, batch);
    }
}
