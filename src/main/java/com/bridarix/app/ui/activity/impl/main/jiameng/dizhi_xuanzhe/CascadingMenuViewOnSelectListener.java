/*
 * Callback that receives the Area picked from a cascading menu.
 */
package com.bridarix.app.ui.activity.impl.main.jiameng.dizhi_xuanzhe;

public interface CascadingMenuViewOnSelectListener {
	public void getValue(Area menuItem);
}
