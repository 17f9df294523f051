/*
 * Adapter that fills a list of tag cells, each showing a tag name followed by its count. setData
 * swaps in a new list and asks the view to redraw.
 */
package com.obralix.nokalite.nokalite.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.obralix.nokalite.nokalite.R;
import com.obralix.nokalite.nokalite.mine.data.TagBean;

import java.util.List;

/**
 * 直播间分页选项卡标签
 */
public class TagAdapter extends BaseAdapter {

    private List<TagBean> mData;
    private Context context;

    public TagAdapter(Context context, List<TagBean> mData) {
        this.context = context;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero items, so getItem and getView are not asked for
        // rows.
        return mData == null || mData.isEmpty() ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(List<TagBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row from the layout.
        convertView = LayoutInflater.from(context).inflate(R.layout.home_room_tag_item, null);
        // Text is the tag, a space, then the count, e.g. tag "Music" with num 12 shows "Music 12".
        TagBean tagBean = mData.get(position);
        ((CheckedTextView) convertView.findViewById(R.id.tv_room_tag)).setText(tagBean.tag + " " + tagBean.num);
        return convertView;
    }
}
