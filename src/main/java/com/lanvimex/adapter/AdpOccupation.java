/*
 * Lists occupations as clickable cards with title, description, a check or chevron icon, and a
 * bought or can-buy label. Views are bound through ButterKnife using
 * AdpOccupation$Holder_ViewBinding. A tap on an unchecked card sends its position to the listener,
 * and a tap on a checked card sends -100.
 */
package com.lanvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvimex.R;
import com.lanvimex.classes.Occupation;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;

import java.util.ArrayList;

public class AdpOccupation extends RecyclerView.Adapter<AdpOccupation.Holder> {

    private Context context;
    private Interface listen;
    private ArrayList<Occupation> items;

    public AdpOccupation(Context context, ArrayList<Occupation> items, Interface listen) {
        this.items = items;
        this.context = context;
        this.listen = listen;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_occupation, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        final Occupation occupation = items.get(position);
        // The icon text comes from font string resources, so txtIcon is expected to use an icon
        // font. A checked occupation shows the check glyph and any other shows the chevron.
        if (occupation.check) {
            holder.txtIcon.setText(R.string.font_check);
        } else {
            holder.txtIcon.setText(R.string.font_chevron_left);
        }

        // Bought entries show one fixed label in color_11 and unbought entries another in
        // color_17. Both branches set text and color, so a recycled holder never keeps the
        // previous row's label.
        if (occupation.buy) {
            holder.txtBuy.setText("خریده شده است");
            holder.txtBuy.setTextColor(ContextCompat.getColor(context, R.color.color_11));
        } else {
            holder.txtBuy.setText("میتوانید بخرید");
            holder.txtBuy.setTextColor(ContextCompat.getColor(context, R.color.color_17));
        }

        holder.txtName.setText(occupation.title);
        holder.txtDesc.setText(occupation.description);
        holder.cardMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -100 is a sentinel telling the listener that the tapped card is already checked.
                // Real positions are never negative, so it cannot be mistaken for a row.
                if (!occupation.check) {
                    listen.WhichClick(MethodClick.OnClick, position);
                } else {
                    listen.WhichClick(MethodClick.OnClick, -100);
                }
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
        @BindView(R.id.txtName)
        TextView txtName;
        @BindView(R.id.txtDesc)
        TextView txtDesc;
        @BindView(R.id.txtIcon)
        TextView txtIcon;
        @BindView(R.id.txtBuy)
        TextView txtBuy;

        Holder(@NonNull View view) {
            super(view);

            // Fills the @BindView fields through the matching ViewBinding class. That class throws
            // if any of the five ids is missing from the layout.
            ButterKnife.bind(this, view);

        }
    }
}
