/*
 * Runs the same add flow as AddCatEyeActivity; only the screen title differs.
 */
package com.dorvivo.product.cateye;

/**
 * 添加 CE200 猫眼，流程与通用的添加猫眼相同
 */
public class AddCatEyeCE200Activity extends AddCatEyeActivity {

    @Override
    protected String getScreenTitle() {
        return "添加猫眼CE200";
    }
}
