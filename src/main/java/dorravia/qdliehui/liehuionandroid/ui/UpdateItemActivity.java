/*
 * Edits an existing product whose id, fields, category lists and image URL arrive as intent extras
 * and fill the form. Tapping the image offers camera or gallery. Either path sends an avatar file
 * under liehuiapp to the system crop screen, then saves the cropped bitmap and records its path in
 * picturePath. On submit the form is validated. Then either updateProductTask starts at once, when
 * an existing URL is kept, or uploadImageTask starts first behind a progress dialog. uploadImage
 * replaces avatarUrl with the server's image path, and updateProduct posts every field with that
 * URL and the matched category id.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.adapter.ImagePickerAdapter;
import dorravia.qdliehui.liehuionandroid.config.AppState;
import dorravia.qdliehui.liehuionandroid.config.Session;
import dorravia.qdliehui.liehuionandroid.image.ImageLoader;
import dorravia.qdliehui.liehuionandroid.image.ImageSaver;
import dorravia.qdliehui.liehuionandroid.net.Config;
import dorravia.qdliehui.liehuionandroid.net.HttpUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdateItemActivity extends Activity implements View.OnClickListener {
	private String userTag = "user";
	private LayoutInflater inflater;
	private ImageView avatarView;
	private Button takePhotoButton;
	private Button picSelectButton;
	private Button cancelButton;
	private RelativeLayout selectCategoryLayout;
	private PopupWindow cameraPopup;
	private View categoryPopView;
	private View cameraPopView;
	private ListView categoryList;
	private ArrayAdapter categoryAdapter;
	/**
	 * Parallel lists: categoryNames.get(i) labels categoryIds.get(i); both are replaced by the
	 * cates and catenames extras.
	 */
	private ArrayList categoryNames = new ArrayList();
	private ArrayList categoryIds = new ArrayList();
	private InputMethodManager inputMethodManager;
	private JSONObject response;
	TextView submitView;
	 TextView categoryNameView;
	private  EditText nameInput;
	 EditText priceInput;
	 EditText vipPriceInput;
	private  EditText stockInput;
	private  EditText descriptionInput;
	private  EditText unitInput;
	private Intent intent;
	private String itemId;
	/**
	 * Resolved by name match in updateProduct; stays 0 until some name matches.
	 */
	private int categoryId;
	/**
	 * Holds the server msg after updateProduct, or a result text after uploadImage.
	 */
	String resultMsg;
	/**
	 * Local image file: set by a gallery pick in onResume, then overwritten by saveAvatar with the
	 * saved crop. A non-empty value at submit means a new upload is needed.
	 */
	private String picturePath;
	/**
	 * Server image URL, made absolute with Config.baseUrl when read from the intent and replaced
	 * by uploadImage; sent as imgsrc.
	 */
	private String avatarUrl;
	Handler handler = new Handler();
	Runnable updateProductTask = new UpdateItemLoadTask(this);
	Runnable uploadImageTask = new UpdateItemUploadTask(this);
	ProgressDialog progressDialog;
	/**
	 * Mark which capture path is in progress; onResume acts on them and onActivityResult clears
	 * them.
	 */
	boolean pickingFromGallery, takingPhoto;
	PopupWindow categoryPopup;
	/**
	 * Timestamp set when taking a photo and shared by the camera output, onResume and the crop
	 * output, so all use one file name. Gallery picks reuse the current value, empty until a photo
	 * was taken.
	 */
	private String photoSuffix = "";

	/**
	 * 初始化
	 */
	private void initViews() {
		// Both popup layouts are inflated once; onClick builds each new PopupWindow around these
		// same views.
		inflater = getLayoutInflater();
		categoryPopView = inflater.inflate(R.layout.category_pop, null);
		categoryList = (ListView) categoryPopView.findViewById(R.id.category);

		cameraPopView = inflater.inflate(R.layout.camera_pop, null);
		takePhotoButton = (Button) cameraPopView.findViewById(R.id.take_photo);
		picSelectButton = (Button) cameraPopView.findViewById(R.id.pic_select);
		cancelButton = (Button) cameraPopView.findViewById(R.id.cancel);

		nameInput = (EditText) findViewById(R.id.itemname);
		priceInput = (EditText) findViewById(R.id.price);
		vipPriceInput = (EditText) findViewById(R.id.price_mem);
		stockInput = (EditText) findViewById(R.id.amount);

		descriptionInput = (EditText) findViewById(R.id.instruct);
		unitInput = (EditText) findViewById(R.id.danwei);

		avatarView = (ImageView) findViewById(R.id.avatar);
		selectCategoryLayout = (RelativeLayout) findViewById(R.id.selcate);
		submitView = (TextView) findViewById(R.id.finish);
		categoryNameView = (TextView) findViewById(R.id.categoryname);

	}

	/**
	 * 保存位图到本地文件
	 * 
	 * @param imageUri
	 */
	private void saveAvatar(Uri imageUri) {
		// A null uri does nothing.
		if (imageUri != null) {
			Bitmap avatarBmp = null;
			try {
				// A read failure or an undecodable image shows an error toast and returns before
				// the image view or picturePath change.
				InputStream in = getContentResolver().openInputStream(imageUri);
				avatarBmp = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
				System.gc();
				Toast.makeText(UpdateItemActivity.this, "解析照片出错",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (avatarBmp == null) {
				Toast.makeText(UpdateItemActivity.this, "解析照片出错",
						Toast.LENGTH_SHORT).show();
				return;
			}
			avatarView.setImageBitmap(avatarBmp);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			avatarBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			// picturePath takes what ImageSaver.saveBitmap returns for reghead.jpg under
			// liehuiapp, which onClick then treats as a new image to upload.
			picturePath = ImageSaver.saveBitmap(
					UpdateItemActivity.this,
					Environment.getExternalStorageDirectory().getPath()
							+ "/liehuiapp/", "reghead.jpg", avatarBmp);
		}
	}

	/**
	 * 填充表单字段
	 */
	private void populateFields() {
		// On an exception the lists keep their previous values, the empty lists they were created
		// as if both reads fail.
		try {
			categoryIds = (ArrayList) getIntent().getExtras().getSerializable(
					"cates");
			categoryNames = (ArrayList) getIntent().getExtras()
					.getSerializable("catenames");
		} catch (Exception e) {
			e.printStackTrace();
		}

		itemId = intent.getStringExtra("id");
		nameInput.setText(intent.getStringExtra("name"));
		// Finds the current category name by comparing each id's string form with the cate extra;
		// for example, id 7 matches "7". With duplicates the last match wins, and with none the
		// view keeps its layout text.
		for (int i = 0; i < categoryIds.size(); i++) {
			if ((categoryIds.get(i) + "").equals(intent.getStringExtra("cate"))) {
				categoryNameView.setText((CharSequence) categoryNames.get(i));
			}
		}
		descriptionInput.setText(intent.getStringExtra("cont"));
		// Numeric extras default to 0 and are shown as text, so a missing price shows 0.0.
		stockInput.setText(intent.getIntExtra("count", 0) + "");
		priceInput.setText(intent.getDoubleExtra("price", 0.0) + "");
		vipPriceInput.setText(intent.getDoubleExtra("vip_price", 0.0) + "");
		unitInput.setText(intent.getStringExtra("danwei"));
		avatarUrl = intent.getStringExtra("avatar");
		if (avatarUrl != null && avatarUrl.length() > 0) {
			// Relative paths get Config.baseUrl prefixed; anything starting with http is kept as
			// is.
			if (!avatarUrl.startsWith("http")) {
				avatarUrl = Config.baseUrl + avatarUrl;
			}
			ImageLoader.getInstance().loadDrawable(avatarUrl, avatarView,
					AppState.imageCache, new UpdateItemImageCallback(this));
			
		} 
		// The adapter wraps categoryNames itself, so list position i matches categoryIds index i.
		categoryAdapter = new ArrayAdapter(UpdateItemActivity.this,
				R.layout.sc_list_item, categoryNames);
		categoryList.setAdapter(categoryAdapter);
		categoryList.setOnItemClickListener(new UpdateItemCategorySelectListener(this));
		priceInput.addTextChangedListener(new UpdateItemPriceWatcher(this));
		vipPriceInput.addTextChangedListener(new UpdateItemCountWatcher(this));
		takePhotoButton.setOnClickListener(this);
		picSelectButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		selectCategoryLayout.setOnClickListener(this);
		submitView.setOnClickListener(this);

	}

	/**
	 * 提交更新商品
	 */
	final void updateProduct() {
		// Maps the shown category name back to its id. With no match categoryId keeps its last
		// value, 0 at first, and with duplicate names the last one wins.
		for (int i = 0; i < categoryIds.size(); i++) {
			if (("" + (String) categoryNames.get(i)).equals(categoryNameView
					.getText().toString())) {
				// Ids must be Integer objects here, while populateFields compares only their
				// string form.
				categoryId = (Integer) categoryIds.get(i);
			}
		}
		System.out.println(categoryId);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("apitype", "updateproduct"));
		params.add(new BasicNameValuePair("id", itemId));
		params.add(new BasicNameValuePair("user_id", Session.userId));
		params.add(new BasicNameValuePair("name", nameInput.getText()
				.toString()));
		params.add(new BasicNameValuePair("danwei", unitInput.getText()
				.toString()));
		// cont is sent only when non-empty; the other text fields are sent even when empty.
		if (descriptionInput.getText().toString().length() > 0) {
			params.add(new BasicNameValuePair("cont", descriptionInput
					.getText().toString()));
		}
		params.add(new BasicNameValuePair("imgsrc", avatarUrl));
		// An empty stock field is sent as -1; for example, "" becomes "-1" and "12" stays "12".
		String count = "-1";
		if (stockInput.getText().toString().length() < 1) {
			count = "-1";
		} else {
			count = stockInput.getText().toString();
		}
		params.add(new BasicNameValuePair("count", count));
		params.add(new BasicNameValuePair("price", priceInput.getText()
				.toString()));
		params.add(new BasicNameValuePair("vip_price", vipPriceInput.getText()
				.toString()));
		params.add(new BasicNameValuePair("cate", categoryId + ""));

		// On failure resultMsg keeps its earlier value and the error is only printed.
		try {
			String url = "http://api.shop.example/?index&mod=appapi&apikey=YOUR_API_KEY&";
			System.out.println(url);
			response = HttpUtil
					.post(url, params);
			resultMsg = response.getString("msg");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传图片
	 */
	public void uploadImage() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			// Uploads the file at picturePath, which onClick checks is non-empty before starting
			// uploadImageTask.
			resultMsg = HttpUtil.uploadFile(new File(picturePath),
					"http://api.shop.example/?index&mod=appapi&apikey=YOUR_API_KEY&apitype=uploadimage");
			// Starts as "0", so a null reply counts as failure.
			String msg = "0";
			if (resultMsg != null) {
				response = new JSONObject(resultMsg);
				msg = response.getString("msg");
				System.out.println(msg);
			}
			// On msg "1" avatarUrl takes data.imgsrc for updateProduct to send; any other msg
			// gives the failure text, and an exception gives the data-error text.
			if ("1".equals(msg)) {
				resultMsg = "上传成功";
				avatarUrl = response.getJSONObject("data").getString("imgsrc");

			} else {
				resultMsg = "上传失败";
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultMsg = "获取数据异常";
		}

	}

	/**
	 * Requests a 1:1 crop scaled to 320x320, written as JPEG to avatar plus photoSuffix in
	 * liehuiapp rather than returned as data. Request code 3 routes the result to
	 * onActivityResult. The local intent shadows the field of the same name.
	 */
	public void cropImage(Uri uri) {
		// 调用系统裁剪组件
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 宽高比
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪图片尺寸
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", false);
		// 指定输出路径和格式
		new File(Environment.getExternalStorageDirectory() + "/liehuiapp").mkdirs();
		intent.putExtra("output", Uri.fromFile(new File(Environment.getExternalStorageDirectory()
				+ "/liehuiapp/avatar" + photoSuffix + ".jpg")));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		// 开启一个带有返回值的Activity处理返回结果
		startActivityForResult(intent, 3);
	}

	/**
	 * 处理返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel from any request clears both capture flags.
		if (resultCode == RESULT_CANCELED) {
			pickingFromGallery = takingPhoto = false;
			Toast.makeText(this, "已取消", Toast.LENGTH_SHORT).show();
		} else {
			switch (requestCode) {
			case 3:
				File f = null;
				// All three branches open the same file; they differ only in which flag they
				// clear.
				if (pickingFromGallery && picturePath != null) {
					pickingFromGallery = false;
					f = new File(Environment.getExternalStorageDirectory()
							+ "/liehuiapp/avatar" + photoSuffix + ".jpg");
				} else if (takingPhoto) {
					takingPhoto = false;

					f = new File(Environment.getExternalStorageDirectory()
							+ "/liehuiapp/avatar" + photoSuffix + ".jpg");
				} else {
					f = new File(Environment.getExternalStorageDirectory()
							+ "/liehuiapp/avatar" + photoSuffix + ".jpg");
				}

				// 如果图片存在
				if (f.exists()) {
					Uri uri = Uri.fromFile(f);
					if (uri != null) {
						saveAvatar(uri);
					}
				} else {
					// 图片不存在
					Toast.makeText(getApplicationContext(), "获取图片失败",
							Toast.LENGTH_LONG).show();
				}
				break;// 选择相片裁剪结果
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 监控点击事件
	 */
	@Override
	public void onClick(View view) {
		// Hides the soft keyboard of the focused view before handling any click.
		inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		switch (view.getId()) {
		case R.id.finish:
			// Checks stop at the first failure, in order: name, price, VIP price, stock, category,
			// unit.
			if (nameInput.getText().toString().length() < 1) {
				Toast.makeText(this, "您未填写商品名", Toast.LENGTH_SHORT).show();
				break;
			}
			if (priceInput.getText().toString().length() < 1) {
				Toast.makeText(this, "您未填写价格", Toast.LENGTH_SHORT).show();
				break;
			}
			// The VIP price is optional but must be below the price when given; price 10 with VIP
			// 10 is rejected, while 9.5 passes.
			if (vipPriceInput.getText().toString().length() > 0
					&& Double.parseDouble(vipPriceInput.getText().toString()) >= Double
							.parseDouble(priceInput.getText().toString())) {
				Toast.makeText(this, "会员价可不填，但填写值需低于原价",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (stockInput.getText().toString().length() < 1) {
				Toast.makeText(this, "您未填写库存", Toast.LENGTH_SHORT).show();
				break;
			}
			if (categoryNameView.getText().toString().length() < 1) {
				Toast.makeText(this, "您未选择分类", Toast.LENGTH_SHORT).show();
				break;
			}
			if (unitInput.getText().toString().length() < 1) {
				Toast.makeText(this, "您未填写单位", Toast.LENGTH_SHORT).show();
				break;
			}
			// A kept URL with no new local file updates directly; a local file is uploaded first
			// behind a dialog, even when a URL exists; with neither, the user is asked for an
			// image. Submit is disabled once a thread starts.
			if (avatarUrl != null && avatarUrl.length() > 0 && (picturePath == null || picturePath.equals(""))) {
				submitView.setEnabled(false);
				new Thread(updateProductTask).start();
			} else {
				if (picturePath != null && !picturePath.equals("")) {
					submitView.setEnabled(false);
					progressDialog = ProgressDialog.show(this, null, "正在更新..");
					new Thread(uploadImageTask).start();
				} else {
					Toast.makeText(this, "您未选择图片", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.avatar:
			// Builds a new focusable popup on each tap; the BitmapDrawable background together
			// with setOutsideTouchable lets an outside tap close it.
			cameraPopup = new PopupWindow(cameraPopView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			cameraPopup.setBackgroundDrawable(new BitmapDrawable());
			cameraPopup.setOutsideTouchable(true);
			cameraPopup.setTouchable(true);
			cameraPopup.setAnimationStyle(R.style.AnimBottom);
			cameraPopup.showAtLocation((View) findViewById(R.id.lay), Gravity.CENTER,
					0, 0);
			break;
		case R.id.selcate:
			categoryPopup = new PopupWindow(categoryPopView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			categoryPopup.setBackgroundDrawable(new BitmapDrawable());
			categoryPopup.setOutsideTouchable(true);
			categoryPopup.setTouchable(true);
			categoryPopup.showAtLocation((View) findViewById(R.id.lay), Gravity.CENTER,
					0, 0);
			break;
		case R.id.take_photo:
			System.gc();
			// A fresh timestamp names this photo, so onResume and cropImage look for the same file
			// the camera writes.
			photoSuffix = System.currentTimeMillis() + "";
			try {
				cameraPopup.dismiss();
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(
								Environment.getExternalStorageDirectory()
										+ "/liehuiapp/avatar" + photoSuffix
										+ ".jpg")));
				takingPhoto = true;
				// Started without a result request; the return is picked up in onResume through
				// takingPhoto.
				startActivity(intent);
			} catch (Exception e) {
				takingPhoto = false;
			}
			cameraPopup.dismiss();
			break;
		case R.id.pic_select:
			pickingFromGallery = true;
			// The chosen path is read in onResume from ImagePickerAdapter.selectedPath.
			startActivity(new Intent(this, SelectPicActivity.class));
			cameraPopup.dismiss();
			break;
		case R.id.cancel:
			cameraPopup.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_item);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// intent must be stored and the views found before populateFields, which uses both.
		intent = getIntent();
		initViews();
		populateFields();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Returning from the picker, a gallery pick sets picturePath and goes to crop. Returning
		// from the crop screen, onActivityResult runs first and clears the flags, so the crop is
		// not started again.
		if (ImagePickerAdapter.selectedPath != null
				&& ImagePickerAdapter.selectedPath.length() > 0
				&& pickingFromGallery) {
			picturePath = ImagePickerAdapter.selectedPath;
			cropImage(Uri.fromFile(new File(picturePath)));
		}
		if (takingPhoto) {
			File f = new File(
					Environment.getExternalStorageDirectory()
							+ "/liehuiapp/avatar" + photoSuffix
							+ ".jpg");

			if (!f.exists()) {
				Toast.makeText(getApplicationContext(), "获取照片失败",
						Toast.LENGTH_LONG).show();
				// Even on a missing photo, super.onResume must still be called before returning,
				// as Android requires.
				super.onResume();
				return;
			}
			cropImage(Uri.fromFile(f));
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
