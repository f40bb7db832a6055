/*
 * Shows a conversation of Ticket.Message items in a RecyclerView using two row layouts. Because
 * getItemViewType returns the position itself, onCreateViewHolder can read the message at that
 * index to choose between the answer layout and the other one. onBindViewHolder sets the text and
 * a converted date for every row. For non-answer messages it also switches between a voice row
 * with a waveform and a text row, depending on whether a file is attached. Taps on the speaker go
 * to the Interface listener as OnClickPlaySound with the position.
 */
package com.lanvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvimex.R;
import com.lanvimex.classes.Ticket;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.sample.ShamsiCalleder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import rm.com.audiowave.AudioWaveView;

public class AdpChatting extends RecyclerView.Adapter<AdpChatting.MyViewHolder> {


    private ArrayList<Ticket.Message> inboxData;
    private Context context;
    private Interface listen;


    public AdpChatting(ArrayList<Ticket.Message> inboxData, Context context, Interface listen) {

        this.inboxData = inboxData;
        this.context = context;
        this.listen = listen;

    }


    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView only reuses a holder for the same
        // position, and onCreateViewHolder receives the position as viewType.
        return position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MyViewHolder holder;

        // An is_answer of true selects adp_chating_two, and false selects adp_chating_one.
        if (inboxData.get(viewType).is_answer) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adp_chating_two, parent, false);

            holder = new MyViewHolder(itemView, inboxData.get(viewType).is_answer);

        } else {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adp_chating_one, parent, false);

            holder = new MyViewHolder(itemView, inboxData.get(viewType).is_answer);

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        Ticket.Message singMessage = inboxData.get(position);

        holder.txtQuestion.setText(singMessage.message);


        //=================  date

        String date = new SimpleDateFormat("yyyy-MM-dd").format(singMessage.created);
        // The created time is formatted as yyyy-MM-dd before getCurrentShamsidate converts it.
        String currentShamsidate = ShamsiCalleder.getCurrentShamsidate(date);
        holder.txtDate.setText(currentShamsidate);


//===============  get voice



        if (!inboxData.get(position).is_answer) {


            // Only non-answer messages reach this block; answer rows keep whatever visibility
            // their layout gives linVoice and linQuestion.
            if (singMessage.file != null){


                // The waveform's progress is reset to 0 before the new audio_wave data is applied.
                holder.audioWaveSeekBar.setProgress(0);

                holder.audioWaveSeekBar.setScaledData(singMessage.audio_wave);


                holder.linVoice.setVisibility(View.VISIBLE);
                holder.linQuestion.setVisibility(View.GONE);


                // The listener receives only the position from bind time, not the message.
                holder.txtSpeaker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        listen.WhichClick(MethodClick.OnClickPlaySound,position);

                    }
                });

            }else {

                holder.linVoice.setVisibility(View.GONE);
                holder.linQuestion.setVisibility(View.VISIBLE);

            }



        }


    }

    @Override
    public int getItemCount() {
        return inboxData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txtQuestion,
                txtSpeaker, txtDate;
        private ViewGroup linVoice, linQuestion;
        private AudioWaveView audioWaveSeekBar;


        /**
         * Each field is looked up by id in whichever of the two layouts onCreateViewHolder
         * inflated.
         */
        public MyViewHolder(View itemView, boolean isAnswer) {
            super(itemView);


            txtQuestion = itemView.findViewById(R.id.txtQuestion);
            txtDate = itemView.findViewById(R.id.txtDate);
            linVoice = itemView.findViewById(R.id.linVoice);
            txtSpeaker = itemView.findViewById(R.id.txtSpeaker);
            linQuestion = itemView.findViewById(R.id.linQuestion);
            audioWaveSeekBar = itemView.findViewById(R.id.audioWaveSeekBar);


        }
    }
}
