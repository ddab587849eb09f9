package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * Single callback: success and failure both arrive here through isSuccess.
 */
public interface IAlarmModeSetListener {

	/**
	 * 报警模式设置完成回调
	 * @param isSuccess 设置是否成功
	 */
	void onSetBack(boolean isSuccess);
}
