/*
 * Screen for adding a product. The user fills in name, price, member price, stock, unit and
 * description, picks a category from a popup list, and supplies a photo from the camera or from
 * SelectPicActivity. Each photo is cropped to 300x300 into a file named by photoTimestamp, then
 * decoded, shown and saved again by saveAvatar, which sets imagePath. Submit validates the fields,
 * shows a progress dialog and starts uploadImageTask on a new thread. uploadImage stores the
 * server's image path in imageSrc, which addProduct later sends with the form, so the upload must
 * succeed first for the product to carry an image. Results of both calls are left in rs and
 * response.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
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
import dorravia.qdliehui.liehuionandroid.config.Session;
import dorravia.qdliehui.liehuionandroid.net.HttpUtil;
import dorravia.qdliehui.liehuionandroid.image.ImageSaver;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddItemActivity extends Activity implements View.OnClickListener {
	private InputMethodManager inputMethodManager;
	private LayoutInflater inflater;
	private JSONObject response;
	private View categoryPopView;
	private View cameraPopView;
	private Button btnTakePhoto;
	private Button btnPickPhoto;
	private Button btnCancel;
	PopupWindow categoryPop;
	private PopupWindow cameraPop;
	private RelativeLayout selectCategoryLayout;
	/**
	 * The suffix shared by the camera output, the crop output and the file loaded after cropping.
	 * It stays "" until the camera is used, and a picked photo reuses whatever value it has.
	 */
	private String photoTimestamp = "";
	/**
	 * Local path of the saved image. Submit refuses to proceed while this is null or empty, and
	 * uploadImage sends this file.
	 */
	private String imagePath;
	private ListView categoryList;
	private ArrayAdapter categoryAdapter;
	private String userRole = "user";
	/**
	 * Server-side image path from a successful upload. Until then it is null and is sent as-is in
	 * the imgsrc field.
	 */
	private String imageSrc;
	private int cateId;
	/**
	 * These flags mark which photo flow is in progress. onResume uses them to decide whether to
	 * start cropping, and onActivityResult clears them once the crop returns or is cancelled.
	 */
	boolean takePhoto;
	boolean pickPhoto;
	EditText itemName;
	EditText itemPrice;
	EditText itemPricec;
	EditText itemAmount;
	EditText itemInduce;
	TextView tvSubmit;
	ImageView ivAvatar;
	/**
	 * Kept as parallel lists: the name at index i belongs to the id at index i. addProduct casts
	 * each id to Integer.
	 */
	ArrayList categoryNames = new ArrayList();
	ArrayList categoryIds = new ArrayList();
	EditText itemDanwei;
	/**
	 * Holds the last status text. uploadImage writes a readable upload result here, and addProduct
	 * overwrites it with the server's "msg".
	 */
	String rs;
	TextView tvCategory;
	ProgressDialog progressDialog;
	Runnable addProductTask = new AddItemTask(this);
	Runnable uploadImageTask = new AddItemLoadTask(this);
	Handler handler = new Handler();

	/**
	 * Inflates both popups and looks up every view. initData must run after this, because it wires
	 * listeners onto these views.
	 */
	private void initViews() {
		inflater = getLayoutInflater();
		categoryPopView = inflater.inflate(R.layout.category_pop, null);
		categoryList = (ListView) categoryPopView.findViewById(R.id.category);

		cameraPopView = inflater.inflate(R.layout.camera_pop, null);
		btnTakePhoto = (Button) cameraPopView.findViewById(R.id.take_photo);
		btnPickPhoto = (Button) cameraPopView.findViewById(R.id.pic_select);
		btnCancel = (Button) cameraPopView.findViewById(R.id.cancel);

		itemName = (EditText) findViewById(R.id.itemname);
		itemPrice = (EditText) findViewById(R.id.price);
		itemPricec = (EditText) findViewById(R.id.price_mem);
		itemAmount = (EditText) findViewById(R.id.amount);
		itemDanwei = (EditText) findViewById(R.id.danwei);
		itemInduce = (EditText) findViewById(R.id.instruct);
		ivAvatar = (ImageView) findViewById(R.id.avatar);

		selectCategoryLayout = (RelativeLayout) findViewById(R.id.selcate);

		tvSubmit = (TextView) findViewById(R.id.finish);
		tvCategory = (TextView) findViewById(R.id.categoryname);
	}

	/**
	 * Decodes the cropped file, shows it in the avatar view and saves it as reghead.jpg under
	 * liehuiapp on external storage. A read error or an undecodable file shows a toast and leaves
	 * imagePath unchanged.
	 */
	private void saveAvatar(final Uri avatarUri) {
		if (avatarUri != null) {
			Bitmap bitmap = null;
			try {
				InputStream in = this.getContentResolver().openInputStream(avatarUri);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (final IOException e1) {
				e1.printStackTrace();
				System.gc();
				Toast.makeText(AddItemActivity.this, "解析照片出错",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (bitmap == null) {
				Toast.makeText(AddItemActivity.this, "解析照片出错",
						Toast.LENGTH_SHORT).show();
				return;
			}

			ivAvatar.setImageBitmap(bitmap);

			final ByteArrayOutputStream os = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			// imagePath becomes whatever ImageSaver.saveBitmap returns, so a null or empty return
			// blocks submit later.
			imagePath = ImageSaver.saveBitmap(AddItemActivity.this,
					Environment.getExternalStorageDirectory().getPath()
							+ "/liehuiapp/", "reghead.jpg", bitmap);
		}
	}

	/**
	 * Loads the category lists from the "cates" and "catenames" extras. If there is no extras
	 * bundle, the exception is caught and both lists stay empty, which leaves the popup list
	 * empty.
	 */
	private void initData() {
		try {
			this.categoryIds = (ArrayList) getIntent().getExtras().getSerializable("cates");
			this.categoryNames = (ArrayList) getIntent().getExtras()
					.getSerializable("catenames");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Preselects the category whose id, turned into a string, equals the "cate" extra. With
		// ids [3, 7] and cate "7", the second name is shown.
		for (int i = 0; i < categoryIds.size(); i++) {
			if (("" + categoryIds.get(i)).equals(getIntent().getStringExtra("cate"))) {
				tvCategory.setText((CharSequence) categoryNames.get(i));
			}
		}

		categoryAdapter = new ArrayAdapter(this, R.layout.sc_list_item,
				categoryNames);
		categoryList.setAdapter(categoryAdapter);
		categoryList.setOnItemClickListener(new AddItemCategorySelectListener(
				this));

		itemPrice.addTextChangedListener(new AddItemPriceWatcher(this));
		itemPricec.addTextChangedListener(new AddItemCountWatcher(this));

		btnTakePhoto.setOnClickListener(this);
		btnPickPhoto.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		ivAvatar.setOnClickListener(this);
		selectCategoryLayout.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
	}

	/**
	 * Blocking network call, so it must run off the UI thread. It posts the form to the shop API
	 * and stores the reply's "msg" in rs; failures are only printed.
	 */
	final void addProduct() {

		// Maps the shown category name back to its id. With duplicate names the last match wins,
		// and if nothing matches, cateId keeps its earlier value (0 at first).
		for (int i = 0; i < categoryIds.size(); i++) {
			if (("" + (String) categoryNames.get(i)).equals(tvCategory
					.getText().toString())) {

				this.cateId = ((Integer) categoryIds.get(i)).intValue();
			}
		}
		System.out.println(this.cateId);

		List values = new ArrayList();

		values.add(new BasicNameValuePair("apitype", "addproduct"));
		values.add(new BasicNameValuePair("user_id", Session.userId));

		values.add(new BasicNameValuePair("name", this.itemName.getText()
				.toString()));

		values.add(new BasicNameValuePair("danwei", this.itemDanwei.getText()
				.toString()));
		// The description is sent only when it is non-empty, so "cont" can be absent from the
		// form.
		if (this.itemInduce.getText().toString().length() > 0) {
			values.add(new BasicNameValuePair("cont", this.itemInduce.getText()
					.toString()));
		}
		values.add(new BasicNameValuePair("imgsrc", this.imageSrc));
		// An empty stock field is sent as "0". onClick already rejects an empty stock field before
		// submit, though.
		String count = "0";
		if (this.itemAmount.getText().toString().length() >= 1) {
			count = this.itemAmount.getText().toString();
		}
		values.add(new BasicNameValuePair("count", count));
		values.add(new BasicNameValuePair("price", this.itemPrice.getText()
				.toString()));
		values.add(new BasicNameValuePair("vip_price", this.itemPricec
				.getText().toString()));
		values.add(new BasicNameValuePair("cate", this.cateId + ""));
		try {
			System.out.println("http://api.shop.example/?index&mod=appapi&apikey=YOUR_API_KEY&");
			this.response = HttpUtil.post("http://api.shop.example/?index&mod=appapi&apikey=YOUR_API_KEY&", values);
			this.rs = this.response.getString("msg");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uploads the file at imagePath. On success it sets rs to the "upload succeeded" text and
	 * imageSrc to data.imgsrc. It sets rs to "upload failed" when the reply's msg is not "1", and
	 * to "data error" on any exception, including a null imagePath.
	 */
	public void uploadImage() {
		List values = new ArrayList();
		try {
			this.rs = HttpUtil
					.uploadFile(new File(this.imagePath),
							"http://api.shop.example/?index&mod=appapi&apikey=YOUR_API_KEY&apitype=uploadimage");
			// Defaults to failure, so a null reply from uploadFile is treated like a msg other
			// than "1".
			String code = "0";
			if (this.rs != null) {
				this.response = new JSONObject(this.rs);
				code = this.response.getString("msg");
				System.out.println(code);
			}
			if ("1".equals(code)) {
				this.rs = "上传成功";
				this.imageSrc = this.response.getJSONObject("data").getString(
						"imgsrc");
			} else {
				this.rs = "上传失败";
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.rs = "获取数据异常";
		}
	}

	// 开始剪切图片
	public void cropImage(Uri avatarUri) {
		// Starts the system crop screen at a square 1:1 aspect ratio with a 300x300 output.
		// Request code 3 is the only code onActivityResult loads an image for.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(avatarUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// With return-data false, the cropped image is written to the EXTRA_OUTPUT file below
		// instead of being returned in the result intent. onActivityResult reads it from that
		// path.
		intent.putExtra("return-data", false);
		// Creates the liehuiapp folder first so the crop output file can be written into it.
		new File(Environment.getExternalStorageDirectory() + "/liehuiapp").mkdirs();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory()
				+ "/liehuiapp/avatar" + photoTimestamp + ".jpg")));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * The platform calls this before onResume, so clearing takePhoto or pickPhoto here keeps the
	 * next onResume from starting another crop. A cancel clears both flags, and super is only
	 * called for non-cancel results.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CANCELED) {
			this.pickPhoto = this.takePhoto = false;
			Toast.makeText(this, "已取消", Toast.LENGTH_SHORT).show();
		} else {
			switch (requestCode) {
			case 3:
				// 加载图片
				File file = null;
				// All three branches open the same avatar file. They differ only in which flag
				// they clear, and the last branch covers a crop result with neither flag set.
				if (pickPhoto && imagePath != null) {
					pickPhoto = false;
					file = new File(Environment.getExternalStorageDirectory()
							+ "/liehuiapp/avatar" + photoTimestamp + ".jpg");
				} else if (takePhoto) {
					takePhoto = false;
					file = new File(Environment.getExternalStorageDirectory()
							+ "/liehuiapp/avatar" + photoTimestamp + ".jpg");
				} else {
					file = new File(Environment.getExternalStorageDirectory()
							+ "/liehuiapp/avatar" + photoTimestamp + ".jpg");
				}

				if (file.exists()) {
					final Uri avatarUri = Uri.fromFile(file);
					if (avatarUri != null) {
						saveAvatar(avatarUri);
					}
				} else {
					Toast.makeText(getApplicationContext(), "获取图片失败", Toast.LENGTH_LONG).show();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Runs on views that stay on screen after an earlier validation failure, so getCurrentFocus
	 * must return a view for the keyboard-hiding call to work.
	 */
	public void onClick(View v) {
		this.inputMethodManager.hideSoftInputFromWindow(
				getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		switch (v.getId()) {
		case R.id.finish:
			// Checks stop at the first failure in this order: image, name, price, member price,
			// stock, category, unit. For example, price 10 with member price 12 fails the
			// member-price check, while an empty member price passes.
			if ((this.imagePath == null) || (this.imagePath.equals(""))) {
				Toast.makeText(this, "您未选择图片", Toast.LENGTH_SHORT).show();
			} else if (this.itemName.getText().toString().length() < 1) {
				Toast.makeText(this, "您未填写商品名", Toast.LENGTH_SHORT).show();
			} else if (this.itemPrice.getText().toString().length() < 1) {
				Toast.makeText(this, "您未填写价格", Toast.LENGTH_SHORT).show();
			} else if ((this.itemPricec.getText().toString().length() > 0)
					&& (Double.parseDouble(this.itemPricec.getText().toString()) >= Double
							.parseDouble(this.itemPrice.getText().toString()))) {
				Toast.makeText(this, "会员价可不填，但填写值需低于原价", Toast.LENGTH_SHORT).show();
			} else if (this.itemAmount.getText().toString().length() < 1) {
				Toast.makeText(this, "您未填写库存", Toast.LENGTH_SHORT).show();
			} else if (this.tvCategory.getText().toString().length() < 1) {
				Toast.makeText(this, "您未选择分类", Toast.LENGTH_SHORT).show();
			} else if (this.itemDanwei.getText().toString().length() < 1) {
				Toast.makeText(this, "您未填写单位", Toast.LENGTH_SHORT).show();
			} else {
				// Reuses an already-showing dialog instead of opening a second one.
				if ((this.progressDialog == null)
						|| (!this.progressDialog.isShowing())) {
					this.progressDialog = ProgressDialog.show(this, "请等待",
							"正在添加..");
				}
				// Disabling the button stops a second tap from starting another upload while this
				// one runs.
				this.tvSubmit.setEnabled(false);
				new Thread(this.uploadImageTask).start();
			}
			break;
		case R.id.avatar:
			this.cameraPop = new PopupWindow(this.cameraPopView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					true);
			this.cameraPop.setBackgroundDrawable(new BitmapDrawable());
			this.cameraPop.setOutsideTouchable(true);
			this.cameraPop.setTouchable(true);
			this.cameraPop.setAnimationStyle(R.style.AnimBottom);
			this.cameraPop.showAtLocation((View) findViewById(R.id.lay), Gravity.CENTER, 0, 0);
			break;
		case R.id.selcate:
			this.categoryPop = new PopupWindow(this.categoryPopView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			this.categoryPop.setBackgroundDrawable(new BitmapDrawable());
			this.categoryPop.setOutsideTouchable(true);
			this.categoryPop.setTouchable(true);
			this.categoryPop.showAtLocation((View) findViewById(R.id.lay), Gravity.CENTER, 0,
					0);
			break;
		case R.id.take_photo:
			System.gc();
			// Sets a fresh timestamp for each capture, so the camera, crop and load steps all use
			// the new file name.
			this.photoTimestamp = String.valueOf(System.currentTimeMillis());
			try {
				this.cameraPop.dismiss();
				Intent intentFromCapture = new Intent("android.media.action.IMAGE_CAPTURE");

				intentFromCapture.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory()
								+ "/liehuiapp/avatar"
								+ this.photoTimestamp
								+ ".jpg")));

				this.takePhoto = true;
				// Launched with startActivity, not for a result, so its completion is noticed only
				// when onResume sees takePhoto still set and the file present.
				startActivity(intentFromCapture);
			} catch (Exception e) {
				this.takePhoto = false;
			}
			this.cameraPop.dismiss();
			break;
		case R.id.pic_select:
			// SelectPicActivity's choice comes back through ImagePickerAdapter.selectedPath, which
			// onResume reads.
			this.pickPhoto = true;
			startActivity(new Intent(this, SelectPicActivity.class));
			this.cameraPop.dismiss();
			break;
		case R.id.cancel:
			this.cameraPop.dismiss();
			break;
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Restores the user id saved by onSaveInstanceState into Session before any view setup.
	 * initViews must run before initData.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			Session.userId = savedInstanceState.getString("userid");
		}
		setContentView(R.layout.activity_add_item);
		this.inputMethodManager = ((InputMethodManager) getSystemService("input_method"));
		initViews();
		initData();
	}
	protected void onDestroy() {
		// Clears the shared picked path so a later AddItemActivity does not start cropping a stale
		// selection.
		ImagePickerAdapter.selectedPath = "";
		super.onDestroy();
	}

	protected void onResume() {

		// Crops a picked image only while a pick is in progress. onActivityResult clears
		// pickPhoto, so the same path is not cropped twice.
		if ((ImagePickerAdapter.selectedPath != null)
				&& (ImagePickerAdapter.selectedPath.length() > 0)
				&& (this.pickPhoto)) {
			this.imagePath = ImagePickerAdapter.selectedPath;
			cropImage(Uri.fromFile(new File(this.imagePath)));
		}
		// After a capture, a missing file shows a toast and skips cropping, but takePhoto stays
		// set.
		if (this.takePhoto) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/liehuiapp/avatar" + this.photoTimestamp + ".jpg");

			if (!file.exists()) {
				Toast.makeText(getApplicationContext(), "获取照片失败", Toast.LENGTH_LONG).show();
				super.onResume();
				return;
			}

			cropImage(Uri.fromFile(file));
		}
		super.onResume();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putString("userid", Session.userId);
		super.onSaveInstanceState(outState);
	}

	protected void onStart() {
		super.onStart();
	}
}
