/*
 * Shows a list of Ticket objects as colored cards in a RecyclerView. onBindViewHolder fills each
 * card from the ticket at that position: a label and card color chosen from the ticket type, a
 * count of new answers, and the creation day converted through ShamsiCalleder. A tap on a card is
 * passed to the Interface listener as OnClick with the position. Holder's fields are filled by
 * ButterKnife through AdpChatManagement$Holder_ViewBinding.
 */
package com.lanvimex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvimex.R;
import com.lanvimex.classes.Ticket;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.sample.ShamsiCalleder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AdpChatManagement extends RecyclerView.Adapter<AdpChatManagement.Holder> {


    private ArrayList<Ticket> items;
    private Context context;
    private Interface listen;

    /**
     * Palette indexed by onBindViewHolder: index 3 for support tickets, 4 for consultant tickets,
     * and 1 for every other type.
     */
    private int[] colors = {
            Color.parseColor("#f4f0a2"),
            Color.parseColor("#feafbc"),
            Color.parseColor("#f4b3dc"),
            Color.parseColor("#c19bdf"),
            Color.parseColor("#70d0ec"),
            Color.parseColor("#9ae7d9")
    };


    public AdpChatManagement(Context context, ArrayList<Ticket> items, Interface listen) {

        this.items = items;
        this.context = context;
        this.listen = listen;

    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adp_chat_management, parent, false);

        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {


        Ticket item = items.get(position);

        holder.txtTitle.setText(item.text);
        // A type of "consultant" is displayed as "mentor", and any type other than these two falls
        // into the "unit" branch; a null type throws at equals.
        if (item.type.equals("support")) {
            holder.txtType.setText("support");
            holder.cardMain.setCardBackgroundColor(colors[3]);
        } else if (item.type.equals("consultant")) {
            holder.txtType.setText("mentor");
            holder.cardMain.setCardBackgroundColor(colors[4]);
        } else {
            holder.txtType.setText("unit");
            holder.cardMain.setCardBackgroundColor(colors[1]);
        }



        //=========== count messages

        if (item.total_new_answer > 0){
            // For example, a total_new_answer of 3 shows "3 new"; zero or a negative count hides
            // the label with INVISIBLE, which keeps its space in the layout.
            holder.txtMessageAlarm.setText(item.total_new_answer + " new");
            holder.txtMessageAlarm.setVisibility(View.VISIBLE);
        }else {
            holder.txtMessageAlarm.setVisibility(View.INVISIBLE);
        }


        //============= date

        String date = new SimpleDateFormat("yyyy-MM-dd").format(item.created);
        // The creation time is first reduced to a yyyy-MM-dd string, which is the input
        // getCurrentShamsidate receives.
        String currentShamsidate = ShamsiCalleder.getCurrentShamsidate(date);
        holder.txtDate.setText(currentShamsidate);


        //============= on click

        holder.cardMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this holder was bound.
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
        @BindView(R.id.txtDate)
        TextView txtDate;
        @BindView(R.id.txtType)
        TextView txtType;
        @BindView(R.id.txtMessageAlarm)
        TextView txtMessageAlarm;

        Holder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);


        }
    }
}
