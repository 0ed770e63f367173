/*
 * Holds a promote id, an app id and a game name, set once through the constructor and read as
 * public fields.
 */
package com.wellevan.sdk.net.bean;

public class ApiInterceptorBean {

    public String promote_id;
    public String app_id;
    public String game_name;

    public ApiInterceptorBean(String promote_id, String app_id, String game_name) {
        this.promote_id = promote_id;
        this.app_id = app_id;
        this.game_name = game_name;
    }
}
