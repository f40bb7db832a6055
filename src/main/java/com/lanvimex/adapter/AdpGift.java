/*
 * Displays gifts as cards, each with a title, an icon loaded by Glide and, for entries whose
 * have_gift is false, a cost label. Each bind copies one Gift.Data into the row. Tapping a card
 * reports MethodClick.OnClick with its position to the Interface.
 */
package com.lanvimex.adapter;

import android.content.Context;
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
import com.lanvimex.R;
import com.lanvimex.classes.Gift;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;

import java.util.ArrayList;

public class AdpGift extends RecyclerView.Adapter<AdpGift.Holder> {

    private ArrayList<Gift.Data> items;
    private Context context;
    private Interface listen;

    public AdpGift(Context context, ArrayList<Gift.Data> items, Interface listen) {
        this.items = items;
        this.context = context;
        this.listen = listen;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_gift, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final Gift.Data data = items.get(position);
        holder.txtTitle.setText(data.title);
        // GONE removes the cost label's space when have_gift is true, and the else branch makes
        // the label visible again because a recycled row may have hidden it.
        if (data.have_gift) {
            holder.txtCoin.setVisibility(View.GONE);
        } else {
            // The label joins number and type with a space, so number 50 and type "X" read "50 X".
            holder.txtCoin.setText(data.number + " " + data.type);
            holder.txtCoin.setVisibility(View.VISIBLE);
        }
        // Glide ties the load to the given context and replaces any earlier request on the same
        // ImageView, so a reused row ends up with the new icon rather than a late-arriving old
        // one.
        Glide.with(context).load(data.icon).into(holder.imgIcon);

        // The listener reports the position captured at bind time.
        holder.cardMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listen.WhichClick(MethodClick.OnClick, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.cardMain)
        CardView cardMain;
        @BindView(R.id.txtTitle)
        TextView txtTitle;
        @BindView(R.id.txtCoin)
        TextView txtCoin;
        @BindView(R.id.imgIcon)
        ImageView imgIcon;

        Holder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
