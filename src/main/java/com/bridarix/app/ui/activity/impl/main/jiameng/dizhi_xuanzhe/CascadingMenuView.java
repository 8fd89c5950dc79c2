package com.bridarix.app.ui.activity.impl.main.jiameng.dizhi_xuanzhe;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Three lists side by side: provinces, then the cities of the tapped province, then the districts
 * of the tapped city. Tapping a region with nothing under it reports that region to the listener.
 */
public class CascadingMenuView extends LinearLayout {
	private final ListView[] lists = new ListView[3];
	private CascadingMenuViewOnSelectListener listener;

	public CascadingMenuView(Context context, ArrayList<Area> menuItems) {
		super(context);
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.WHITE);
		for (int i = 0; i < lists.length; i++) {
			final int level = i;
			lists[i] = new ListView(context);
			lists[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					xuanzhe(level, (Area) parent.getItemAtPosition(position));
				}
			});
			addView(lists[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		show(0, menuItems, null);
	}

	public void setCascadingMenuViewOnSelectListener(CascadingMenuViewOnSelectListener listener) {
		this.listener = listener;
	}

	private void xuanzhe(int level, Area area) {
		if (area.getChildren() != null && !area.getChildren().isEmpty() && level + 1 < lists.length) {
			show(level + 1, area.getChildren(), area);
		} else if (listener != null) {
			listener.getValue(area);
		}
	}

	/** Shows the regions at that level and empties the levels below it. */
	private void show(int level, ArrayList<Area> areas, Area parent) {
		for (Area a : areas) a.parent = parent;
		lists[level].setAdapter(new ArrayAdapter<Area>(getContext(), android.R.layout.simple_list_item_1, areas));
		for (int i = level + 1; i < lists.length; i++) lists[i].setAdapter(null);
	}
}
