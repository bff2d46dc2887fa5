/*
 * Drives runtime prompts for phone-state, storage and location permissions by wrapping
 * AndPermission requests in custom dialogs and reporting outcomes through a PermissionListener.
 * Callers either run checkAndRequestPermissions, which shows one full-screen dialog for whatever
 * phone and storage access is missing, or call shouldShowPhonePermission or
 * shouldShowStoragePermission, which limit a smaller single-permission dialog to two showings per
 * local calendar day using SharedPrefUtils counters and stored timestamps. Agreeing in any of
 * these dialogs calls requestPermissions, whose callbacks log granted and missing groups to
 * analytics and then notify the listener. When built with an AppCompatActivity, the helper
 * observes its lifecycle so that ON_PAUSE can launch Target26NotifyPermissionNotifyActivity after
 * a 300 ms delay when pendingNotify is set. Static helpers open vendor-specific permission screens
 * and fall back to the generic one.
 */
package com.box.wifihomelib.view.target;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.box.wifihomelib.R;
import com.box.wifihomelib.view.activity.WebViewActivity;
import com.google.gson.Gson;
import com.xiangzi.adsdk.utils.JkLogUtils;

import base.core.system.rom.DeviceUtils;
import app.box.home.global.AppContext;
import app.box.home.stat.AnalyticsTracker;
import app.box.home.data.helper.AppConfigHelper;
import app.box.home.util.SharedPrefUtils;
import base.core.app.util.TextStyleBuilder;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class Target26Helper implements LifecycleObserver {

	public static final String TAG = "target";
	public static final int DEFAULT_VALUE = 1;
	/**
	 * Extra key used by the Huawei and Color settings intents to pass this app's package name.
	 */
	public static final String EXTRA_PACKAGE_NAME = "packageName";
	public static final String EXTRA_PACKAGE = "package";
	/**
	 * Posts the delayed launch of the notify activity. release() sets it to null, and
	 * scheduleNotifyActivity creates a new one when it is null.
	 */
	public Handler handler;
	/**
	 * When this is true at the next ON_PAUSE, onPause schedules the notify activity and clears the
	 * flag, so each set produces one launch.
	 */
	public boolean pendingNotify;
	/**
	 * Shared by the phone and storage single-permission dialogs. Each show method skips building
	 * while this dialog is showing, and dismissDialog sets it to null so the next call builds a
	 * fresh one.
	 */
	public Dialog permissionDialog;
	/**
	 * Replaced each time checkAndRequestPermissions finds something missing. The
	 * isFirstInstallDialogShowing and dismissFirstInstallDialog methods read it.
	 */
	public Dialog firstInstallDialog;
	public List<BroadcastReceiver> receivers;
	public PermissionListener permissionListener;
	public Context context;
	/**
	 * Sent as the "key_denied_permission" extra. The notify activity reads it back as a string
	 * list of the groups to show.
	 */
	public ArrayList<String> deniedPermissions;

	/**
	 * onGranted fires after a grant, and also after a denial when phone-state is still held.
	 * onDenied fires when a single-permission dialog is closed, when the first-install dialog is
	 * cancelled, or when a request is denied without phone-state.
	 */
	public interface PermissionListener {
		void onGranted();

		void onDenied();

		void onCancel();
	}

	/**
	 * Only an AppCompatActivity context gets the lifecycle observer, so other contexts never
	 * receive onPause. new Handler() binds to the calling thread's Looper, so construct this
	 * helper on a thread that has one.
	 */
	public Target26Helper(Context context) {
		this.context = context;
		if (context instanceof AppCompatActivity) {
			((AppCompatActivity) context).getLifecycle().addObserver(this);
		}
		handler = new Handler();
	}

	public boolean isNotifyEnabled() {
		return true;
	}

	public void onDenied() {

	}

	public void onDismiss() {

	}

	public boolean shouldSkipRequest() {
		return false;
	}

	/**
	 * Falls back to the application context when none was given. The permission checks and
	 * requestPermissions call this first.
	 */
	private void initContext() {
		if (context == null) {
			context = AppContext.getContext();
		}
	}

	/**
	 * Any exception from dismiss is printed and swallowed. The field is still reset, so a later
	 * show call can build a new dialog.
	 */
	private void dismissDialog() {
		try {
			if (permissionDialog != null) {
				permissionDialog.dismiss();
				permissionDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds comma-joined labels of held and missing groups and sends them as two analytics
	 * events. Holding phone-state also triggers the AppConfigHelper device-info init and report.
	 * Example: with phone held, storage missing and location held, the granted label is the phone
	 * label, then a comma and the location label, and the denied label is a comma followed by the
	 * storage label.
	 */
	private void logPermissionStatus() {
		StringBuilder grantedNames = new StringBuilder();
		StringBuilder deniedNames = new StringBuilder();

		if (hasPhonePermission()) {
			grantedNames.append("获取手机信息权限");
			AppConfigHelper.initDeviceInfo();
			AppConfigHelper.reportDeviceInfo();
		} else {
			deniedNames.append("获取手机信息权限");
		}

		if (hasStoragePermission()) {
			grantedNames.append(",读写权限");
		} else {
			deniedNames.append(",读写权限");
		}
		if (hasLocationPermission()) {
			grantedNames.append(",定位权限");

		} else {
			deniedNames.append(",ACCESS_FINE_LOCATION");

		}
		AnalyticsTracker.onEventValue("同意的权限", grantedNames.toString(), true);
		AnalyticsTracker.onEventValue("拒绝的权限", deniedNames.toString(), true);
	}

	/**
	 * Does nothing while a dialog is already showing. The dialog cannot be cancelled, so only its
	 * two buttons close it: agree requests READ_PHONE_STATE, and close reports onDenied. The cast
	 * below requires context to be an Activity.
	 */
	private void showPhonePermissionDialog() {
		final List<String> permissions = Arrays.asList(Manifest.permission.READ_PHONE_STATE);
		if (permissionDialog == null || !permissionDialog.isShowing()) {
			permissionDialog = new Dialog(context, R.style.MyDialog);
			permissionDialog.setContentView(R.layout.dialog_target26_permission);
			permissionDialog.setCancelable(false);
			permissionDialog.setCanceledOnTouchOutside(false);
			Window window = permissionDialog.getWindow();
			if (window != null) {
				window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			TextView tvTitle = permissionDialog.findViewById(R.id.tv_premission_content);
			tvTitle.setText(new TextStyleBuilder()
					.append(context.getString(R.string.app_name))
					.append("需要获取\"")
					.append("设备信息")
					.setForegroundColor(Color.parseColor("#33A4FB"))
					.append("\"权限,能够更好保护手机安全，提升手机性能。")
					.create());
			permissionDialog.findViewById(R.id.tv_premission_agree).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog();
					requestPermissions(permissions.toArray(new String[]{}));
				}
			});
			permissionDialog.findViewById(R.id.tv_premission_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog();
					if (permissionListener != null) {
						permissionListener.onDenied();
					}
				}
			});
			if (!((Activity) context).isFinishing()) {
				permissionDialog.show();
			}
		}
	}

	/**
	 * Reads true until resetFirstInstall stores false, and checkAndRequestPermissions stores false
	 * on every call.
	 */
	public boolean isFirstInstall() {
		return SharedPrefUtils.getBoolean("xiaomili_first_install", true);
	}

	/**
	 * Both fine and coarse location must be granted.
	 */
	public boolean hasLocationPermission() {
		initContext();
		return AndPermission.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/**
	 * Returns true if either check passes: AndPermission on context, or ContextCompat on the
	 * application context.
	 */
	public boolean hasPhonePermission() {
		initContext();
		return AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)
				|| ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Both read and write storage must be granted.
	 */
	public boolean hasStoragePermission() {
		initContext();
		return AndPermission.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Returns true only when it tried to show the dialog. Trace for one day: on the first call the
	 * day check passes, so count 0 is used and 1 is stored; on the second call the stored 1 is
	 * read and 2 is stored; on the third call the stored 2 makes it return false. shouldShowToday
	 * records the time when it passes, so the reset happens once per day.
	 */
	public boolean shouldShowPhonePermission() {
		if (hasPhonePermission()) return false;
		int count;
		if (shouldShowToday("key_phone_permission_next_day")) { //如果是第二天显示弹窗，则直接退为0
			count = 0;  //将显示次数归零
		} else {
			count = SharedPrefUtils.getInt("key_phone_permission_show_count");
		}
		if (count >= 2) return false;  //一天内最多显示两次，超过两次就不显示了
		showPhonePermissionDialog();
		// The counter is stored after each showing and is only replaced with 0 at a day rollover.
		SharedPrefUtils.putInt("key_phone_permission_show_count", count + 1);
		return true;
	}

	/**
	 * Uses the same two-per-day scheme with its own keys, so the storage limit and the phone limit
	 * are counted separately. If the phone dialog is still showing, showStoragePermissionDialog
	 * builds nothing, yet the count is still incremented and true is returned.
	 */
	public boolean shouldShowStoragePermission() {
		if (hasStoragePermission()) return false;
		int count;
		if (shouldShowToday("key_storage_permission_next_day")) { //如果是第二天显示弹窗，则直接退为0
			count = 0;  //将显示次数归零
		} else {
			count = SharedPrefUtils.getInt("key_storage_permission_show_count");
		}
		if (count >= 2) return false;  //一天内最多显示两次，超过两次就不显示了
		showStoragePermissionDialog();
		SharedPrefUtils.putInt("key_storage_permission_show_count", count + 1);
		return true;
	}

	/**
	 * @return true if permission granted
	 */
	public boolean checkAndRequestPermissions() {
		// Runs before the try block, so the first-install flag becomes false even when nothing is
		// missing or building the dialog throws.
		resetFirstInstall();
		try {
			// Only phone and storage permissions are collected for the request. Location only
			// affects which rows initAgreementSpans hides.
			final List<String> missing = new ArrayList<>();
			if (!hasPhonePermission()) {
				missing.add(Manifest.permission.READ_PHONE_STATE);
			}
			if (!hasStoragePermission()) {
				missing.addAll(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
			}
			// Returns true only when both groups are already held. Every other path, including
			// showing the dialog and any exception, returns false, and the real outcome arrives
			// later through the listener.
			if (missing.size() == 0) {
				return true;
			} else {
				if (context == null) {
					return false;
				}
				firstInstallDialog = new Dialog(context, R.style.MyDialog);
				firstInstallDialog.setCancelable(false);
				firstInstallDialog.setCanceledOnTouchOutside(false);
				if (missing.size() != 0) {
					firstInstallDialog.setContentView(R.layout.dialog_first_install_target26_permission);
					initAgreementSpans(firstInstallDialog);
				} else {
					if (permissionListener != null) {
						permissionListener.onGranted();
					}
				}
				// Agree logs analytics, dismisses the dialog, and requests exactly the permissions
				// collected above.
				firstInstallDialog.findViewById(R.id.tv_premission_agree).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AnalyticsTracker.onEvent("premission_dialog_btn_click_agree");
						firstInstallDialog.dismiss();
						if (missing.size() > 0) {
							requestPermissions(missing.toArray(new String[]{}));
						} else if (permissionListener != null) {
							permissionListener.onGranted();
						}
					}
				});
				// Close only dismisses the dialog and does not call the listener.
				firstInstallDialog.findViewById(R.id.tv_premission_close).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						firstInstallDialog.dismiss();
					}
				});
				// Cancel reports onDenied and logs analytics but leaves the dialog on screen.
				firstInstallDialog.findViewById(R.id.tv_premission_cancle).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (permissionListener != null) {
							permissionListener.onDenied();
						}
						AnalyticsTracker.onEvent("premission_dialog_btn_click_cancle");
					}
				});
				Window window = firstInstallDialog.getWindow();
				if (window != null) {
					window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				}
				// Shown only while the Activity is not finishing. The cast requires context to be
				// an Activity.
				if (!((Activity) context).isFinishing()) {
					firstInstallDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * After 300 ms, launches the notify activity in a new task through PendingIntent.send, passing
	 * deniedPermissions. The handler is created again if release() cleared it.
	 */
	public void scheduleNotifyActivity() {
		if (handler == null) {
			handler = new Handler();
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initContext();
				Intent intent = new Intent(context, Target26NotifyPermissionNotifyActivity.class);
				// NEW_TASK is set because context may be the application context from initContext.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("key_denied_permission", deniedPermissions);
				try {
					PendingIntent.getActivity(context, 0, intent, 0).send();
				} catch (PendingIntent.CanceledException e) {
					e.printStackTrace();
				}
			}
		}, 300);
	}

	/**
	 * Triggered through the observer that the constructor registers, so this runs only for
	 * AppCompatActivity hosts.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	public void onPause() {
		if (pendingNotify) {
			scheduleNotifyActivity();
			pendingNotify = false;
		}
		JkLogUtils.e(TAG, "Lifecycle.Event.ON_PAUSE");
	}

	/**
	 * A dismiss-only notice: it can be cancelled by touching outside, and both buttons just close
	 * it without calling the listener or requesting anything. Any exception while building it is
	 * printed and swallowed.
	 */
	public void showPermissionDialog() {
		try {
			if (context == null) {
				return;
			}
			final Dialog dialog = new Dialog(context, R.style.MyDialog);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.dialog_permission);
			dialog.findViewById(R.id.tv_premission_agree).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.findViewById(R.id.tv_premission_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			Window window = dialog.getWindow();
			if (window != null) {
				window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			if (!((Activity) context).isFinishing()) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors the phone dialog but requests the storage read/write pair. It uses the same layout
	 * and the same permissionDialog field.
	 */
	public void showStoragePermissionDialog() {
		final List<String> permissions = Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionDialog == null || !permissionDialog.isShowing()) {
			permissionDialog = new Dialog(context, R.style.MyDialog);
			permissionDialog.setContentView(R.layout.dialog_target26_permission);
			permissionDialog.setCancelable(false);
			permissionDialog.setCanceledOnTouchOutside(false);
			Window window = permissionDialog.getWindow();
			if (window != null) {
				window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			TextView tvTitle = permissionDialog.findViewById(R.id.tv_premission_content);
			tvTitle.setText(new TextStyleBuilder()
					.append(context.getString(R.string.app_name))
					.append("需要获取\"")
					.append("存储")
					.setForegroundColor(Color.parseColor("#33A4FB"))
					.append("\"权限,以保证能扫描到手机里的垃圾，可以正常使用清理功能。")
					.create());
			permissionDialog.findViewById(R.id.tv_premission_agree).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog();
					requestPermissions(permissions.toArray(new String[]{}));

				}
			});
			permissionDialog.findViewById(R.id.tv_premission_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog();
					if (permissionListener != null) {
						permissionListener.onDenied();
					}
				}
			});
			if (!((Activity) context).isFinishing()) {
				permissionDialog.show();
			}
		}
	}

	public void resetFirstInstall() {
		SharedPrefUtils.putBoolean("xiaomili_first_install", false);
	}

	/**
	 * Picks a vendor screen in this order: Huawei, MIUI, Vivo, Oppo. Any exception from a vendor
	 * launch, such as ActivityNotFoundException when that component is absent, falls back to the
	 * generic application-management screen.
	 */
	public static void openPermissionSettings(Context context) {
		try {
			if (DeviceUtils.isHuawei()) {
				openHuaweiPermissionSettings(context);
			} else if (DeviceUtils.isMiui()) {
				openMiuiPermissionSettings(context);
			} else if (DeviceUtils.isVivo()) {
				openVivoPermissionSettings(context);
			} else if (DeviceUtils.isOppo()) {
				openColorPermissionSettings(context);
			} else {
				openAppSettings(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			openAppSettings(context);
		}
	}

	/**
	 * Cancels pending posts and dismisses permissionDialog, but only when handler is non-null, so
	 * a second call does nothing. firstInstallDialog is not touched.
	 */
	public void release() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
			dismissDialog();
		}
	}

	public boolean isFirstInstallDialogShowing() {
		if (firstInstallDialog == null) {
			return false;
		}
		return firstInstallDialog.isShowing();
	}

	public void dismissFirstInstallDialog() {
		if (firstInstallDialog == null) {
			return;
		}
		firstInstallDialog.dismiss();
		JkLogUtils.e("ABC", "dismissDialog");
	}

	public void setPermissionListener(PermissionListener permissionListener) {
		this.permissionListener = permissionListener;
	}

	/**
	 * Hides the rows for groups already held, then makes two fixed character ranges of the
	 * agreement text clickable: [10,18) and [19,25). Each range opens WebViewActivity with a page
	 * and a title and logs an analytics event. The resource string must be at least 25 characters
	 * long, or setSpan throws. If its wording changes, these offsets must change with it.
	 */
	private void initAgreementSpans(Dialog dialog) {
		TextView tv_premission_title_phone = dialog.findViewById(R.id.tv_premission_title_phone);
		TextView tv_premission_desc_phone = dialog.findViewById(R.id.tv_premission_desc_phone);
		TextView tv_premission_title_storage = dialog.findViewById(R.id.tv_premission_title_storage);
		TextView tv_premission_desc_storage = dialog.findViewById(R.id.tv_premission_desc_storage);
		TextView tv_premission_title_local = dialog.findViewById(R.id.tv_premission_title_local);
		TextView tv_premission_desc_local = dialog.findViewById(R.id.tv_premission_desc_local);
		TextView tv_premission_title = dialog.findViewById(R.id.tv_premission_title);
		ConstraintLayout cont_phone = dialog.findViewById(R.id.cont_phone);
		ConstraintLayout cont_storage = dialog.findViewById(R.id.cont_storage);
		ConstraintLayout cont_local = dialog.findViewById(R.id.cont_local);
		if (hasPhonePermission()) {
			cont_phone.setVisibility(View.GONE);
		}
		if (hasStoragePermission()) {
			cont_storage.setVisibility(View.GONE);
		}
		if (hasLocationPermission()) {
			cont_local.setVisibility(View.GONE);
		}
		TextView mAgreement = dialog.findViewById(R.id.tv_agreement);
		SpannableString ss = new SpannableString(AppContext.getContext().getResources().getString(R.string.permission_agreement_tips));
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				WebViewActivity.start(AppContext.getContext(), "https://legal.example/agreement.html?", AppContext.getContext().getResources().getString(R.string.user_agreement));
				AnalyticsTracker.onEvent("premission_dialog_click_user_agreement");
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(context.getResources().getColor(R.color.agreement_link));
			}
		}, 10, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				WebViewActivity.start(AppContext.getContext(), "https://legal.example/privacy.html?", AppContext.getContext().getResources().getString(R.string.privacy_policy));
				AnalyticsTracker.onEvent("premission_dialog_click_privacy_policy");
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				if (context == null) {
					context = AppContext.getContext();
				}
				ds.setColor(context.getResources().getColor(R.color.agreement_link));
			}
		}, 19, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mAgreement.setText(ss);
		// LinkMovementMethod is what dispatches taps to the ClickableSpans, and the transparent
		// highlight hides the tap highlight.
		mAgreement.setHighlightColor(Color.TRANSPARENT);
		mAgreement.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Starts the system application-management screen and swallows any failure, so this fallback
	 * never throws.
	 */
	public static void openAppSettings(Context context) {
		Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike openAppSettings, this lets startActivity exceptions propagate so that
	 * openPermissionSettings can fall back.
	 */
	public static void openHuaweiPermissionSettings(Context context) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_PACKAGE_NAME, context.getPackageName());
		intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
		context.startActivity(intent);
	}

	/**
	 * Sets no NEW_TASK flag, so it needs an Activity context. From any other context startActivity
	 * throws, and openPermissionSettings falls back.
	 */
	public static void openVivoPermissionSettings(Context context) {
		Intent intent = new Intent();
		intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
		intent.setAction("secure.intent.action.softPermissionDetail");
		intent.putExtra("packagename", context.getPackageName());
		context.startActivity(intent);
	}

	public static void openMiuiPermissionSettings(Context context) {
		Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity"));
		intent.putExtra("extra_pkgname", context.getPackageName());
		context.startActivity(intent);
	}

	public static void openColorPermissionSettings(Context context) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_PACKAGE_NAME, context.getPackageName());
		intent.setComponent(new ComponentName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity"));
		context.startActivity(intent);
	}

	/**
	 * On grant, logs the status and reports onGranted. On denial, reports onGranted anyway if
	 * phone-state is held, so a storage-only denial still counts as success. Both callbacks
	 * recheck every group through logPermissionStatus rather than using the list they receive.
	 */
	@SuppressLint("WrongConstant")
	public void requestPermissions(String... permissions) {
		initContext();
		AndPermission.with(context)
				.runtime()
				.permission(permissions)
				.onGranted(new Action<List<String>>() {
					@Override
					public void onAction(List<String> permissions) {
						//权限同意
						JkLogUtils.e("ABC", "权限同意：" + new Gson().toJson(permissions));
						logPermissionStatus();
						if (permissionListener != null) {
							permissionListener.onGranted();
						}
					}
				}).onDenied(new Action<List<String>>() {
			@Override
			public void onAction(@NonNull List<String> list) {
				//权限拒绝
				JkLogUtils.e("ABC", "权限拒绝：" + new Gson().toJson(list));
				logPermissionStatus();
				if (hasPhonePermission()) { //存储权限拒绝，判断手机权限长否授权成功了
					if (permissionListener != null) {
						permissionListener.onGranted();
					}
				} else {
					if (permissionListener != null) {
						permissionListener.onDenied(); //存在不同意
					}
				}
			}
		})
				.start();
	}

	// Compares the local calendar day with the stored timestamp's and stores the current time once the interval has passed.
	private boolean isIntervalElapsed(String key, int interval) {
		// Turns each timestamp into a local day index: epoch ms plus the zone and DST offsets,
		// divided by one day. Example with interval 1: stored 23:00 yesterday and now 00:30 gives
		// a difference of 1, so it returns true and stores now. Stored 08:00 today and now 22:00
		// gives 0, so it returns false and keeps the old value. A missing key returns true and
		// stores now. A stored value that cannot be parsed throws, which is caught, so it returns
		// false.
		Calendar calendar = Calendar.getInstance();
		long now = calendar.getTimeInMillis();
		try {
			String lastDateStr = SharedPrefUtils.getString(key, "");
			boolean isTime;

			if (TextUtils.isEmpty(lastDateStr)) {
				isTime = true;
				JkLogUtils.e("ABC", "isTime- = " + isTime);
				SharedPrefUtils.putString(key, "" + now);
			} else {
				calendar.setTimeInMillis(now);
				long date = (now + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / DateUtils.DAY_IN_MILLIS;

				long lastTime = Long.parseLong(lastDateStr);
				calendar.setTimeInMillis(lastTime);
				long lastDate = (lastTime + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / DateUtils.DAY_IN_MILLIS;

				long day = date - lastDate;
				JkLogUtils.e("ABC", "isTime-" + lastDateStr);

				if (Math.abs(day) < interval) {
					isTime = false;
				} else {
					isTime = true;
					SharedPrefUtils.putString(key, "" + now);
				}
			}

			JkLogUtils.e("ABC", "isTime----------" + isTime);
			return isTime;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Returns true at most once per local day per key, because a pass stores the current time.
	 */
	private boolean shouldShowToday(String key) {
		return isIntervalElapsed(key, 1);
	}
}
