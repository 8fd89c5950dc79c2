package com.bridarix.app.bean.laijiu_fenlei;

import java.util.List;

/**
 * Reply of /product/getList: the entries of one kind of category (countries, liquor classes or
 * varieties). The screens also build DataBeans themselves for their local popup rows.
 */
public class LaiJiu_GuoJiaFenLei {

    private String status;
    private String msg;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        private String name;
        /** 0 for the screens' own "全部" row, 1 for their fixed option rows. */
        private int type;

        public DataBean(String name, int id, int type) {
            this.name = name;
            this.id = id;
            this.type = type;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
