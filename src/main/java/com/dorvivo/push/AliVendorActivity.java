/*
 * Opens from a system notification tap and shows the splash layout. On every path it then starts
 * ZN_SplashActivity and finishes itself. When the extras carry gatewaySn, devid and msgType, and
 * msgType contains one of four markers, it first stores those ids in OfflinePushData as a
 * CatEyePush before handing off.
 */
package com.dorvivo.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.fentezo.baselib.logs.LogUtils;
import com.dorvivo.R;
import com.dorvivo.smart_community.ui.ZN_SplashActivity;

import java.util.Map;

public class AliVendorActivity extends AndroidPopupActivity
{
    public static final String TAG ="AliVendorActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_splash);
    }

    @Override
    protected void onSysNoticeOpened(String title, String content, Map<String, String> extMap) {
        Log.d(TAG,"标题:"+title+",内容:"+content+"附加参数数量："+(extMap == null ? 0 : extMap.size()));
        if (extMap != null) {
            for (String key : extMap.keySet()) {
                Log.d(TAG,key+"--"+extMap.get(key));
            }
        }
        if(extMap != null)
        {
            String gatewayMac = extMap.get("gatewaySn");
            String catEyeMac = extMap.get("devid");
            String msgType = extMap.get("msgType");
            // Map.get returns null for absent keys, so all three keys must be present; an empty
            // string still passes this check.
            if(msgType != null && gatewayMac != null && catEyeMac != null)
            {
                if(msgType.contains("猫眼") || msgType.contains("Cat") || msgType.contains("cat") || msgType.contains("Peephole"))
                {
                    handlePeepholeNotify(this,gatewayMac,catEyeMac);
                }
                else
                {
                    startActivity(new Intent(AliVendorActivity.this,ZN_SplashActivity.class));
                    finish();
                }
            }
            else
            {
                startActivity(new Intent(AliVendorActivity.this,ZN_SplashActivity.class));
                finish();
            }
        }
        else
        {
            startActivity(new Intent(AliVendorActivity.this,ZN_SplashActivity.class));
            finish();
        }
    }

    private void handlePeepholeNotify(Context context,String gatewayMac,String catEyeMac)
    {
        LogUtils.d(TAG,"进入猫眼流程");

        // Unlike AliMessageReceiver, this path stores the push without setHasDeal(true).
        Intent intent = new Intent(this,ZN_SplashActivity.class);

        OfflinePushData.CatEyePush catEyePush = new OfflinePushData.CatEyePush(gatewayMac,catEyeMac);
        OfflinePushData.getInstance().setCatEyePush(catEyePush);

        startActivity(intent);
        finish();
    }
}
