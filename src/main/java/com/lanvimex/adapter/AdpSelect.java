/*
 * Lists plain strings, one TextView row each. A tap on a row reaches the Interface as OnClick with
 * both the row's position and its string, so the receiver does not need to read the list to know
 * what was picked.
 */
package com.lanvimex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvimex.R;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;

import java.util.ArrayList;

public class AdpSelect extends RecyclerView.Adapter<AdpSelect.MyViewHolder> {
    /**
     * Held by reference. Changes the caller makes to this list appear only after the adapter is
     * notified.
     */
    private ArrayList<String> data;
    private Interface listener;

    public AdpSelect(ArrayList<String> data, Interface listener) {
        this.data = data;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_item_select, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final String item = data.get(position);
        holder.txtTitle.setText(item);
        holder.linView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position and item are the values captured when the row was bound.
                listener.WhichClick(MethodClick.OnClick, position, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup linView;
        private TextView txtTitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The view with this id must be a ViewGroup, otherwise the assignment throws
            // ClassCastException.
            linView = itemView.findViewById(R.id.linView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
        }
    }
}
