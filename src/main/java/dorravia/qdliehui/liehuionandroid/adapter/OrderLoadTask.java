/*
 * Worker-thread task that fetches loadUrl into the adapter's result and then posts
 * OrderLoadResultTask to handler.
 */
package dorravia.qdliehui.liehuionandroid.adapter;

class OrderLoadTask
        implements Runnable {

    final OrderAdapter outer;

    OrderLoadTask(OrderAdapter adapter) {
        outer = adapter;
    }

    public void run() {
        outer.loadData(outer.loadUrl);
        outer.handler.post(new OrderLoadResultTask(this));
    }
}
