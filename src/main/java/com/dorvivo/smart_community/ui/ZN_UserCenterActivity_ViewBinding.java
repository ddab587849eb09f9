/*
 * Connects the seven annotated views of ZN_UserCenterActivity: each one is looked up by id, stored
 * in the activity's field, and given a click listener that calls onViewClicked. The raw views are
 * also kept here so that unbind can clear the fields and remove the listeners again.
 */
package com.dorvivo.smart_community.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dorvivo.R;

public class ZN_UserCenterActivity_ViewBinding implements Unbinder {
  private ZN_UserCenterActivity target;

  private View ivHeadIconView;
  private View etRealNameView;
  private View tvPhoneView;
  private View etNickNameView;
  private View tvUpdatePwdView;
  private View tvCancelView;
  private View btnSaveView;

  /**
   * The window's decor view serves as the search root, so the activity's content view must be set
   * before this constructor runs.
   */
  public ZN_UserCenterActivity_ViewBinding(ZN_UserCenterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ZN_UserCenterActivity_ViewBinding(final ZN_UserCenterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method in the description, if the layout lacks
    // the id; castView then checks that the view has the field's type.
    view = Utils.findRequiredView(source, R.id.ivHeadIcon, "field 'ivHeadIcon' and method 'onViewClicked'");
    target.ivHeadIcon = Utils.castView(view, R.id.ivHeadIcon, "field 'ivHeadIcon'", RoundedImageView.class);
    // The raw view is kept apart from the target field so unbind can still remove its listener
    // after clearing the field.
    ivHeadIconView = view;
    // DebouncingOnClickListener suppresses clicks that arrive before the previous click has
    // finished being handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The remaining views follow the same three steps: look up, assign the field, attach the
    // shared click route.
    view = Utils.findRequiredView(source, R.id.etRealName, "field 'etRealName' and method 'onViewClicked'");
    target.etRealName = Utils.castView(view, R.id.etRealName, "field 'etRealName'", EditText.class);
    etRealNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPhone, "field 'tvPhone' and method 'onViewClicked'");
    target.tvPhone = Utils.castView(view, R.id.tvPhone, "field 'tvPhone'", TextView.class);
    tvPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.etNickName, "field 'etNickName' and method 'onViewClicked'");
    target.etNickName = Utils.castView(view, R.id.etNickName, "field 'etNickName'", EditText.class);
    etNickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvUpdatePwd, "field 'tvUpdatePwd' and method 'onViewClicked'");
    target.tvUpdatePwd = Utils.castView(view, R.id.tvUpdatePwd, "field 'tvUpdatePwd'", TextView.class);
    tvUpdatePwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ZN_UserCenterActivity target = this.target;
    // Because target is nulled on the first call, a second unbind fails here instead of repeating
    // the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared so it no longer holds view references after unbinding.
    target.ivHeadIcon = null;
    target.etRealName = null;
    target.tvPhone = null;
    target.etNickName = null;
    target.tvUpdatePwd = null;
    target.tvCancel = null;
    target.btnSave = null;

    // Each listener is removed because it captures target, and the view is then released from this
    // binding.
    ivHeadIconView.setOnClickListener(null);
    ivHeadIconView = null;
    etRealNameView.setOnClickListener(null);
    etRealNameView = null;
    tvPhoneView.setOnClickListener(null);
    tvPhoneView = null;
    etNickNameView.setOnClickListener(null);
    etNickNameView = null;
    tvUpdatePwdView.setOnClickListener(null);
    tvUpdatePwdView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
