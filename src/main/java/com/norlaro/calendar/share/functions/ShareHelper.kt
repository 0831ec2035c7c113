package com.norlaro.calendar.share.functions

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import androidx.core.net.toFile
import java.io.File

object ShareHelper {

    fun shareUri(context: Context, fileUri: Uri, title: String): Boolean {
        var fileUriCopy = fileUri
        try {
            // 兼容性处理
            val fileUriStr = fileUriCopy.toString()
            if (fileUriStr.startsWith("file://")) {
                fileUriCopy = FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.an.file.path",
                    fileUriCopy.toFile()
                )
            }
            // 发送文件
            Intent().run {
                action = Intent.ACTION_SEND
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                putExtra(Intent.EXTRA_STREAM, fileUriCopy)
                // The MIME type is looked up from the provider and may be null.
                type = context.contentResolver.getType(fileUriCopy)
                val chooser = Intent.createChooser(this, title)
                // Only the overload differs: API 33 takes ResolveInfoFlags and older levels take
                // the int flag, and both branches grant the same access.
                if (Build.VERSION.SDK_INT >= 33) {
                    val resInfoList: List<ResolveInfo?> =
                        context.packageManager.queryIntentActivities(
                            this,
                            PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong())
                        )
                    // Grants read and write access explicitly to every package that can handle the
                    // send intent.
                    for (resolveInfo in resInfoList) {
                        val packageName = resolveInfo!!.activityInfo.packageName
                        context.grantUriPermission(
                            packageName,
                            fileUriCopy,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                        )
                    }
                } else {
                    val infoList: List<ResolveInfo?> = context.packageManager.queryIntentActivities(
                        this,
                        PackageManager.MATCH_DEFAULT_ONLY
                    )
                    for (resolveInfo in infoList) {
                        val packageName = resolveInfo!!.activityInfo.packageName
                        context.grantUriPermission(
                            packageName,
                            fileUriCopy,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                        )
                    }
                }
                context.startActivity(chooser)
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun shareFile(context: Context, file: File, title: String): Boolean {
        // getUriForFile runs outside shareUri's try block, so its exceptions reach the caller,
        // such as the one for a file outside the provider's paths.
        val fileUri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.an.file.path",
            file
        )
        return shareUri(context, fileUri, title)
    }
}
