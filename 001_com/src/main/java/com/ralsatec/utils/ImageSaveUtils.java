/*
 * Writes images into the device gallery through MediaStore, either from a file path or from an
 * already decoded Bitmap. Both saveImageFromPath overloads validate the path, decode the file and
 * hand the Bitmap to saveBitmap. saveBitmap builds the JPEG metadata row, picks a storage location
 * by Android version and streams the compressed image into the inserted content Uri. From Android
 * Q on, the file goes under a relative DCIM subfolder; below Q, WRITE_EXTERNAL_STORAGE must be
 * declared in the manifest and granted, or the call reports or requests it and stops. Outcomes
 * reach callers as plain strings through an optional IResultListener.
 */
package com.ralsatec.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.ralsatec.listener.IResultListener;

import java.io.File;
import java.io.OutputStream;

public class ImageSaveUtils {
    private static final String TAG = "PicUtils";

    /**
     * 保存到图库
     *
     * @param srcFilePath 待保存的图片路径
     */
    public static void saveImageFromPath(Activity activity, String srcFilePath, String galleryFold, String fileName) {
        // This overload passes no listener, so callers learn nothing of the outcome; every failure
        // only reaches the log.
        try {
            Log.i(TAG, "src file path:" + srcFilePath);
            if (TextUtils.isEmpty(srcFilePath)) {
                Log.i(TAG, "src file is null");
                return;
            }

            File srcFile = new File(srcFilePath);
            if (!srcFile.exists()) {
                Log.i(TAG, "src file is not exist");
                return;
            }

            // decodeFile returns null for an unreadable or non-image file; saveBitmap then fails
            // on getWidth and its own catch logs it.
            Bitmap bitmap = BitmapFactory.decodeFile(srcFilePath);
            saveBitmap(activity, bitmap, galleryFold, fileName, null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "保存失败 e:" + e.getMessage());
        }
    }


    /**
     * 保存到图库
     *
     * @param srcFilePath 待保存的图片路径
     */
    public static void saveImageFromPath(Activity activity, String srcFilePath, String galleryFold, String fileName, IResultListener resultListener) {
        try {
            Log.i(TAG, "src file path:" + srcFilePath);
            if (TextUtils.isEmpty(srcFilePath)) {
                Log.i(TAG, "src file is null");
                if (resultListener != null) {
                    resultListener.onRet("failed,src file is null");
                }
                return;
            }

            File srcFile = new File(srcFilePath);
            if (!srcFile.exists()) {
                Log.i(TAG, "src file is not exist");
                if (resultListener != null) {
                    resultListener.onRet("failed,src file is not exist");
                }
                return;
            }

            Bitmap bitmap = BitmapFactory.decodeFile(srcFilePath);
            saveBitmap(activity, bitmap, galleryFold, fileName, resultListener);
        } catch (Exception e) {
            // Only exceptions thrown here, before saveBitmap runs, bypass the listener; later
            // failures are reported by saveBitmap itself.
            e.printStackTrace();
            Log.i(TAG, "保存失败 e:" + e.getMessage());
        }
    }


    /**
     * Reads the permissions declared in this app's manifest; the result is null when the package
     * lookup fails, and the array itself is null when nothing is declared.
     */
    private static String[] getRequestedPermissions(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            int flags = PackageManager.GET_PERMISSIONS;
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, flags);
            return packageInfo.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 保存到图库
     */
    public static void saveBitmap(Activity activity, Bitmap srcBitmap, String galleryFold, String fileName, IResultListener resultListener) {
        try {
            ContentValues values = new ContentValues();
            // The display name gets a .jpg extension while the title stays bare: fileName "shot"
            // gives display name "shot.jpg" and title "shot".
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName + ".jpg");
            values.put(MediaStore.Images.ImageColumns.TITLE, fileName);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis());
            // Dimensions come from the bitmap, so a null bitmap fails here and lands in the catch
            // below.
            values.put(MediaStore.Images.ImageColumns.WIDTH, srcBitmap.getWidth());
            values.put(MediaStore.Images.ImageColumns.HEIGHT, srcBitmap.getHeight());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // For galleryFold "MyGame" this becomes "DCIM/MyGame", and MediaStore places the
                // file there without a storage permission.
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + galleryFold); // 保存子文件夹
            } else {
                // Android Q以下版本，保存图片需要 WRITE_EXTERNAL_STORAGE权限
                boolean hasWriteExternalStoragePermission = PermissionUtils.hasPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // A missing grant splits into two cases: the permission is not declared at all,
                // which can never be granted and is reported, or it is declared but not yet
                // granted, which triggers a runtime request.
                if (!hasWriteExternalStoragePermission) {
                    String[] requestedPermissions = getRequestedPermissions(activity);
                    boolean isApplyWriteExternalStoragePermission = false;
                    if (requestedPermissions != null) {
                        for (String permission : requestedPermissions) {
                            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                isApplyWriteExternalStoragePermission = true;
                                break;
                            }
                        }
                    }

                    // 未申报该权限报错提示
                    if (!isApplyWriteExternalStoragePermission) {
                        if (resultListener != null) {
                            resultListener.onRet("No external storage permission!");
                        }
                        Log.i(TAG, "保存失败，没有外部存储权限");
                        return;
                    }

                    // 业务层申请读写权限建议在进入图库页面前就申请好，这里仅做兜底提示，获取权限结果回调需要自己实现
                    // The result arrives in the activity's onRequestPermissionsResult with request
                    // code 30001. This method does not handle it.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 30001);
                    // 发起申请后直接返回，不走后续保存流程
                    return;
                }

                // Below Q the absolute path is built by hand and the folder created up front,
                // because the DATA column names the file's final location.
                String galleryPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM + "/" + galleryFold;
                File file = new File(galleryPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // With external root /storage/emulated/0, galleryFold "MyGame" and fileName
                // "shot", DATA becomes /storage/emulated/0/DCIM/MyGame/shot.jpg.
                values.put(MediaStore.Images.Media.DATA, galleryPath + "/" + fileName + ".jpg");
            }
            ContentResolver contentResolver = activity.getContentResolver();
            // insert returns null when no row can be created; this code reports every null Uri as
            // the image already being in the gallery.
            Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                OutputStream out = contentResolver.openOutputStream(uri);
                if (out != null) {
                    // Quality 100 is the highest JPEG setting, so the saved file is as large as
                    // JPEG gets for this bitmap.
                    srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                }
                if (resultListener != null) {
                    resultListener.onRet("success");
                }
                Log.i(TAG, "图片保存成功");
            } else {
                if (resultListener != null) {
                    resultListener.onRet("The image is already in the gallery");
                }
                Log.i(TAG, "保存失败,该图片已在图库中");
            }
        } catch (Exception e) {
            // Any failure here, such as a null bitmap or an I/O error, reaches the listener
            // together with the exception message.
            e.printStackTrace();
            if (resultListener != null) {
                resultListener.onRet("failed,exception msg:" + e.getMessage());
            }
            Log.i(TAG, "保存失败 e:" + e.getMessage());
        }
    }
}
