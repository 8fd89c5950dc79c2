package com.bridarix.app.ui.activity.impl.main.jiameng.dizhi_xuanzhe;

import java.util.ArrayList;

/** A region (province, city or district) and the regions under it, as read from res/raw/areas. */
public class Area {
	private String name;
	private ArrayList<Area> children;
	/** The region above, set by CascadingMenuView when it lists this one. */
	transient Area parent;

	public String getName() {
		return name;
	}

	public ArrayList<Area> getChildren() {
		return children;
	}

	/** The names from the province down to this region, e.g. "广东省 深圳市 南山区". */
	public String getFullName() {
		return parent == null ? name : parent.getFullName() + " " + name;
	}

	@Override
	public String toString() {
		return name;
	}
}
