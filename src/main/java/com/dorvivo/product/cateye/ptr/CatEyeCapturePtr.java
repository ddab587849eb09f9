/*
 * Builds the list of capture images stored for one device and deletes chosen ones, working only on
 * local files with no server call. Both methods find the folder through capturePath, which needs
 * the view's activity. Both report back to the view only through notifyUi: a delete sends onDelReq
 * first, then exactly one of onDelSuccess or onErrorMsg.
 */
package com.dorvivo.product.cateye.ptr;

import com.fentezo.cateye.util.FileHelper;
import com.fentezo.uilibs.BasePresenter;
import com.fentezo.uilibs.utils.DateUtil;
import com.dorvivo.product.cateye.beans.CaptureImage;
import com.dorvivo.product.cateye.contract.CatEyeCaptureContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 通话中的抓拍：保存在应用私有目录的 DingDong/猫眼名称/ 下（与视频通话、首页计数同一目录），
 * 列表和删除都只动本地文件
 */
public class CatEyeCapturePtr extends BasePresenter<CatEyeCaptureContract.View> implements CatEyeCaptureContract.Ptr {
    public CatEyeCapturePtr(CatEyeCaptureContract.View view) {
        super(view);
    }

    /**
     * 日期取文件的修改时间（yyyy-MM-dd）；目录不存在时为空列表
     */
    @Override
    public void getCaptureList(String deviceId) {
        List<CaptureImage> images = new ArrayList<>();
        String capturePath = capturePath(deviceId);
        String[] names = FileHelper.getPathImageNames(capturePath);
        if (names != null) {
            for (String name : names) {
                File file = new File(capturePath, name);
                CaptureImage image = new CaptureImage();
                image.setImagePath(file.getAbsolutePath());
                // File.lastModified is in milliseconds since the epoch, and the activity groups
                // images by the date string made from it.
                image.setDate(DateUtil.formatDate("yyyy-MM-dd", file.lastModified()));
                images.add(image);
            }
        }
        notifyUi(() -> getView().onCaptureList(images));
    }

    @Override
    public void deleteCaptureMsg(String deviceId, List<CaptureImage> captureImageList) {
        notifyUi(() -> getView().onDelReq());
        boolean success = true;
        for (CaptureImage image : captureImageList) {
            File file = new File(image.getImagePath());
            // A file that is already gone counts as deleted. Only a failed delete of an existing
            // file clears the flag, and the loop still tries the remaining images.
            if (file.exists() && !file.delete()) {
                success = false;
            }
        }
        // The lambda needs an effectively final copy of the flag.
        final boolean allDeleted = success;
        notifyUi(() -> {
            if (allDeleted) {
                getView().onDelSuccess();
            } else {
                getView().onErrorMsg("删除失败");
            }
        });
    }

    private String capturePath(String deviceId) {
        return FileHelper.getPrivatePackagesPath(getView().getSelfActivity()) + "DingDong/" + deviceId + File.separator;
    }
}
