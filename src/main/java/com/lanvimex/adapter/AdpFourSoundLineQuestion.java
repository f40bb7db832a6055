/*
 * Lists audio answer choices, each row with a tick, a speaker button and a waveform.
 * onBindViewHolder resets every row from its Unit.Item, so recycled rows carry no old tick or
 * progress. Taps go back through the Interface: a card tap as MethodClick.OnClick with the
 * position, and a speaker tap as MethodClick.OnClickPlaySound together with that row's wave view
 * and speaker text.
 */
package com.lanvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvimex.R;
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.sample.CircleCheckBox;

import java.util.ArrayList;

import rm.com.audiowave.AudioWaveView;

public class AdpFourSoundLineQuestion extends RecyclerView.Adapter<AdpFourSoundLineQuestion.Holder> {

    private ArrayList<Unit.Item> items;
    private Context context;
    private Interface listen;

    public AdpFourSoundLineQuestion(Context context, ArrayList<Unit.Item> items, Interface listen) {
        this.items = items;
        this.context = context;
        this.listen = listen;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_four_sound_line_question, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        Unit.Item item = items.get(position);
        // Both branches set the checked state and visibility because holders are reused, and
        // INVISIBLE rather than GONE keeps the circle's space so unchecked rows don't shift their
        // layout.
        if (item.check) {
            holder.circleCheckBox.setChecked(true);
            holder.circleCheckBox.setVisibility(View.VISIBLE);
        } else {
            holder.circleCheckBox.setChecked(false);
            holder.circleCheckBox.setVisibility(View.INVISIBLE);
        }
        holder.cardAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listen.WhichClick(MethodClick.OnClick, position);
            }
        });
        // The holder's own wave view and speaker text are passed so the listener acts on the row
        // that was tapped.
        holder.txtSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listen.WhichClick(MethodClick.OnClickPlaySound, holder.audioWaveSeekBar, holder.txtSpeaker, position);
            }
        });
        // Progress goes back to zero before the new wave data is set, so a reused row doesn't show
        // another item's playback position.
        holder.audioWaveSeekBar.setProgress(0);
        holder.audioWaveSeekBar.setScaledData(item.audio_wave);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.cardAnswer)
        ViewGroup cardAnswer;
        @BindView(R.id.txtSpeaker)
        TextView txtSpeaker;
        @BindView(R.id.circleCheckBox)
        CircleCheckBox circleCheckBox;
        @BindView(R.id.audioWaveSeekBar)
        AudioWaveView audioWaveSeekBar;

        Holder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            cardAnswer = view.findViewById(R.id.cardAnswer);
            circleCheckBox = view.findViewById(R.id.circleCheckBox);
        }
    }
}
