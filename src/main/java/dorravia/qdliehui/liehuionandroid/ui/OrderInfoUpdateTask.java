/*
 * Fills the order detail screen on the handler's thread from fields the load step left on
 * OrderInfoActivity. It dismisses the progress dialog, sets the text views, formats the creation
 * time and the total, inflates one row per PriceItem into itemsLayout, and labels finishBtn by
 * status.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.model.PriceItem;

class OrderInfoUpdateTask implements Runnable {
    final OrderInfoLoadTask task;

    OrderInfoUpdateTask(OrderInfoLoadTask orderInfoLoadTask) {
        this.task = orderInfoLoadTask;
    }

	public void run() {
        if (this.task.activity.progressDialog != null) {
            this.task.activity.progressDialog.dismiss();
        }
        this.task.activity.orderNoTxt.setText(this.task.activity.orderNum);
        this.task.activity.statusTxt.setText(this.task.activity.realName);
        this.task.activity.phoneTxt.setText(this.task.activity.phone);
        this.task.activity.addrTxt.setText(this.task.activity.address);
        this.task.activity.proTxt.setText(this.task.activity.orderType);
        // addTime is seconds since the epoch, so it is multiplied by 1000 for Date; 1500000000
        // gives 1500000000000 ms.
        long createTimeLong = 0;
        try {
			createTimeLong = Long.parseLong(this.task.activity.addTime);
			Date date = new Date(createTimeLong * 1000);
			// SimpleDateFormat uses the device's default time zone, so the time shown depends on
			// device settings.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String time = sdf.format(date);
			this.task.activity.pointMinTxt.setText(time);
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
        this.task.activity.remarkTxt.setText(this.task.activity.remark);
        this.task.activity.couponTxt.setText("￥" + this.task.activity.score);
        this.task.activity.feeTxt.setText("￥" + this.task.activity.fee);
        // "#.##" keeps at most two decimals and drops trailing zeros: price 12.5 plus fee 3 shows
        // ￥15.5, and price 10 plus fee 0 shows ￥10.
        DecimalFormat df = new DecimalFormat("#.##");
        // The shown total is price plus fee only; score, displayed as the coupon, takes no part in
        // it.
        double total = this.task.activity.price + this.task.activity.fee;
        this.task.activity.priceTxt.setText("￥" + df.format(total));
        this.task.activity.countTxt.setText("共" + this.task.activity.proCount + "件商品");
        // giveTime and reason are written only when non-empty, so otherwise their views keep the
        // text from the layout.
        if (this.task.activity.giveTime != null && this.task.activity.giveTime.length() > 0) {
            this.task.activity.giveTimeTxt.setText(this.task.activity.giveTime);
        }
        if (this.task.activity.reason != null && this.task.activity.reason.length() > 0) {
            this.task.activity.reasonTxt.setText(this.task.activity.reason);
        }
        // payType 0 shows as online payment (在线支付); every other value shows as cash on delivery
        // (货到付款).
        if (this.task.activity.payType == 0) {
            this.task.activity.payWayTxt.setText("在线支付");
        } else {
            this.task.activity.payWayTxt.setText("货到付款");
        }
        // Rows are appended without first clearing itemsLayout, so each run adds a full set of
        // item rows.
        for (int i = 0; i < this.task.activity.orderItems.size(); i++) {
            PriceItem item = (PriceItem) this.task.activity.orderItems.get(i);
            // With a null parent, the row's root layout params are not applied; addView gives the
            // row itemsLayout's default params instead.
            View itemView = this.task.activity.inflater.inflate(R.layout.order_item_item, null);
            TextView nameView = (TextView) itemView.findViewById(R.id.oiname);
            TextView countView = (TextView) itemView.findViewById(R.id.count);
            TextView priceView = (TextView) itemView.findViewById(R.id.price);
            nameView.setText(item.name);
            countView.setText("×" + item.quantity);
            priceView.setText("￥" + item.price);
            this.task.activity.itemsLayout.addView(itemView);
        }
        // Same status-to-label mapping as the status reply: 1 and 8 show 接单, 2 shows 派送, 4 shows
        // 同意退款, and any other value shows 返回.
        if (this.task.activity.status == 3 || this.task.activity.status == 5 || this.task.activity.status == 6 || this.task.activity.status == 7) {
            this.task.activity.finishBtn.setText("返回");
        } else if (this.task.activity.status == 1) {
            this.task.activity.finishBtn.setText("接单");
        } else if (this.task.activity.status == 8) {
            this.task.activity.finishBtn.setText("接单");
        } else if (this.task.activity.status == 2) {
            this.task.activity.finishBtn.setText("派送");
        } else if (this.task.activity.status == 4) {
            this.task.activity.finishBtn.setText("同意退款");
        } else {
            this.task.activity.finishBtn.setText("返回");
        }
    }
}
