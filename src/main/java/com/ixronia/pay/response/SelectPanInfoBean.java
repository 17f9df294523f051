/*
 * Serializable record of public String fields, including identifiers, timestamps, currency, status
 * and contact details. Nothing here parses or checks their values.
 */
package com.ixronia.pay.response;

import java.io.Serializable;

public class SelectPanInfoBean implements Serializable {

        public String id;
        public String gmtCreate;
        public String gmtModify;
        public String appId;
        public String userId;
        public String currency;
        public String districtCode;
        public String status;
        public String cname;
        public String email;
        public String phoneNumber;
        public String citizenIdNo;
}
