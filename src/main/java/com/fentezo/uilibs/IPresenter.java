package com.fentezo.uilibs;

/**
 * MVP 逻辑层接口，XxxContract.Ptr 继承它。
 */
public interface IPresenter {

    /**
     * 视图销毁时调用，之后不再回调视图
     */
    void detachView();
}
