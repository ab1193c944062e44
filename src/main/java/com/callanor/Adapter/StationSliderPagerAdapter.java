/*
 * Feeds station images to a RecyclerView, one item_crop_slider page per Station.Image, each loaded
 * into its ImageView with Glide. An image with no url shows the bundled station_info drawable; one
 * with a url loads it, showing station_info_loading meanwhile and ic_item_not_found if loading
 * fails.
 */
package com.callanor.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.callanor.Class.Station;
import com.callanor.R;

import java.util.ArrayList;

public class StationSliderPagerAdapter extends RecyclerView.Adapter<StationSliderPagerAdapter.ImageViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context context;
    private ArrayList<Station.Image> imageList = new ArrayList<>();

    public StationSliderPagerAdapter(Context context, ArrayList<Station.Image> imageList) {
        this.context = context;
        this.imageList = imageList;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_crop_slider,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        Station.Image image = imageList.get(position);
        // A null url loads a drawable resource whose error image is that same drawable, so such a
        // page never shows the not-found image.
        if(image.url==null) {
            Glide.with(context)
                    .load(Integer.valueOf(R.drawable.station_info))
                    .placeholder(R.drawable.station_info_loading)
                    .error(R.drawable.station_info)
                    .into(holder.imageView);
        }else{
            // If the Glide call throws, the exception is dropped and the page keeps its current
            // content.
            try {
                Glide.with(context)
                        .load(image.url)
                        .placeholder(R.drawable.station_info_loading)
                        .error(R.drawable.ic_item_not_found)
                        .into(holder.imageView);
            }catch (Exception e){
            }
        }
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    /**
     * Holds the single ImageView found once per page.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public ImageViewHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.imageView);
        }
    }
}
