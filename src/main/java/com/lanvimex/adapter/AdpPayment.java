/*
 * Shows a list of MarketPayment entries as cards in a RecyclerView and picks a compact or a large
 * card for each row from the first element of the entry's allData array. getItemViewType returns
 * the position, so onCreateViewHolder can look up the same entry and inflate the matching layout,
 * and onBindViewHolder fills it using the same choice. Card and image sizes come from
 * AppController.screenSize[1], so that array must be filled before the first bind. A tap on a card
 * sends OnClick with its position to the Interface passed in.
 */
package com.lanvimex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvimex.R;
import com.lanvimex.application.AppController;
import com.lanvimex.classes.MarketPayment;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.sample.UnitUtils;

import java.text.NumberFormat;
import java.util.ArrayList;

public class AdpPayment extends RecyclerView.Adapter<AdpPayment.MyViewHolder> {
    /**
     * Held by reference as given, so the caller's list is the data source. Every entry's allData
     * needs at least three elements, because indexes 0 to 2 are read.
     */
    private ArrayList<MarketPayment> payments;
    private Context context;
    private Interface listen;

    public AdpPayment(ArrayList<MarketPayment> payments, Context context, Interface listen) {
        this.payments = payments;
        this.context = context;
        this.listen = listen;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type is the item position (see getItemViewType)
        MyViewHolder viewHolder;
        // "1" inflates adp_payment. Any other value, including an unexpected code, falls through
        // to adp_payment_big.
        switch (payments.get(viewType).allData[0]) {
            case "1":
                View smallView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_payment, parent, false);
                viewHolder = new MyViewHolder(smallView, payments.get(viewType).allData[0]);
                break;
            default:
                View bigView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_payment_big, parent, false);
                viewHolder = new MyViewHolder(bigView, payments.get(viewType).allData[0]);
                break;
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final MarketPayment item = payments.get(position);

        int imageSize = 0, cardHeight = 0;
        switch (item.allData[0]) {
            case "1":
                // A third of the screen height less 16dp. With a height of 1920, the card gets 640
                // pixels minus dpToPx(16, context).
                cardHeight = AppController.screenSize[1] / 3 - UnitUtils.dpToPx(16, context);
                holder.txtType.setText(item.allData[2]);
                break;
            default:
                cardHeight = AppController.screenSize[1] / 3;
                // Large cards show a square image whose side is a fifth of the screen height, 384
                // pixels for a height of 1920. They also show allData[2] struck through instead of
                // as a type label.
                imageSize = AppController.screenSize[1] / 5;
                holder.imgMain.getLayoutParams().width = imageSize;
                holder.imgMain.getLayoutParams().height = imageSize;
                holder.txtDesc.setText(item.allData[2]);
                holder.txtDesc.setPaintFlags(holder.txtDesc.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                break;
        }
        holder.txtTitle.setText(item.title);

        // Formats with the default locale's grouping, so 12500 shows as "12,500" under an English
        // locale.
        holder.txtPrice.setText(NumberFormat.getInstance().format(item.price));

        holder.cardClick.getLayoutParams().height = cardHeight;
        // allData[1] must be a color string that Color.parseColor accepts, such as "#FF5722", or
        // it throws IllegalArgumentException.
        holder.side_color.setBackgroundColor(Color.parseColor(item.allData[1]));

        // Decodes item.image at 100 by 100 in RGB_565 and bypasses the memory cache, which keeps
        // bitmap memory small for each card.
        Glide.with(context)
                .load(item.image)
                .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).override(100, 100).format(DecodeFormat.PREFER_RGB_565))
                .into(holder.imgMain);

        holder.cardClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound.
                listen.WhichClick(MethodClick.OnClick, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgMain;
        private TextView txtTitle;
        private TextView txtPrice;
        private TextView txtDesc;
        private TextView txtType;
        private CardView cardClick;
        private View side_color;

        public MyViewHolder(View itemView, String type) {
            super(itemView);
            side_color = itemView.findViewById(R.id.side_color);
            cardClick = itemView.findViewById(R.id.cardClick);
            imgMain = itemView.findViewById(R.id.imgMain);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            txtDesc = itemView.findViewById(R.id.txtDesc);
            txtType = itemView.findViewById(R.id.txtType);
        }
    }
}
