/*
 * Promo code submission; the user id and org values are copied in when the object is built.
 */
package com.callanor.API;

import com.callanor.Class.User;
import com.callanor.Utils.AppConfig;

public class PromoCodeRequest {
    public int userId = User.userId;
    public String code = "";
    public int orgId = AppConfig.ORG_ID;
    public String orgName = AppConfig.ORG_NAME;
}
