/*
 * Gives fragments a shared skeleton. The view is built either inside a common title-bar layout or
 * on its own, and subclasses are then driven through a fixed order: initView on the inflated root,
 * then initListener, then initData on every resume. When useBaseTitle returns true, the subclass
 * layout is inflated as a child of the title layout, and the title text view and right-side
 * container are kept, so setTitle and the addRight helpers only take effect in that mode. The
 * hasInitView flag tracks whether the view references set up in initView currently belong to a
 * live view.
 */
package com.fentezo.uilibs.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;

import com.fentezo.baselib.Config;
import com.fentezo.uilibs.R;

public abstract class BaseFragment extends PermissionFragment {
    protected TextView mTvTitle;
    private View mView;
    private LinearLayout titleRight;
    /**
     * Set right after initView completes in onCreateView and cleared in onDestroyView; stays false
     * if initView throws.
     */
    private boolean hasInitView = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int resid = getLayout();
        if (useBaseTitle()) {
            mView = inflater.inflate(R.layout.layout_fragment_with_base_title, container, false);
            mTvTitle = mView.findViewById(R.id.tv_title);
            titleRight = mView.findViewById(R.id.ll_title_right);
            // Attaching with true adds the subclass content directly under the title layout's
            // root, which must be a ViewGroup or the cast throws ClassCastException.
            inflater.inflate(resid, (ViewGroup) mView, true);
        } else {
            // In this branch mTvTitle and titleRight stay null, which is why setTitle and the
            // addRight helpers check for null before touching them.
            mView = inflater.inflate(resid, container, false);
        }
        initView(mView);
        // Set before initListener, so listener setup already sees the view as initialized.
        hasInitView = true;
        initListener();
        return mView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass tears the view down, so hasInitView reports false from
        // here until the next onCreateView.
        hasInitView = false;
        super.onDestroyView();
    }

    protected boolean hasInitView() {
        return hasInitView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // No data loading while a forced logout is pending
        if (Config.getInstance().isForceLogout()) return;
        // Because this sits in onResume, initData runs on every resume, including each return from
        // another screen, so it is called repeatedly over the fragment's life.
        initData();
    }

    protected abstract void initView(View view);

    protected abstract void initListener();

    protected abstract void initData();

    protected boolean useBaseTitle() {
        return false;
    }

    public void setTitle(CharSequence charSequence) {
        if (mTvTitle != null) {
            mTvTitle.setText(charSequence);
            // The toolbar title appearance is reapplied on every call, replacing any text styling
            // set on the title view elsewhere.
            TextViewCompat.setTextAppearance(mTvTitle, R.style.BwTextStyle_ToolbarTitle);
        }
    }

    public void setTitle(int resId) {
        setTitle(getText(resId));
    }

    @Nullable
    public ImageView addRightIcon(@DrawableRes int icon, View.OnClickListener onClickListener) {
        // Both guards return null instead of throwing, so callers must handle a null result when
        // the base title layout is not in use.
        if (!useBaseTitle()) return null;
        if (titleRight == null) return null;
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(icon);
        imageView.setClickable(true);
        imageView.setBackgroundResource(R.drawable.common_ripple);
        // Equal small padding on all four sides enlarges the touch area around the icon; each new
        // icon is appended after those already in titleRight.
        imageView.setPadding(getResources().getDimensionPixelSize(R.dimen.bw_spacing_small),
                getResources().getDimensionPixelSize(R.dimen.bw_spacing_small),
                getResources().getDimensionPixelSize(R.dimen.bw_spacing_small),
                getResources().getDimensionPixelSize(R.dimen.bw_spacing_small));
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.bw_margin_start_title_sub_text));
        titleRight.addView(imageView, marginLayoutParams);
        imageView.setOnClickListener(onClickListener);
        return imageView;
    }

    @Nullable
    public TextView addRightText(String text, View.OnClickListener onClickListener) {
        // The size comes from a pixel dimension resource, so the unit passed on is
        // COMPLEX_UNIT_PX, and the colour defaults to white.
        return addRightText(text, getResources().getDimensionPixelOffset(R.dimen.bw_text_size_title_sub), TypedValue.COMPLEX_UNIT_PX, Color.WHITE, onClickListener);
    }

    @Nullable
    public TextView addRightText(String text, int textSize, int textColor, View.OnClickListener onClickListener) {
        // Here textSize is read as sp; for example, 14 gives 14sp, scaled by the user's font-size
        // setting.
        return addRightText(text, textSize, TypedValue.COMPLEX_UNIT_SP, textColor, onClickListener);
    }

    @Nullable
    public TextView addRightText(String text, int textSize, int unit, int textColor, View.OnClickListener onClickListener) {
        if (!useBaseTitle()) return null;
        if (titleRight == null) return null;
        TextView textView = new TextView(getContext());
        textView.setText(text);
        // unit is a TypedValue COMPLEX_UNIT constant and decides how textSize is converted to
        // pixels.
        textView.setTextSize(unit, textSize);
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);
        textView.setClickable(true);
        textView.setBackgroundResource(R.drawable.common_ripple);
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.bw_margin_start_title_sub_text));
        titleRight.addView(textView, marginLayoutParams);
        textView.setOnClickListener(onClickListener);
        return textView;
    }

    protected abstract int getLayout();

    protected <T extends View> T findViewById(int id) {
        // Searches the root kept by onCreateView; mView is null before that call, so this throws a
        // NullPointerException if used earlier.
        return mView.findViewById(id);
    }

    public void clearCacheData() {
    }

    public void changeVisibleByPermission() {
    }

    public void onMsgReport(String from, String content, int type, String payload) {
    }

    public abstract void refreshUI();
}
