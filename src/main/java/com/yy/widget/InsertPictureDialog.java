/*
 * Runs a picture pick in steps driven by onActivityResult. A button starts either the camera,
 * which writes into a newly inserted MediaStore entry, or the album picker. The chosen Uri then
 * either goes to the system crop screen or is decoded with power-of-two downsampling. The
 * resulting bitmap is written as a JPEG into a cache directory, the listener gets the file path
 * and bitmap, and the dialog dismisses itself. mCameraUri is the state that spans the camera round
 * trip, so it is saved with the instance state. The upload type and crop flag travel in the
 * fragment arguments.
 */
package com.yy.widget;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.R;
import com.yy.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user take a photo with the camera or pick one from the album (cropped to a square when
 * asked and a crop screen exists), saves it as a JPEG file and hands its path and bitmap back.
 */
public class InsertPictureDialog extends DialogFragment {

    public interface InsertionPictureOnFinishListener {
        void onAddImageFinish(String imagePath, Bitmap bitmap);
    }

    /**
     * These codes tell the three results apart in onActivityResult, so they must stay distinct.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_CROP = 3;
    /** Longest side, in pixels, of a picture that is not cropped. */
    private static final int MAX_SIDE = 1024;
    /**
     * Used both as the crop screen's output size and as the decode limit when cropping is asked
     * for but no crop screen exists.
     */
    private static final int CROP_SIZE = 300;

    /**
     * Only chooses the dialog title.
     */
    private int mUploadType;
    private boolean isCrop;
    /**
     * Set just before the camera starts and read when its result arrives. It is saved in
     * onSaveInstanceState so it survives the activity being recreated while the camera is in
     * front.
     */
    private Uri mCameraUri;
    /**
     * Held only in this field, so after recreation it stays null until setOnFinishListener is
     * called again; finishWith then writes the file without notifying anyone.
     */
    private InsertionPictureOnFinishListener mListener;

    /**
     * @param uploadType 1 for the avatar, otherwise a photo
     * @param isCrop whether the picture is cropped to a square
     */
    public static InsertPictureDialog newInstance(int uploadType, boolean isCrop) {
        InsertPictureDialog dialog = new InsertPictureDialog();
        Bundle args = new Bundle();
        // The arguments bundle survives recreation, unlike fields; onCreate reads both values
        // back, defaulting to 1 and false.
        args.putInt("uploadType", uploadType);
        args.putBoolean("isCrop", isCrop);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnFinishListener(InsertionPictureOnFinishListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.YouYuanTheme_Dialog);
        mUploadType = getArguments().getInt("uploadType", 1);
        isCrop = getArguments().getBoolean("isCrop", false);
        if (savedInstanceState != null) {
            mCameraUri = savedInstanceState.getParcelable("cameraUri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null as well when no camera shot is pending, and onCreate restores it as is.
        outState.putParcelable("cameraUri", mCameraUri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.insert_picture_dialog_layout, container, false);
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        // Type 1 gets a fixed literal title; every other type uses the upload-photos string
        // resource.
        if (mUploadType == 1) {
            title.setText("上传头像");
        } else {
            title.setText(R.string.str_upload_photos);
        }
        view.findViewById(R.id.take_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        view.findViewById(R.id.local_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPicture();
            }
        });
        return view;
    }

    private void takePicture() {
        Context context = getActivity();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A camera app is checked for first, so no MediaStore entry is created when nothing could
        // fill it.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            showToast(R.string.str_dont_have_camera_app);
            return;
        }
        // The camera writes into a new album entry, which needs no file provider.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            // Any exception from the insert is treated like a null Uri: the user sees a toast and
            // the camera is not started.
            mCameraUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            mCameraUri = null;
        }
        if (mCameraUri == null) {
            showToast(R.string.str_cant_insert_album);
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        // Grants the camera app write access to the new entry it is told to fill.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void pickPicture() {
        Context context = getActivity();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                showToast(R.string.str_cant_insert_album);
                return;
            }
        }
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a cancelled camera shot, the pre-inserted and still-empty MediaStore entry is
        // deleted. Cancelled album or crop results just return.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA && mCameraUri != null) {
                getActivity().getContentResolver().delete(mCameraUri, null, null);
                mCameraUri = null;
            }
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                // The camera wrote to EXTRA_OUTPUT, so the picture is read from mCameraUri rather
                // than from data.
                onPictureChosen(mCameraUri);
                break;
            case REQUEST_ALBUM:
                onPictureChosen(data != null ? data.getData() : null);
                break;
            case REQUEST_CROP:
                // The crop screen was asked for return-data, so the cropped picture comes back as
                // a Bitmap in the "data" extra.
                Bitmap bitmap = data != null ? (Bitmap) data.getParcelableExtra("data") : null;
                if (bitmap != null) {
                    finishWith(bitmap);
                } else {
                    showToast(R.string.str_cant_insert_album);
                }
                break;
            default:
                break;
        }
    }

    private void onPictureChosen(Uri uri) {
        if (uri == null) {
            showToast(R.string.str_cant_insert_album);
            return;
        }
        // When the crop screen starts, the flow continues in the REQUEST_CROP branch. Without one,
        // the picture is only downsampled against CROP_SIZE and is not cut to a square.
        if (isCrop && startCrop(uri)) {
            return;
        }
        Bitmap bitmap = decodeUri(uri, isCrop ? CROP_SIZE : MAX_SIDE);
        if (bitmap == null) {
            showToast(R.string.str_cant_insert_album);
            return;
        }
        finishWith(bitmap);
    }

    /** Opens the system crop screen if there is one. */
    private boolean startCrop(Uri uri) {
        // Whether any app handles this crop action varies by device, so resolveActivity decides
        // whether the crop step happens at all.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("return-data", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
            return false;
        }
        startActivityForResult(intent, REQUEST_CROP);
        return true;
    }

    private Bitmap decodeUri(Uri uri, int maxSide) {
        Context context = getActivity();
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass fills in only outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sampleSize = 1;
            // Doubles the sample size while the halved longest side would still reach maxSide. For
            // a 4000x3000 picture and 1024: 4000/2 = 2000 is at least 1024, so the size becomes 2;
            // 4000/4 = 1000 is below 1024, so the loop stops and the picture decodes at 2000x1500.
            // If the bounds pass failed, outWidth is -1, the loop never runs and the size stays 1.
            while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSide) {
                sampleSize *= 2;
            }
            // A fresh Options object, so inJustDecodeBounds is false and this pass decodes the
            // pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
                LogUtils.e("读取图片失败：" + uri + " " + e.getMessage());
            }
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void finishWith(Bitmap bitmap) {
        Context context = getActivity();
        // getExternalCacheDir may return null, for example when external storage is not mounted;
        // the internal cache directory is used then.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // The millisecond timestamp gives each saved picture its own file name instead of
        // overwriting the previous one.
        File file = new File(dir, "yy_picture_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.str_cant_insert_album);
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The file is left in place; whoever receives the path decides what happens to it.
        if (mListener != null) {
            mListener.onAddImageFinish(file.getAbsolutePath(), bitmap);
        }
        // This can run from onActivityResult after the state has been saved, where a plain dismiss
        // would throw.
        dismissAllowingStateLoss();
    }

    private void showToast(int resId) {
        Toast.makeText(getActivity(), getString(resId), android.widget.Toast.LENGTH_SHORT).show();
    }
}
