/*
 * Binds each comment record to a list row in a BaseQuickAdapter list: avatar, nickname, content
 * text, a recommend badge and a time label. The single recommend flag drives the badge text, icon
 * and color together, and the timestamp text decides whether the time label is shown.
 */
package com.obralix.nokalite.nokalite.mine;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obralix.nokalite.common.utils.ImageLoader;
import com.obralix.nokalite.nokalite.R;
import com.obralix.nokalite.nokalite.mine.data.NokaCommentBean;

import java.util.List;

/**
 * 评论的适配器
 */
public class CommentAdapter extends BaseQuickAdapter<NokaCommentBean, BaseViewHolder> {

    public CommentAdapter(int resId, List<NokaCommentBean> data) {
        super(resId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NokaCommentBean bean) {

        ImageLoader.loadAvatarImage((ImageView) helper.getView(R.id.iv_head_pic), bean.headImg);

        TextView tvCommentName = (TextView) helper.getView(R.id.tv_comment_name);
        TextView tvCommentDesc = (TextView) helper.getView(R.id.tv_comment_desc);
        TextView tvCommentRecommended = (TextView) helper.getView(R.id.tv_comment_recommended);
        TextView tvCommentData = (TextView) helper.getView(R.id.tv_comment_data);

        // String.valueOf turns a null nickname or content into the visible text "null" rather than
        // throwing.
        tvCommentName.setText(String.valueOf(bean.nickname));
        tvCommentDesc.setText(String.valueOf(bean.content));
        tvCommentRecommended.setText(bean.recommend == 1 ? "Recommended" : "Not Recommended");
        // Only a recommend value of exactly 1 picks the smile icon and pink color; any other
        // value, such as 0 or 2, is shown as not recommended.
        Drawable drawable = mContext.getDrawable(bean.recommend == 1 ? R.drawable.icon_comment_recommend_smile : R.drawable.icon_comment_recommend_dislike);
        // setCompoundDrawables draws with the bounds already on the drawable, so without this
        // 32-by-32 pixel box the icon would keep its empty default bounds.
        drawable.setBounds(0, 0, 32, 32);
        tvCommentRecommended.setCompoundDrawables(drawable, null, null, null);
        tvCommentRecommended.setTextColor(mContext.getResources().getColor(bean.recommend == 1 ? R.color.color_F23984 : R.color.color_999999));
        // The label is hidden both for an empty timestamp and for the literal text "null"; the
        // text is still set below either way.
        if (TextUtils.isEmpty(bean.timestamp) || "null".equals(bean.timestamp)) {
            tvCommentData.setVisibility(View.GONE);
        } else {
            tvCommentData.setVisibility(View.VISIBLE);
        }
        tvCommentData.setText(String.valueOf(bean.timestamp));

    }

}
