/*
 * Holds the version-check reply: status and msg at the top, and a nested data object with the
 * latest version string and its download link. It has no logic, so comparing against the installed
 * version is left to whoever reads it.
 */
package com.bridarix.app.bean.shengji;

/** The reply of the version check: status "1000" when the app is current, and the latest version. */
public class ShengJi {

    private String status;
    private String msg;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A string, not a number: compared as text, "1.10" sorts before "1.9", so compare its
         * parts numerically.
         */
        private String versionNumber;
        private String downloadLink;

        public String getVersionNumber() {
            return versionNumber;
        }

        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }

        public String getDownloadLink() {
            return downloadLink;
        }

        public void setDownloadLink(String downloadLink) {
            this.downloadLink = downloadLink;
        }
    }
}
