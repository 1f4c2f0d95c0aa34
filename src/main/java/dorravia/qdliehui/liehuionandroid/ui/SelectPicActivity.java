/*
 * An image picker that browses folders on external storage in a grid. onCreate records the screen
 * height and binds the views. If storage is mounted, it shows a progress dialog and starts
 * MediaScanTask on a new thread. The scan-related fields are package-visible, next to a handler
 * built from this activity. showImages fills the grid from currentDir, and showDirPopup builds a
 * folder popup over dirList. onDirSelected switches the grid to the chosen folder and closes the
 * popup.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.adapter.ImagePickerAdapter;
import dorravia.qdliehui.liehuionandroid.image.DirPopupWindow;
import dorravia.qdliehui.liehuionandroid.image.DirSelectListener;
import dorravia.qdliehui.liehuionandroid.image.FileInfo;

public class SelectPicActivity extends Activity implements DirSelectListener {

	private GridView gridView;
	private List imageNames;
	private ImagePickerAdapter gridAdapter;
	private int screenHeight;
	private TextView chooseDirText;
	private TextView totalCountText;
	RelativeLayout bottomLayout;

	HashSet scannedDirs = new HashSet();
	File currentDir;
	List dirList = new ArrayList();
	int totalImageCount = 0;
	int maxDirImageCount;
	DirPopupWindow dirPopup;
	ProgressDialog loadingDialog;

	@SuppressLint("HandlerLeak")
	Handler handler = new SelectPicHandler(this);

	final void showImages() {
		// With no folder found, only the toast is shown, and the grid keeps its previous adapter.
		if (currentDir == null) {
			Toast.makeText(getApplicationContext(), "额，一张图片没扫描到- -#",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The filter decides which file names are listed. The names are relative, so the folder's
		// absolute path is passed to the adapter with them.
		imageNames = Arrays.asList(currentDir.list(new ImageFileFilter(this)));
		// 构建ImageName适配器
		gridAdapter = new ImagePickerAdapter(getApplicationContext(), this,
				imageNames, R.layout.grid_item, currentDir.getAbsolutePath());
		gridView.setAdapter(gridAdapter);
	}

	final void showDirPopup() {
		// The width matches the parent and the height is 70% of the screen, so a 1920 px screen
		// gives 1344 px. screenHeight has to be set in onCreate before this runs.
		dirPopup = new DirPopupWindow(LayoutParams.MATCH_PARENT,
				(int) (screenHeight * 0.7), dirList, LayoutInflater.from(
						getApplicationContext()).inflate(R.layout.list_dir,
						null));
		// The activity is also the folder-select listener, so a choice comes back to
		// onDirSelected.
		dirPopup.setOnDismissListener(new PopupDismissListener(this));
		dirPopup.setDirSelectListener(this);
	}

	/**
	 * Without mounted external storage, neither the dialog nor the scan is started.
	 */
	private void checkStorage() {
		// 校验外部存储是否存在
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		// 显示进度条
		loadingDialog = ProgressDialog.show(this, null, "正在加载...");
		// The scan runs on its own thread, not the UI thread.
		new Thread(new MediaScanTask(this)).start();
	}

	private void bindViews() {
		gridView = (GridView) findViewById(R.id.id_gridView);

		chooseDirText = (TextView) findViewById(R.id.id_choose_dir);
		totalCountText = (TextView) findViewById(R.id.id_total_count);
		bottomLayout = (RelativeLayout) findViewById(R.id.id_bottom_ly);
	}

	private void bindListeners() {
		bottomLayout.setOnClickListener(new PopupShowListener(this));
	}

	@Override
	public void onDirSelected(FileInfo fileInfo) {
		// Rebuilds the grid for the chosen folder the same way showImages does, then labels the
		// bottom bar and closes the popup. dirPopup must already exist, which means showDirPopup
		// has run.
		currentDir = new File(fileInfo.getPath());
		imageNames = Arrays.asList(currentDir.list(new ImageFileFilter(this)));
		gridAdapter = new ImagePickerAdapter(getApplicationContext(), this,
				imageNames, R.layout.grid_item, currentDir.getAbsolutePath());
		gridView.setAdapter(gridAdapter);
		chooseDirText.setText(fileInfo.getFileName());
		dirPopup.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pic);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;

		bindViews();
		// bindViews must come first, because checkStorage and bindListeners both use the bound
		// views, such as bottomLayout.
		checkStorage();
		bindListeners();
	}

}
