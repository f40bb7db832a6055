/*
 * Lays out Unit.Item entries as tappable word cards whose height divides the screen height into
 * count rows. Each bind shows the item's text, shows a number badge only when itemNumber is
 * positive, and picks one of two background colors from the check flag. It then sends a tap to the
 * Interface as OnClick with the position. The Holder finds its views through ButterKnife.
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
import com.lanvimex.application.AppController;
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.sample.UnitUtils;

import java.util.ArrayList;

public class AdpQuestionWord extends RecyclerView.Adapter<AdpQuestionWord.Holder> {
    private final Context context;
    private ArrayList<Unit.Item> items;
    private Interface listen;
    /**
     * Number of rows the screen height is divided into. Zero makes the integer division in
     * onBindViewHolder throw ArithmeticException.
     */
    private int count;

    public AdpQuestionWord(final Context context, int count, final ArrayList<Unit.Item> items, Interface listen) {

        this.items = items;
        this.context = context;
        this.listen = listen;
        this.count = count;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_question_word, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        final Unit.Item item = items.get(position);
        // With a screen height of 1920 and count 4, each card is 480 pixels minus dpToPx(16,
        // context).
        int cardHeight = AppController.screenSize[1] / count - UnitUtils.dpToPx(16, context);
        holder.cardMain.getLayoutParams().height = cardHeight;
        holder.txtTitle.setText(item.text);
        if (item.itemNumber > 0) {
            holder.crdNumber.setVisibility(View.VISIBLE);
            holder.txtNumber.setText(item.itemNumber + "");
        } else {
            // The badge is hidden and its text cleared here because a recycled holder may still
            // show the previous item's number.
            holder.crdNumber.setVisibility(View.GONE);
            holder.txtNumber.setText("");
        }
        // Checked items get color_8 and others get color_34. Both branches set a color, so a
        // recycled card never keeps the old state.
        if (item.check) {
            holder.cardMain.setCardBackgroundColor(ContextCompat.getColor(context, R.color.color_8));
        } else {
            holder.cardMain.setCardBackgroundColor(ContextCompat.getColor(context, R.color.color_34));
        }

        holder.cardMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        @BindView(R.id.crdNumber)
        CardView crdNumber;
        @BindView(R.id.txtTitle)
        TextView txtTitle;
        @BindView(R.id.txtNumber)
        TextView txtNumber;

        Holder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the four @BindView fields through
            // AdpQuestionWord$Holder_ViewBinding, which throws if any of them is missing from the
            // layout.
            ButterKnife.bind(this, itemView);
            cardMain = itemView.findViewById(R.id.cardMain);
            txtTitle = itemView.findViewById(R.id.txtTitle);
        }
    }
}
