/*
 * Shows a list of FooterItem entries in a RecyclerView, each row with a name, an icon and a click
 * target. onCreateViewHolder and onBindViewHolder delegate to createHolder and bindHolder, which
 * inflate the item layout and fill it. Icons come from a local resource when one is set, otherwise
 * from the item's image URL through a Volley ImageLoader listener. Row taps are forwarded to an
 * optional ItemClickListener that can be set after construction.
 */
package com.pingan.gamecenter.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.pingan.gamecenter.R;
import com.pingan.gamecenter.entry.FooterItem;
import com.xiaomi.gamecenter.sdk.c;

import java.util.List;

public class FooterListAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<FooterItem> items;
    private ItemClickListener itemClickListener;

    public FooterListAdapter(Context context, List<FooterItem> items) {
        this.context = context;
        this.items = items;
    }

    public FooterListHolder createHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_login_footer, parent, false);
        return new FooterListHolder(item);
    }

    public void bindHolder(final FooterListHolder holder, int position) {
        final FooterItem item = items.get(position);
        holder.nameText.setText(item.getName());
        // A resource id of 0 means no local icon, so the URL is loaded instead. The 0, 0 passed to
        // getImageListener leave no default or error image.
        if(item.getResourceId() == 0){
            ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(holder.imageView,
                    0, 0);
            c.a(context).a(item.getImgUrl(), imageListener);
        }else{
            holder.imageView.setImageResource(item.getResourceId());
        }

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so setting it after rows are bound
                // still takes effect.
                if(itemClickListener != null){
                    // Uses the holder's adapter position at click time rather than the bound
                    // position, so the item stays matched to the row after the list shifts.
                    itemClickListener.onItemClick(items.get(holder.getAdapterPosition()));
                }
            }
        });
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null?0: items.size();
    }

    public static class FooterListHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView nameText;
        LinearLayout contentLayout;

        public FooterListHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            nameText = itemView.findViewById(R.id.name);
            contentLayout = itemView.findViewById(R.id.ll_content);
        }
    }

    public interface ItemClickListener{
        void onItemClick(FooterItem item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FooterListHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }
}
