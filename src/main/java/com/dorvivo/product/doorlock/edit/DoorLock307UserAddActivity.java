package com.dorvivo.product.doorlock.edit;

/**
 * SL307 门锁的添加用户界面，与通用的添加界面相同
 */
public class DoorLock307UserAddActivity extends DoorLockUserAddActivity {
}
