/*
 * Copies an image, taken from a drawable resource id or from a URL, into app-private storage and
 * then adds it to the system gallery. Both save methods use the same RxJava pipeline. On the io
 * scheduler, Glide fetches the file and copyFile copies it into the files directory. On the main
 * thread, saveImageToGallery inserts the copy into MediaStore and asks for a media scan, and the
 * listener is told whether this succeeded or failed.
 */
package com.common.walker.common.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import rx.Observable;
import rx.functions.Func1;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

// 图片工具类
public class ImageUtil {

    /**
     * 资源下载监听接口
     */
    public interface DownloadListener {

        /**
         * 下载成功
         */
        void onSucceed();

        /**
         * 下载失败
         */
        void onFailed();
    }

    /**
     * 保存本地资源图片到相册
     */
    public static void saveImageLocalToGallery(final Context context, final int id, final DownloadListener listener) {
        Observable<Integer> source = Observable.just(id);

        Func1<Integer, File> downloader = resId -> {
            try {
                // get() blocks until Glide has the file, which is why the map runs on the io
                // scheduler; MIN_VALUE for both sides asks for the original size.
                File file = Glide.with(context).load(resId).diskCacheStrategy(DiskCacheStrategy.RESOURCE).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();

                // The copy is named after the resource id, e.g. 2131165312 gives "2131165312.png";
                // saving the same id again overwrites it.
                String filePath = context.getFilesDir().getAbsolutePath() + "/" + id + ".png";
                copyFile(file.getAbsolutePath(), filePath);
                return new File(filePath);
            } catch (Exception e) {
                e.printStackTrace();
                // Returning null instead of throwing passes the failure to the subscriber, which
                // then calls onFailed.
                return null;
            }

        };

        source.map(downloader)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    // onSucceed is called only when the copy and the gallery insert both worked.
                    if (file != null && saveImageToGallery(context, file.getAbsolutePath())) {
                        listener.onSucceed();
                    } else {
                        listener.onFailed();
                    }
                });
    }

    /**
     * 保存网络图片到本地
     */
    public static void saveImageUrlToGallery(final Context context, final String url, final DownloadListener listener) {
        Observable<String> source = Observable.just(url);

        Func1<String, File> downloader = link -> {
            try {
                File file = Glide.with(context).load(link).diskCacheStrategy(DiskCacheStrategy.RESOURCE).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();

                // The name is everything after the URL's last slash, e.g. ".../img/a.png?x=1"
                // gives "a.png?x=1"; a URL with no slash gives the whole string.
                String filePath = context.getFilesDir().getAbsolutePath() + "/" + url.substring(url.lastIndexOf('/') + 1);
                copyFile(file.getAbsolutePath(), filePath);
                return new File(filePath);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        };

        source.map(downloader)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    // Same success rule as the resource version: a copied file that was also
                    // inserted into the gallery.
                    if (file != null && saveImageToGallery(context, file.getAbsolutePath())) {
                        listener.onSucceed();
                    } else {
                        listener.onFailed();
                    }
                });
    }

    /**
     * 复制文件
     */
    public static void copyFile(String oldPath, String newPath) {
        // A missing source returns without creating the target; the later gallery insert then
        // fails and the save is reported as failed.
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                // try-with-resources closes both streams even when a read or a write fails.
                try (InputStream inStream = new FileInputStream(oldPath); // 读入原文件
                     FileOutputStream fs = new FileOutputStream(newPath)) { // 结束时关闭流
                    byte[] buffer = new byte[1444];
                    // read returns -1 at end of file; only the bytes read in each pass are
                    // written, so the last partial chunk is not padded.
                    while ((byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread; //字节数 文件大小
                        System.out.println(bytesum);
                        fs.write(buffer, 0, byteread);
                    }
                }
            }
        } catch (Exception e) {
            // An I/O error reaches the caller, which then reports the save as failed.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the file path stored in MediaStore's DATA column for a content URI; any failure,
     * including a null cursor or an empty result, gives null.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            // 查询失败时返回 null
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 表示把图片保存到本地后，将图片插入到系统图库
     */
    public static boolean saveImageToGallery(Context context, String filePath) {
        File imageFile = new File(filePath);
        try {
            String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
            // insertImage adds the file to the MediaStore images collection under its file name
            // and returns the new item's content URI as a string.
            String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), imageFile.getAbsolutePath(), fileName, null);
            // 最后通知图库更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // A null url throws from Uri.parse; the catch below then ends the method without
            // scanning and returns false.
            intent.setData(Uri.parse(url));
            context.sendBroadcast(intent);
            // The scan uses the path read back from MediaStore for the new item; its completion
            // callback does nothing.
            MediaScannerConnection.scanFile(context, new String[]{getRealPathFromURI(context, Uri.parse(url))}, null, new MediaScannerConnection.OnScanCompletedListener() {

                @Override
                public void onScanCompleted(String path, Uri uri) {

                }
            });
            // true once the insert and both scan requests were issued; it does not wait for the
            // scan to finish.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
