/*
 * Holds a list of News entries, which starts null, and int p and max_p, both starting at 0; each
 * News string starts as "".
 */
package com.weldatra.sdk.entity;

import java.util.ArrayList;

public class NewsListItem {

    public ArrayList<News> list;
    public int p = 0;
    public int max_p = 0;

    public class News {
        public String id = "";
        public String title = "";
        public String time = "";
        public String content = "";
    }
}
