/*
 * Favourite-station body; userId is read once from User.userId, at construction.
 */
package com.callanor.API;

import com.callanor.Class.User;

public class FavRequest {

    public int userId = User.userId;
    public int stationId = 0;

}
