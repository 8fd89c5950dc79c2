/*
 * Models the review-list reply as one data object holding an int star rating and a list of
 * reviews, each review being four strings. There is no status field, so success cannot be checked
 * through this class. The list and the strings stay null when never set.
 */
package com.bridarix.app.bean.xiangqing;

import java.util.List;

/** Reply of the review list: the product's star rating and its reviews. */
public class PingLunLieBiao {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Reads as 0 when never set, the same value as a zero-star rating.
         */
        private int star;
        private List<ListBean> list;

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /** One review: the writer's avatar url and nickname, the text and its time. */
        public static class ListBean {
            /**
             * Avatar url, null when never set.
             */
            private String image;
            private String nickname;
            private String content;
            /**
             * Kept as the text sent, not parsed into a date, so sorting by it is textual.
             */
            private String time;

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }
    }
}
