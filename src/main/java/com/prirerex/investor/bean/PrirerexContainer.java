/*
 * Gson target for the container query reply: a data list whose entries each carry a version, zip
 * name, download URL and MD5, all read through getters.
 */
package com.prirerex.investor.bean;

import java.util.List;

/**
 * 容器信息：data的第0项是容器(应用)本身，其余是小应用(web包)
 */
public class PrirerexContainer {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String version;
        /**
         * For entry 0, ContainerUpdateResponseHandler also names the downloaded APK after this
         * value.
         */
        private String zip_name;
        private String url;
        private String file_MD5;

        public String getVersion() {
            return version;
        }

        public String getZip_name() {
            return zip_name;
        }

        public String getUrl() {
            return url;
        }

        public String getFile_MD5() {
            return file_MD5;
        }
    }
}
