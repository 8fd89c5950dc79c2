package com.bridarix.app.ui.activity.impl.main.message;

import java.util.List;

/** Reply of the pushed-message list: status "1000" with the messages of the asked type. */
public class TuiMessageInfo {

    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /** A message: its title, text and when it was sent (epoch ms). */
    public static class DataBean {
        private String messageTitle;
        private String messageContent;
        private long createTime;

        public String getMessageTitle() {
            return messageTitle;
        }

        public void setMessageTitle(String messageTitle) {
            this.messageTitle = messageTitle;
        }

        public String getMessageContent() {
            return messageContent;
        }

        public void setMessageContent(String messageContent) {
            this.messageContent = messageContent;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
