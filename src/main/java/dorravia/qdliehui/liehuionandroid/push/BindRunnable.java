/*
 * Runnable wrapper that calls the receiver's updateChannelId, so the channel-id upload can run on
 * a thread that onBind starts.
 */
package dorravia.qdliehui.liehuionandroid.push;

class BindRunnable implements Runnable {
    final MyPushMessageReceiver receiver;

    BindRunnable(MyPushMessageReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.updateChannelId();
    }
}
