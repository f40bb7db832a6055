/*
 * Shows a list of Unit.Item entries as tappable cards, each with its text and an optional number.
 * RecyclerView inflates a row per holder in onCreateViewHolder, fills it in onBindViewHolder and
 * sizes the list from items.size(). A tap is handed back through the Interface as
 * MethodClick.OnClick with the row's position. The caller's list is stored as given, so its later
 * changes show once the adapter is notified.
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

import java.util.ArrayList;

public class AdpFourLineSentence extends RecyclerView.Adapter<AdpFourLineSentence.Holder> {

    private ArrayList<Unit.Item> items;
    private Context context;
    private Interface listen;

    public AdpFourLineSentence(Context context, ArrayList<Unit.Item> items, Interface listen) {
        this.items = items;
        this.context = context;
        this.listen = listen;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row's layout parameters be resolved
        // against the RecyclerView without adding the view, since RecyclerView attaches it itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_four_line_sentence, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        final Unit.Item item = items.get(position);
        // Only positive numbers are shown: itemNumber 3 displays "3", while 0 or -1 blanks the
        // label, which also clears a number left from a recycled row.
        if (item.itemNumber > 0)
            holder.txtNumber.setText(item.itemNumber + "");
        else holder.txtNumber.setText("");
        holder.txtWord.setText(item.text);
        // A new listener is set on every bind so a recycled card reports its current row, using
        // the position captured at bind time.
        holder.cardAnswer.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Fields are package-visible so the binding class can assign them directly.
     */
    class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.cardAnswer)
        CardView cardAnswer;
        @BindView(R.id.txtWord)
        TextView txtWord;
        @BindView(R.id.txtNumber)
        TextView txtNumber;

        Holder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            cardAnswer = view.findViewById(R.id.cardAnswer);
            txtNumber = view.findViewById(R.id.txtNumber);
        }
    }
}
