/*
 * Wraps the EasyPermissions library for a fragment. Subclasses check and request runtime
 * permissions and receive the outcomes through afterPermissionGranted, afterPermissionDenied and
 * afterAppSetting. Platform permission results are forwarded to EasyPermissions, which calls
 * onPermissionsGranted or onPermissionsDenied. A denial that includes a permanently denied
 * permission opens an app-settings dialog naming that permission in readable form; any other
 * denial goes to afterPermissionDenied. Every activity result is passed on to afterAppSetting with
 * its request code.
 */
package com.fentezo.uilibs.fragment;

import android.Manifest;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.fentezo.uilibs.R;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PermissionFragment extends Fragment implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    public static final String TAG = "PermissionFragment";

    /**
     * 是否拥有该权限
     *
     * @param perms 权限
     * @return 是否拥有该权限
     */
    protected boolean hasPermission(String... perms) {
        return EasyPermissions.hasPermissions(getContext(), perms);
    }

    /**
     * 请求权限
     *
     * @param requestCode 权限请求码
     * @param rationale   弹出请求弹窗的描述
     * @param perms       请求的权限
     */
    protected void requestPermission(int requestCode, String rationale, String... perms) {
        // The rationale text is shown by EasyPermissions when the user has declined before, and
        // the result returns through onRequestPermissionsResult below.
        EasyPermissions.requestPermissions(this, rationale, requestCode, perms);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        afterPermissionGranted(requestCode, perms);
    }

    /**
     * 在授权成功后
     *
     * @param requestCode 权限请求码
     * @param perms       请求的权限
     */
    protected void afterPermissionGranted(int requestCode, List<String> perms) {
        // The default only logs the first permission in the list; subclasses override it to act on
        // the grant.
        Log.i(TAG, "权限" + perms.get(0) + "授权成功");
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Starts from the first permission as a fallback; the loop then picks the first one
            // that is permanently denied.
            String deniedPerm = perms.get(0);
            for (String perm : perms) {
                if (EasyPermissions.permissionPermanentlyDenied(this, perm)) {
                    deniedPerm = perm;
                    break;
                }
            }
            // The settings dialog reuses requestCode, so coming back from the settings screen
            // reaches onActivityResult and afterAppSetting with the same code.
            new AppSettingsDialog.Builder(this)
                    .setNegativeButton("取消")
                    .setPositiveButton("去设置")
                    .setTitle("权限申请")
                    .setRequestCode(requestCode)
                    .setRationale(String.format("在设置-应用-%1$s-权限中开启%2$s，以正常使用APP的功能。", getString(R.string.app_name), getPermissionName(deniedPerm)))
                    .build()
                    .show();
        } else {
            afterPermissionDenied(requestCode, perms);
        }
    }

    /**
     * 在权限被拒绝后，若权限拒绝不是永久的
     *
     * @param requestCode 权限请求码
     * @param perms       请求的权限
     */
    protected void afterPermissionDenied(int requestCode, List<String> perms) {
        Log.e(TAG, "权限" + perms.get(0) + "已被拒绝");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is what lets EasyPermissions sort the results and call onPermissionsGranted
        // or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every activity result, not only the settings screen, so overrides must filter
        // by requestCode.
        afterAppSetting(requestCode);
    }

    private String getPermissionName(String permission) {
        String permissionName;
        // Related pairs such as fine and coarse location share one readable name, and unlisted
        // permissions fall through to the default.
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                permissionName = "定位权限";
                break;
            case Manifest.permission.CAMERA:
                permissionName = "摄像头权限";
                break;
            case Manifest.permission.GET_ACCOUNTS:
                permissionName = "访问账户列表权限";
                break;
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
                permissionName = "读取联系人权限";
                break;
            case Manifest.permission.READ_PHONE_STATE:
                permissionName = "读取电话状态权限";
                break;
            case Manifest.permission.RECORD_AUDIO:
                permissionName = "麦克风权限";
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permissionName = "存储空间权限";
                break;
            default:
                permissionName = "其他";
                break;
        }
        return permissionName;
    }

    protected void afterAppSetting(int requestCode) {
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.e(TAG, "onRationaleDenied: " + requestCode);
    }
}
