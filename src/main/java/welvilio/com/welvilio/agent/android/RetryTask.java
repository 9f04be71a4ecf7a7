/*
 * Resends the config request up to five times, one minute apart, until the response handler
 * reports a connection, and shuts the agent down once all five attempts are used.
 */
package welvilio.com.welvilio.agent.android;

final class RetryTask implements Runnable {
    private WorkerThread worker;
    private int retryCount;

    RetryTask(WorkerThread worker) {
        this.worker = worker;
        this.retryCount = 5;
    }

    public final void run() {
        // The count is reset on each run so that a new thread gets five fresh attempts; an
        // interrupt during the sleep lands in the catch, and no shutdown happens.
        this.retryCount = 5;
        try {

            while(this.retryCount > 0 && !this.worker.dataManager.getResponseHandler().isConnected()) {
                this.worker.dataManager.setRetry(true);
                this.worker.dataManager.sendConfigRequest();
                --this.retryCount;
                Thread.sleep(60000L);
            }

            if(this.retryCount <= 0) {
                this.worker.agent.shutdown2();
            }

        } catch (Exception e) {
            WorkerThread.log.error("RetryConfig", e);
        }
    }
}
