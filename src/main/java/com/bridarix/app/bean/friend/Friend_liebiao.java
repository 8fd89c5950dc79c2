package com.bridarix.app.bean.friend;

import java.util.List;

/** The wine-friend feed (/order/wineCircleList): one page of posts, newest first. */
public class Friend_liebiao {

    private String status;
    private String msg;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One post. image holds the pictures' urls joined with ","; iszan is "1" when the viewer has
     * liked the post, else "0"; releaseTime is the time shown ("3分钟前").
     */
    public static class DataBean {

        private String addess;
        private int custId;
        private int wineId;
        private String context;
        private String image;
        private String createTime;
        private int zanNum;
        private String username;
        private String userimage;
        private String iszan;
        private String releaseTime;

        public DataBean(String addess, int custId, int wineId, String context, String image, String createTime,
                        int zanNum, String username, String userimage, String iszan, String releaseTime) {
            this.addess = addess;
            this.custId = custId;
            this.wineId = wineId;
            this.context = context;
            this.image = image;
            this.createTime = createTime;
            this.zanNum = zanNum;
            this.username = username;
            this.userimage = userimage;
            this.iszan = iszan;
            this.releaseTime = releaseTime;
        }

        public String getAddess() {
            return addess;
        }

        public int getWineId() {
            return wineId;
        }

        public String getContext() {
            return context;
        }

        public String getImage() {
            return image;
        }

        public String getUsername() {
            return username;
        }

        public String getUserimage() {
            return userimage;
        }

        public String getIszan() {
            return iszan;
        }

        public void setIszan(String iszan) {
            this.iszan = iszan;
        }

        public String getReleaseTime() {
            return releaseTime;
        }

        /** A reply under a post: formUser wrote content, to toUser (null when it answers the post). */
        public static class JudgeReplyBean {

            private String formUser;
            private String toUser;
            private String content;

            public String getFormUser() {
                return formUser;
            }

            public String getToUser() {
                return toUser;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
