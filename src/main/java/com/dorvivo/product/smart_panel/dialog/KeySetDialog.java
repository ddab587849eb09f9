/*
 * Shows a bottom dialog for configuring one smart-panel key: its remark name, its attribute, the
 * relay it drives, and, for curtain attributes, a paired neighbour key with that key's own relay.
 * The constructor works on fresh copies of the key and switch lists. The relay, key and attribute
 * pickers opened from onClick update the position fields and the enabled, link and name values on
 * those copies. Confirm checks the selections, writes them into the copied beans and hands both
 * lists to OnConfirmListener. The three-argument constructor must be used and the listener set
 * before showing, or nothing is reported.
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
import com.dorvivo.product.smart_panel.bean.KeyBean;
import com.dorvivo.product.smart_panel.bean.SwitchBean;

import java.util.ArrayList;
import java.util.List;

public class KeySetDialog extends DialogFragment implements View.OnClickListener {
	private EditText etName;
	private TextView tvAttr, tvAttr2, tvKeyNum, tvKeyNum2, tvSwitchNum, tvSwitchNum2;
	private Button btnCancel, btnConfirm;
	private Group group;

	/**
	 * Each position is -1 when nothing is chosen. keyPos is the edited key, keyPos2 its linked
	 * key, switchPos and switchPos2 the relays of those two keys, and attrPos an index into
	 * keyAttrs.
	 */
	private int keyPos = -1, keyPos2 = -1, switchPos = -1, switchPos2 = -1, attrPos = -1;
	/**
	 * Holds new KeyBean objects built in the constructor, so edits here reach the caller only
	 * through onConfirm.
	 */
	private List<KeyBean> keyBeans = new ArrayList<>();
	private List<SwitchBean> switchBeans;
	/**
	 * Options shown by the attribute picker; option n sits at index n-1, which setViews and
	 * confirm rely on when converting between key type and attrPos.
	 */
	private List<ListSelectorBean> keyAttrs;

	private OnConfirmListener onConfirmListener;

	/**
	 * keyPos must be a valid index into keyBeans, or get(keyPos) below throws.
	 */
	public KeySetDialog(int keyPos, List<KeyBean> keyBeans, List<SwitchBean> switchBeans) {
		for (KeyBean bean : keyBeans) {
			KeyBean keyBean = new KeyBean(bean.getId(), bean.getType(), bean.getName());
			keyBean.setEnabled(bean.isEnabled());
			keyBean.setLinkKeyId(bean.getLinkKeyId());
			keyBean.setSwitchId(bean.getSwitchId());
			this.keyBeans.add(keyBean);
		}
		this.keyPos = keyPos;
		// Marks the edited key as taken in the copy list; this is the same enabled flag the
		// curtain pairing checks on neighbouring keys.
		this.keyBeans.get(keyPos).setEnabled(false);

		this.switchBeans = new ArrayList<>();
		for (SwitchBean bean : switchBeans) {
			SwitchBean switchBean = new SwitchBean(bean.getId(), bean.getType(), bean.getName());
			switchBean.setEnabled(bean.isEnabled());
			switchBean.setSet(bean.isSet());
			switchBean.setLinkSwitchId(bean.getLinkSwitchId());
			this.switchBeans.add(switchBean);
		}
		// Keys 0, 2 and 4 pair with the next key, so when that key does not exist only the three
		// non-curtain options are offered. For keyPos 2 and size 3, 2+1 >= 3 gives mode 0; keyPos
		// 1 fails the first test and gives mode 1.
		initAttrs((keyPos == 0 || keyPos == 2 || keyPos == 4) && keyPos + 1 >= this.keyBeans.size() ? 0 : 1);
	}

	/**
	 * Leaves switchBeans null, so onViewCreated dismisses an instance made this way.
	 */
	public KeySetDialog() {
	}

	private void init() {
		switch (keyPos) {
			case 0:
				initAttrs(1);
				break;
			case 1:
				initAttrs(0);
				break;
			case 2:
				if (keyBeans.size() < 4) {
					initAttrs(0);
				} else {
					initAttrs(1);
				}
				break;
			case 3:
				initAttrs(0);
				break;
			case 4:
				if (keyBeans.size() == 6) {
					initAttrs(1);
				} else {
					initAttrs(0);
				}
				break;
			case 5:
				initAttrs(0);
				break;
		}
	}

	/**
	 * Mode 1 adds the two curtain options, numbered 4 and 5, after the three common ones.
	 */
	private void initAttrs(int mode) {
		keyAttrs = new ArrayList<>();

		if (mode == 1) {
			keyAttrs.add(new ListSelectorBean(1, "开关"));
			keyAttrs.add(new ListSelectorBean(2, "开关遥控器"));
			keyAttrs.add(new ListSelectorBean(3, "场景"));
			keyAttrs.add(new ListSelectorBean(4, "窗帘"));
			keyAttrs.add(new ListSelectorBean(5, "窗帘遥控器"));
		} else {
			keyAttrs.add(new ListSelectorBean(1, "开关"));
			keyAttrs.add(new ListSelectorBean(2, "开关遥控器"));
			keyAttrs.add(new ListSelectorBean(3, "场景"));
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.app_dialog_smart_panel_keyset, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only the three-argument constructor fills switchBeans; without it there is nothing to
		// edit.
		if (switchBeans == null) {
			dismiss();
			return;
		}
		group = view.findViewById(R.id.group);

		etName = view.findViewById(R.id.etName);
		tvAttr = view.findViewById(R.id.tvAttr);
		tvAttr2 = view.findViewById(R.id.tvAttr2);
		tvKeyNum = view.findViewById(R.id.tvKeyNum);
		tvKeyNum2 = view.findViewById(R.id.tvKeyNum2);
		// Key labels are one-based: keyPos 0 shows as key 1.
		tvKeyNum.setText("按键" + (keyPos + 1));

		tvSwitchNum = view.findViewById(R.id.tvSwitchNum);
		tvSwitchNum2 = view.findViewById(R.id.tvSwitchNum2);

		btnCancel = view.findViewById(R.id.btnCancel);
		btnConfirm = view.findViewById(R.id.btnConfirm);

		btnCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		tvKeyNum2.setOnClickListener(this);
		tvSwitchNum.setOnClickListener(this);
		tvSwitchNum2.setOnClickListener(this);
		tvAttr.setOnClickListener(this);
		// Runs after every view is bound, because it writes into those views.
		setViews();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The dialog is made full width, pinned to the bottom, and given a transparent window
		// background so the layout's own background shows.
		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM;
		getDialog().getWindow().setAttributes(params);
		getDialog().getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Fills the form from the key's stored type, relay and link, and loads the matching position
	 * fields so confirm can succeed without re-picking.
	 */
	private void setViews() {
		KeyBean keyBean = keyBeans.get(keyPos);
		int type = keyBean.getType();
		int switchId = keyBean.getSwitchId();
		int linkKeyId = keyBean.getLinkKeyId();
		// Type 0 means no attribute yet. A stored type t maps to option t-1, so type 3 gives
		// attrPos 2.
		if (type > 0) {
			ListSelectorBean selectorBean = keyAttrs.get(type - 1);
			attrPos = selectorBean.getNum() - 1;
			tvAttr.setText(selectorBean.getName());
		}
		// Types from 4 upward show the linked-key section; type 3 disables the relay picker
		// instead.
		if (type == 4 || type == 5 || type == 6 || type == 7) {
			group.setVisibility(View.VISIBLE);
		} else if (type == 3) {
			tvSwitchNum.setText("场景无需绑定继电器");
			tvSwitchNum.setEnabled(false);
		}
		etName.setText(keyBean.getName());
		// For a linked key, its own relay is also loaded into switchPos2, and the second attribute
		// label repeats this key's attribute.
		if (linkKeyId != -1) {
			KeyBean keyBean2 = keyBeans.get(linkKeyId);
			keyPos2 = linkKeyId;
			tvKeyNum2.setText("按键" + (linkKeyId + 1));
			int switchId2 = keyBean2.getSwitchId();
			if (switchId2 != -1) {
				SwitchBean switchBean = switchBeans.get(switchId2);
				switchPos2 = switchBean.getId();
				tvAttr2.setText(keyAttrs.get(attrPos).getName());
				if (switchBean != null) {
					tvSwitchNum2.setText("继电器" + (switchId2 + 1));
				}
			}
		}
		// switchId is used both as the relay label number and as switchPos, so relay 0 is labelled
		// relay 1.
		if (switchId != -1) {
			switchPos = switchId;
			tvSwitchNum.setText("继电器" + (switchId + 1));
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Each relay pick frees the previously chosen relay and takes the new one, so a key holds
		// at most one relay in the copies.
		if (id == R.id.tvSwitchNum) {
			SwitchDialog dialog = new SwitchDialog(switchPos, switchBeans);
			dialog.setStyle(STYLE_NORMAL, R.style.AppDialogFullScreen);
			dialog.setListener(pos -> {
				if (switchPos != -1) {
					switchBeans.get(switchPos).setEnabled(true);
				}
				switchBeans.get(pos).setEnabled(false);
				switchPos = pos;
				tvSwitchNum.setText("继电器" + (pos + 1));
			});
			dialog.show(getFragmentManager(), "");
		} else if (id == R.id.tvSwitchNum2) {
			SwitchDialog dialog = new SwitchDialog(switchPos2, switchBeans);
			dialog.setStyle(STYLE_NORMAL, R.style.AppDialogFullScreen);
			dialog.setListener(pos -> {
				if (switchPos2 != -1) {
					switchBeans.get(switchPos2).setEnabled(true);
				}
				switchBeans.get(pos).setEnabled(false);
				switchPos2 = pos;
				tvSwitchNum2.setText("继电器" + (pos + 1));
			});
			dialog.show(getFragmentManager(), "");
		} else if (id == R.id.tvKeyNum2) {
			// Picking a linked key only records the position and label; enabled flags are left as
			// they are.
			KeyDialog keyDialog = new KeyDialog(keyPos2, keyBeans);
			keyDialog.setStyle(STYLE_NORMAL, R.style.AppDialogFullScreen);
			keyDialog.setListener(pos -> {
				keyPos2 = pos;
				tvKeyNum2.setText("按键" + (pos + 1));
			});
			keyDialog.show(getFragmentManager(), "");
		} else if (id == R.id.tvAttr) {
			PopupSelector selector = new PopupSelector(keyAttrs);
			selector.setStyle(STYLE_NORMAL, R.style.AppDialogFullScreen);
			selector.setListener(pos -> {
				// The pickers are re-enabled and their labels cleared before each branch. The
				// switchPos and keyPos2 values stay set unless a branch resets them.
				tvSwitchNum.setEnabled(true);
				tvKeyNum2.setEnabled(true);
				tvSwitchNum.setText(null);
				tvKeyNum2.setText(null);
				// Plain switch or switch remote: any previously linked key and its relay are
				// returned to the unset state (type 0, no name, no link, enabled), and the link
				// positions are cleared.
				if (pos == 0) {
					group.setVisibility(View.GONE);
					if (keyPos2 != -1) {
						KeyBean keyBean2 = keyBeans.get(keyPos2);
						int switchId2 = keyBean2.getSwitchId();
						if (switchId2 != -1) {
							SwitchBean switchBean2 = switchBeans.get(switchId2);
							switchBean2.setLinkSwitchId(-1);
							switchBean2.setEnabled(true);
							switchBean2.setSet(false);
							switchBean2.setType(0);
							switchBean2.setName(null);
						}
						keyBean2.setEnabled(true);
						keyBean2.setLinkKeyId(-1);
						keyBean2.setSwitchId(-1);
						keyBean2.setType(0);
						keyBean2.setName(null);
					}
					keyPos2 = -1;
					switchPos2 = -1;
				} else if (pos == 1) {
					group.setVisibility(View.GONE);
					if (keyPos2 != -1) {
						KeyBean keyBean2 = keyBeans.get(keyPos2);
						int switchId2 = keyBean2.getSwitchId();
						if (switchId2 != -1) {
							SwitchBean switchBean2 = switchBeans.get(switchId2);
							switchBean2.setLinkSwitchId(-1);
							switchBean2.setEnabled(true);
							switchBean2.setSet(false);
							switchBean2.setType(0);
							switchBean2.setName(null);
						}
						keyBean2.setEnabled(true);
						keyBean2.setLinkKeyId(-1);
						keyBean2.setSwitchId(-1);
						keyBean2.setType(0);
						keyBean2.setName(null);
					}
					keyPos2 = -1;
					switchPos2 = -1;
				} else if (pos == 2) {
					group.setVisibility(View.GONE);
					tvSwitchNum.setText("场景无需绑定继电器");
					if (switchPos != -1) {
						SwitchBean switchBean = switchBeans.get(switchPos);
						switchBean.setLinkSwitchId(-1);
						switchBean.setEnabled(true);
						switchBean.setSet(false);
						switchBean.setType(0);
						switchBean.setName(null);
					}
					switchPos = -1;
					if (keyPos2 != -1) {
						KeyBean keyBean2 = keyBeans.get(keyPos2);
						int switchId2 = keyBean2.getSwitchId();
						if (switchId2 != -1) {
							SwitchBean switchBean2 = switchBeans.get(switchId2);
							switchBean2.setLinkSwitchId(-1);
							switchBean2.setEnabled(true);
							switchBean2.setSet(false);
							switchBean2.setType(0);
							switchBean2.setName(null);
						}
						keyBean2.setEnabled(true);
						keyBean2.setLinkKeyId(-1);
						keyBean2.setSwitchId(-1);
						keyBean2.setType(0);
						keyBean2.setName(null);
					}
					keyPos2 = -1;
					switchPos2 = -1;
					tvSwitchNum.setEnabled(false);
				} else if (pos == 3) {
					if (keyPos != 0 && keyPos != 2 && keyPos != 4) {
						// A neighbour already taken by something else blocks the change. It is
						// allowed when it is already this key's link. The early return keeps the
						// previous attribute.
						if (!keyBeans.get(keyPos - 1).isEnabled() && keyPos2 != keyPos - 1) {
							Toast toast = Toast.makeText(getContext(), null, Toast.LENGTH_LONG);
							// keyPos itself is the one-based number of the neighbour keyPos-1: for
							// keyPos 3 the message names key 3.
							toast.setText("按键" + keyPos + "被占用\n按键" + (keyPos + 1) + "无法设置窗帘属性");
							toast.show();
							return;
						}
						group.setVisibility(View.VISIBLE);
						tvAttr2.setText(keyAttrs.get(pos).getName());
						keyPos2 = keyPos - 1;
						tvKeyNum2.setText("按键" + (keyPos2 + 1));
					} else {
						if (!keyBeans.get(keyPos + 1).isEnabled() && keyPos2 != keyPos + 1) {
							Toast toast = Toast.makeText(getContext(), null, Toast.LENGTH_LONG);
							toast.setText("按键" + (keyPos + 2) + "被占用\n按键" + (keyPos + 1) + "无法设置窗帘属性");
							toast.show();
							return;
						}
						group.setVisibility(View.VISIBLE);
						tvAttr2.setText(keyAttrs.get(pos).getName());
						keyPos2 = keyPos + 1;
						tvKeyNum2.setText("按键" + (keyPos2 + 1));
					}
					// The partner is fixed by position, so its picker is locked.
					tvKeyNum2.setEnabled(false);
				} else if (pos == 4) {
					if (keyPos != 0 && keyPos != 2 && keyPos != 4) {
						if (!keyBeans.get(keyPos - 1).isEnabled() && keyPos2 != keyPos - 1) {
							Toast toast = Toast.makeText(getContext(), null, Toast.LENGTH_LONG);
							toast.setText("按键" + keyPos + "被占用\n按键" + (keyPos + 1) + "无法设置窗帘遥控器属性");
							toast.show();
							return;
						}
						group.setVisibility(View.VISIBLE);
						tvAttr2.setText(keyAttrs.get(pos).getName());
						keyPos2 = keyPos - 1;
						tvKeyNum2.setText("按键" + (keyPos2 + 1));
					} else {
						if (!keyBeans.get(keyPos + 1).isEnabled() && keyPos2 != keyPos + 1) {
							Toast toast = Toast.makeText(getContext(), null, Toast.LENGTH_LONG);
							toast.setText("按键" + (keyPos + 2) + "被占用\n按键" + (keyPos + 1) + "无法设置窗帘遥控器属性");
							toast.show();
							return;
						}
						group.setVisibility(View.VISIBLE);
						tvAttr2.setText(keyAttrs.get(pos).getName());
						keyPos2 = keyPos + 1;
						tvKeyNum2.setText("按键" + (keyPos2 + 1));
					}
					tvKeyNum2.setEnabled(false);
				}
				// Reached only when no occupancy toast returned early.
				attrPos = pos;
				tvAttr.setText(keyAttrs.get(pos).getName());
			});
			selector.show(getFragmentManager(), "");
		} else if (id == R.id.btnConfirm) {
			CommonUtils.hideInput(getActivity(), view);
			// A visible linked section means a paired attribute, which needs all four selections
			// and a name.
			if (group.getVisibility() == View.VISIBLE) {
				if (attrPos == -1) {
					Toast.makeText(getContext(), "未选按键属性", Toast.LENGTH_LONG).show();
					return;
				}
				if (switchPos == -1) {
					Toast.makeText(getContext(), "未选继电器", Toast.LENGTH_LONG).show();
					return;
				}
				if (keyPos2 == -1) {
					Toast.makeText(getContext(), "未选关联按键", Toast.LENGTH_LONG).show();
					return;
				}
				if (switchPos2 == -1) {
					Toast.makeText(getContext(), "未选关联按键继电器", Toast.LENGTH_LONG).show();
					return;
				}
				if (TextUtils.isEmpty(etName.getText().toString())) {
					Toast.makeText(getContext(), "请输入备注名", Toast.LENGTH_LONG).show();
					return;
				}
				// Without a listener nothing is written, yet the dialog still dismisses.
				if (onConfirmListener != null) {
					String name = etName.getText().toString();
					KeyBean keyBean = keyBeans.get(keyPos);
					keyBean.setEnabled(false);
					keyBean.setType(attrPos + 1);
					keyBean.setSwitchId(switchPos);
					keyBean.setName(name);
					if (keyPos2 != -1) {
						KeyBean keyBean2 = keyBeans.get(keyPos2);
						keyBean2.setEnabled(false);
						// The two keys point at each other: keyBean2 links to keyPos here, and
						// keyBean links to keyPos2 last, just before the callback.
						keyBean2.setLinkKeyId(keyPos);
						keyBean2.setSwitchId(switchPos2);
						keyBean2.setType(attrPos + 1);
						keyBean2.setName(name);
					}
					// The two relays are likewise cross-linked by index and share the remark name.
					if (switchPos2 != -1) {
						SwitchBean switchBean = switchBeans.get(switchPos2);
						switchBean.setLinkSwitchId(switchPos);
						switchBean.setEnabled(false);
						switchBean.setName(name);
					}
					if (switchPos != -1) {
						SwitchBean switchBean = switchBeans.get(switchPos);
						switchBean.setLinkSwitchId(switchPos2);
						switchBean.setEnabled(false);
						switchBean.setName(name);
					}
					keyBean.setLinkKeyId(keyPos2);
					onConfirmListener.onConfirm(keyBeans, switchBeans);
				}
			} else {
				// Single-key path: the relay is required only while its picker is enabled, which
				// excludes scenes.
				if (attrPos == -1) {
					Toast.makeText(getContext(), "未选按键属性", Toast.LENGTH_LONG).show();
					return;
				}
				if (tvSwitchNum.isEnabled() && switchPos == -1) {
					Toast.makeText(getContext(), "未选继电器", Toast.LENGTH_LONG).show();
					return;
				}
				if (TextUtils.isEmpty(etName.getText().toString())) {
					Toast.makeText(getContext(), "请输入备注名", Toast.LENGTH_LONG).show();
					return;
				}
				if (onConfirmListener != null) {
					String name = etName.getText().toString();
					KeyBean keyBean = keyBeans.get(keyPos);
					// The chosen relay is linked to nothing and gets type 0.
					if (switchPos != -1) {
						SwitchBean switchBean = switchBeans.get(switchPos);
						switchBean.setLinkSwitchId(-1);
						switchBean.setEnabled(false);
						switchBean.setName(name);
						switchBean.setType(0);
					}
					keyBean.setEnabled(false);
					keyBean.setType(attrPos + 1);
					keyBean.setSwitchId(switchPos);
					keyBean.setName(name);
					keyBean.setLinkKeyId(-1);
					onConfirmListener.onConfirm(keyBeans, switchBeans);
				}
			}
			// Reached only after validation passes; every failed check returns above, keeping the
			// dialog open.
			dismiss();
		} else if (id == R.id.btnCancel) {
			// Cancel drops the copied lists without reporting anything.
			CommonUtils.hideInput(getActivity(), view);
			dismiss();
		}
	}

	private int getEnabledKeySize() {
		int size = 0;
		for (KeyBean bean : keyBeans) {
			if (bean.isEnabled()) {
				size++;
			}
		}
		return size;
	}

	private int getEnabledSwitchSize() {
		int size = 0;
		for (SwitchBean bean : switchBeans) {
			if (bean.isEnabled()) {
				size++;
			}
		}
		return size;
	}

	/**
	 * Receives the whole copied key and switch lists, including neighbour keys and relays released
	 * or paired during editing.
	 */
	public interface OnConfirmListener {
		void onConfirm(List<KeyBean> keyBeans, List<SwitchBean> switchBeans);
	}

	/**
	 * Must be set before confirm, or the edits are discarded.
	 */
	public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
		this.onConfirmListener = onConfirmListener;
	}
}
