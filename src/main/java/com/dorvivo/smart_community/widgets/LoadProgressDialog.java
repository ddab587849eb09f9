/*
 * Shows a centered loading dialog built from the loader progress layout, with an optional message
 * line under it. Most constructors use the LoaderProgress style and inflate the layout through
 * intView or initView; the latter also applies the message and the cancel flags. Both paths set
 * the same window gravity and dim. The message line is shown only for non-empty text and collapsed
 * otherwise, both at construction and through setMessage.
 */
package com.dorvivo.smart_community.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvivo.R;

public class LoadProgressDialog extends Dialog{
    /**
     * Holds the message line of the inflated layout. It is null until intView or initView runs,
     * which is why setMessage checks it first.
     */
    private TextView mMessageTextView;
    private Context mContext;

    /**
     * Passes the cancel flags to Dialog but inflates no layout, so mMessageTextView stays null and
     * setMessage calls on such an instance do nothing.
     */
    public LoadProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext=context;
    }

    /**
     * Uses the caller's theme in place of LoaderProgress but builds the same content through
     * intView.
     */
    public LoadProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext=context;
        intView();
    }

    public LoadProgressDialog(Context context) {
        super(context, R.style.LoaderProgress);
        mContext=context;
        intView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Non-empty text makes the line visible and sets it. Null or empty text switches it to GONE,
     * so it takes no space. The visibility checks skip setVisibility calls when the state already
     * matches.
     */
    public void setMessage(String msg){
        if(mMessageTextView!=null){
            if(!TextUtils.isEmpty(msg)){
                if(mMessageTextView.getVisibility()!=View.VISIBLE){
                    mMessageTextView.setVisibility(View.VISIBLE);
                }
                mMessageTextView.setText(msg);
            }else if(mMessageTextView.getVisibility()!=View.GONE){
                mMessageTextView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Resolves the resource through the context kept at construction, then follows the String
     * rules. An unknown ID throws Resources.NotFoundException.
     */
    public void setMessage(int msgId){
        this.setMessage(mContext.getResources().getString(msgId));
    }
    /**
     * Leaves the cancel flags at Dialog's defaults and the message visibility as the layout
     * defines it. The window is centered, and the screen behind is dimmed to 0.2 on a 0 (none) to
     * 1 (black) scale.
     */
    private void intView(){
        View mView= LayoutInflater.from(mContext).inflate(R.layout.layout_loaderprogress,null);
        mMessageTextView=mView.findViewById(R.id.message);
        this.setContentView(mView);

        //获取当前的Window对象
        Window window = this.getWindow();
        //在setContentView()之后才被调用有效
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity= Gravity.CENTER;
        //设置dialog的透明度
        layoutParams.dimAmount=0.2f;
        //把更改应用到Dialog
        window.setAttributes(layoutParams);
    }
    public interface ProgressListener{
        public void progress(int p);
    }
    /**
     * msgId may be an Integer string resource ID or a CharSequence; initView handles both.
     */
    public LoadProgressDialog(Context context, Object msgId, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.LoaderProgress);
        mContext=context;
        initView(context, msgId, cancelable, canceledOnTouchOutside);
    }
    public LoadProgressDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.LoaderProgress);
        mContext=context;
        initView(context,null, cancelable, canceledOnTouchOutside);
    }

    /**
     * 初始化控件
     * @param msgId 接收字符串类型与字符串的资源ID
     */
    private void initView(Context context,Object msgId, boolean cancelable, boolean canceledOnTouchOutside){
        View mView=LayoutInflater.from(context).inflate(R.layout.layout_loaderprogress,null);
        mMessageTextView=mView.findViewById(R.id.message);
        if(msgId!=null){
            // An Integer goes to setText(int), which treats it as a string resource ID, not a
            // number to print.
            if(msgId instanceof Integer){
                mMessageTextView.setVisibility(View.VISIBLE);
                mMessageTextView.setText((int)msgId);
            }else if(msgId instanceof String || msgId instanceof CharSequence){
                CharSequence msgStr= (CharSequence) msgId;
                if(!TextUtils.isEmpty(msgStr)){
                    mMessageTextView.setVisibility(View.VISIBLE);
                    mMessageTextView.setText(msgStr);
                }else{
                    mMessageTextView.setVisibility(View.GONE);
                }
            }

        }else{
            mMessageTextView.setVisibility(View.GONE);
        }
        // The flags are set before the content view. Constructors going through intView never call
        // these.
        this.setCancelable(cancelable);
        this.setCanceledOnTouchOutside(canceledOnTouchOutside);
        this.setContentView(mView);

        //获取当前的Window对象
        Window window = this.getWindow();
        //在setContentView()之后才被调用有效
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity= Gravity.CENTER;
        //设置dialog的透明度
        layoutParams.dimAmount=0.2f;
        //把更改应用到Dialog
        window.setAttributes(layoutParams);
    }
}
