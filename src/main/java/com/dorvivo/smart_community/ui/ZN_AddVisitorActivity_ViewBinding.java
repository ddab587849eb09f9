/*
 * Connects ZN_AddVisitorActivity to its layout: each annotated field gets its view, and the visit
 * time, end time and save views forward clicks to onViewClicked. The three clickable views are
 * also kept here so unbind can remove their listeners. unbind clears every field it set and can
 * run only once; a second call throws.
 */
package com.dorvivo.smart_community.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvivo.R;

public class ZN_AddVisitorActivity_ViewBinding implements Unbinder {
  private ZN_AddVisitorActivity target;

  private View tvVisitTimeView;
  private View tvEndTimeView;
  private View btnSaveView;

  public ZN_AddVisitorActivity_ViewBinding(ZN_AddVisitorActivity target) {
    // Uses the window's decor view as the root for every lookup, so the content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ZN_AddVisitorActivity_ViewBinding(final ZN_AddVisitorActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from source or the view is not of the given
    // class. The quoted text names the field in the error message.
    target.etVisitorName = Utils.findRequiredViewAsType(source, R.id.etVisitorName, "field 'etVisitorName'", EditText.class);
    target.etVisitorPhone = Utils.findRequiredViewAsType(source, R.id.etVisitorPhone, "field 'etVisitorPhone'", EditText.class);
    target.etVisitorNum = Utils.findRequiredViewAsType(source, R.id.etVisitorNum, "field 'etVisitorNum'", EditText.class);
    target.switchDrive = Utils.findRequiredViewAsType(source, R.id.switchDrive, "field 'switchDrive'", SwitchCompat.class);
    target.etPlateNum = Utils.findRequiredViewAsType(source, R.id.etPlateNum, "field 'etPlateNum'", EditText.class);
    target.llPlateNum = Utils.findRequiredViewAsType(source, R.id.llPlateNum, "field 'llPlateNum'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tvVisitTime, "field 'tvVisitTime' and method 'onViewClicked'");
    target.tvVisitTime = Utils.castView(view, R.id.tvVisitTime, "field 'tvVisitTime'", TextView.class);
    tvVisitTimeView = view;
    // DebouncingOnClickListener ignores a repeat click that arrives right after another, so a
    // quick double tap on save does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEndTime, "field 'tvEndTime' and method 'onViewClicked'");
    target.tvEndTime = Utils.castView(view, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
    tvEndTimeView = view;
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
    ZN_AddVisitorActivity target = this.target;
    // Clearing target first makes any later call fail here instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etVisitorName = null;
    target.etVisitorPhone = null;
    target.etVisitorNum = null;
    target.switchDrive = null;
    target.etPlateNum = null;
    target.llPlateNum = null;
    target.tvVisitTime = null;
    target.tvEndTime = null;
    target.btnSave = null;

    // Removing the listeners drops each anonymous listener's hold on target, so these views no
    // longer keep the activity reachable.
    tvVisitTimeView.setOnClickListener(null);
    tvVisitTimeView = null;
    tvEndTimeView.setOnClickListener(null);
    tvEndTimeView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
