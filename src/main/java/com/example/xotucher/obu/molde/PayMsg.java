/*
 * PayMsg itself is empty; its nested DataBean holds payment fields that Gson reads from JSON and
 * exposes only through getters.
 */
package com.example.xotucher.obu.molde;

import com.google.gson.annotations.SerializedName;

public class PayMsg {

    public static class DataBean {
        private String partnerId;
        private String prepayId;
        /**
         * package is a Java keyword, so the field is named packageX and this annotation maps it to
         * and from the JSON key package.
         */
        @SerializedName("package")
        private String packageX;
        private String nonceStr;
        private long timeStamp;
        private String sign;

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public String getSign() {
            return sign;
        }

        /**
         * Prints that field under its JSON name, package, rather than packageX.
         */
        @Override
        public String toString() {
            return "DataBean{partnerId=" + partnerId + ", prepayId=" + prepayId + ", package=" + packageX
                    + ", nonceStr=" + nonceStr + ", timeStamp=" + timeStamp + ", sign=" + sign + "}";
        }
    }
}
