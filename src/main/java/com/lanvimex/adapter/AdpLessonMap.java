/*
 * Draws a vertically scrolling lesson map, one row per LessonMap entry. Every row is forced to the
 * height given to the constructor and filled with a center-cropped background image. Unit rows
 * also show a marker placed at the entry's X and Y offsets, turned into pixels by sdpToPx. The
 * marker carries a lock, an optional swing animation and an image chosen by the unit's status.
 * Tapping the marker reports the position and unit to the listener; each bind also records its
 * position in the static lastBoundPosition.
 */
package com.lanvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvimex.R;
import com.lanvimex.classes.LessonMap;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;

import java.util.ArrayList;

public class AdpLessonMap extends RecyclerView.Adapter<AdpLessonMap.MyViewHolder> {

    private Context context;
    private ArrayList<LessonMap> data;
    private int height;
    private Interface listener;
    /**
     * Static, so every adapter instance shares it. It holds the position of the most recent bind,
     * which while scrolling up is a row above the others on screen, not the furthest one.
     */
    public static int lastBoundPosition = 0;

    public AdpLessonMap(Context context, int height, ArrayList<LessonMap> data, Interface listener) {
        this.context = context;
        this.data = data;
        this.height = height;
        this.listener = listener;
    }

    @Override
    public AdpLessonMap.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.adp_lesson_map, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Returns the pixel size of the dimen resource "_<sdp>sdp", so sdp 24 reads "_24sdp". sdp of 0
     * returns 0 without a lookup. A missing resource makes getDimension throw
     * Resources.NotFoundException.
     */
    public int sdpToPx(int sdp) {

        if (sdp == 0) {
            return 0;
        }

        int resourceId = context.getResources().getIdentifier("_" + sdp + "sdp", "dimen", context.getPackageName());
        int height = (int) context.getResources().getDimension(resourceId);
        // The value is divided by density, truncated to an int, then multiplied back, which snaps
        // it down to a whole number of density units. For example, 40 px at density 1.5 gives
        // 26.67, then 26, then 39.0, so 39.
        return Math.round((int) (height / context.getResources().getDisplayMetrics().density) * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Only calls the base method; the holder's animation and listener are not reset here.
     */
    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        super.onViewRecycled(holder);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final LessonMap item = data.get(position);
        lastBoundPosition = position;

        // Sets the pixel height on the existing params object before layout, so every row matches
        // the value passed in.
        holder.linView.getLayoutParams().height = height;
        Glide.with(context)
                .load(item.image)
                .centerCrop()
                .apply(new RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .format(DecodeFormat.PREFER_RGB_565))
                .into(holder.imgBackground);

        if (item.is_unit) {
            holder.txtName.setText(item.unit.name);
            holder.linImage.setVisibility(View.VISIBLE);
            // Copies only the width and height of the current params into new RelativeLayout
            // params, so the marker's parent must be a RelativeLayout. Any earlier rules or
            // margins are replaced by the X/Y margins below.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(holder.linImage.getLayoutParams());
            params.setMargins(sdpToPx(item.X), sdpToPx(item.Y), 0, 0);
            holder.linImage.setLayoutParams(params);

            // INVISIBLE keeps the lock's space in the layout, so the marker's size does not change
            // when a unit opens.
            if (item.unit.is_open) {
                holder.imgLocked.setVisibility(View.INVISIBLE);
            } else {
                holder.imgLocked.setVisibility(View.VISIBLE);
            }

            // The animation restarts on every bind of an animated unit. clearAnimation stops one
            // left running on the same view when the unit is not animated.
            if (item.unit.is_animation) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.swing_up_left);
                holder.imgItem.startAnimation(animation);
            } else {
                holder.imgItem.clearAnimation();
            }

            // passing and finish show second_image, while not_pass and a null status show image. A
            // status outside these cases loads nothing into imgItem.
            if (item.unit.status != null) {
                switch (item.unit.status) {
                    case passing:
                    case finish:
                        Glide.with(context)
                                .load(item.unit.second_image)
                                .apply(new RequestOptions()
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                        .override(200, 200)
                                        .format(DecodeFormat.PREFER_RGB_565))
                                .into(holder.imgItem);
                        break;

                    case not_pass:
                        Glide.with(context)
                                .load(item.unit.image)
                                .apply(new RequestOptions()
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                        .override(200, 200)
                                        .format(DecodeFormat.PREFER_RGB_565))
                                .into(holder.imgItem);
                        break;
                }
            } else {
                Glide.with(context)
                        .load(item.unit.image)
                        .apply(new RequestOptions()
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .override(200, 200)
                                .format(DecodeFormat.PREFER_RGB_565))
                        .into(holder.imgItem);
            }

            // The click reports the position captured at bind time together with the unit object.
            holder.imgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.WhichClick(MethodClick.OnClick, position, item.unit);
                }
            });
        } else {
            // Non-unit rows show only the background. The marker and its click target are hidden.
            holder.linImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Gives each position its own view type, so a holder is only ever rebound to the same row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ViewGroup linView;
        private ImageView imgItem;
        private ImageView imgBackground;
        private TextView txtName;
        private ViewGroup linImage;
        private ImageView imgLocked;

        public MyViewHolder(View view) {
            super(view);
            linView = view.findViewById(R.id.linView);
            imgItem = view.findViewById(R.id.imgItem);
            imgBackground = view.findViewById(R.id.imgBackground);
            txtName = view.findViewById(R.id.txtName);
            linImage = view.findViewById(R.id.linImage);
            imgLocked = view.findViewById(R.id.imgLocked);
        }
    }
}
