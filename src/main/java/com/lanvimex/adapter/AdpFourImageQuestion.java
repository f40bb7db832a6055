/*
 * Shows a grid of answer choices, each a Unit.Item, as cards in a RecyclerView. The type passed to
 * the constructor chooses the content of every row: 1 loads item.image with Glide, and 2 shows
 * item.text. onBindViewHolder also sets each card's height from AppController.screenSize and
 * UnitUtils.dpToPx. It shows a check mark and a checked CircleCheckBox when item.check is set, and
 * shows item.itemNumber when it is positive. Card taps go to the Interface listener as OnClick
 * with the position, and image load failures go to it as Error.
 */
package com.lanvimex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lanvimex.R;
import com.lanvimex.application.AppController;
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.sample.CircleCheckBox;
import com.lanvimex.sample.UnitUtils;

import java.util.ArrayList;

public class AdpFourImageQuestion extends RecyclerView.Adapter<AdpFourImageQuestion.Holder> {


    private ArrayList<Unit.Item> items;
    private Context context;
    private Interface listen;
    /**
     * Display mode read in onBindViewHolder: 1 for images, 2 for text; any other value changes the
     * visibility of neither view.
     */
    private int type;

    public AdpFourImageQuestion(Context context, int type, ArrayList<Unit.Item> items, Interface listen) {

        this.items = items;
        this.context = context;
        this.listen = listen;
        this.type = type;

    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adp_four_image_question, parent, false);

        return new Holder(itemView);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(Holder holder, final int position) {


        Unit.Item item = items.get(position);

        // Half of AppController.screenSize[1] minus 16 dp; for example, with screenSize[1] = 1920
        // and dpToPx returning 48, each card is 960 - 48 = 912 pixels high.
        int rowHeight = (AppController.screenSize[1]/2) - UnitUtils.dpToPx(16,context);

        switch (type){

            case 1:
                holder.txtWord.setVisibility(View.INVISIBLE);
                holder.imgAnswer.setVisibility(View.VISIBLE);
                // An image is requested until one load for this item has succeeded (onResourceReady
                // then sets imageLoad), and again whenever this view last showed another item.
                if (!item.imageLoad || holder.imgAnswer.getTag(R.id.imgAnswer) != item) {
                    // Records which item this ImageView is now showing, under the R.id.imgAnswer
                    // key, so the check above can tell when the view was rebound to another item.
                    holder.imgAnswer.setTag(R.id.imgAnswer, item);

                    // The request is kept out of the memory cache, decoded at 200 by 200 pixels in
                    // RGB_565, and shows R.drawable.loading while pending and R.drawable.img_empty
                    // on failure.
                    Glide.with(context)
                            .load(item.image)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                    // Reports the failure without a position; returning false lets
                                    // Glide still apply the error drawable.
                                    listen.WhichClick(MethodClick.Error);

                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {


                                    // Writes through items.get(position) using the position from
                                    // bind time, not a captured item.
                                    items.get(position).imageLoad =  true;

                                    // Returning false lets Glide set the drawable into imgAnswer
                                    // as usual.
                                    return false;
                                }
                            })
                            .apply(new RequestOptions()
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .override(200, 200)
                                    .format(DecodeFormat.PREFER_RGB_565)
                                    .placeholder(R.drawable.loading)
                                    .error(R.drawable.img_empty))
                            .into(holder.imgAnswer);
                }

                break;

            case 2:

                holder.txtWord.setVisibility(View.VISIBLE);
                holder.imgAnswer.setVisibility(View.INVISIBLE);
                holder.txtWord.setText(item.text);

                break;
        }


        // The height is written into the existing layout params on every bind, in both display
        // modes.
        holder.cardAnswer.getLayoutParams().height = rowHeight;


        // Both the check overlay and the box state are set in each branch, so a recycled holder
        // does not keep the previous item's state.
        if (item.check) {
            holder.linTrue.setVisibility(View.VISIBLE);
            holder.circleCheckBox.setChecked(true);
        } else {
            holder.linTrue.setVisibility(View.GONE);
            holder.circleCheckBox.setChecked(false);
        }


        // For example, an itemNumber of 2 shows linWord with "2"; 0 or less hides it and clears
        // the text.
        if (item.itemNumber > 0) {
            holder.linWord.setVisibility(View.VISIBLE);
            holder.txtNumber.setText("" + item.itemNumber);
        } else {
            holder.linWord.setVisibility(View.GONE);
            holder.txtNumber.setText("");
        }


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


    class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.cardAnswer)
        CardView cardAnswer;
        @BindView(R.id.txtWord)
        TextView txtWord;
        @BindView(R.id.txtNumber)
        TextView txtNumber;
        @BindView(R.id.imgAnswer)
        ImageView imgAnswer;
        @BindView(R.id.circleCheckBox)
        CircleCheckBox circleCheckBox;
        @BindView(R.id.linTrue)
        ViewGroup linTrue;
        @BindView(R.id.linWord)
        ViewGroup linWord;

        Holder(View itemView) {
            super(itemView);

            // ButterKnife fills all seven @BindView fields through
            // AdpFourImageQuestion$Holder_ViewBinding; the four lookups below read the same ids
            // again.
            ButterKnife.bind(this, itemView);

            imgAnswer = itemView.findViewById(R.id.imgAnswer);
            cardAnswer = itemView.findViewById(R.id.cardAnswer);
            circleCheckBox = itemView.findViewById(R.id.circleCheckBox);
            linTrue = itemView.findViewById(R.id.linTrue);
        }
    }
}
