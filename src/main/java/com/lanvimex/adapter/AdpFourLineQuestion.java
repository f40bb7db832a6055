/*
 * Shows answer choices, each a Unit.Item, as text cards in a RecyclerView. onBindViewHolder sets
 * item.text and shows a checked CircleCheckBox only for checked items. A card tap reports OnClick
 * with the position to the Interface listener. Holder's fields come from ButterKnife through
 * AdpFourLineQuestion$Holder_ViewBinding.
 */
package com.lanvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvimex.R;
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.sample.CircleCheckBox;

import java.util.ArrayList;

public class AdpFourLineQuestion extends RecyclerView.Adapter<AdpFourLineQuestion.Holder> {


    private ArrayList<Unit.Item> items;
    private Context context;
    private Interface listen;


    public AdpFourLineQuestion(Context context, ArrayList<Unit.Item> items, Interface listen) {

        this.items = items;
        this.context = context;
        this.listen = listen;

    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adp_four_line_question, parent, false);

        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {


        Unit.Item item = items.get(position);

        //================ text


        holder.txtWord.setText(item.text);


        // Both the checked state and the visibility are set in each branch, so a recycled holder
        // never keeps the last item's mark; INVISIBLE keeps the box's space in the layout.
        if (item.check) {
            holder.circleCheckBox.setChecked(true);
            holder.circleCheckBox.setVisibility(View.VISIBLE);
        } else {
            holder.circleCheckBox.setChecked(false);
            holder.circleCheckBox.setVisibility(View.INVISIBLE);
        }

        //======== on click

        holder.cardAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time, not read again at click.
                listen.WhichClick(MethodClick.OnClick, position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.cardAnswer)
        CardView cardAnswer;
        @BindView(R.id.txtWord)
        TextView txtWord;
        @BindView(R.id.circleCheckBox)
        CircleCheckBox circleCheckBox;

        Holder(View itemView) {
            super(itemView);

            // cardAnswer and circleCheckBox are bound here and then looked up again by the same
            // ids below.
            ButterKnife.bind(this, itemView);


            cardAnswer = itemView.findViewById(R.id.cardAnswer);
            circleCheckBox = itemView.findViewById(R.id.circleCheckBox);

        }
    }
}
