/*
 * Creates the presenter lazily through bindPresenter on first getPresenter and detaches it in
 * onDestroy only if it was ever created.
 */
package com.fentezo.uilibs.activity;

import android.app.Activity;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

/**
 * MVP 界面基类：首次 getPresenter 时通过 bindPresenter 创建逻辑层，onDestroy 时解绑。
 */
public abstract class BaseMvpActivity<P extends IPresenter> extends BaseActivity implements IView {
    private P presenter;

    public abstract P bindPresenter();

    public P getPresenter() {
        // If bindPresenter returns null it is called again on the next getPresenter.
        if (presenter == null) {
            presenter = bindPresenter();
        }
        return presenter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Activity> T getSelfActivity() {
        return (T) this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
