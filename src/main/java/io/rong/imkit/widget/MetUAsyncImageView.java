/*
 * An image view that shows a round-cropped avatar, loaded with Glide.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import io.rong.imkit.R;

public class MetUAsyncImageView extends AsyncImageView {
    public MetUAsyncImageView(Context context) {
        super(context);
    }

    public MetUAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads url into this view through Glide with a circle crop. The same drawable serves while
     * loading and on failure. senderUserId plays no part in the request.
     */
    @Override
    public void setAvatar(final String url, final int senderUserId) {
        Glide.with(getContext()).load(url)
            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
            .placeholder(R.drawable.live_room_avatar_boy)
            .error(R.drawable.live_room_avatar_boy)
            .into(MetUAsyncImageView.this);
    }
}
