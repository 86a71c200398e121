/*
 * Callback taking four strings: a group flag, a name, a user status and a user id.
 */
package com.evvevex.bolobolo.utils;

public interface OnItemClick {


    void onClick(String isGroup, String name, String userStatus, String userId);

}
