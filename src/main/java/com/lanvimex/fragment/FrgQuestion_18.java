/*
 * Runs a word-ordering exercise: the current question's sentence is split into word tiles, the
 * user taps tiles to build an answer, and the host activity is told after each tap whether the
 * sentence is complete and correct. onViewCreated reads the question from ActQuestion, builds and
 * shuffles the tiles and wires the speaker button, and WhichClick keeps chosenWords and itemNumber
 * in step with each tile's check flag. On first use the speaker downloads the question's audio
 * into AppController.SD_FILE, after which play, pause and stop share the single MediaPlayer mp and
 * playCycle advances the wave bar every 100 ms. onPause releases the player, and onStop cancels a
 * running download and empties the audio folder.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.lanvimex.R;
import com.lanvimex.activity.ActQuestion;
import com.lanvimex.adapter.AdpQuestionWord;
import com.lanvimex.application.AppController;
import com.lanvimex.classes.Unit;
import com.lanvimex.enums.MaterialIntroViewName;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.sample.SayraPayer;
import com.lanvimex.sample.TextEdit;
import com.lanvimex.sample.materialintro.shape.Focus;
import com.lanvimex.sample.materialintro.shape.FocusGravity;
import com.lanvimex.sample.materialintro.shape.ShapeType;
import com.lanvimex.sample.materialintro.view.MaterialIntroView;
import com.blankj.utilcode.util.FileUtils;
import com.lanvimex.sample.myUtils.Utilities;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import rm.com.audiowave.AudioWaveView;
import rm.com.audiowave.OnProgressListener;

/**
 * Implements Interface because this fragment is handed to AdpQuestionWord in onViewCreated, and
 * WhichClick reads a tile position from its first argument.
 */
public class FrgQuestion_18 extends Fragment implements Interface {
    /**
     * The host activity, cast in onCreate; WhichClick reports each answer state to it.
     */
    private Interface listen;

    private Activity activity;
    private Context context;
    private Unit.Question question;
    private ArrayList<Unit.Item> items = new ArrayList<>();
    private AdpQuestionWord adpQuestionWord;
    private String[] chosenWords;
    private MediaPlayer mp;

    private Utilities utilities = new Utilities();
    private Handler handler;
    private Runnable runnable;

    private boolean runAnimation;
    private int downloadId;

    /**
     * Set by checkQuestion to the matching answer's question_text id, or back to -1 when nothing
     * matches.
     */
    private int selectId = -1;
    private int answerId = -1;
    /**
     * The next answer slot, counted from 1; once it exceeds the tile count, every word has been
     * placed.
     */
    private int itemNumber = 1;

    @BindView(R.id.txtSpeaker)
    TextView txtSpeaker;

    @BindView(R.id.txtAnswerWord)
    TextView txtAnswerWord;

    @BindView(R.id.audioWaveSeekBar)
    AudioWaveView audioWaveSeekBar;

    @BindView(R.id.rcyQuestionWord)
    RecyclerView rcyQuestionWord;

    @BindView(R.id.cardHelp)
    CardView cardHelp;

    @Override
    public void onStop()
    {
        super.onStop();
        // A download still in progress is cancelled so that it does not keep writing into the
        // folder that is emptied next.
        switch (PRDownloader.getStatus(downloadId))
        {
            case RUNNING:
                PRDownloader.cancel(downloadId);
                break;
        }
        // Everything in the audio folder is deleted, so the voice file is downloaded again the
        // next time it is needed.
        FileUtils.deleteAllInDir(AppController.SD_FILE);
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
        this.activity = null;
    }

    /**
     * Shows a circular intro tip on cardHelp whose text is the question's first translation title;
     * it needs question to be set, so it runs at the end of onViewCreated.
     */
    private void helper()
    {
        new MaterialIntroView.Builder(activity)
                .enableIcon(true)
                .enableDotAnimation(false)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(200)
                .performClick(false)
                .dismissOnTouch(true)
                .setInfoText(question.translations.get(0).title)
                .setShape(ShapeType.CIRCLE)
                .setTarget(cardHelp)
                .dismissOnBackPress(true)
                .setUsageId(MaterialIntroViewName.help18.name())
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // onAttach has already stored activity by this point; the cast throws if the host does not
        // implement Interface.
        this.listen = (Interface) activity;
    }

    // Returns the numbers 1..size in random order
    private int[] getRandom(int size) {
        boolean repeated;
        int[] number = new int[size];
        Random random = new Random();
        int i = 0;
        while (i < number.length) {
            repeated = false;
            // Draws 0..size. A 0 always matches an unfilled slot and is rejected, and so is any
            // repeat, so the result is a permutation of 1..size. For example, size 3 can give
            // {2, 3, 1}.
            int newNum = random.nextInt(number.length + 1);
            for (int j = 0; j < number.length; j++) {
                if (newNum == number[j]) {
                    repeated = true;
                    break;
                } else if (j == i) {
                    number[i] = newNum;
                    break;
                }
            }
            if (repeated) {
                continue;
            }
            i++;
        }
        return number;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        // Without a question list there is nothing to show, so the fragment removes itself and
        // skips all view setup.
        if(((ActQuestion)activity).unitQuestion == null)
        {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return;
        }

        int i;
        // Picks the question at the activity's current index; only the first text, voice and
        // translation of that question are used below.
        question = ((ActQuestion)activity).unitQuestion.get(((ActQuestion)activity).index).question;

        String text = question.texts.get(0).text;

        String[] words = text.split("\\s+");

        int[] order = getRandom(words.length);
        for (i = 0; i < words.length; i++) {
            Unit.Item item = new Unit().new Item();

            // The entries in order start at 1, so one is subtracted to get an array index.
            item.text = words[(order[i]) - 1];

            items.add(item);
        }

        // One slot per word, filled in tap order by WhichClick.
        chosenWords = new String[words.length];

        Random rand = new Random();
        byte[] bytes = new byte[1024*200]; // 200 KB of random wave data
        rand.nextBytes(bytes);
        // The wave shape is random bytes and is not taken from the audio file; the bar only serves
        // as a progress display and a seek control.
        audioWaveSeekBar.setScaledData(bytes);
        audioWaveSeekBar.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onStartTracking(float progress) {

            }

            @Override
            public void onStopTracking(float progress) {
                // Seeking is applied only while audio is playing; the dropped progress is turned
                // into a position with utilities.progressToTime and the track duration.
                if (mp != null && mp.isPlaying())
                {
                    int duration = mp.getDuration();
                    int currentPosition = utilities.progressToTime((int)progress, duration);
                    mp.seekTo(currentPosition);
                }
            }

            @Override
            public void onProgressChanged(float progress, boolean fromUser) {

            }
        });

        PushDownAnim.setPushDownAnimTo(txtSpeaker).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // The file name is derived from the URL exactly as in download and play, so an
                // existing file means the audio was already fetched and the tap toggles playback.
                String fileName = URLUtil.guessFileName(question.voices.get(0).voice, null, null);
                if(FileUtils.isFileExists(AppController.SD_FILE + fileName))
                    pause();
                else
                    download(txtSpeaker, question.voices.get(0).voice);
            }
        });

        handler = new Handler();

        int span = 3;

        // Three columns for up to 6 tiles, 4 for 7 or 8, and 5 for more than 8.
        if(items.size() > 6 && items.size() <= 8)
            span = 4;
        else if(items.size() > 8)
            span = 5;
        else if(items.size() > 15)
            span = 6;

        GridLayoutManager layoutManager = new GridLayoutManager(context, span, RecyclerView.VERTICAL, false);

        rcyQuestionWord.setLayoutManager(layoutManager);
        rcyQuestionWord.setHasFixedSize(true);

        // The tiles are shuffled again here, after getRandom's ordering, before they reach the
        // adapter.
        Collections.shuffle(items);
        adpQuestionWord = new AdpQuestionWord(context, span, items, this);

        rcyQuestionWord.setAdapter(adpQuestionWord);

        helper();

    }

    private void download(TextView actualTextView, String url)
    {
        // A tap during a running download is ignored, so a second download of the same file is not
        // started.
        switch (PRDownloader.getStatus(downloadId))
        {
            case RUNNING:
                break;
            default:
                FileUtils.createOrExistsDir(AppController.SD_FILE);

                actualTextView.setText(R.string.font_spinner);

                // Spins the speaker glyph 0 to 180 degrees about its centre every 500 ms, with no
                // end, until a listener clears the animation.
                RotateAnimation rotate = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(500);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setInterpolator(new LinearInterpolator());

                actualTextView.startAnimation(rotate);

                String fileName = URLUtil.guessFileName(url, null, null);

                // Saves the file under the URL-derived name in SD_FILE, and keeps the id so that
                // onStop and later taps can check or cancel this download.
                downloadId = PRDownloader.download(url, AppController.SD_FILE, fileName)
                        .build()
                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume()
                            {
                                actualTextView.setText(R.string.font_spinner);
                            }
                        }).setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                actualTextView.setText(R.string.font_volume_up);
                                actualTextView.clearAnimation();
                            }
                        }).start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                actualTextView.clearAnimation();
                                actualTextView.setText(R.string.font_volume_up);

                                // Playback starts automatically once the file is on disk.
                                play();
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                actualTextView.setText(R.string.font_volume_up);
                                actualTextView.clearAnimation();
                            }
                        });
                break;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Releasing the player here also ends the playCycle loop, because that loop only
        // reschedules while mp exists and is playing.
        stop();
    }

    private void play()
    {
        // Any earlier player is released first, so only one MediaPlayer is held at a time.
        stop();

        String fileName = URLUtil.guessFileName(question.voices.get(0).voice, null, null);

        if(FileUtils.isFileExists(AppController.SD_FILE + fileName))
            mp = MediaPlayer.create(context, Uri.parse(AppController.SD_FILE + fileName));

        // mp stays null if the file is missing or MediaPlayer.create could not open it, and in
        // that case nothing plays.
        if (mp == null)
            return;
        mp.start();

        txtSpeaker.setText(R.string.font_pause_circle_outline);

        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                txtSpeaker.setText(R.string.font_play_circle_outline);
            }
        });

        // Each fresh start resets the wave bar to the beginning.
        audioWaveSeekBar.setProgress(0f);

        playCycle();
    }

    private void pause()
    {
        // With a player the tap toggles between pause and resume and swaps the icon to match;
        // without one it starts playback from scratch.
        if(mp != null)
        {
            if(mp.isPlaying())
            {
                txtSpeaker.setText(R.string.font_play_circle_outline);
                mp.pause();
            }
            else
            {
                txtSpeaker.setText(R.string.font_pause_circle_outline);
                mp.start();
                // The progress loop stops while paused, so it is restarted on resume.
                playCycle();
            }
        }
        else
            play();
    }

    private void stop()
    {
        if(mp != null)
        {
            mp.stop();
            mp.release();
            // Clearing the field makes the next pause call build a new player through play.
            mp = null;
        }
    }

    private void playCycle()
    {
        if(mp != null && mp.isPlaying())
        {
            int duration = mp.getDuration();
            int currentPosition = mp.getCurrentPosition();

            // Gives a whole percentage, for example position 1000 of duration 4000 gives 25;
            // values of 0 and 100 are not pushed to the bar.
            int progress = (currentPosition * 100) / duration;
            if(progress > 0 && progress < 100)
                audioWaveSeekBar.setProgress(progress);

            runnable = new Runnable() {
                @Override
                public void run() {
                    playCycle();
                }
            };
            // Polls again in 100 ms, and the loop ends on its own once playback stops or mp is
            // released.
            handler.postDelayed(runnable, 100);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_question_18, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tile tap. itemNumber is the next free answer slot, counted from 1. chosenWords holds the
     * chosen words by slot.
     */
    @Override
    public void WhichClick(MethodClick methodClick, Object... objects){
        int position = (int) objects[0];

        // Tapping a placed tile takes it back together with every tile placed after it.
        if(items.get(position).check)
        {
            // For example, with A, B and C in slots 1 to 3, tapping B clears B and C and sets
            // itemNumber to 2, so the next tap refills slot 2.
            itemNumber = items.get(position).itemNumber;

            for(int i = 0; i < items.size(); i++)
            {
                if(items.get(i).itemNumber >= itemNumber)
                {
                    items.get(i).itemNumber = 0;
                    items.get(i).check = false;
                }
            }

            // Slots are indexed from 0, so clearing starts at itemNumber minus 1.
            for(int i = (itemNumber - 1); i < chosenWords.length; i++)
            {
                chosenWords[i] = null;
            }
        }
        else
        {
            // A new tile plays the select sound, takes the current slot and moves the counter on
            // by one.
            new SayraPayer().play(context, R.raw.mux_answer_select);

            items.get(position).check = true;
            items.get(position).itemNumber = itemNumber;
            chosenWords[itemNumber - 1] = items.get(position).text;
            itemNumber++;
        }

        // The answer line is rebuilt from the filled slots, in slot order, with single spaces
        // between the words.
        txtAnswerWord.setText("");
        for (int i = 0; i < chosenWords.length; i++)
        {
            if(chosenWords[i] != null)
            {
                if(txtAnswerWord.getText().toString().equals(""))
                    txtAnswerWord.setText(chosenWords[i]);
                else
                    txtAnswerWord.setText(txtAnswerWord.getText().toString() + ' ' + chosenWords[i]);
            }
        }
        adpQuestionWord.notifyDataSetChanged();

        // When every tile is placed, the host gets true for completion, the result of
        // checkQuestion and the ids that checkQuestion set.
        if(itemNumber > items.size())
            listen.WhichClick(MethodClick.Fragment, 18, true, checkQuestion(txtAnswerWord.getText().toString()), selectId, answerId, question.answers.get(0).question_text.id, question.answers.get(0).question_text.id, question.answers.get(0).id);
        else
            listen.WhichClick(MethodClick.Fragment, 18, false, false, -1, question.answers.get(0).id, question.answers.get(0).question_text.id);
    }

    /**
     * Compares the built sentence with each answer's question_text, passing both sides through
     * TextEdit.removeSpace and ignoring case; the first match sets both ids and returns true.
     */
    private boolean checkQuestion(String s)
    {
        for (Unit.Answer answer: question.answers){
            if(TextEdit.removeSpace(answer.question_text.text).equalsIgnoreCase(TextEdit.removeSpace(s)))
            {
                selectId = answer.question_text.id;
                answerId = answer.id;
                return true;
            }
        }

        // Both ids are cleared when nothing matches.
        selectId = answerId = -1;
        return false;
    }
}
