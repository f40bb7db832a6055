/*
 * Shows text answer choices as cards whose height follows the screen size and whose colour marks
 * the checked one. Each bind sets text, height and background from the Unit.Item. A tap passes
 * MethodClick.OnClick, the position and a screen point above the card's centre to the Interface.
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
import com.lanvimex.application.AppController;
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.sample.UnitUtils;

import java.util.ArrayList;

public class AdpFourTextQuestion extends RecyclerView.Adapter<AdpFourTextQuestion.Holder> {

    private int type;
    private ArrayList<Unit.Item> items;
    private Context context;
    private Interface listen;

    public AdpFourTextQuestion(Context context, int type, ArrayList<Unit.Item> items, Interface listen) {
        this.items = items;
        this.context = context;
        this.listen = listen;
        this.type = type;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_four_text_question, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        final Unit.Item item = items.get(position);
        // Height is the second AppController.screenSize entry divided by 3.5, less 16dp: with 1920
        // there and 16dp being 48px, 548.57 - 48 gives 500.57, cut to 500 by the cast below.
        double height = AppController.screenSize[1] / 3.5 - UnitUtils.dpToPx(16,context);
        holder.txtWord.setText(item.text);
        // Writing the height into the existing layout params during bind takes effect when the row
        // is laid out, and every row gets the same value.
        holder.cardAnswer.getLayoutParams().height = (int) height;

        // A checked item uses its own colour and any other gets white, so a recycled card never
        // keeps an earlier selection colour.
        if (item.check) {
            holder.cardAnswer.setCardBackgroundColor(item.color);
        } else {
            holder.cardAnswer.setCardBackgroundColor(Color.parseColor("#ffffff"));
        }
        holder.cardAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Report the card's centre on screen, shifted up by 80dp
                int[] location = new int[2];
                holder.cardAnswer.getLocationOnScreen(location);
                // getLocationOnScreen gives absolute screen coordinates, not coordinates within
                // the list: a card at (100, 600) sized 400 by 500 gives x 300, and y 850 minus
                // 80dp in pixels.
                int x = location[0] + (holder.cardAnswer.getWidth() / 2);
                int y = (location[1] + (holder.cardAnswer.getHeight() / 2)) - UnitUtils.dpToPx(80, context);
                listen.WhichClick(MethodClick.OnClick, position, x, y);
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

        Holder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            cardAnswer = view.findViewById(R.id.cardAnswer);
        }
    }
}
