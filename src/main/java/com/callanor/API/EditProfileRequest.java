/*
 * Profile update body whose userInfo and address start as new, non-null objects.
 */
package com.callanor.API;

import com.callanor.Class.Address;
import com.callanor.Class.UserInfo;

public class EditProfileRequest {

    public UserInfo userInfo = new UserInfo();
    public Address address = new Address();


}
