/*
 * Callback delivering a News list together with the p and maxP ints.
 */
package com.weldatra.sdk.widget.listener;

import com.weldatra.sdk.entity.NewsListItem;

import java.util.ArrayList;

public interface NewsListener {

    void listener(int p, int maxP, ArrayList<NewsListItem.News> list);
}
