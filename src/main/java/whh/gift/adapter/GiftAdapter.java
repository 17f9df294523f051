/*
 * RecyclerView adapter over a caller-owned list of released gifts. Each row shows the gift's
 * picture and title. A tap is passed to the optional listener with the row's current position and
 * the gift bound to it.
 */
package whh.gift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obralix.nokalite.common.utils.ImageLoader;

import java.util.List;

import whh.gift.R;
import whh.gift.bean.GoodsReleaseResult;

/**
 * The gifts of the bottom gift panel: picture and name; a tap reports the gift.
 */
public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.Holder> {

    /**
     * Held by reference, not copied: changes the caller makes show only after the caller notifies
     * the adapter.
     */
    private final List<GoodsReleaseResult> gifts;
    private final Context context;
    /**
     * Optional; while null, taps do nothing.
     */
    private OnItemClickListener listener;

    public GiftAdapter(List<GoodsReleaseResult> gifts, Context context) {
        this.gifts = gifts;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.module_gift_item_gift, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final GoodsReleaseResult gift = gifts.get(position);
        // Every gift must carry a non-null goodsDto.
        ImageLoader.loadSmallImage(holder.image, gift.goodsDto.url);
        holder.name.setText(gift.goodsDto.title);
        // A new listener on each bind captures the gift bound at that time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, not bind time, so it stays right after
                    // items move; it is NO_POSITION (-1) if the item was removed before the tap
                    // was handled.
                    listener.onItemClick(holder.getAdapterPosition(), gift);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, GoodsReleaseResult gift);
    }

    /**
     * Looks up the two views once per holder, so binding needs no findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.gift_image);
            name = itemView.findViewById(R.id.gift_name);
        }
    }
}
