/*
 * Worker-thread task that runs deleteProduct and then posts ProductDeleteResultTask to the
 * adapter's handler to update the list.
 */
package dorravia.qdliehui.liehuionandroid.adapter;

class ProductDeleteTask
        implements Runnable {

    final ProductListAdapter outer;

    ProductDeleteTask(ProductListAdapter adapter) {
        outer = adapter;
    }

    public void run() {
        outer.deleteProduct();
        outer.handler.post(new ProductDeleteResultTask(this));
    }
}
