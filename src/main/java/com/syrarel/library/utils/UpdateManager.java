/*
 * Downloads an APK to the external cache directory, or to the internal one when there is none, and
 * then opens the package installer. doUpdate shows a horizontal progress dialog and runs download
 * on a new thread, which posts progress, completion and failure back to the main thread through
 * handler. cancelUpdate sets the canceled flag that the read loop checks, and it dismisses the
 * dialog.
 */
package com.syrarel.library.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本的APK，完成后交给安装程序
 */
public class UpdateManager {

	private static final String TAG = "UpdateManager";

	private Context context;

	private String apkUrl;

	private File apkFile;

	/**
	 * volatile so that the download thread sees a cancel set on the main thread.
	 */
	private volatile boolean canceled = false;

	private ProgressDialog progressDialog;

	/**
	 * Bound to the main looper, so posted work runs on the UI thread even though download runs on
	 * another thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context, String apkUrl, String fileName) {
		this.context = context;
		this.apkUrl = apkUrl;
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		this.apkFile = new File(dir, fileName);
	}

	/**
	 * 显示下载进度并开始下载，canCancel为false时不能取消（强制更新）
	 */
	public void doUpdate(boolean canCancel) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("正在下载新版本");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Back cannot close the dialog; only the cancel button, added when canCancel is true, can
		// stop the download.
		progressDialog.setCancelable(false);
		if (canCancel) {
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancelUpdate();
				}
			});
		}
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	public void cancelUpdate() {
		canceled = true;
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void download() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			// -1 when the server sends no length, and then progress stays at 0.
			final int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apkFile);
			byte[] buffer = new byte[8192];
			int count = 0;
			int len;
			// The loop stops on cancel, or when read returns -1 at the end of the stream.
			while (!canceled && (len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
				count += len;
				// 100L keeps count * 100 in long range. Example: 3,000,000 of 12,000,000 bytes
				// gives 25.
				final int progress = total > 0 ? (int) (count * 100L / total) : 0;
				handler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog.setProgress(progress);
					}
				});
			}
			out.close();
			in.close();
			// After a cancel, the partial file stays on disk and the installer is not started.
			if (!canceled) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						installApk();
					}
				});
			}
		} catch (Exception e) {
			Log.e(TAG, "下载失败：" + apkUrl, e);
			// Any failure, such as a bad URL or a write error, dismisses the dialog and shows a
			// tip on the main thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
					MessageUtils.showMessageTip("下载失败");
				}
			});
		}
	}

	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the file by a file URI with the APK MIME type; FLAG_ACTIVITY_NEW_TASK lets a
		// context that is not an activity start it.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
