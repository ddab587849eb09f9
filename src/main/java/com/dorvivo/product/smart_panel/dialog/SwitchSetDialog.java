/*
 * Edits a private copy of the relay list for one relay position. onViewCreated fills in the title,
 * the name and any existing type. The type row opens a PopupSelector. Confirm validates the input,
 * rewrites the chosen relay and its pair, then passes the whole copy to OnConfirmListener.
 * Choosing curtain first checks that the paired relay is free or already paired with this one, and
 * Confirm releases any earlier pair before re-pairing, so changing from curtain to switch frees
 * the partner.
 */
package com.dorvivo.product.smart_panel.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;

import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.uilibs.ListSelectorBean;
import com.dorvivo.R;
import com.dorvivo.product.smart_panel.bean.SwitchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹窗：单独设置一个继电器为开关（Light）或窗帘（SwitchC）。窗帘占用相邻的一对继电器
 * （1 与 2、3 与 4）。改动在副本上进行，确定时才交给 OnConfirmListener，取消则丢弃。
 */
public class SwitchSetDialog extends DialogFragment implements View.OnClickListener {
	private EditText etName;
	private TextView tvSwitchNum, tvSwitchNum2, tvAttr;
	private Button btnCancel, btnConfirm;
	private Group group;

	private final int switchPos;
	/**
	 * 继电器类型：-1 未选，1 开关，2 窗帘
	 */
	private int type = -1;
	/**
	 * Holds copies, not the caller's beans, so Cancel or a dismiss leaves the caller's list
	 * unchanged.
	 */
	private final List<SwitchBean> switchBeans = new ArrayList<>();
	/**
	 * Row order matters: row 0 is switch (num 1) and row 1 is curtain (num 2). setType reads attrs
	 * at type - 1, and the picker treats row 1 as curtain.
	 */
	private final List<ListSelectorBean> attrs = new ArrayList<>();

	private OnConfirmListener onConfirmListener;

	public SwitchSetDialog(int switchPos, List<SwitchBean> switchBeans) {
		for (SwitchBean bean : switchBeans) {
			SwitchBean copy = new SwitchBean(bean.getId(), bean.getType(), bean.getName());
			copy.setEnabled(bean.isEnabled());
			copy.setSet(bean.isSet());
			copy.setLinkSwitchId(bean.getLinkSwitchId());
			this.switchBeans.add(copy);
		}
		this.switchPos = switchPos;
		attrs.add(new ListSelectorBean(1, "开关"));
		attrs.add(new ListSelectorBean(2, "窗帘"));
	}

	/**
	 * Leaves switchPos at -1, which makes onViewCreated dismiss before binding any view.
	 */
	public SwitchSetDialog() {
		switchPos = -1;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.app_dialog_smart_panel_switchset, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (switchPos == -1) {
			dismiss();
			return;
		}
		group = view.findViewById(R.id.group);
		etName = view.findViewById(R.id.etName);
		tvAttr = view.findViewById(R.id.tvAttr);
		tvSwitchNum = view.findViewById(R.id.tvSwitchNum);
		tvSwitchNum2 = view.findViewById(R.id.tvSwitchNum2);
		btnCancel = view.findViewById(R.id.btnCancel);
		btnConfirm = view.findViewById(R.id.btnConfirm);

		btnCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		tvAttr.setOnClickListener(this);

		SwitchBean bean = switchBeans.get(switchPos);
		tvSwitchNum.setText("继电器" + (switchPos + 1));
		etName.setText(bean.getName());
		// A type-0 relay leaves type at -1, so Confirm asks for a choice before saving.
		if (bean.getType() == 1 || bean.getType() == 2) {
			setType(bean.getType());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// 与 KeySetDialog 一样：整宽、贴底、透明窗口背景
		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM;
		getDialog().getWindow().setAttributes(params);
		getDialog().getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * 窗帘的配对继电器：偶数位置配下一个，奇数位置配上一个
	 */
	private int pairOf(int pos) {
		// Example: position 2 pairs with 3 and 3 with 2, which are relays 3 and 4 on screen. For
		// the last position of an odd-length list, the pair index equals the list size.
		return pos % 2 == 0 ? pos + 1 : pos - 1;
	}

	private void setType(int type) {
		this.type = type;
		// Only 1 or 2 are valid here, since attrs has two rows.
		tvAttr.setText(attrs.get(type - 1).getName());
		if (type == 2) {
			group.setVisibility(View.VISIBLE);
			tvSwitchNum2.setText("继电器" + (pairOf(switchPos) + 1));
		} else {
			group.setVisibility(View.GONE);
		}
	}

	/**
	 * 放开一个继电器：空闲、无类型、无名称、无配对
	 */
	private void release(SwitchBean bean) {
		bean.setEnabled(true);
		bean.setSet(false);
		bean.setType(0);
		bean.setName(null);
		bean.setLinkSwitchId(-1);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.tvAttr) {
			PopupSelector selector = new PopupSelector(attrs);
			selector.setStyle(STYLE_NORMAL, R.style.AppDialogFullScreen);
			selector.setListener(pos -> {
				// A pair index past the end of the list counts as taken, so the last relay of an
				// odd count cannot become a curtain.
				if (pos == 1) {
					int pair = pairOf(switchPos);
					SwitchBean pairBean = pair < switchBeans.size() ? switchBeans.get(pair) : null;
					// 配对继电器须空闲，或本来就与本继电器配对
					if (pairBean == null || (!pairBean.isEnabled() && pairBean.getLinkSwitchId() != switchPos)) {
						Toast.makeText(getContext(), "继电器" + (pair + 1) + "被占用\n继电器" + (switchPos + 1) + "无法设置窗帘属性", Toast.LENGTH_LONG).show();
						return;
					}
				}
				// Reached for switch, or for a curtain whose pair passed the check. Only the local
				// type and labels change until Confirm.
				setType(attrs.get(pos).getNum());
			});
			selector.show(getFragmentManager(), "");
		} else if (id == R.id.btnConfirm) {
			CommonUtils.hideInput(getActivity(), view);
			SwitchBean bean = switchBeans.get(switchPos);
			// 由按键带着的继电器要先重置按键
			if (!bean.isEnabled() && !bean.isSet()) {
				Toast.makeText(getContext(), "继电器" + (switchPos + 1) + "已被按键使用，请先重置按键", Toast.LENGTH_LONG).show();
				return;
			}
			if (type == -1) {
				Toast.makeText(getContext(), "未选继电器属性", Toast.LENGTH_LONG).show();
				return;
			}
			String name = etName.getText().toString();
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(getContext(), "请输入备注名", Toast.LENGTH_LONG).show();
				return;
			}
			// 原来的配对先放开，窗帘再按规则重新配对
			if (bean.getLinkSwitchId() != -1) {
				release(switchBeans.get(bean.getLinkSwitchId()));
			}
			// The link is cleared here and set again only for a curtain, so a relay changed to
			// switch ends up unpaired.
			bean.setEnabled(false);
			bean.setSet(true);
			bean.setType(type);
			bean.setName(name);
			bean.setLinkSwitchId(-1);
			if (type == 2) {
				int pair = pairOf(switchPos);
				// The pair takes the same name and type 2 and links back. For example, saving a
				// curtain at position 1 also marks position 0 and sets the links 1→0 and 0→1.
				SwitchBean pairBean = switchBeans.get(pair);
				pairBean.setEnabled(false);
				pairBean.setSet(true);
				pairBean.setType(2);
				pairBean.setName(name);
				pairBean.setLinkSwitchId(switchPos);
				bean.setLinkSwitchId(pair);
			}
			// Without a listener, the edits are dropped when the dialog closes.
			if (onConfirmListener != null) {
				onConfirmListener.onConfirm(switchBeans);
			}
			dismiss();
		} else if (id == R.id.btnCancel) {
			CommonUtils.hideInput(getActivity(), view);
			dismiss();
		}
	}

	/**
	 * 收到编辑后的整份继电器副本
	 */
	public interface OnConfirmListener {
		void onConfirm(List<SwitchBean> switchBeans);
	}

	public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
		this.onConfirmListener = onConfirmListener;
	}
}
