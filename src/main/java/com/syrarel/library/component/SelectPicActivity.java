/*
 * Offers camera, gallery and cancel, and every path ends with a result and finish(). For the
 * camera, a new file in the cache dir is handed to the camera app, and its path is returned if the
 * file exists afterwards. For the gallery, the picked content Uri is copied byte for byte into a
 * new cache file, so the caller always gets a plain file path. A failed, cancelled or unreadable
 * result is reported as RESULT_CANCELED.
 */
package com.syrarel.library.component;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.syrarel.library.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the member take a photo or pick one from the gallery. Returns RESULT_OK with the
 * picture's file path in extra "photo_path", or RESULT_CANCELED.
 */
public class SelectPicActivity extends Activity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell the camera and gallery results apart.
     */
    private static final int TAKE_PHOTO = 1;
    private static final int PICK_PHOTO = 2;

    // 拍照结果写入的文件
    private File mPhotoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.component_select_pic);
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // ll_select_pic and btn_cancel both reach the else branch of onClick, which cancels.
        findViewById(R.id.ll_select_pic).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_take_photo) {
            // Kept in a field because the camera result carries no path; onActivityResult reads
            // the file from here.
            mPhotoFile = newFile("photo_");
            Uri uri = Uri.fromFile(mPhotoFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Given here, the clip keeps the file Uri as it is (no media scan of the new file).
            intent.setClipData(ClipData.newRawUri("", uri));
            // Grants the camera app write access to the Uri carried in the clip data.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, TAKE_PHOTO);
        } else if (id == R.id.btn_pick_photo) {
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        if (resultCode == RESULT_OK) {
            // exists() covers a camera that reports RESULT_OK without having written the file.
            if (requestCode == TAKE_PHOTO && mPhotoFile != null && mPhotoFile.exists()) {
                path = mPhotoFile.getAbsolutePath();
            } else if (requestCode == PICK_PHOTO && data != null && data.getData() != null) {
                // Turns the content Uri into a file path of our own; a null return on a read error
                // falls through to RESULT_CANCELED.
                path = copyToFile(data.getData());
            }
        }
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra("photo_path", path);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private File newFile(String prefix) {
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache is the fallback.
        File dir = getExternalCacheDir();
        if (dir == null) {
            dir = getCacheDir();
        }
        // The millisecond timestamp keeps successive files apart, giving names such as
        // photo_<millis>.jpg or pick_<millis>.jpg.
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Copies the picked picture into a file of our own; null when it cannot be read.
     */
    private String copyToFile(Uri uri) {
        File file = newFile("pick_");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // The loop ends when read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            // Any read or write error makes the pick count as cancelled.
            return null;
        }
    }
}
