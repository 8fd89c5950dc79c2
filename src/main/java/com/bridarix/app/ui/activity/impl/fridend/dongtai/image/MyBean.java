/*
 * Plain public fields for one post entry, with its picture URLs held in urls.
 */
package com.bridarix.app.ui.activity.impl.fridend.dongtai.image;

/**
 * item适配器数据类
 */
public class MyBean {
	// 默认显示用户头像
	public String avator;
	public String name;
	public String time;
	public String content;
	public String[] urls;
	public int id;
}
