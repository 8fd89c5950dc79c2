package com.bridarix.app.adapter.laijiu.fenlei;

import android.content.Context;

import com.bridarix.app.bean.laijiu_fenlei.LaiJiu_GuoJiaFenLei;

import java.util.List;

/**
 * Cells of the liquor-class and variety grids: the entry's name, as the country grid shows it.
 */
public class LaiJiuFenLei_Adapter extends LaiJiu_GuoJia_FenLei_Adapter {

    public LaiJiuFenLei_Adapter(Context context, List<LaiJiu_GuoJiaFenLei.DataBean> list) {
        super(context, list);
    }
}
