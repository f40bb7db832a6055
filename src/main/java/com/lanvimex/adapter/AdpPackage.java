/*
 * Shows a list of Events, each with a name, a status label, an image and a click area. Holders are
 * bound through ButterKnife and AdpPackage$Holder_ViewBinding. The row's position is passed to the
 * listener on tap. No view types are declared, so holders are recycled across different rows.
 */
package com.lanvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanvimex.R;
import com.lanvimex.classes.Events;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;

import java.util.ArrayList;

public class AdpPackage extends RecyclerView.Adapter<AdpPackage.Holder> {

    private Context context;
    private Interface listen;
    private ArrayList<Events> items;

    public AdpPackage(Context context, ArrayList<Events> items, Interface listen) {
        this.items = items;
        this.context = context;
        this.listen = listen;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_package, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        final Events events = items.get(position);
        holder.txtName.setText(events.name);

        // Switching on the enum requires a non-null status; a null one throws NullPointerException
        // here.
        switch (events.status) {
            case passing:
                holder.txtStatus.setText("Passing");
                break;
            case not_pass:
                holder.txtStatus.setText("Not passed");
                break;
            case finish:
                holder.txtStatus.setText("Finished");
                break;
            // For any other status value txtStatus is left untouched. A recycled holder may then
            // still show the label of an earlier row.
            default:
                break;
        }

        holder.linMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the position captured at bind time, so the listener looks the event up in
                // its own list.
                listen.WhichClick(MethodClick.OnClick, position);
            }
        });

        // The loading drawable shows while the image is fetched and img_empty replaces it if the
        // load fails, so imgView never stays blank.
        Glide.with(context)
                .load(events.image)
                .apply(new RequestOptions()
                        .error(R.drawable.img_empty)
                        .placeholder(R.drawable.loading))
                .into(holder.imgView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.imgView)
        ImageView imgView;
        @BindView(R.id.linMain)
        ViewGroup linMain;
        @BindView(R.id.txtName)
        TextView txtName;
        @BindView(R.id.txtStatus)
        TextView txtStatus;

        Holder(@NonNull View view) {
            super(view);

            ButterKnife.bind(this, view);

        }
    }
}
