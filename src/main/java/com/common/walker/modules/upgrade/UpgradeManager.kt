/*
 * Checks once per app version whether the server offers a newer build and, if it does, shows a
 * dialog that downloads the APK and passes it to the system installer. checkUpgrade reads a
 * per-version flag, asks the server, sets the flag and compares versions before calling
 * showUpgradeAlert, which clears the flag again when another dialog is already up. In
 * UpgradeAlert, the confirm button starts downloadApk, which streams the file through Retrofit on
 * the shared single-thread executor. Progress and error states are posted to the shared handler,
 * and a finished file goes to installApp before the dialog dismisses itself.
 */
package com.common.walker.modules.upgrade

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.FileProvider
import com.common.walker.BuildConfig
import com.common.walker.R
import com.common.walker.request.BaseCallback
import com.common.walker.request.ResultData
import com.common.walker.request.UserRequestHelper
import com.prinotec.cnframework.HBActivity
import com.prinotec.cnframework.HBAlertDialog
import com.prinotec.cnframework.mmkv.HBMMKV
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.concurrent.Executors

object UpgradeManager {
    /**
     * The full key is this prefix plus VERSION_NAME, so each app version has its own flag and a
     * new version name starts with no check recorded.
     */
    const val MMKV_HAS_CHECKED_UPGRADE_PREFIX = "MMKV_HAS_CHECKED_UPGRADE_PREFIX_"

    fun checkUpgrade(activity: HBActivity) {
        // 当前版本是否已经检查过更新
        if (HBMMKV.getBoolean(MMKV_HAS_CHECKED_UPGRADE_PREFIX + BuildConfig.VERSION_NAME, false)) {
            return
        }

        UserRequestHelper.getNewVersionInfo(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                // Marked checked only once the server has answered, so a failed request is tried
                // again at the next launch.
                HBMMKV.putBoolean(MMKV_HAS_CHECKED_UPGRADE_PREFIX + BuildConfig.VERSION_NAME, true)
                val data = resultData.data as JSONObject
                // Both conditions must hold. For example, server "6.1" against local "6.0.9" gives
                // 6-6=0, then 1-0=1 > 0, so the alert shows. A missing "version" gives "", which
                // compares as 0 and is never newer.
                if (data.optInt("is_need_upgrade", 0) == 1 && compareVersions(data.optString("version"), BuildConfig.VERSION_NAME) > 0) {
                    showUpgradeAlert(activity, data.optString("description"), data.optString("apk_url"))
                }
            }
        })
    }

    // Compares dotted versions part by part as numbers, so 6.0.10 is newer than 6.0.5.
    private fun compareVersions(a: String, b: String): Int {
        // A part that is missing or not a number counts as 0, so "6.0" equals "6.0.0" and "1-beta"
        // counts as 0. Callers use only the sign of the result, which is the first nonzero
        // difference.
        val x = a.split(".")
        val y = b.split(".")
        for (i in 0 until maxOf(x.size, y.size)) {
            val diff = (x.getOrNull(i)?.toIntOrNull() ?: 0) - (y.getOrNull(i)?.toIntOrNull() ?: 0)
            if (diff != 0) return diff
        }
        return 0
    }

    private fun showUpgradeAlert(activity: HBActivity, desc: String, url: String) {
        // This return leaves the flag set to true, so this version is not checked again.
        if (desc.isEmpty() || url.isEmpty()) return
        // Another dialog (the policy consent, the red packet) is not replaced: the check is made
        // again at the next launch.
        if (activity.isDialogShowing()) {
            HBMMKV.putBoolean(MMKV_HAS_CHECKED_UPGRADE_PREFIX + BuildConfig.VERSION_NAME, false)
            return
        }
        // The owner activity is set before the dialog is handed to the activity.
        val dialog = UpgradeAlert(activity, desc, url)
        dialog.ownerActivity = activity
        activity.showDialog(dialog)
    }

    /**
     * Upgrade prompt: cancel only closes it, and confirm switches it into a progress view and
     * starts the download. The flag was already set, so cancelling means no new prompt until the
     * version name changes.
     */
    class UpgradeAlert(context: Context, private val upgradeDesc: String, private val apkUrl: String) :
        HBAlertDialog(context) {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.alert_upgrade)
            findViewById<TextView>(R.id.content).text = upgradeDesc
            findViewById<AppCompatButton>(R.id.cancelButton).setOnClickListener {
                dismiss()
            }
            // The button is disabled before the download starts, so repeated taps cannot start a
            // second request. Only the error paths enable it again, and a tap then runs
            // downloadApk once more as a retry.
            findViewById<AppCompatButton>(R.id.confirmButton).setOnClickListener {
                findViewById<AppCompatButton>(R.id.confirmButton).text = "下载：0%"
                findViewById<AppCompatButton>(R.id.confirmButton).isClickable = false
                findViewById<AppCompatButton>(R.id.confirmButton).isEnabled = false
                Toast.makeText(context, "下载安装包中", Toast.LENGTH_LONG).show()

                downloadApk()
            }
        }

        private fun downloadApk() {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            findViewById<TextView>(R.id.content).visibility = View.INVISIBLE

            // Retrofit replaces the base URL with an absolute apkUrl given through @Url, and
            // resolves a relative one against it. Callbacks run on callbackExecutor rather than
            // the main thread, which is why every view change below goes through handler.post.
            val retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("walker.apkBaseUrl", "https://apk-downloads.example/"))
                .callbackExecutor(callbackExecutor)
                .build()
            val downloadApk = retrofit.create(DownloadApk::class.java)
            downloadApk.downloadApk(apkUrl).enqueue(object : Callback<ResponseBody> {
                // Shows the error text and re-enables confirm, so the same button retries the
                // download.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    handler.post {
                        findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
                        findViewById<TextView>(R.id.content).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.content).text =
                            context.getString(R.string.net_work_upgrade_error_string)
                        findViewById<AppCompatButton>(R.id.confirmButton).text =
                            context.getString(R.string.net_work_error_button_string)
                        findViewById<AppCompatButton>(R.id.confirmButton).isClickable = true
                        findViewById<AppCompatButton>(R.id.confirmButton).isEnabled = true
                    }
                    Log.d("UpgradeManager", "download apk error code: ${t.message}")
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // If the dialog was closed while the request ran, the response is dropped and
                    // no file is written.
                    if (!isShowing) return
                    Log.d(
                        "UpgradeManager",
                        "download apk response.code() : ${response.raw()
                            .code} \n response.message() : ${response.raw().message}"
                    )
                    if (response.isSuccessful) {
                        try {
                            // 外部缓存目录不可用时使用内部缓存目录
                            val downloadFile = if (context.externalCacheDir == null) {
                                File(context.cacheDir.path + "/Download/walkerpal_download.apk")
                            } else {
                                File(context.externalCacheDir?.path + "/Download/" + "walkerpal_download.apk")
                            }
                            // 判断下载的apk文件是否存在，存在则删除
                            if (downloadFile.exists()) {
                                downloadFile.delete()
                            } else {   //否则就创建
                                // mkdir creates only the last directory level. The cache directory
                                // above "Download" is the one the platform returns.
                                if (downloadFile.parentFile != null && !downloadFile.parentFile.exists()) {
                                    downloadFile.parentFile?.mkdir()
                                }
                            }
                            // After the delete above, this starts each download from an empty file
                            // rather than appending to an old one.
                            downloadFile.createNewFile()
                            val fos = FileOutputStream(downloadFile)
                            val body = response.body()
                            if (body != null) {
                                val inputStream: InputStream = body.source().inputStream()
                                val buffer = ByteArray(8192)
                                var currentLength = 0
                                // The percentage is currentLength over totalLength. For example,
                                // 4096 of 16384 bytes shows "下载：25%".
                                val totalLength = body.contentLength()
                                var length = 0
                                while (inputStream.read(buffer)
                                        .also { len -> length = len } != -1
                                ) {
                                    fos.write(buffer, 0, length)
                                    currentLength += length
                                    // Progress is posted once per buffer read of up to 8192 bytes,
                                    // because the loop runs off the main thread.
                                    handler.post {
                                        findViewById<AppCompatButton>(R.id.confirmButton).text =
                                            "下载：" + (1.0f * currentLength / totalLength * 100).toInt() + "%"
                                    }
                                    Log.d(
                                        "ConfigManager",
                                        "currentLength:$currentLength totalLength:$totalLength"
                                    )
                                }
                                inputStream.close()
                                fos.close()
                                // Install and dismiss run together on the handler thread, after
                                // both streams are closed and the file is complete.
                                handler.post {
                                    installApp(downloadFile)
                                    dismiss()
                                }
                            }
                            // This return skips the error block below, so that block runs only for
                            // a response that is not successful or for an exception thrown while
                            // writing.
                            return
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // The same error state as onFailure: the text is shown again and confirm is
                    // re-enabled for a retry.
                    handler.post {
                        findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
                        findViewById<TextView>(R.id.content).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.content).text =
                            context.getString(R.string.net_work_upgrade_error_string)
                        findViewById<AppCompatButton>(R.id.confirmButton).text =
                            context.getString(R.string.net_work_error_button_string)
                        findViewById<AppCompatButton>(R.id.confirmButton).isClickable = true
                        findViewById<AppCompatButton>(R.id.confirmButton).isEnabled = true
                    }
                }
            })
        }

        fun installApp(downloadFile: File) {
            val intent = Intent(Intent.ACTION_VIEW)
            val uri: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri =
                    FileProvider.getUriForFile(
                        context,
                        context.packageName + ".WalkerFileProvider", downloadFile
                    )
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                uri = Uri.fromFile(downloadFile)
            }
            // This MIME type makes the system open its package installer for the file.
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            context.startActivity(intent)
        }
    }

    interface DownloadApk {
        @GET
        @Streaming
        fun downloadApk(@Url downloadUrl: String): Call<ResponseBody>
    }

    /**
     * Handler() with no arguments binds to the looper of the thread that first touches
     * UpgradeManager. All dialog view updates from the download callbacks are posted here.
     */
    private val handler = Handler()
    // One thread for all downloads' callbacks, however often the download is started.
    private val callbackExecutor = Executors.newSingleThreadExecutor()
}
