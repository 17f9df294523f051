/*
 * Feeds a grid of room cards followed by one footer row that shows load-more state, or six
 * placeholder cards while placeholder mode is on. Item count and view type both come from the
 * rooms list and the placeholder flag: the last position is the footer, and every other position
 * maps to the same index in rooms. Binding loads the cover through Glide, fills in region, status,
 * age and the hot badge, and logs a view event for each bound room. Taps go to RoomClickListener,
 * and under a GridLayoutManager the footer spans the full row.
 */
package com.obralix.nokalite.nokalite.home;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.analytics.AnalyticsManager;
import com.obralix.nokalite.nokalite.AppResources;
import com.obralix.nokalite.nokalite.home.data.NokaRoomBean;
import com.dordeno.vivashow.library.commonutils.DensityUtils;

import java.util.HashMap;
import java.util.List;

public class RoomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_ROOM = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_PLACEHOLDER = 3;
    /**
     * Copies of the type constants used in comparisons; TYPE_PLACEHOLDER_ALT below has the same
     * value 3 as TYPE_PLACEHOLDER.
     */
    private final int roomType = TYPE_ROOM;
    private final int footerType = TYPE_FOOTER;
    /**
     * Held by reference, so changes made by the owner appear after a notify call. It must be
     * non-null, since getItemCount calls size on it outside placeholder mode.
     */
    private List<NokaRoomBean> rooms;
    // 1: loading, 2: idle, 3: no more data
    private int footerState = 2;
    private RoomClickListener roomClickListener;
    private boolean placeholderMode = false;
    /**
     * Shared Glide options, replaced in the constructor by the crop-and-round transform.
     */
    com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
    public static final int TYPE_PLACEHOLDER_ALT = 3;





    /**
     * Rebinds everything, because the count switches between 6 and rooms.size() + 1 and every view
     * type changes.
     */
    public void setPlaceholderMode(boolean placeholderMode) {
        this.placeholderMode = placeholderMode;
        notifyDataSetChanged();
    }

    public RoomListAdapter(List<NokaRoomBean> rooms, RoomClickListener roomClickListener) {
        this.rooms = rooms;
        this.roomClickListener = roomClickListener;

        // CenterCrop runs before RoundedCorners, so the 6 dp corners are cut from the already
        // cropped image.
        requestOptions = requestOptions.transform(
                new CenterCrop(),new RoundedCorners(DensityUtils.dp2px(ContextProvider.getContext(),6)));

    }



    /**
     * Placeholder mode takes precedence; otherwise only the last position is the footer. With 4
     * rooms the count is 5, so positions 0 to 3 are rooms and 4 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (placeholderMode) {
            return TYPE_PLACEHOLDER_ALT;
        }
        if (position + 1 == getItemCount()) {
            return footerType;
        }
        return roomType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == roomType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.layout_room_list_item, parent, false);
            ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
            // Square cards: two columns share the screen width minus a 30 dp margin. If that
            // leaves 990 px, each card is 495 px wide and tall.
            int itemWidth = (DensityUtils.getScreenWidth(ContextProvider.getContext()) - DensityUtils.dp2px(ContextProvider.getContext(),30)) / 2;
            layoutParams.height = layoutParams.width = itemWidth;
            root.setLayoutParams(layoutParams);
            return new RoomViewHolder(root);
        } else if (viewType == footerType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.layout_refresh_footer, parent, false);
            return new FooterViewHolder(root);
        } else if (viewType == TYPE_PLACEHOLDER_ALT) {
            // Placeholder cards get the same square size as room cards, so the grid keeps its
            // shape when data arrives.
            View root = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.layout_room_list_fake_item, parent, false);
            ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
            int itemWidth = (DensityUtils.getScreenWidth(ContextProvider.getContext()) - DensityUtils.dp2px(ContextProvider.getContext(),30)) / 2;
            layoutParams.height = layoutParams.width = itemWidth;
            root.setLayoutParams(layoutParams);

            return new PlaceholderViewHolder(root);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // RoomViewHolder is only created for positions below rooms.size(), so the index is in
        // range.
        if (holder instanceof RoomViewHolder) {
            RoomViewHolder viewHolder = (RoomViewHolder) holder;
            NokaRoomBean room = rooms.get(position);
            // A null entry leaves the recycled holder showing whatever room it last displayed.
            if (room != null && !placeholderMode) {
                String cover = room.cover;
                // Adds a server-side resize to 400 px wide WebP unless the URL already has
                // processing parameters.
                if (room.cover != null && !room.cover.contains("?x-oss-process")) {
                    cover = room.cover + "?x-oss-process=image/resize,w_400/format,webp";
                }
                Glide.with(ContextProvider.getContext())
                        .load(cover)
                        .apply(requestOptions)
                        .placeholder(AppResources.DrawableRes.metu_pic_place_holder)
                        .error(AppResources.DrawableRes.metu_pic_place_holder)
                        .fallback(AppResources.DrawableRes.metu_pic_place_holder)
                        .into(viewHolder.thumbnail);

                // Fires on every bind, so a card scrolled back into view is logged again.
                HashMap<String,String> data = new HashMap<>();
                data.put("anchor_id",room.userId);
                data.put("anchorname",room.nickName);
                AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Toka_home_pageview", data);



                String regionName = room.regionName;
                // Covers both a missing region and the literal text "null".
                if (TextUtils.isEmpty(regionName) || "null".equals(regionName)) {
                    regionName = "India";
                }
                viewHolder.title.setText(regionName);
                viewHolder.nameText.setText(room.nickName);
                // The badge shows only when hotFlag is exactly 1.
                viewHolder.hotBadge.setVisibility(room.hotFlag == 1 ? View.VISIBLE : View.GONE);
                // Status values other than 0, 1 and 2 leave the text and dot that the recycled
                // holder last showed.
                switch (room.status){
                    case 0:
                        viewHolder.onlineText.setText("Online");
                        viewHolder.onlineDot.setBackground(ContextProvider.getContext().getDrawable(AppResources.DrawableRes.live_dateu_online_dot));
                        break;
                    case 1:
                        viewHolder.onlineText.setText("Busy");
                        viewHolder.onlineDot.setBackground(ContextProvider.getContext().getDrawable(AppResources.DrawableRes.live_dateu_online_dot_busy));
                        break;
                    case 2:
                        viewHolder.onlineText.setText("Offline");
                        viewHolder.onlineDot.setBackground(ContextProvider.getContext().getDrawable(AppResources.DrawableRes.live_dateu_online_dot_off));
                        break;
                }
                // Gender 0 gets one badge background; every other value gets the male one.
                if (room.gender ==0){
                    viewHolder.ageText.setBackgroundResource(AppResources.DrawableRes.live_onetoone_shape_sex_age_bg);
                }else {
                    viewHolder.ageText.setBackgroundResource(AppResources.DrawableRes.live_onetoone_male_bg);

                }
                viewHolder.ageText.setText(String.valueOf(room.age));
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder viewHolder = (FooterViewHolder) holder;
            // State 2 hides the spinner with INVISIBLE, which keeps its space, while state 3
            // removes it with GONE so the no-more text shows instead.
            switch (footerState) {
                case 1:
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.noMoreText.setVisibility(View.GONE);
                    break;
                case 2:
                    viewHolder.progressBar.setVisibility(View.INVISIBLE);
                    viewHolder.noMoreText.setVisibility(View.GONE);
                    break;
                case 3:
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.noMoreText.setVisibility(View.VISIBLE);
                    break;
            }
        } else if (holder instanceof PlaceholderViewHolder) {

        }

        //点击
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Placeholder mode and a missing listener ignore the tap.
                if (roomClickListener == null || placeholderMode) {
                    return;
                }
                // The position captured at bind time decides the action. Any index before the
                // footer opens that room; the footer, or any tap while rooms is empty, asks for
                // more data.
                if (position < getItemCount()-1 && rooms != null && !rooms.isEmpty()) {
                    roomClickListener.onRoomClick(position, rooms.get(position));
                } else {
                    roomClickListener.onLoadMoreClicked();
                }
            }
        });



    }

    /**
     * One more than the number of rooms, for the footer, so an empty list still shows the footer
     * alone.
     */
    @Override
    public int getItemCount() {
        if (placeholderMode) {
            return 6;
        }
        return rooms.size() + 1;
    }

    //通过它来配置GridLayoutManager的布局
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer takes every column, and rooms and placeholders take one each.
                    // Placeholder types never equal footerType, so in placeholder mode all six
                    // cells are single-column.
                    return getItemViewType(position) == footerType ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Rebinds only the footer position; in placeholder mode that index holds the last placeholder,
     * which ignores footerState.
     */
    public void setFooterState(int footerState) {
        this.footerState = footerState;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Stores the state without a notify, so the footer shows it only at its next bind, for example
     * after a data-set change.
     */
    public void setFooterStateSilently(int state) {
        this.footerState = state;
    }

    /**
     * onRoomClick receives the adapter position and its bean; onLoadMoreClicked is sent for the
     * footer.
     */
    public interface RoomClickListener {
        void onRoomClick(int position, NokaRoomBean room);

        void onLoadMoreClicked();
    }

    /**
     * Looks up the card's views once per holder; onlineDot is a TextView used only for its
     * background drawable.
     */
    private class RoomViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title, onlineDot, nameText,onlineText;
        TextView ageText;
        TextView hotBadge;


        RoomViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(AppResources.IdRes.iv_room_thumb);
            title = view.findViewById(AppResources.IdRes.tv_room_title);
            onlineText = view.findViewById(AppResources.IdRes.tv_online);
            onlineDot = view.findViewById(AppResources.IdRes.tv_online_dot);
            ageText = view.findViewById(AppResources.IdRes.tv_age);
            nameText = view.findViewById(AppResources.IdRes.tv_name);
            hotBadge = view.findViewById(AppResources.IdRes.tv_hot);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView noMoreText;

        FooterViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(AppResources.IdRes.pb_loading);
            noMoreText = view.findViewById(AppResources.IdRes.tv_no_more);
        }
    }

    /**
     * Binds nothing, because the placeholder layout is static.
     */
    private class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        PlaceholderViewHolder(View view) {
            super(view);

        }
    }
}
