/*
 * Wraps runtime permission requests for camera, storage and audio features. Each public function
 * builds a permission list, choosing the storage permissions by API level where storage is
 * involved. It hands that list to PermissionsManager.requestJava with an anonymous
 * OnGkPermissionCallback, and turns the callback into the caller's block or blockError lambda. On
 * a denial each function shows a toast and then opens the app's system settings page through
 * jumpPermissionsSettings; on a partial grant it shows the toast but stays in the app. The object
 * holds no state, so its functions can be called in any order.
 */
package com.nordeza.common.utils

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.blankj.utilcode.util.ToastUtils
import com.nordeza.common.manager.PermissionsManager

object PermissionUtils {

    /**
     * Runs block only when camera and storage are all granted. There is no error lambda, so the
     * caller gets no callback when the request is denied or only partly granted.
     */
    fun launchCamera(context: Context, block:()-> Unit) {
        val permissionList = mutableListOf<String>()
        // On API 30 (R) and above, MANAGE_EXTERNAL_STORAGE replaces the READ/WRITE pair, so the
        // list holds 2 entries there and 3 on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissionList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            permissionList.add(Manifest.permission.CAMERA)
        } else {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            permissionList.add(Manifest.permission.CAMERA)
        }
        // The callback may arrive after this function has returned, so block must not rely on
        // state that is only valid during the call.
        PermissionsManager.requestJava(
            context,
            permissionList, object : PermissionsManager.OnGkPermissionCallback {
                // Opens the settings page on every denial, whether or not doNotAskAgain is set.
                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    ToastUtils.showShort("需要权限才行运行。请给予相应权限")
                    jumpPermissionsSettings(context)
                }

                // allGranted false means some permissions were granted and others not; block is
                // held back until the full set is granted.
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    if (allGranted) {
                        block()
                    } else {
                        ToastUtils.showShort("需要权限才行运行。请给予相应权限")
                    }

                }
            }
        )
    }


    /**
     * Same request shape as launchCamera but storage only, and blockError is invoked on both the
     * denied and the partly granted paths.
     */
    fun externalStorage(context: Context, block: () -> Unit, blockError: () -> Unit) {
        val permissionList = mutableListOf<String>()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissionList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        } else {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        PermissionsManager.requestJava(
            context,
            permissionList, object : PermissionsManager.OnGkPermissionCallback {
                // blockError runs before the settings screen is launched, so the caller is
                // notified even if the user leaves for settings.
                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    ToastUtils.showShort("需要权限才行运行。请给予相应权限")
                    blockError()
                    jumpPermissionsSettings(context)
                }

                // Only the allGranted flag is checked; the granted permissions list itself is not
                // inspected.
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    if (allGranted) {
                        block()
                    } else {
                        ToastUtils.showShort("需要权限才行运行。请给予相应权限")
                        blockError()
                    }

                }
            }
        )
    }

    /**
     * Requests RECORD_AUDIO alone, with no API-level branch, and uses an audio-specific toast text
     * on both failure paths.
     */
    fun launchRecord(context: Context, block: () -> Unit, blockError: () -> Unit) {
        val permissionList = mutableListOf<String>()
        permissionList.add(Manifest.permission.RECORD_AUDIO)

        PermissionsManager.requestJava(
            context,
            permissionList, object : PermissionsManager.OnGkPermissionCallback {
                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    ToastUtils.showShort("需要录音权限才行运行。请给予录音权限")
                    blockError()
                    jumpPermissionsSettings(context)
                }

                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    if (allGranted) {
                        block()
                    } else {
                        ToastUtils.showShort("需要录音权限才行运行。请给予录音权限")
                        blockError()
                    }

                }
            }
        )
    }

    // 所有权限
    fun launchAllPermissions(context: Context,block:()-> Unit, blockError: () -> Unit) {
        // For example, on API 29 this list ends up as WRITE, READ, RECORD_AUDIO, CAMERA (4
        // entries); on API 30 it is MANAGE_EXTERNAL_STORAGE, RECORD_AUDIO, CAMERA (3 entries).
        val permissionList = mutableListOf<String>()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissionList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        } else {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        // Audio and camera are appended after the storage branch, so they are requested on every
        // API level.
        permissionList.add(Manifest.permission.RECORD_AUDIO)
        permissionList.add(Manifest.permission.CAMERA)
        PermissionsManager.requestJava(
            context,
            permissionList, object : PermissionsManager.OnGkPermissionCallback {
                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    ToastUtils.showShort("需要权限才行运行。请给予相应权限")
                    blockError()
                    jumpPermissionsSettings(context)
                }

                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    if (allGranted) {
                        block()
                    } else {
                        ToastUtils.showShort("需要权限才行运行。请给予相应权限")
                        blockError()
                    }

                }
            }
        )
    }

    // 录音和拍照
    fun launchRecordAndCamera(context: Context, block:()-> Unit, blockError: () -> Unit) {
        // Fixed two-entry list with no storage permission, so the result does not depend on API
        // level.
        val permissionList = mutableListOf<String>()
        permissionList.add(Manifest.permission.RECORD_AUDIO)
        permissionList.add(Manifest.permission.CAMERA)

        PermissionsManager.requestJava(
            context,
            permissionList, object : PermissionsManager.OnGkPermissionCallback {
                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    ToastUtils.showShort("需要权限才行运行。请给予相应权限")
                    blockError()
                    jumpPermissionsSettings(context)
                }

                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    if (allGranted) {
                        block()
                    } else {
                        ToastUtils.showShort("需要权限才行运行。请给予相应权限")
                        blockError()
                    }

                }
            }
        )
    }

    // 本地相册和录音
    fun externalStorageAndRecord(context: Context, block: () -> Unit, blockError: () -> Unit) {
        // Storage permissions follow the same R split as externalStorage, with RECORD_AUDIO added
        // afterwards; its toast text covers both storage and audio.
        val permissionList = mutableListOf<String>()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissionList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        } else {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        permissionList.add(Manifest.permission.RECORD_AUDIO)

        PermissionsManager.requestJava(
            context,
            permissionList, object : PermissionsManager.OnGkPermissionCallback {
                // As in the other functions, the caller's error lambda runs first, then the
                // settings page opens.
                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    ToastUtils.showShort("需要录音及存储权限才行运行。请给予相应权限")
                    blockError()
                    jumpPermissionsSettings(context)
                }

                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    if (allGranted) {
                        block()
                    } else {
                        ToastUtils.showShort("需要录音及存储权限才行运行。请给予相应权限")
                        blockError()
                    }

                }
            }
        )
    }

    /**
     * Sends the user to this app's details screen in system settings, where permissions can be
     * granted by hand.
     */
    private fun jumpPermissionsSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme with the app's own package name picks which app's details page the
        // settings screen shows.
        intent.setData(Uri.fromParts("package", context.packageName, null));
        // Needed because context may not be an Activity; starting an activity from a non-Activity
        // context without this flag throws on Android.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent);
    }


}
