/*
 * Callback that delivers one NewsListItem.News entry to the listener.
 */
package com.weldatra.sdk.widget.listener;

import com.weldatra.sdk.entity.NewsListItem;

public interface NewListener {

    void getNew(NewsListItem.News news);
}
