/*
 * Callbacks PageHelper uses to request the first or the next page.
 */
package com.weldatra.sdk.base.page;

public interface PageInterfaceListener {


    //下拉空间刷新后加载数据
    void refreshDataListener();

    //上拉加载数据
    void onLoadMoreDataListener();


}
