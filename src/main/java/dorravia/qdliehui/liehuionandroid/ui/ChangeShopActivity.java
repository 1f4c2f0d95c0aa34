/*
 * Lets the user edit a shop profile (name, phone, range, fee, notice, delivery time, starting
 * price, open flag, address and head image) and send it to the shop API. On creation it binds the
 * views, wires the listeners, shows a loading dialog and starts loadInfoTask on a new thread;
 * fetchShopInfo copies the server record into Session fields. The head image comes from the
 * gallery (request 1) or the camera (request 2). Both go through the system crop (request 3), and
 * handleCropResult saves the cropped bitmap to imagePath. On submit, imagePath decides which of
 * two runnables runs. uploadImage leaves the returned imgsrc in uploadedImageSrc for
 * updateShopInfo to send, and both report their outcome through resultMessage.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.config.AppState;
import dorravia.qdliehui.liehuionandroid.config.Session;
import dorravia.qdliehui.liehuionandroid.image.ImageLoader;
import dorravia.qdliehui.liehuionandroid.image.ImageSaver;
import dorravia.qdliehui.liehuionandroid.net.HttpUtil;
import dorravia.qdliehui.liehuionandroid.widget.RoundAngleSquarImageView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ChangeShopActivity extends Activity implements View.OnClickListener {
	
	EditText shopNameEdit;
	EditText phoneEdit;
	EditText fanweiEdit;
	EditText feeEdit;
	EditText noticeEdit;
	EditText ptimeEdit;
	EditText startPriceEdit;
	CheckBox openCheckBox;
	private TextView settingsView;
	RoundAngleSquarImageView headImageView;
	
	/**
	 * Outcome text shared with the background runnables: the server's msg value, or fixed success,
	 * failure or error text set by uploadImage and updateShopInfo.
	 */
	String resultMessage;
	
	ProgressDialog progressDialog;
	private LayoutInflater layoutInflater;
	private View popupView;
	private PopupWindow popupWindow;

	private Button takePhotoButton, picSelectButton, cancelButton;
	private RelativeLayout personLayout;
	/**
	 * Set when the camera is launched and read again in onActivityResult case 2, so the crop opens
	 * the same file the camera wrote.
	 */
	private String avatarTimestamp;	//头像文件名的时间戳
	private boolean pickingPhoto = false;
	private boolean cropDone = false;
	TextView statusText;
	TextView addrText;
	
	/**
	 * Stays null until handleCropResult saves a cropped image; onClick uses null to choose between
	 * submitting with or without an upload.
	 */
	private String imagePath;	//图片路径
	
	Handler handler = new Handler();	//消息队列，用来更新界面
	
	private JSONObject responseJson;
	
	/**
	 * Null until uploadImage gets msg "1"; updateShopInfo always sends this value as imgsrc.
	 */
	private String uploadedImageSrc;	//要上传的图片src
	/**
	 * Each runnable is built with this activity during field initialisation, before onCreate runs,
	 * and is only started later on a new Thread.
	 */
	Runnable loadInfoTask = new LoadShopInfoTask(this);
	
	Runnable submitTask = new SubmitShopInfoTask(this);
	
	Runnable companyInfoTask = new CompanyInfoTask(this);
	
	Runnable submitWithImageTask = new ChangeShopUploadTask(this);
	
	private InputMethodManager inputMethodManager;
	
	/**
	 * 上传图片
	 */
	public void uploadImage() {
		 
        List<NameValuePair> params = new ArrayList<NameValuePair>();  
        params.add(new BasicNameValuePair("apitype", "uploadimage"));
        
        try {
        	
        	// The apitype goes in the query string. The raw response text is held in resultMessage
        	// until it is parsed just below.
        	resultMessage = HttpUtil.uploadFile(new File(imagePath), "http://shop-api.example/?index&mod=appapi&apikey=YOUR_API_KEY" + "&apitype=uploadimage");
            
        	//解析json数据  
            responseJson = new JSONObject(resultMessage);
            
            // Only msg "1" counts as success. A missing key or unparsable text throws and lands in
            // the catch.
            String success = responseJson.getString("msg");
            
            System.out.println(success);
            if (success.equals("1")) {
            	
            	resultMessage = "上传成功";                    
             	
            	// The server's path for the stored image is data.imgsrc, which is later sent by
            	// updateShopInfo.
            	uploadedImageSrc = responseJson.getJSONObject("data").getString("imgsrc");
             
            } else {
            	
            	resultMessage = "上传失败";                    
             	
             }
            
        } catch (Exception e) {
        	e.printStackTrace();
        	// Only this error path dismisses the progress dialog; the success and failure branches
        	// leave it open.
        	resultMessage = "获取数据异常";
        	if (progressDialog != null) {
        		
        		progressDialog.dismiss();
        	}
        }
        
	}
	
	/**
	 * 提交用户修改
	 */
	final void updateShopInfo() {
		// The checkbox state is sent as com_open, where 1 means checked and 0 means unchecked.
		int open = openCheckBox.isChecked() ? 1 : 0;
		List<NameValuePair> params = new ArrayList<NameValuePair>();	//服务器的请求参数
		
		params.add(new BasicNameValuePair("apitype", "updatecominfo"));
		params.add(new BasicNameValuePair("user_id", Session.userId));
		params.add(new BasicNameValuePair("com_name", shopNameEdit.getText().toString()));
		params.add(new BasicNameValuePair("com_add", addrText.getText().toString()));
		params.add(new BasicNameValuePair("com_open", "" + open));
		params.add(new BasicNameValuePair("phone", phoneEdit.getText().toString()));
		params.add(new BasicNameValuePair("ptime", ptimeEdit.getText().toString()));
		params.add(new BasicNameValuePair("start_price", startPriceEdit.getText().toString()));
		// star and score are not edited on this screen; they echo back the Session values that
		// fetchShopInfo last loaded.
		params.add(new BasicNameValuePair("star", "" + Session.star));
		params.add(new BasicNameValuePair("score", Session.score));
		params.add(new BasicNameValuePair("notice", noticeEdit.getText().toString()));
		params.add(new BasicNameValuePair("fanwei", fanweiEdit.getText().toString()));
		params.add(new BasicNameValuePair("fee", feeEdit.getText().toString()));
		params.add(new BasicNameValuePair("imgsrc", uploadedImageSrc));
	
		// Coordinates are sent only when both are positive. onDestroy resets them to -1, so a
		// visit without a new map pick sends no location. map_x carries longitude and map_y
		// carries latitude.
		if (AppState.lastLongitude > 0 && AppState.lastLatitude > 0)	{
			
			System.out.println("map_x:" + AppState.lastLatitude);
			System.out.println("map_y:" + AppState.lastLongitude);
			params.add(new BasicNameValuePair("map_x", "" + AppState.lastLongitude));
			params.add(new BasicNameValuePair("map_y", "" + AppState.lastLatitude));
		}
		
		try {
			
			System.out.println("http://shop-api.example/?index&mod=appapi&apikey=YOUR_API_KEY&");
			// The server's msg value becomes resultMessage as it is, with no mapping to text.
			responseJson = HttpUtil.post("http://shop-api.example/?index&mod=appapi&apikey=YOUR_API_KEY&", params);
			resultMessage = responseJson.getString("msg");
			
		} catch (Exception e) {
			
			e.printStackTrace();
			resultMessage = "获取数据异常";
		}
	}

	/**
	 * 先获取之前设置过的用户信息，填充到控件里面
	 */
	final void fetchShopInfo() {
		String resultString;
		try {
			
			resultString = HttpUtil.get("http://shop-api.example/?index&mod=appapi&apikey=YOUR_API_KEY" + "&apitype=getcominfo&user_id=" + Session.userId);
			JSONObject jsonObj = new JSONObject(resultString);
         	System.out.println(jsonObj.toString());
            
            // Session is updated only when msg is "1". Any other reply, or a failed request,
            // leaves every Session field as it was.
            if ("1".equals(jsonObj.getString("msg"))) {
         
                JSONObject jsonUserInfo = jsonObj.getJSONObject("data");
                
                // A null imgsrc keeps the previous avatarUrl instead of overwriting it.
                if (!jsonUserInfo.isNull("imgsrc"))
                	Session.avatarUrl = jsonUserInfo.getString("imgsrc");
                // Each getter throws if its key is missing. The throw jumps to the outer catch, so
                // fields assigned before the failing key keep their new values and later ones keep
                // their old ones.
                Session.companyAddress = jsonUserInfo.getString("com_add");
				Session.score = jsonUserInfo.getString("score");
				Session.contactPhone = jsonUserInfo.getString("phone");
				Session.companyName = jsonUserInfo.getString("com_name");
				Session.orderRange = jsonUserInfo.getString("fanwei");
				Session.deliveryFee = jsonUserInfo.getString("fee");
				Session.notice = jsonUserInfo.getString("notice");
				Session.openStatus = jsonUserInfo.getInt("com_open");
				Session.star = jsonUserInfo.getInt("star");
				try
				{
					Session.contactPhone = jsonUserInfo.getString("phone");
				}
				catch (Exception e)
				{
				    e.printStackTrace();
				}
				// ptime has its own try, so a missing or non-integer ptime still lets start_price
				// be read below.
				try
				{
					Session.deliveryTime = jsonUserInfo.getInt("ptime");
				}
				catch (Exception e)
				{
				    e.printStackTrace();
				}
				// start_price is read as a double. Its failure reaches the outer catch only after
				// every other field is set.
				Session.startPrice = jsonUserInfo.getDouble("start_price");

            } 
   
		} catch (Exception e) {
			
			e.printStackTrace();
			
		} 
	}
	
	
	/**
	 * 绑定界面视图
	 */
	protected void bindViews() {
		
		//弹窗界面
		layoutInflater = this.getLayoutInflater();
		// The popup layout is inflated once; every PopupWindow created in onClick reuses this same
		// view and its three buttons.
		popupView = layoutInflater.inflate(R.layout.camera_pop, null);

		takePhotoButton = (Button) popupView.findViewById(R.id.take_photo);
		picSelectButton = (Button) popupView.findViewById(R.id.pic_select);
		cancelButton = (Button) popupView.findViewById(R.id.cancel);
		
		statusText = (TextView) findViewById(R.id.statustxt);
		phoneEdit = (EditText) findViewById(R.id.phone);
		addrText = (TextView) findViewById(R.id.addr);
		shopNameEdit = (EditText) findViewById(R.id.shop_name);
		fanweiEdit = (EditText) findViewById(R.id.fanwei);
		feeEdit = (EditText) findViewById(R.id.fee);
		openCheckBox = (CheckBox) findViewById(R.id.status);
		personLayout = (RelativeLayout) findViewById(R.id.person);
		noticeEdit = (EditText) findViewById(R.id.notice);
		ptimeEdit = (EditText) findViewById(R.id.ptime);
		startPriceEdit = (EditText) findViewById(R.id.startprice);
		settingsView = (TextView) findViewById(R.id.settings_btn);
		headImageView = (RoundAngleSquarImageView) findViewById(R.id.personal_head_img);
		
		takePhotoButton = (Button) popupView.findViewById(R.id.take_photo);
		picSelectButton = (Button) popupView.findViewById(R.id.pic_select);
		cancelButton = (Button) popupView.findViewById(R.id.cancel);
	}
	

	ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * 初始化界面，加载初始数据
	 */
	protected void setupListeners() {
		
		//从网络加载头像
		if (Session.avatarUrl != null && Session.companyName != null) {
			imageLoader.loadDrawable (Session.avatarUrl, headImageView, AppState.imageCache, new ShopImageCallback(this));
		}
		
	
		feeEdit.addTextChangedListener(new PriceTextWatcher(this));
		
		settingsView.setOnClickListener(this);
		personLayout.setOnClickListener(this);
		picSelectButton.setOnClickListener(this);
		takePhotoButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		addrText.setOnClickListener(this);
		openCheckBox.setOnCheckedChangeListener(new ShopStatusSwitchListener(this));
	
		// The dialog is shown before the thread starts, so it is on screen while the load runs.
		progressDialog = ProgressDialog.show(ChangeShopActivity.this, null, "正在加载数据..");

		new Thread(loadInfoTask).start();
	}
	
	/**
	 * Requests a 1:1 crop scaled to 320×320. return-data puts the bitmap in the result extras
	 * under "data", and the result comes back with request code 3.
	 */
	public void startCrop(Uri uri) {
        // 开启一个新的Activity进行剪切  
        Intent intent = new Intent("com.android.camera.action.CROP");  
        // 设置数据和类型  
        intent.setDataAndType(uri,"image/*");  
        intent.putExtra("crop", "true");  
        // 设置裁剪的宽高的比例  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);  
        // 设置需要显示的宽高  
        intent.putExtra("outputX", 320);  
        intent.putExtra("outputY", 320);  
        intent.putExtra("scale", true);  
        intent.putExtra("scaleUpIfNeeded", true);  
        // 是否需要返回  
        intent.putExtra("return-data", true);  
        
        startActivityForResult(intent, 3);  
    }  

	/**
	 * 处理剪切后的数据
	 * @param data
	 */
	private void handleCropResult(Intent data) {
		// 拿到剪切数据  
        Bundle extras = data.getExtras();  
        if (extras != null) {  
            // If the crop returns no bitmap, the method returns and imagePath keeps its previous
            // value, so an earlier image would still be uploaded.
            Bitmap photo = extras.getParcelable("data");  
            if (photo == null) {
            	return;
            }
            headImageView.setImageBitmap(photo);  
            // 创建 ByteArrayOutputStream 用来存储剪切后的图片流  
            ByteArrayOutputStream stream = new ByteArrayOutputStream();  
            photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);  
            // The path returned by ImageSaver becomes imagePath, which is what switches the submit
            // button to the upload-first task.
            imagePath = ImageSaver.saveBitmap(this, Environment.getExternalStorageDirectory().getPath() + "/shopapp/", "reghead.jpg", photo);
        }	
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
        // A cancelled result only shows a toast; super.onActivityResult is called only for results
        // that were not cancelled.
        if (resultCode == Activity.RESULT_CANCELED) {  
            Toast.makeText(this, "已取消", Toast.LENGTH_SHORT)  
                    .show();  
        } else {  
            switch (requestCode) {  
            case 1:  
                // Gallery pick: the chosen image's URI is passed straight to the crop.
                if (data != null) {  
                    Uri uri = data.getData();
                    // 调用系统的裁剪功能  
                    startCrop(uri);  
                }  
                break;  
            // Camera capture: the result Intent is not read. The file path is rebuilt from
            // avatarTimestamp exactly as it was built when the camera was launched.
            case 2:  
                // 调用系统的裁剪功能  
                startCrop(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/avatar" + avatarTimestamp + ".jpg")));   

                break;  
            case 3:  
    
                 // 拿到剪切数据并显示  
            	if (data != null)
            		handleCropResult(data);
            	// cropDone is set even when data is null.
            	cropDone = true;
                break;  
            default:  
            	break;
            }  
             
            super.onActivityResult(requestCode, resultCode, data);  
        }  
 
    }
     
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.settings_btn:
			
			progressDialog = ProgressDialog.show(ChangeShopActivity.this, null, "正在提交数据..");
			
			// If no cropped image has been saved, only the profile fields are submitted; otherwise
			// submitWithImageTask runs.
			if (imagePath == null) {
				new Thread(submitTask).start();
			} else {
				new Thread(submitWithImageTask).start();
			}
			

			break;		
				
		case R.id.person:
			//隐藏软件盘
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
			// A new focusable PopupWindow is created on each tap. The background drawable is what
			// lets a touch outside the window dismiss it.
			popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			popupWindow.setAnimationStyle(R.style.AnimBottom);
			
			
			popupWindow.showAtLocation((View) findViewById(R.id.personal_layout),  Gravity.BOTTOM, 0, 0);
			break;
			
		case R.id.addr:
			Intent i = new Intent();
			i.setClass(ChangeShopActivity.this, LBSMapActivity.class);
			startActivity(i);
			break;
		case R.id.take_photo:
			pickingPhoto = true;
			
			avatarTimestamp = String.valueOf(System.currentTimeMillis());
			
			try {
			    popupWindow.dismiss();
	
			    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	 
			    // The camera writes its full-size image to this external-storage file, whose name
			    // includes avatarTimestamp.
			    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + "avatar" + avatarTimestamp + ".jpg")));
			    
			    startActivityForResult(intent, 2);
			} catch (Exception e) {
				
			}
			popupWindow.dismiss();
			break;
		case R.id.pic_select:
			pickingPhoto = true;
			try {
			    popupWindow.dismiss();
	
			    // Gallery picker for images; if no activity can handle it, the exception is
			    // swallowed and the popup is simply dismissed.
			    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			    startActivityForResult(intent, 1);
			} catch (ActivityNotFoundException e) {
	 
			}
			popupWindow.dismiss();
			break;
		case R.id.cancel:
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeshop);
		// This must be obtained before any click, because the person-layout handler uses it to
		// hide the keyboard.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		bindViews();
		setupListeners();
	}
	
	@Override
	protected void onResume() {
		
		// This runs on every resume, so an address placed in AppState.mapAddress while another
		// screen was in front replaces the Session address on return.
		if (AppState.mapAddress != null && AppState.mapAddress.length() > 0)
			addrText.setText(AppState.mapAddress);
		else
			addrText.setText(Session.companyAddress);
		
		super.onResume();
	}


	@Override
	protected void onDestroy() {
		
		// Clears the shared map selection so the next visit starts with no coordinates or map
		// address.
		AppState.lastLongitude = -1;
		AppState.lastLatitude = -1;
		AppState.mapAddress = "";
		super.onDestroy();
	}

}
