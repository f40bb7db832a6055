/*
 * Shows analysis categories as tall coloured cards, each with a name, a description, a total and
 * an image. onBindViewHolder tints each card from a fixed palette by position, sizes it from the
 * screen size and fills in the texts. The category named "Learning Time" has its total, taken as
 * seconds, turned into a clock-style string by calculateTime, while the others show the plain
 * number. Images are loaded by Glide with options that trade quality for memory.
 */
package com.lanvimex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvimex.R;
import com.lanvimex.application.AppController;
import com.lanvimex.classes.Analyze;
import com.lanvimex.interfaces.Interface;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class AdpLAnalyza extends RecyclerView.Adapter<AdpLAnalyza.Holder> {

    private ArrayList<Analyze.Category> items;
    private Context context;
    private Interface listen;
    /**
     * Six fixed card colours picked by row position: row 0 gets the first and row 5 the last.
     */
    private int[] colors = {
            Color.parseColor("#9ae7d9"),
            Color.parseColor("#70d0ec"),
            Color.parseColor("#c19bdf"),
            Color.parseColor("#f4b3dc"),
            Color.parseColor("#feafbc"),
            Color.parseColor("#f4f0a2")
    };

    public AdpLAnalyza(Context context, ArrayList<Analyze.Category> items, Interface listen) {
        this.items = items;
        this.context = context;
        this.listen = listen;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_analyza, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Analyze.Category category = items.get(position);
        holder.cardMain.setCardBackgroundColor(colors[position]);
        // Every card is the second screenSize entry divided by 2.5, so 1920 gives 768 pixels.
        holder.cardMain.getLayoutParams().height = (int) (AppController.screenSize[1] / 2.5);

        holder.txtName.setText(category.name);
        holder.txtDesc.setText(category.desc);
        // The name is matched exactly, case included, and any other category shows its total
        // through string concatenation.
        if (category.name.equals("Learning Time"))
            holder.txtTotal.setText(calculateTime(category.total));
        else
            holder.txtTotal.setText(category.total + "");

        // Skipping the memory cache keeps these images out of Glide's in-memory cache while still
        // allowing the disk cache that Glide picks automatically.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.skipMemoryCache(true);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        // PREFER_RGB_565 asks for two bytes per pixel instead of four, at the cost of alpha and
        // colour depth.
        requestOptions.format(DecodeFormat.PREFER_RGB_565);
        Glide.with(context).load(category.image).apply(requestOptions).into(holder.imgMain);
    }

    // Formats a duration in seconds as d:h:m:s, leaving out leading zero units
    public String calculateTime(long seconds) {
        // Each unit is its total count minus what the next larger unit already covers: 93784
        // seconds gives 1 day, 26 - 24 = 2 hours, 1563 - 1560 = 3 minutes and 93784 - 93780 = 4
        // seconds.
        int days = (int) TimeUnit.SECONDS.toDays(seconds);
        long hours = TimeUnit.SECONDS.toHours(seconds) - (days * 24);
        long minutes = TimeUnit.SECONDS.toMinutes(seconds) - (TimeUnit.SECONDS.toHours(seconds) * 60);
        long secs = TimeUnit.SECONDS.toSeconds(seconds) - (TimeUnit.SECONDS.toMinutes(seconds) * 60);
        String time;
        // Lower units are not zero-padded, so 93784 yields "1:2:3:4", 125 yields "2:5", and 0
        // seconds gives "0".
        if (days > 0)
            time = days + ":" + hours + ":" + minutes + ":" + secs;
        else if (hours > 0)
            time = hours + ":" + minutes + ":" + secs;
        else if (minutes > 0)
            time = minutes + ":" + secs;
        else time = "" + secs;

        return time;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.cardMain)
        CardView cardMain;
        @BindView(R.id.txtTotal)
        TextView txtTotal;
        @BindView(R.id.txtName)
        TextView txtName;
        @BindView(R.id.txtDesc)
        TextView txtDesc;
        @BindView(R.id.imgMain)
        ImageView imgMain;

        Holder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
