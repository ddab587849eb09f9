/*
 * Maps door lock unlock methods to the int type codes used in messages; getVal returns the code.
 */
package com.fentezo.baselib.functionmodule.device.messagebean;

/**
 * 门锁用户 id 的开锁方式，val 为消息中的 type
 */
public enum DLPwdType {
    PASSWORD(1),
    FINGERPRINT(2),
    IC_CARD(4);

    private final int val;

    DLPwdType(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
