/*
 * Runs after the shop image upload and branches on the activity's resultMessage. On the success
 * text it starts the activity's submitTask on a new thread and shows the message, leaving the
 * progress dialog open. On any other text it closes the dialog if present and shows the message.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.widget.Toast;

class UploadResultToast implements Runnable {
final ChangeShopUploadTask task;
	
	UploadResultToast(ChangeShopUploadTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		if (task.activity.resultMessage.equals("上传成功")) {
			 new Thread(task.activity.submitTask).start();
			Toast.makeText(task.activity, task.activity.resultMessage, Toast.LENGTH_SHORT)
			.show();
	      } else {
	    	  if(task.activity.progressDialog!=null){
	    		  task.activity.progressDialog.dismiss();
	    	  }
	    	  
	        Toast.makeText(task.activity, task.activity.resultMessage, Toast.LENGTH_SHORT)
			.show();
		}
	}
}
