/*
 * A settings screen where every row's tap goes through one onClick switch. The choices are logout
 * confirmation, an update check on a new thread, an intro web page, the feedback screen, cache
 * clearing and a market rating link. checkVersion and updateChannel send HTTP requests, and the
 * two Runnable fields are built with this activity passed in. checkVersion stores the server
 * version in latestVersion, and needsUpdate compares a version with the installed versionCode.
 * deleteDir empties a directory tree but keeps the top directory.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.config.AppState;
import dorravia.qdliehui.liehuionandroid.net.HttpUtil;
import dorravia.qdliehui.liehuionandroid.image.CacheCleaner;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SettingsActivity extends Activity implements View.OnClickListener {
	private RelativeLayout updateLayout;// 检测更新
	private RelativeLayout introLayout;// 软件介绍
	private RelativeLayout pingfenLayout;// 评分
	private Button exitButton;// 注销账号
	private RelativeLayout feedbackLayout;// 意见反馈
	private RelativeLayout clearCacheLayout;// 清理缓存
	Handler handler = new Handler();
	Runnable updateTask = new SettingsUpdateCheckTask(this);
	Runnable channelTask = new SettingsRefreshTask(this);
	int latestVersion;
	
	private void bindViews() {
		clearCacheLayout = (RelativeLayout) findViewById(R.id.clear_cache);
		exitButton = (Button) findViewById(R.id.exit);
		feedbackLayout = (RelativeLayout) findViewById(R.id.feedback);
		pingfenLayout = (RelativeLayout) findViewById(R.id.pingfen);
		updateLayout = (RelativeLayout) findViewById(R.id.check_update);
		introLayout = (RelativeLayout) findViewById(R.id.app_intro);
	}
	
	/**
	 * Deletes depth-first, emptying each subdirectory before deleting it; the directory passed in
	 * is kept. If listFiles returns null (missing path or not a directory), nothing happens.
	 */
	private void deleteDir(File dir) {
	    File[] files = dir.listFiles();
	    if(files != null){
	        for(File f : files){
	            if(f.isDirectory()){
	                deleteDir(f);
	                try {
	                    f.delete();
	                } catch (Exception e) {}
	            }else if(f.exists()){
	                // For a plain file, the recursive call gets a null listing and returns at
	                // once, so only the delete that follows has an effect.
	                deleteDir(f);
	                try {
	                    f.delete();
	                } catch (Exception e) {}
	            }
	        }
	    }
	}

	/**
	 * Compares against this app's own versionCode: remote 12 against installed 11 gives true,
	 * while an equal or lower value gives false. A failed package lookup also gives false.
	 */
	boolean needsUpdate(int remoteVersion) {
		try {
			int localVersion = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionCode;
			return remoteVersion > localVersion;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void setListeners() {
		feedbackLayout.setOnClickListener(this);
		pingfenLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		introLayout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		exitButton.setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		bindViews();
		setListeners();
	}
	
	/**
	 * On any network or parse error, latestVersion keeps its previous value, which is 0 if it was
	 * never set.
	 */
	final void checkVersion() {
		try {
			String json = HttpUtil.get("http://shop-api.example/"
					+ "?index&mod=appapi&apikey=YOUR_API_KEY&apitype=getversionid");
			JSONObject response = new JSONObject(json);

			// The key is read exactly as "varsion_id"; changing the spelling here would miss the
			// field.
			int version = response.getJSONObject("data")
					.getInt("varsion_id");
			latestVersion = version;
			System.out.println(version);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	final void updateChannel(String userId) {
		// Sends the user id with channel id "0" as form parameters. apitype goes in the body,
		// while apikey stays in the URL.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("apitype", "updatechannelid"));
		params.add(new BasicNameValuePair("user_id", userId));
		params.add(new BasicNameValuePair("channelid", "0"));
		try {
			JSONObject response = HttpUtil.post("http://shop-api.example/"
					+ "?index&mod=appapi&apikey=YOUR_API_KEY&", params);

			String code = response.getString("msg");
			"1".equals(code);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit:// 注销
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("注销").setMessage("确认退出登录吗？");
			dialog.setPositiveButton("确定", new LogoutConfirmListener(this))
					.setNegativeButton("取消", new DialogDismissListener(this))
					.show();
			break;
		case R.id.check_update:// 检测新版本
			// updateTask runs on a new thread rather than the UI thread.
			new Thread(updateTask).start();
			break;
		case R.id.app_intro:// 软件介绍
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("title", "软件介绍");
			intent.putExtra("url", 
				"http://shop-api.example/"
					+ "?index&mod=appapi&apikey=YOUR_API_KEY&apitype=gethelp&action=ruanjian"
			);
			startActivity(intent);
			break;
		case R.id.feedback:// 意见反馈
			startActivity(new Intent(SettingsActivity.this,
					FeedBackActivity.class));
			break;
		case R.id.clear_cache:// 清理缓存
			// Clears the in-memory state and the image cache first, then empties two folders under
			// external storage. The folders themselves remain.
			AppState.reset();
			CacheCleaner.clearCache(getApplicationContext());
			String imgPath = Environment.getExternalStorageDirectory().getPath()
					+ "" + "/DorraViaOnAndroid/";
			String videoPath = Environment.getExternalStorageDirectory()
					.getPath() + "" + "/ESvideos/";
			File imgFiles = new File(imgPath);
			File videoFiles = new File(videoPath);
			deleteDir(imgFiles);
			deleteDir(videoFiles);
			Toast.makeText(this, "缓存文件已清空", Toast.LENGTH_SHORT).show();
			break;
		case R.id.pingfen:// 我要评分
			Uri uri = Uri.parse("market://details?id="
					+ this.getPackageName());
			Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
			// NEW_TASK opens the market app in its own task.
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
