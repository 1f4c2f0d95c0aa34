/*
 * Worker-thread task that calls updateStatus and then posts OrderStatusResultTask, so the reply is
 * handled on the handler's thread.
 */
package dorravia.qdliehui.liehuionandroid.adapter;

class OrderStatusTask implements Runnable {

    final OrderAdapter outer;

    OrderStatusTask(OrderAdapter adapter) {
        outer = adapter;
    }

    public void run() {
        outer.updateStatus();
        outer.handler.post(new OrderStatusResultTask(this));
    }
}
