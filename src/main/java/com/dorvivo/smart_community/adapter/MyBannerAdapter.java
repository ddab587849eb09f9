/*
 * Feeds a banner carousel whose data are drawable resource ids. Each page is an `ImageView`
 * created in code that fills the page. Binding a page simply sets that page's resource id on the
 * image.
 */
package com.dorvivo.smart_community.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class MyBannerAdapter extends BannerAdapter<Integer, MyBannerAdapter.BannerViewHolder> {
    private Context context;

    public MyBannerAdapter(Context context, List<Integer> datas) {
        super(datas);
        this.context = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The view is built in code rather than inflated. `MATCH_PARENT` in both directions
        // together with `CENTER_CROP` fills the page and crops whatever overflows.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, Integer data, int position, int size) {
        holder.imageView.setImageResource(data);
    }

    /**
     * Keeps a reference to the page's `ImageView`, so binding can set the image without looking
     * the view up.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(ImageView itemView) {
            super(itemView);
            this.imageView = itemView;
        }
    }
}
