/*
 * Shows the first page of news items in a list and opens a detail screen for a tapped item.
 * onCreate picks a landscape or portrait layout from the SDK's isHorizontalScreen flag and wires
 * the list to an adapter and an empty view, then requests page 1. The request callback stores the
 * list in the activity's beans field and hands the same list to the adapter. Because of this, the
 * click handler and the rows index into one list.
 */
package com.weldatra.sdk.ui.usercenter.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatra.sdk.base.mvp.BaseActivity;
import com.weldatra.sdk.entity.NewsListItem;
import com.weldatra.sdk.http.request.UserRequest;
import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.widget.TitleView;
import com.weldatra.sdk.widget.listener.NewsListener;

import java.util.ArrayList;
import java.util.List;

public class KyzhNewsActivity extends BaseActivity {
    private ListView rvNews;
    private NewsAdapter adapter;
    /**
     * Set only by the news callback and null until then; the adapter reports zero rows in that
     * time, so no row can be clicked.
     */
    private List<NewsListItem.News> beans;

    public static void start(Context context) {
        Intent starter = new Intent(context, KyzhNewsActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(KWPluginSDK.getInstance().isHorizontalScreen ? R.layout.kyzh_activity_news_land : R.layout.kyzh_activity_news);
        TitleView titleView = findViewById(R.id.titleView);
        titleView.setText("资讯公告");
        rvNews = findViewById(R.id.rvNews);
        View emptyView = findViewById(R.id.rl_empty);
        // The empty view is shown while the adapter count is zero, both before data arrives and
        // when the page comes back empty.
        rvNews.setEmptyView(emptyView);
        // initView must run before initData because the request callback calls adapter.setData,
        // and the adapter is created in initView.
        initView();
        initData();
    }

    private void initData() {
        getData(this);
    }

    private void initView() {
        adapter = new NewsAdapter(this);
        rvNews.setAdapter(adapter);
        rvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight into beans because the adapter renders that same list in
                // order; the item's id becomes the "id" extra the detail screen reads.
                KyzhNewsDetailActivity.start(KyzhNewsActivity.this, beans.get(position).id);
            }
        });
    }

    private void getData(final Activity activity) {
        // Only page 1 is requested; the page and maxPage values passed to the callback are not
        // used here.
        UserRequest.getNews(activity, 1, new NewsListener() {
            @Override
            public void listener(int page, int maxPage, ArrayList<NewsListItem.News> newsList) {
                beans = newsList;
                adapter.setData(newsList);
            }
        });
    }

    private class NewsAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public NewsAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Null until setData is called; getCount treats null as zero rows.
         */
        ArrayList<NewsListItem.News> beans;

        public void setData(ArrayList<NewsListItem.News> beans) {
            this.beans = beans;
            // Makes the list call getCount and getView again with the new data.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return beans == null ? 0 : beans.size();
        }

        @Override
        public Object getItem(int i) {
            return beans.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is just the position; the click handler uses position directly.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A row is inflated and its text views cached in a ViewHolder tag only when no
            // recycled view is given; otherwise the cached holder is reused, so findViewById runs
            // once per row view.
            if (view == null) {
                view = mInflater.inflate(R.layout.kyzh_item_news, null, false);
                holder = new ViewHolder();
                holder.tvTitle = view.findViewById(R.id.tvTitle);
                holder.tvTime = view.findViewById(R.id.tvTime);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            NewsListItem.News bean = beans.get(i);
            holder.tvTitle.setText(bean.title);
            holder.tvTime.setText(bean.time);
            return view;
        }

        class ViewHolder {
            TextView tvTitle, tvTime;
        }
    }
}
