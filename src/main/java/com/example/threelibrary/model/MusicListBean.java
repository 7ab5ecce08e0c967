package com.example.threelibrary.model;

/**
 * The background music an article can have.
 */
public class MusicListBean extends BaseBean {

    /**
     * One track (bgmName, bgmUrl), and on the list screen whether it is the chosen one and whether
     * its preview is ready.
     */
    public static class ResultBean extends BaseBean {
        private String bgmName;
        private String bgmUrl;
        private boolean check;
        private boolean prepareOK;

        public String getBgmName() {
            return bgmName;
        }

        public String getBgmUrl() {
            return bgmUrl;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public boolean isPrepareOK() {
            return prepareOK;
        }

        public void setPrepareOK(boolean prepareOK) {
            this.prepareOK = prepareOK;
        }
    }
}
