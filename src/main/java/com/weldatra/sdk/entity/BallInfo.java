/*
 * Holds one User and a list of Nav entries; every nested string defaults to "" rather than null,
 * and the list starts null.
 */
package com.weldatra.sdk.entity;

import java.util.ArrayList;

public class BallInfo {

    public User user;
    public ArrayList<Nav> nav;

    /**
     * Nav and User are inner classes, not static ones, so building one directly needs an enclosing
     * BallInfo instance.
     */
    public class Nav {
        public String title = "";
        public String icon = "";
        public int type = 0;
        public String url = "";
    }

    public class User {
        public String email = "";
        public String email_verify = "";
        public String head = "";
        public String idcard_verify = "";
        public String mobile = "";
        public String mobile_verify = "";
        public String pet_name = "";
        public String user_name = "";
    }
}
