package com.bridarix.app.bean.jifenshangcheng;

/** Reply of /order/getIntegral: status "1000" with the account's points balance in data. */
public class JiFenShangCheng {

    private String status;
    private int data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
