/*
 * Binds a leaderboard list to a RecyclerView. Each row gets its own view type, so
 * onCreateViewHolder can look up the row's entry by view type and inflate the matching layout.
 * onBindViewHolder then either requests a native banner ad into the row's container, leaves a
 * separator row as inflated, or fills a player row with rank, name, score, gift, location and
 * avatar. Player rows are tinted by adapter position, so the first three positions stand out.
 */
package com.lanvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvimex.R;
import com.lanvimex.classes.LeaderBoard;
import com.lanvimex.interfaces.Interface;

import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerViewManager;

import java.util.ArrayList;

/**
 * Adapter for leaderboard rows. Each entry in items is an ad slot, a separator line or a player
 * row, tested in that order, so an entry with both ads and isLine set is shown as an ad.
 */
public class AdpLeaderBoard extends RecyclerView.Adapter<AdpLeaderBoard.Holder> {

    private Context context;
    private Interface listen;
    private ArrayList<LeaderBoard> items;

    public AdpLeaderBoard(Context context, ArrayList<LeaderBoard> items, Interface listen) {
        this.items = items;
        this.context = context;
        this.listen = listen;
    }


    /**
     * Relies on getItemViewType returning the position, so viewType is a valid index into items
     * here. If getItemViewType changed, this lookup would read the wrong entry or go out of range.
     */
    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder;
        View view;

        if (items.get(viewType).ads) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_leader_board_ads, parent, false);
            // The Holder constructor looks up every id whatever flag it gets. findViewById returns
            // null for ids the inflated layout lacks, so ad and line holders can carry null text
            // fields that are never touched.
            holder = new Holder(view, true);
        } else if (items.get(viewType).isLine) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_leader_board_line, parent, false);
            holder = new Holder(view, true);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_leader_board, parent, false);
            holder = new Holder(view, false);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        final LeaderBoard item = items.get(position);

        if (item.ads) {

            // A fresh view manager is built on every bind of an ad row. It inflates the banner
            // template into adContainer before any ad is requested.
            final TapsellNativeBannerViewManager nativeBannerViewManager = new TapsellNativeBannerManager.Builder()
                    .setParentView(holder.adContainer)
                    .setContentViewTemplate(R.layout.ads_tapsell_template_1)
                    .inflateTemplate(context);

            // The request runs asynchronously, and the callback binds the returned ad id into the
            // manager built above. If no ad arrives, the container keeps only the inflated
            // template.
            TapsellNativeBannerManager.getAd(context, "YOUR_TAPSELL_ZONE_ID", new TapsellAdRequestListener() {
                @Override
                public void onAdAvailable(String adIdToShow) {
                    super.onAdAvailable(adIdToShow);
                    TapsellNativeBannerManager.bindAd(context, nativeBannerViewManager, "YOUR_TAPSELL_ZONE_ID", adIdToShow);
                }

                @Override
                public void onError(String error) {
                    // Errors are passed to the base listener and nothing else; the row stays as it
                    // is.
                    super.onError(error);
                }
            });


        } else if (item.isLine) {


        } else {

            // The user's own row shows "#" in place of a rank number.
            if (item.isMine) {
                holder.txtNumber.setText("#");
            } else {
                // Appending "" turns the int into a String. Passing an int straight to setText
                // would be read as a string resource id. item.position is the rank stored on the
                // entry, not the adapter position.
                holder.txtNumber.setText(item.position + "");
            }

            holder.txtName.setText(item.customer.user.username);

            // A total_score of 1200 shows as "1200 Pts".
            holder.txtScore.setText(item.total_score + " Pts");


            // A zero number hides the gift line completely. Otherwise it reads as the number, a
            // space, then gift_type.
            if (item.number != 0) {
                holder.txtCoin.setText(item.number + " " + item.gift_type);
                holder.txtCoin.setVisibility(View.VISIBLE);
            } else {
                holder.txtCoin.setVisibility(View.GONE);
            }
            // Only the first address is used, and only when the list is non-null, non-empty and
            // has a non-null state. In every other case the city line is hidden.
            if (item.customer.user.addresses != null && item.customer.user.addresses.size() > 0 && item.customer.user.addresses.get(0).state != null) {
                holder.txtCity.setVisibility(View.VISIBLE);
                holder.txtCity.setText(item.customer.user.addresses.get(0).state + "-" + item.customer.user.addresses.get(0).city);
            } else {
                holder.txtCity.setVisibility(View.GONE);
            }
            // The avatar is decoded at 100x100 in RGB_565, which takes half the memory of
            // ARGB_8888. It skips the memory cache, so each bind reloads from the disk cache or
            // the network. The fallback image shows while loading and on failure.
            Glide.with(context)
                    .load(item.customer.user.profile.picture)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .skipMemoryCache(true)
                            .format(DecodeFormat.PREFER_RGB_565)
                            .error(R.drawable.img_personal_man)
                            .override(100, 100)
                            .placeholder(R.drawable.img_personal_man))
                    .into(holder.imgMain);


            // The tint depends on adapter position, not on item.position. If an ad or line entry
            // sits in the first three slots, a player row pushed past position 2 gets the default
            // color.
            switch (position) {
                case 0:
                    holder.cardMain.setCardBackgroundColor(ContextCompat.getColor(context, R.color.color_9));
                    break;
                case 1:
                    holder.cardMain.setCardBackgroundColor(ContextCompat.getColor(context, R.color.color_10));
                    break;
                case 2:
                    holder.cardMain.setCardBackgroundColor(ContextCompat.getColor(context, R.color.color_11));
                    break;
                default:
                    holder.cardMain.setCardBackgroundColor(ContextCompat.getColor(context, R.color.color_32));
            }


            // The top three positions get white text on their colored cards and the rest get
            // color_27. Both branches set all five text views, so each bind fully replaces the
            // colors.
            switch (position) {

                case 0:
                case 1:
                case 2:
                    holder.txtName.setTextColor(ContextCompat.getColor(context, R.color.white));
                    holder.txtNumber.setTextColor(ContextCompat.getColor(context, R.color.white));
                    holder.txtScore.setTextColor(ContextCompat.getColor(context, R.color.white));
                    holder.txtCoin.setTextColor(ContextCompat.getColor(context, R.color.white));
                    holder.txtCity.setTextColor(ContextCompat.getColor(context, R.color.white));
                    break;
                default:
                    holder.txtName.setTextColor(ContextCompat.getColor(context, R.color.color_27));
                    holder.txtNumber.setTextColor(ContextCompat.getColor(context, R.color.color_27));
                    holder.txtScore.setTextColor(ContextCompat.getColor(context, R.color.color_27));
                    holder.txtCoin.setTextColor(ContextCompat.getColor(context, R.color.color_27));
                    holder.txtCity.setTextColor(ContextCompat.getColor(context, R.color.color_27));
            }

        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type. This lets onCreateViewHolder index items by
        // viewType, and a holder is only reused for the same position.
        return position;
    }


    /**
     * Holds every view id used by the three layouts; which fields are non-null depends on the
     * layout inflated.
     */
    class Holder extends RecyclerView.ViewHolder {

        private TextView txtNumber;
        private TextView txtName;
        private TextView txtCity;
        private TextView txtScore;
        private TextView txtCoin;
        private CardView cardMain;
        private ImageView imgMain;
        private ViewGroup adContainer;


        /**
         * The isAdOrLine argument is accepted here but not read; all lookups run whatever its
         * value.
         */
        Holder(@NonNull View view, boolean isAdOrLine) {
            super(view);

            cardMain = view.findViewById(R.id.cardMain);
            txtNumber = view.findViewById(R.id.txtNumber);
            txtName = view.findViewById(R.id.txtName);
            txtCity = view.findViewById(R.id.txtCity);
            txtScore = view.findViewById(R.id.txtScore);
            txtCoin = view.findViewById(R.id.txtCoin);
            imgMain = view.findViewById(R.id.imgMain);
            adContainer = view.findViewById(R.id.adContainer);
        }
    }
}
