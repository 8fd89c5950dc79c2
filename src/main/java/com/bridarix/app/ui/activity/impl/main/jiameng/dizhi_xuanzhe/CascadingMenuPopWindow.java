/*
 * Wraps a CascadingMenuView in a full-screen PopupWindow and relays the Area picked in it to one
 * outside listener. The view is built from menuItems in init, which the constructor calls, and an
 * inner listener forwards each pick and then dismisses the window.
 */
package com.bridarix.app.ui.activity.impl.main.jiameng.dizhi_xuanzhe;

import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import java.util.ArrayList;

public class CascadingMenuPopWindow extends PopupWindow {

	private Context context;
	private ArrayList<Area> menuItems = null;
	private CascadingMenuView cascadingMenuView;
	private CascadingMenuViewOnSelectListener menuViewOnSelectListener;

	public CascadingMenuPopWindow(Context context,
								  ArrayList<Area> menuItems) {
		super(context);
		this.context = context;
		this.menuItems = menuItems;
		init();
	}

	/**
	 * Only replaces the stored list; the menu view already built in init keeps the old items
	 * unless init is called again.
	 */
	public void setMenuItems(ArrayList<Area> menuItems) {
		this.menuItems = menuItems;
	}

	public void setMenuViewOnSelectListener(
			CascadingMenuViewOnSelectListener menuViewOnSelectListener) {
		this.menuViewOnSelectListener = menuViewOnSelectListener;
	}

	public void init() {
		cascadingMenuView = new CascadingMenuView(context, menuItems);
		setContentView(cascadingMenuView);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		cascadingMenuView.setCascadingMenuViewOnSelectListener(new MCascadingMenuViewOnSelectListener());
	}

	class MCascadingMenuViewOnSelectListener implements
			CascadingMenuViewOnSelectListener {

		@Override
		public void getValue(Area menuItem) {
			// Without an outside listener the pick is dropped and the window stays open.
			if (menuViewOnSelectListener != null) {
				menuViewOnSelectListener.getValue(menuItem);
				CascadingMenuPopWindow.this.dismiss();
			}
		}

	}

}
