package dorravia.qdliehui.liehuionandroid.ui;

import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.model.PriceItem;

/**
 * Fills the order views from fields the load task set on the activity, then sets the action label
 * for the status.
 */
class OrderInfoUpdateTask implements Runnable {
    final OrderInfoLoadTask task;

    OrderInfoUpdateTask(OrderInfoLoadTask orderInfoLoadTask) {
        this.task = orderInfoLoadTask;
    }

	public void run() {
        // The dialog may never have been shown, so it is checked for null before dismissing.
        if (this.task.activity.progressDialog != null) {
            this.task.activity.progressDialog.dismiss();
        }
        this.task.activity.orderNumberView.setText(this.task.activity.orderNumber);
        this.task.activity.buyerNameView.setText(this.task.activity.buyerName);
        this.task.activity.buyerPhoneView.setText(this.task.activity.buyerPhone);
        this.task.activity.buyerAddressView.setText(this.task.activity.buyerAddress);
        this.task.activity.shippingMethodView.setText(this.task.activity.shippingMethod);
        // createTime is seconds since the epoch, so it is multiplied by 1000 for Date; 1500000000
        // gives 1500000000000 ms.
        long createTimeLong = 0;
        try {
			createTimeLong = Long.parseLong(this.task.activity.createTime);
			Date date = new Date(createTimeLong * 1000);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String time = sdf.format(date);
			this.task.activity.createTimeView.setText(time);
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
        this.task.activity.remarkView.setText(this.task.activity.remark);
        this.task.activity.discountView.setText("￥" + this.task.activity.discount);
        this.task.activity.shippingFeeView.setText("￥" + this.task.activity.shippingFee);
        // "#.##" keeps at most two decimals and drops trailing zeros, so 15.0 shows as 15.
        DecimalFormat df = new DecimalFormat("#.##");
        // The total is goods plus shipping; the discount is shown but not subtracted here. For
        // 12.5 + 3 the label shows ￥15.5.
        double total = this.task.activity.goodsTotal + this.task.activity.shippingFee;
        this.task.activity.totalView.setText("￥" + df.format(total));
        this.task.activity.itemCountView.setText("共" + this.task.activity.itemCount + "件商品");
        // Empty or null notes leave the view's layout text in place.
        if (this.task.activity.sellerNote != null && this.task.activity.sellerNote.length() > 0) {
            this.task.activity.sellerNoteView.setText(this.task.activity.sellerNote);
        }
        if (this.task.activity.buyerNote != null && this.task.activity.buyerNote.length() > 0) {
            this.task.activity.buyerNoteView.setText(this.task.activity.buyerNote);
        }
        // 0 means online payment; any other value is shown as cash on delivery.
        if (this.task.activity.payType == 0) {
            this.task.activity.payTypeView.setText("在线支付");
        } else {
            this.task.activity.payTypeView.setText("货到付款");
        }
        // Adds one row per item on every run, so running this twice duplicates the rows.
        for (int i = 0; i < this.task.activity.items.size(); i++) {
            PriceItem item = (PriceItem) this.task.activity.items.get(i);
            View itemView = this.task.activity.inflater.inflate(R.layout.order_item_item, null);
            TextView nameView = (TextView) itemView.findViewById(R.id.oiname);
            TextView countView = (TextView) itemView.findViewById(R.id.count);
            TextView priceView = (TextView) itemView.findViewById(R.id.price);
            nameView.setText(item.name);
            countView.setText("×" + item.quantity);
            priceView.setText("￥" + item.price);
            this.task.activity.itemsLayout.addView(itemView);
        }
        // Statuses 3, 5, 6, 7 and any unlisted value give "back"; 1 and 8 accept, 2 delivers, 4
        // agrees to refund.
        if (this.task.activity.status == 3 || this.task.activity.status == 5 || this.task.activity.status == 6 || this.task.activity.status == 7) {
            this.task.activity.actionView.setText("返回");
        } else if (this.task.activity.status == 1) {
            this.task.activity.actionView.setText("接单");
        } else if (this.task.activity.status == 8) {
            this.task.activity.actionView.setText("接单");
        } else if (this.task.activity.status == 2) {
            this.task.activity.actionView.setText("派送");
        } else if (this.task.activity.status == 4) {
            this.task.activity.actionView.setText("同意退款");
        } else {
            this.task.activity.actionView.setText("返回");
        }
    }
}
