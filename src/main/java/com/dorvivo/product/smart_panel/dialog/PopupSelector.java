/*
 * Shows a bottom-sheet grid of ListSelectorBean options and reports the tapped position to an
 * ItemSelectedListener, then closes. The option list is given in the constructor and displayed
 * through PopupSelectorAdapter with a wrapping flexbox layout. The listener must be set before an
 * item is tapped for the pick to be reported.
 */
package com.dorvivo.product.smart_panel.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.uilibs.ListSelectorBean;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.dorvivo.R;
import com.dorvivo.product.smart_panel.adapter.PopupSelectorAdapter;

import java.util.List;

public class PopupSelector extends DialogFragment {
	private RecyclerView recycler;

	private List<ListSelectorBean> beans;
	private PopupSelectorAdapter adapter;

	private ItemSelectedListener listener;

	/**
	 * The reported position is an index into this list, as KeySetDialog uses it with keyAttrs.
	 */
	public PopupSelector(List<ListSelectorBean> beans) {
		this.beans = beans;
	}

	/**
	 * Used by the framework when it recreates the dialog; the list and listener are not restored,
	 * so such an instance closes itself.
	 */
	public PopupSelector() {
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.app_layout_popup_selector, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A restored instance has lost its list, so it closes.
		if (beans == null && savedInstanceState != null) {
			dismiss();
			return;
		}
		recycler = view.findViewById(R.id.recycler);
		FlexboxLayoutManager manager = new FlexboxLayoutManager(getContext());
		recycler.setLayoutManager(manager);
		adapter = new PopupSelectorAdapter();
		// With no listener set, a tap does nothing and the dialog stays open.
		adapter.setOnItemClickListener((adapter, view1, position) -> {
			if (listener != null) {
				listener.onItemSelected(position);
				dismiss();
			}
		});
		recycler.setAdapter(adapter);
		// Called last, after the layout manager and click listener are attached.
		adapter.setNewInstance(beans);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Same full-width, bottom-aligned, transparent-background window setup as KeySetDialog.
		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM;
		getDialog().getWindow().setAttributes(params);
		getDialog().getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setListener(ItemSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * pos is the adapter position of the tapped item.
	 */
	public interface ItemSelectedListener {
		void onItemSelected(int pos);
	}
}
