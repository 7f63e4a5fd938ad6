/*
 * Runs a camera barcode scanner in a full-screen dialog, decodes barcodes from image files, and
 * writes QR and CODE_128 images with ZXing. Each setter stores its option in a field and also
 * pushes it to the live CapturePreviewView when one exists. showScanDialog builds the views,
 * applies every stored option, then starts the preview. Results return through onScanResult, which
 * filters by format, can save the frame, and dispatches events through EventDispatcher. While the
 * dialog is open the activity's system bars are black, and each exit path (close button, back key,
 * single-shot result, build failure) restores them.
 */
package com.e4a.runtime.components.impl.android.u6210u8981u8fbeu7684Zxingu626bu7801;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e4a.runtime.android.mainActivity;
import com.e4a.runtime.components.ComponentContainer;
import com.e4a.runtime.components.impl.ComponentImpl;
import com.e4a.runtime.events.EventDispatcher;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as the scan listener for CapturePreviewView, so onScanResult, onScanError and
 * onMultiCodeResult are driven by the preview view rather than called by users of the component.
 */
public class u6210u8981u8fbeu7684Zxingu626bu7801Impl extends ComponentImpl implements u6210u8981u8fbeu7684Zxingu626bu7801, CapturePreviewView.OnScanResultListener {
	/**
	 * Non-null only while a scan dialog exists; 停止扫描 and the cancel listener set it back to null
	 * so the next 开始扫描 builds a fresh dialog.
	 */
	private Dialog mScanDialog;
	/**
	 * Live preview; stopScanning nulls it after releasing the camera, so every setter and
	 * flashlight call checks for null and otherwise only updates the stored field.
	 */
	private CapturePreviewView mPreviewView;
	private OverlayView mOverlayView;
	/**
	 * Allowed format names separated by commas or semicolons; empty or blank allows every format
	 * in isFormatAllowed and leaves the image reader without hints.
	 */
	private String mAllowedFormats = "";
	/**
	 * Derived from the photo directory: true only for a non-null, non-empty directory.
	 */
	private boolean mAutoSavePhoto = false;  
    private String mCurrentPhotoDir = "";  
    /**
     * Path from the most recent frame save attempt; becomes "" when that save fails.
     */
    private String mLastPhotoPath = "";  
    /**
     * Guards 开始扫描 so a second call while the dialog is open does nothing.
     */
    private boolean mIsScanning = false;
	private boolean mContinuousMode = false;
	/**
	 * Kept in milliseconds but handed to the preview as whole seconds by integer division: 1500
	 * gives 1, 999 gives 0.
	 */
	private int mDuplicateFilterMillis = 1000;
	private int mScanIntervalMillis = 300;
	private boolean mEnableDuplicateFilter = false;
	private TextView mRecentResultsTextView;  
    /**
     * Newest entry first, capped at five by updateRecentResults and cleared each time a dialog is
     * built.
     */
    private final List<String> mRecentResults = new ArrayList<String>();
	/**
	 * Holds only 0 or 1; 置扫描框样式 maps any value other than 1 to 0.
	 */
	private int mCurrentScanMode=0;
	/**
	 * Taken once in the constructor; the dialog, views, preferences, dp conversion and window
	 * styling all use it.
	 */
	private Activity 当前活动=null;

	/**
	 * Private preferences file that keeps the fit-center choice across dialogs and launches.
	 */
	private static final String PREF_NAME = "zxing_scan_prefs";
	private static final String KEY_FIT_MODE = "fit_center_mode";


	// ===== 状态栏样式（黑底白字）管理 =====
	// mBarColorsSaved 为 false 表示尚未保存原始值（白色也是可保存的颜色）
	private boolean mBarColorsSaved = false;
	private int mOriginalStatusBarColor = Color.WHITE;
	private int mOriginalNavigationBarColor = Color.WHITE;
	/**
	 * -1 marks the visibility flags as not yet saved.
	 */
	private int mOriginalSystemUiVisibility = -1;

	/**
	 * Saves the activity window's bar colors and UI visibility flags only while they are unsaved,
	 * so repeated calls keep the values from before the first call, then paints both bars black.
	 * Every exception, including a null 当前活动, is swallowed, so the scan still opens.
	 */
	private void saveAndSetActivityStatusBarBlack() {
		try {

			Window w = 当前活动.getWindow();
			if (w == null) return;

			// 仅首次保存，避免反复覆盖
			if (!mBarColorsSaved) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					mOriginalStatusBarColor = w.getStatusBarColor();
					mOriginalNavigationBarColor = w.getNavigationBarColor();
				} else {
					// 旧版本不支持，记为 0
					mOriginalStatusBarColor = 0;
					mOriginalNavigationBarColor = 0;
				}
				mBarColorsSaved = true;
			}
			if (mOriginalSystemUiVisibility == -1) {
				// Saved separately from the colors, so pre-Lollipop devices still get their flags
				// restored.
				mOriginalSystemUiVisibility = w.getDecorView().getSystemUiVisibility();
			}

			// 黑底白字：状态栏设为黑色，并清除深色图标标志
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				w.setStatusBarColor(Color.BLACK);
				w.setNavigationBarColor(Color.BLACK);
			}

			// 清除“深色图标”标志（白色图标）
			w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

		} catch (Exception ignored) {
		}
	}

	/**
	 * Puts back only the values that were saved, then in finally resets all three markers whether
	 * or not restoring threw, so the next scan saves afresh. Calling it when nothing was saved
	 * changes nothing.
	 */
	private void restoreActivityStatusBar() {
		try {

			Window w = 当前活动.getWindow();
			if (w == null) return;

			// 尽量恢复到扫码前的颜色/标志
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (mBarColorsSaved) {
					w.setStatusBarColor(mOriginalStatusBarColor);
					w.setNavigationBarColor(mOriginalNavigationBarColor);
				}
			}
			if (mOriginalSystemUiVisibility != -1) {
				w.getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
			}

		} catch (Exception ignored) {
		} finally {
			// 清空已保存的原始值，下一次扫码时重新保存
			mBarColorsSaved = false;
			mOriginalSystemUiVisibility = -1;
		}
	}

	/**
	 * Returns false when the key is absent or reading fails; showScanDialog reads it twice, once
	 * for the preview and once for the toggle button's icon.
	 */
	private boolean loadFitCenterMode() {
		try {

			SharedPreferences sp = 当前活动.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			return sp.getBoolean(KEY_FIT_MODE, false);
		} catch (Exception e) {
			return false;
		}
	}

	private void saveFitCenterMode(boolean fit) {
		try {

			SharedPreferences sp = 当前活动.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			// apply() writes asynchronously; errors are ignored, so a lost write only means the
			// mode reads back as false next time.
			sp.edit().putBoolean(KEY_FIT_MODE, fit).apply();
		} catch (Exception e) {
		}
	}

	public u6210u8981u8fbeu7684Zxingu626bu7801Impl(ComponentContainer container) {
		super(container);

		this.当前活动 = mainActivity.getContext();
	}
	// ==================== 属性 ====================
	@Override
	public void 开始扫描() {
		// Ignored while mIsScanning is set, and showScanDialog sets it only after startScan
		// returns.
		if (mIsScanning) return;
		showScanDialog();
	}

	@Override
	public void 停止扫描() {
		// 先检查对话框是否显示，再停止并关闭
		if (mScanDialog != null && mScanDialog.isShowing()) {
			// The camera is released before the dialog closes; dismiss does not fire the cancel
			// listener, so this path must clear the state and restore the bars itself.
			stopScanning();  // 先停止预览并释放相机
			mScanDialog.dismiss();  // 再关闭对话框
			mScanDialog = null;
		}
		// These lines run even when no dialog is showing, so a second call is harmless and still
		// restores the bars.
		mIsScanning = false;
		// 扫码结束：恢复主程序状态栏样式
		restoreActivityStatusBar();
	}

	@Override
	public void 置扫描框样式(int 样式) {
		mCurrentScanMode = (样式 == 1) ? 1 : 0;
		if (mOverlayView != null) {
			mOverlayView.setScanMode(mCurrentScanMode);
		}
	}

	@Override
	public void 设置重复过滤间隔(int 间隔ms){
		mDuplicateFilterMillis = 间隔ms;
		// For example 2500 ms reaches the live preview as 2 seconds.
		if (mPreviewView != null) mPreviewView.setDuplicateFilterSeconds(间隔ms / 1000);
	}

	@Override
	public void 设置扫码间隔(int ms) {
		mScanIntervalMillis = ms;
		if (mPreviewView != null) mPreviewView.setScanIntervalMillis(ms);
	}

	@Override
	public void 置连续扫描(boolean 连续扫描){
		mContinuousMode = 连续扫描;
		if (mPreviewView != null) mPreviewView.setContinuousMode(连续扫描);
	}

	@Override
	public void 置连续重复过滤(boolean 连续重复过滤开关) {
		mEnableDuplicateFilter = 连续重复过滤开关;
		if (mPreviewView != null) mPreviewView.setEnableDuplicateFilter(连续重复过滤开关);
	}

	// 调试刷新间隔（毫秒）
	private static final long DEBUG_REFRESH_MILLIS = 300;

	// 是否显示调试信息
	private boolean mDebugVisible = false;

	@Override
	public void 显示调试(boolean 开关) {
		this.mDebugVisible = 开关;
		if (mOverlayView != null) {
			if (开关 && mPreviewView != null) {
				// Turning debug on during a scan shows a single snapshot of the debug text; the
				// periodic refresh starts only in showScanDialog when the flag was already true.
				mOverlayView.setDebugText(mPreviewView.getDebugText());
			} else {
				mOverlayView.setDebugText("");
			}
		}
	}

	@Override
	public void 设置条码格式(String 条码格式) {
		this.mAllowedFormats = 条码格式;
		if (mPreviewView != null) {
			// An empty string is forwarded here too, while showScanDialog forwards only a
			// non-empty list.
			mPreviewView.setAllowedFormats(条码格式);
		}
	}
	// ==================== 方法 ====================
	@Override
    public void 设置自动保存照片(String 照片保存目录) {
        mCurrentPhotoDir = 照片保存目录;
        mAutoSavePhoto = (照片保存目录 != null && !照片保存目录.isEmpty());

		// 同步到预览view
		if (mPreviewView != null) {
			mPreviewView.setAutoSavePhoto(mAutoSavePhoto);
		}
    }

    // 获取最后保存的照片路径  
    @Override
	public String 获取最后照片路径() {  
        return mLastPhotoPath;  
    }  
      
    // 识别图片文件中的条码  
    @Override
	public void 识别二维码(String 图片路径) {  
        // A missing path or file is reported through 扫描失败 instead of thrown; decoding then runs on
        // the caller's thread.
        if (图片路径 == null || 图片路径.isEmpty()) {  
            扫描失败("图片路径为空");  
            return;  
        }  
          
        File file = new File(图片路径);  
        if (!file.exists()) {  
            扫描失败("图片文件不存在");  
            return;  
        }  
          
        recognizeImageFromFile(图片路径);  
    }

	@Override
	public boolean 生成二维码(String 内容, int 宽度, int 高度, String 保存路径) {
		try {
			MultiFormatWriter writer = new MultiFormatWriter();
			// encode throws on content or sizes it cannot handle; the catch turns every failure,
			// including exceptions passed up from saveBitmapToFile, into false.
			BitMatrix bitMatrix = writer.encode(内容, BarcodeFormat.QR_CODE, 宽度, 高度,
					Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));

			// 转换为 Bitmap
			Bitmap bitmap = matrixToBitmap(bitMatrix);
			return saveBitmapToFile(bitmap, 保存路径);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean 生成条形码(String 内容, int 宽度, int 高度, String 保存路径) {
		try {
			MultiFormatWriter writer = new MultiFormatWriter();
			// Same pipeline as 生成二维码; only the barcode format differs.
			BitMatrix bitMatrix = writer.encode(内容, BarcodeFormat.CODE_128, 宽度, 高度);

			// 转换为 Bitmap
			Bitmap bitmap = matrixToBitmap(bitMatrix);
			return saveBitmapToFile(bitmap, 保存路径);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Always writes lossless PNG whatever the path's extension. Missing parent directories are
	 * created first; if that fails, opening the stream throws an IOException and the result is
	 * false. Only IOException is caught here, so other exceptions reach the generator's catch.
	 */
	private boolean saveBitmapToFile(Bitmap bitmap, String 保存路径) {
		try {
			File file = new File(保存路径);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}

			try (FileOutputStream fos = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	// ==================== 内部方法 ====================
	private void showScanDialog() {
		try {
			// 扫码界面：进入时切换到全黑底色白字
			saveAndSetActivityStatusBarBlack();

			// 创建全屏容器 FrameLayout
			FrameLayout container = new FrameLayout(当前活动);
			container.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			container.setBackgroundColor(Color.BLACK);

			// 创建预览视图
			mPreviewView = new CapturePreviewView(当前活动);
			mPreviewView.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// 填满/居中模式：应用持久化状态
			mPreviewView.setFitCenterMode(loadFitCenterMode());
			container.addView(mPreviewView);

			// 创建遮罩视图（用于调试显示扫描框）
			mOverlayView = new OverlayView(当前活动);
			mOverlayView.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mOverlayView.setScanMode(mCurrentScanMode);
			container.addView(mOverlayView);

			// 把遮罩视图关联到预览视图
			mPreviewView.setOverlayView(mOverlayView);

			// ========== 垂直布局容器（按钮 + 信息文本） ==========
			LinearLayout verticalLayout = new LinearLayout(当前活动);
			verticalLayout.setOrientation(LinearLayout.VERTICAL);
			verticalLayout.setGravity(Gravity.BOTTOM);
			FrameLayout.LayoutParams verticalParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			verticalParams.gravity = Gravity.BOTTOM;
			verticalParams.bottomMargin = dpToPx(20);
			verticalLayout.setLayoutParams(verticalParams);

			// ========== 清空上一次扫码的记录 ==========
			mRecentResults.clear();

			// ========== 创建信息文本（在按钮上方，初始隐藏） ==========
			mRecentResultsTextView = new TextView(当前活动);
			mRecentResultsTextView.setVisibility(View.GONE);
			mRecentResultsTextView.setBackgroundColor(Color.parseColor("#88000000"));
			mRecentResultsTextView.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
			mRecentResultsTextView.setTextColor(Color.WHITE);
			mRecentResultsTextView.setTextSize(14);
			// Six lines hold the header plus the five entries kept by updateRecentResults.
			mRecentResultsTextView.setMaxLines(6); // 5条记录+标题行
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			textParams.bottomMargin = dpToPx(10); // 与按钮行间距
			mRecentResultsTextView.setLayoutParams(textParams);
			verticalLayout.addView(mRecentResultsTextView);

			// ========== 底部按钮容器（水平排列） ==========
			LinearLayout buttonLayout = new LinearLayout(当前活动);
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
			buttonLayout.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			buttonLayout.setLayoutParams(buttonLayoutParams);

			// ===== 圆形按钮背景 =====
			GradientDrawable circleBtnBg = new GradientDrawable();
			circleBtnBg.setShape(GradientDrawable.OVAL);
			circleBtnBg.setColor(Color.parseColor("#88000000"));

			// 按钮统一尺寸与间距
			final int btnSize = dpToPx(50);      // 按钮直径
			final int rightMargin = dpToPx(10);  // 按钮右侧固定间距

			// ===== 1) 填满/居中 切换按钮（左）：▅ 居中 / ▇ 填满 =====
			final Button btnFitSwitch = new Button(当前活动);
			btnFitSwitch.setText(loadFitCenterMode() ? "▅" : "▇");
			btnFitSwitch.setTextSize(18);
			btnFitSwitch.setTextColor(Color.WHITE);
			btnFitSwitch.setBackground(circleBtnBg);
			btnFitSwitch.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams fitBtnParams = new LinearLayout.LayoutParams(btnSize, btnSize);
			fitBtnParams.rightMargin = rightMargin; // 与灯光按钮间距
			btnFitSwitch.setLayoutParams(fitBtnParams);
			// Flips the view's current mode rather than a stored field, persists it, and updates
			// the icon, so the choice carries into later dialogs.
			btnFitSwitch.setOnClickListener(v -> {
				if (mPreviewView == null) return;
				boolean next = !mPreviewView.isFitCenterMode();
				mPreviewView.setFitCenterMode(next);
				saveFitCenterMode(next);
				// 图标：▅ = 居中模式，▇ = 填满模式
				btnFitSwitch.setText(next ? "▅" : "▇");
			});
			buttonLayout.addView(btnFitSwitch);

			// ===== 2) 手电筒按钮 =====
			final Button btnFlash = new Button(当前活动);
			btnFlash.setText("灯");
			btnFlash.setTextSize(22);
			btnFlash.setTextColor(Color.WHITE);
			btnFlash.setBackground(circleBtnBg);
			btnFlash.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams flashParams = new LinearLayout.LayoutParams(btnSize, btnSize);
			flashParams.rightMargin = rightMargin; // 与叉按钮间距
			btnFlash.setLayoutParams(flashParams);
			// The label follows the state read before toggling; 打开手电筒 and 关闭手电筒 change the light
			// without updating this label.
			btnFlash.setOnClickListener(v -> {
				if (mPreviewView != null) {
					if (mPreviewView.isFlashlightOn()) {
						mPreviewView.setFlashlight(false);
						btnFlash.setText("灯");
					} else {
						mPreviewView.setFlashlight(true);
						btnFlash.setText("灭");
					}
				}
			});
			buttonLayout.addView(btnFlash);

			// ===== 3) 关闭按钮 =====
			Button btnClose = new Button(当前活动);
			btnClose.setText("×");
			btnClose.setTextSize(36);
			btnClose.setTextColor(Color.RED);
			btnClose.setBackground(circleBtnBg);
			btnClose.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(btnSize, btnSize);
			closeParams.rightMargin = rightMargin; // 保持与灯按钮间距一致
			btnClose.setLayoutParams(closeParams);
			// Same teardown as the public stop call, including restoring the bars.
			btnClose.setOnClickListener(v -> 停止扫描());
			buttonLayout.addView(btnClose);

			// ===== 4) 定焦/变焦切换按钮 =====
			final Button btnFixedFocus = new Button(当前活动);
			btnFixedFocus.setText("定焦");
			btnFixedFocus.setTextSize(14);
			btnFixedFocus.setTextColor(Color.WHITE);
			btnFixedFocus.setBackground(circleBtnBg);
			btnFixedFocus.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams fixedFocusParams = new LinearLayout.LayoutParams(btnSize, btnSize);
			fixedFocusParams.rightMargin = rightMargin; // 保持与灯按钮间距一致
			btnFixedFocus.setLayoutParams(fixedFocusParams);
			btnFixedFocus.setOnClickListener(v -> {
				if (mPreviewView == null) return;
				boolean nextIsFixed = !mPreviewView.isFixedFocusMode();
				mPreviewView.setFixedFocusMode(nextIsFixed);
				btnFixedFocus.setText(nextIsFixed ? "变焦" : "定焦");

			});
			buttonLayout.addView(btnFixedFocus);


			// ===== 5) 切换后置镜头（仅多后置时显示） =====
			final Button btnSwitchBack = new Button(当前活动);
			btnSwitchBack.setText("切换");
			btnSwitchBack.setTextSize(14);
			btnSwitchBack.setTextColor(Color.WHITE);
			btnSwitchBack.setBackground(circleBtnBg);
			btnSwitchBack.setPadding(0, 0, 0, 0);
			btnSwitchBack.setLayoutParams(new LinearLayout.LayoutParams(btnSize, btnSize));
			// The camera count is checked once when the dialog is built; with one or no back
			// camera the button stays hidden.
			if (CapturePreviewView.getBackCameraCount() <= 1) {
				btnSwitchBack.setVisibility(View.GONE);
			}
			btnSwitchBack.setOnClickListener(v -> {
				if (mPreviewView != null) {
					mPreviewView.switchToNextBackCamera();
				}
			});
			buttonLayout.addView(btnSwitchBack);

			verticalLayout.addView(buttonLayout);
			container.addView(verticalLayout);

			// ===== 首帧遮罩：先盖一层黑，预览就绪后淡出 =====
			final View splashMask = new View(当前活动);
			splashMask.setBackgroundColor(Color.BLACK);
			// Clickable and focusable so it takes touches away from the controls until it fades
			// out.
			splashMask.setClickable(true);
			splashMask.setFocusable(true);
			splashMask.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(splashMask);

			// 创建全屏 Dialog
			mScanDialog = new Dialog(当前活动, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			mScanDialog.setContentView(container);
			mScanDialog.setCancelable(true);
			// The back key cancels the dialog; this listener does the same teardown as 停止扫描 but
			// skips dismiss, since the dialog is already closing.
			mScanDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					stopScanning();
					mScanDialog = null;
					mIsScanning = false;
					// 返回键退出：恢复状态栏
					restoreActivityStatusBar();
				}
			});

			mScanDialog.show();

			// 设置窗口无系统动画，并确保 Window 也是纯黑
			Window window = mScanDialog.getWindow();
			if (window != null) {
				window.setWindowAnimations(0);
				window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
				window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));

				// 对 Dialog 窗口再次设置状态栏全黑底白字
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
					window.setStatusBarColor(Color.BLACK);
					window.setNavigationBarColor(Color.BLACK);
				}
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			}

			// 初始化预览视图
			mPreviewView.setScanResultListener(this);
			if (mAllowedFormats != null && !mAllowedFormats.isEmpty()) {
				mPreviewView.setAllowedFormats(mAllowedFormats);
			}
			mPreviewView.setContinuousMode(mContinuousMode);
			mPreviewView.setAutoSavePhoto(mAutoSavePhoto);
			mPreviewView.setDuplicateFilterSeconds(mDuplicateFilterMillis / 1000);
			mPreviewView.setScanIntervalMillis(mScanIntervalMillis);
			mPreviewView.setEnableDuplicateFilter(mEnableDuplicateFilter);

			// 首帧就绪后淡出遮罩
			mPreviewView.setOnPreviewReadyCallback(new Runnable() {
				public void run() {
					try {
						if (splashMask.getParent() == null) return;
						splashMask.animate()
								.alpha(0f)
								.setDuration(180)
								.withEndAction(new Runnable() {
									public void run() {
										try {
											if (splashMask.getParent() != null) {
												((FrameLayout) splashMask.getParent()).removeView(splashMask);
											}
										} catch (Exception ignored) {}
									}
								})
								.start();
					} catch (Exception ignored) {}
				}
			});

			// mIsScanning is set only after startScan returns, so if any earlier step throws, the
			// flag stays false and the catch restores the bars.
			mPreviewView.startScan();
			mIsScanning = true;

			// 仅在打开调试时启动调试刷新
			if (mDebugVisible) {
				startDebugRefresh();
			}

		} catch (Exception e) {
			e.printStackTrace();
			扫描失败("创建扫码界面失败：" + e.getMessage());
			restoreActivityStatusBar();
		}
	}

	// ==================== 调试显示 ====================
	private final Handler mDebugHandler = new Handler(Looper.getMainLooper());
	private Runnable mDebugRefreshRunnable;

	/**
	 * Stops any earlier loop first so only one runnable repeats; each run reposts itself every 300
	 * ms until stopDebugRefresh removes it.
	 */
	private void startDebugRefresh() {
		stopDebugRefresh();
		mDebugRefreshRunnable = new Runnable() {
			@Override
			public void run() {
				if (mOverlayView != null && mPreviewView != null && mDebugVisible) {
					mOverlayView.setDebugText(mPreviewView.getDebugText());
				}
				mDebugHandler.postDelayed(this, DEBUG_REFRESH_MILLIS);
			}
		};
		mDebugHandler.postDelayed(mDebugRefreshRunnable, DEBUG_REFRESH_MILLIS);
	}

	private void stopDebugRefresh() {
		if (mDebugRefreshRunnable != null) {
			mDebugHandler.removeCallbacks(mDebugRefreshRunnable);
			mDebugRefreshRunnable = null;
		}
		if (mOverlayView != null) {
			try { mOverlayView.setDebugText(""); } catch (Exception ignored) {}
		}
	}

	/**
	 * For example a density of 2.75 and 50 dp gives round(137.5) = 138 px.
	 */
	private int dpToPx(int dp) {
		float density = 当前活动.getResources().getDisplayMetrics().density;
		return Math.round(dp * density);
	}

	/**
	 * The debug loop stops first because it reads both views, then the camera stops and is
	 * released, then references are dropped; with no preview only the flags are reset.
	 */
	private void stopScanning() {
		// 停止调试刷新
		stopDebugRefresh();

		// 1. 停止扫码并释放相机
		if (mPreviewView != null) {
			mPreviewView.stopScan();
			mPreviewView.releaseCamera(); // 主动释放相机资源
			mPreviewView = null;
		}

		// 2. 释放遮罩视图资源
		mOverlayView = null;

		// 3. 重置扫描状态
		mIsScanning = false;
	}

	/**
	 * Fills a row-major pixel array, so module (x=3, y=2) of a 200-wide matrix lands at index 403;
	 * set modules are black and the rest white.
	 */
	private Bitmap matrixToBitmap(BitMatrix matrix) {
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
	private void recognizeImageFromFile(String imagePath) {
		try {
			// 1. 读取图片
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			if (bitmap == null) {
				扫描失败("无法加载图片");
				return;
			}

			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

			// 创建 LuminanceSource
			LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
			BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

			// 创建解码器
			MultiFormatReader reader = new MultiFormatReader();

			// 处理格式限制
			if (mAllowedFormats != null && !mAllowedFormats.trim().isEmpty()) {
				Collection<BarcodeFormat> formats = parseFormatNames(mAllowedFormats);

				// If every listed name is unknown, reports failure instead of decoding without
				// restriction.
				if (formats.isEmpty()) {
					扫描失败("条码格式无效：请用 QR_CODE、CODE_128 等标准名称");
					return;
				}

				Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
				hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
				// TRY_HARDER is set only when a format list exists; otherwise the reader runs with
				// its default hints.
				hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

				reader.setHints(hints);
			}

			// decodeWithState keeps the hints set above; it throws when no barcode is found, and the
			// outer catch reports that as 识别失败 with the exception message.
			Result result = reader.decodeWithState(binaryBitmap);

			if (result != null) {
				String barcodeFormat = result.getBarcodeFormat().toString();
				// A second check against the list, using isFormatAllowed, which accepts the same
				// names and aliases.
				if (!isFormatAllowed(barcodeFormat)) {
					扫描失败("图片中的条码格式(" + result.getBarcodeFormat() + ")不在允许列表中");
					return;
				}
				// The third event argument is the literal "fromImage" rather than a file path.
				扫描完成2(result.getText(), result.getBarcodeFormat().toString(), "fromImage");
			} else {
				扫描失败("未识别到条码");
			}
		} catch (Exception e) {
			e.printStackTrace();
			扫描失败("识别失败：" + e.getMessage());
		}
	}

	// 把格式列表转换成条码格式
	static Collection<BarcodeFormat> parseFormatNames(String list) {
		Collection<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		// Full-width commas, semicolons and full-width semicolons all become ","; each
		// name goes through parseFormatName and unknown names are dropped.
		String normalized = list
				.replace('，', ',')
				.replace(';', ',')
				.replace('；', ',');
		String[] names = normalized.split(",");

		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			if (name == null || name.trim().isEmpty()) continue;
			BarcodeFormat format = parseFormatName(name.trim());
			if (format != null) formats.add(format);
		}
		return formats;
	}

	// 把字符串转换成条码格式
	static BarcodeFormat parseFormatName(String name) {
		if (name == null) return null;
		// Upper-cases with the US locale and turns spaces and hyphens into underscores. For
		// example "qr-code" becomes "QR_CODE", misses the aliases and resolves through valueOf,
		// and "ean 13" becomes EAN_13. Unknown names return null instead of throwing.
		String n = name.trim().toUpperCase(Locale.US);
		n = n.replace(" ", "_").replace("-", "_");
		if (n.equals("二维码") || n.equals("QR") || n.equals("QRCODE")) return BarcodeFormat.QR_CODE;
		if (n.equals("条形码") || n.equals("CODE128") || n.equals("128")) return BarcodeFormat.CODE_128;
		if (n.equals("CODE39") || n.equals("39")) return BarcodeFormat.CODE_39;
		if (n.equals("CODE93") || n.equals("93")) return BarcodeFormat.CODE_93;
		if (n.equals("EAN13")) return BarcodeFormat.EAN_13;
		if (n.equals("EAN8")) return BarcodeFormat.EAN_8;
		if (n.equals("UPCA")) return BarcodeFormat.UPC_A;
		if (n.equals("UPCE")) return BarcodeFormat.UPC_E;
		if (n.equals("DATAMATRIX")) return BarcodeFormat.DATA_MATRIX;
		if (n.equals("PDF417")) return BarcodeFormat.PDF_417;
		if (n.equals("AZTEC")) return BarcodeFormat.AZTEC;
		if (n.equals("ITF")) return BarcodeFormat.ITF;
		if (n.equals("CODABAR")) return BarcodeFormat.CODABAR;
		try { return BarcodeFormat.valueOf(n); } catch (IllegalArgumentException e) { return null; }
	}
	// 保存预览帧照片
	private String savePreviewImage(Bitmap bitmap, String qrContent) {
        // Returns "" when saving is off, the bitmap is null, the directory can't be made or
        // writing fails; callers treat "" as not saved. The file is named "QR_" + the given name +
        // ".jpg", so the same content overwrites its earlier photo.
        if (!mAutoSavePhoto || bitmap == null) return "";  

        // 生成文件名：二维码内容.jpg  
        String fileName = "QR_" + qrContent + ".jpg";  

        // 创建目录  
        File dir = new File(mCurrentPhotoDir);  
        if (!dir.exists()) {  
            if (!dir.mkdirs()) return "";  
        }  

        File imageFile = new File(dir, fileName);  
        try (FileOutputStream fos = new FileOutputStream(imageFile)) {  
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);  
            return imageFile.getAbsolutePath();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        return "";  
    }

	// 照片是否保存成功
	private boolean isImageSavedSuccessfully(String imagePath) {  
		if (imagePath == null || imagePath.isEmpty()) {  
			return false;  
		}  
		File imageFile = new File(imagePath);  
		// An existing but empty file also counts as not saved.
		return imageFile.exists() && imageFile.length() > 0;  
	}

	//转可用文件名
	private String 转可用文件名(String fileName) {
		if (fileName == null) return "";
		if (fileName.length() < 50) {
			// 短内容：替换文件系统不支持的字符
			return fileName.replace("http://", "")
					.replace("https://", "").replace("<", "_")
					.replace("\\", "_").replace("/", "_")
					.replace(":", "_").replace("*", "_")
					.replace("|", "_").replace(">", "_")
					.replace("?", "_").replace("\"", "_");
		}
		// 长内容：使用MD5哈希
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(fileName.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				// Masking with 0xff keeps negative bytes to two hex digits, so -1 prints as "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return "MD5=" + hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
	@Override
	public void onScanResult(final String text, final String format, final Bitmap bitmap) {
		// mIsScanning stays set while the dialog stays open; 停止扫描 clears it.
		try {
			// 格式过滤
			if (!isFormatAllowed(format)) {
				if (mPreviewView != null) mPreviewView.continueScanning();
				return;
			}

			// 保存预览帧图片
			String imagePath = "";
			if (mAutoSavePhoto && bitmap != null) {
				String safeFileName = 转可用文件名(text);
				imagePath = savePreviewImage(bitmap, safeFileName);
				// mLastPhotoPath changes only when saving is on; otherwise it keeps its earlier
				// value.
				mLastPhotoPath = imagePath;
			}

			// 非连续模式才停止扫描
			if (!mContinuousMode) {
				停止扫描();
			}

			// 显示最新扫码结果和状态
			if (mRecentResultsTextView != null) {
				updateRecentResults(text, imagePath);
			}

			// 分发完成事件
			扫描完成2(text, format, imagePath);
		} catch (Exception e) {
			// Errors are not rethrown; they are only written to the preview's debug text when the
			// preview still exists.
			if (mPreviewView != null) mPreviewView.reportImplDebug("Impl err: " + e.getClass().getSimpleName() + ":" + e.getMessage());
		} finally {
			// 释放 bitmap，避免内存泄漏
			if (bitmap != null && !bitmap.isRecycled()) {
				try { bitmap.recycle(); } catch (Exception ignored) {}
			}
		}
	}

	// 格式过滤
	private boolean isFormatAllowed(String resultFormat) {
		// An empty list allows everything; a null or blank result format never passes a non-empty
		// list. The list is read by parseFormatNames, so "qr_code；CODE_128", "QR", "二维码" and
		// "qr-code" all allow "QR_CODE".
		if (mAllowedFormats == null || mAllowedFormats.trim().isEmpty()) return true;
		if (resultFormat == null || resultFormat.trim().isEmpty()) return false;
		return parseFormatNames(mAllowedFormats).contains(parseFormatName(resultFormat));
	}
	// 更新最近5条扫码结果
	private void updateRecentResults(String content, String imagePath) {
        // 1. 生成当前时间戳（到秒）  
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());  
        // Each entry reads "HH:mm:ss, content, status", with status empty when saving is off. It
        // is inserted at index 0, anything past five is dropped from the end, and the text is
        // rebuilt as the header plus numbered lines.
        String timestamp = sdf.format(new Date());  

        // 2. 生成保存状态  
        String saveStatus = "";  
        if (mAutoSavePhoto) {  
            saveStatus = isImageSavedSuccessfully(imagePath) ? "码图保存成功" : "码图保存失败";  
        }  

        // 3. 格式：时间戳, 扫码结果, 保存状态  
        String newEntry = timestamp + ", " + content + ", " + saveStatus;  

        // 4. 添加到列表头部  
        mRecentResults.add(0, newEntry);  

        // 5. 保留最近5条  
        while (mRecentResults.size() > 5) {  
            mRecentResults.remove(mRecentResults.size() - 1);  
        }  

        // 6. 更新显示  
        if (!mRecentResults.isEmpty()) {  
            mRecentResultsTextView.setVisibility(View.VISIBLE);  
        }  

        // 7. 构建显示文本（包含头部、序号和内容）  
        StringBuilder sb = new StringBuilder();  
        for (int i = 0; i < mRecentResults.size(); i++) {  
            sb.append(i+1).append(". ").append(mRecentResults.get(i)).append("\n");  
        }  

        // 8. 添加头部提示文本  
        String headerText = "最近5条扫描值：";  
        mRecentResultsTextView.setText(headerText + "\n" + sb.toString());  
    }
	@Override
	public void onScanError(String error) {
		扫描失败(error);
	}

	@Override
	public void onMultiCodeResult(String json) {
		多码识别结果(json);
	}

	@Override
	public void 多码识别结果(String 识别到的码的内容JSON){
		EventDispatcher.dispatchEvent(this, "多码识别结果", 识别到的码的内容JSON);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 1001 is handled; the first grant result decides between reopening
		// through 开始扫描 and reporting 扫描失败.
		if (requestCode == 1001) {
			if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
				开始扫描();
			} else {
				扫描失败("相机权限被拒绝");
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void 打开手电筒() {
		// Does nothing when no preview is open.
		if (mPreviewView != null) mPreviewView.setFlashlight(true);
	}

	@Override
	public void 关闭手电筒() {
		if (mPreviewView != null) mPreviewView.setFlashlight(false);
	}

	@Override
	public boolean 手电筒是否开启() {
		// Reports false whenever no preview is open, whatever the light's real state.
		return mPreviewView != null && mPreviewView.isFlashlightOn();
	}

	@Override
	public boolean 是否有闪光灯() {
		return mPreviewView != null && mPreviewView.hasFlashlight();
	}

	@Override
	public void 扫描完成2(String 内容, String 格式, String 快照文件路径) {
		// Event names are plain strings passed to EventDispatcher; handlers receive the arguments
		// in this order.
		EventDispatcher.dispatchEvent(this, "扫描完成2", 内容, 格式, 快照文件路径);
	}

	@Override
	public void 扫描失败(String 错误信息) {
		EventDispatcher.dispatchEvent(this, "扫描失败", 错误信息);
	}

	@Override
	public void 条码被选择(String 内容, String 格式) {
		EventDispatcher.dispatchEvent(this, "条码被选择", 内容, 格式);
	}

	/**
	 * Grey value is the plain average of red, green and blue, with alpha ignored: 0xFF336699 gives
	 * (51 + 102 + 153) / 3 = 102.
	 */
	private static class RGBLuminanceSource extends LuminanceSource {
		private final byte[] luminances;

		public RGBLuminanceSource(int width, int height, int[] pixels) {
			super(width, height);
			luminances = new byte[width * height];
			for (int y = 0; y < height; y++) {
				int offset = y * width;
				for (int x = 0; x < width; x++) {
					int pixel = pixels[offset + x];
					int r = (pixel >> 16) & 0xff;
					int g = (pixel >> 8) & 0xff;
					int b = pixel & 0xff;
					luminances[offset + x] = (byte) ((r + g + b) / 3);
				}
			}
		}

		@Override
		public byte[] getRow(int y, byte[] row) {
			if (y < 0 || y >= getHeight()) throw new IllegalArgumentException();
			int width = getWidth();
			if (row == null || row.length < width) row = new byte[width];
			System.arraycopy(luminances, y * width, row, 0, width);
			return row;
		}

		@Override
		public byte[] getMatrix() {
			// Hands out the internal array itself, not a copy.
			return luminances;
		}
	}
}
