/*
 * Feeds a banner carousel from a list of image URL strings. Each page is a full-size,
 * center-cropped `ImageView` loaded by Glide. The `ic_default_bg` mipmap is shown when a load
 * fails.
 */
package com.dorvivo.smart_community.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.youth.banner.adapter.BannerAdapter;
import com.dorvivo.R;

import java.util.List;

public class MyNetworkBannerAdapter extends BannerAdapter<String, MyNetworkBannerAdapter.BannerViewHolder> {
    private Context context;

    public MyNetworkBannerAdapter(Context context, List<String> datas) {
        super(datas);
        this.context = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, String data, int position, int size) {
        // The load is tied to the context passed to the constructor. `DiskCacheStrategy.ALL` keeps
        // both the original download and the resized result on disk, so revisiting a page can skip
        // the network.
        Glide.with(context).load(data).error(R.mipmap.ic_default_bg).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
    }

    /**
     * Keeps a reference to the page's `ImageView` so that Glide can load into it directly.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(ImageView itemView) {
            super(itemView);
            this.imageView = itemView;
        }
    }
}
