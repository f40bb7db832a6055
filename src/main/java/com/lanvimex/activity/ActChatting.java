/*
 * Shows the conversation of one support ticket and lets the user send text or recorded voice
 * replies, ask for a phone call and play voice attachments. onCreate reads the ticket id from the
 * intent and calls chatList, which fills the messages list that the adapter also holds;
 * setQuestion appends each reply the server confirms to that same list. Recording runs in a
 * separate recorder screen whose result comes back to onActivityResult under request code 2000.
 * Playback goes through WhichClick, playDialogSound, download and play, which share one
 * MediaPlayer, one Handler and the position, txtSpeaker and audioWaveSeekBar fields of the most
 * recently opened dialog.
 */
package com.lanvimex.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cafe.adriel.androidaudiorecorder.AndroidAudioRecorder;
import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lanvimex.R;
import com.lanvimex.adapter.AdpChatting;
import com.lanvimex.application.AppController;
import com.lanvimex.classes.Ticket;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.enums.ServiceName;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.network.ErrorModel;
import com.lanvimex.network.SayraService;
import com.lanvimex.sample.ShowDialog;
import com.lanvimex.sample.ShowError;
import com.lanvimex.sample.ShowLoading;
import com.lanvimex.sample.SnackBar;
import com.blankj.utilcode.util.FileUtils;
import com.lanvimex.sample.myUtils.Utilities;

import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerViewManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rm.com.audiowave.AudioWaveView;
import rm.com.audiowave.OnProgressListener;

/**
 * Receives callbacks through Interface.WhichClick, both from the adapter's play buttons and from
 * the retry action of ShowError.
 */
public class ActChatting extends ActMother implements Interface {

    private RecyclerView recyclerView;
    private TextView txtSend;
    private EditText edtSend;
    private String ticket_id;
    private AdpChatting adapter;
    private TextView txtBack;
    private TextView txtName;
    private ViewGroup linParent;
    private ViewGroup linChatting;
    private CardView crdPhoneCall;
    private ViewGroup adContainer;
    private TextView txtPhoneCall;
    /**
     * The same list instance is passed to AdpChatting, so every add or clear here must be followed
     * by a notify call on the adapter before the list is drawn again.
     */
    private ArrayList<Ticket.Message> messages = new ArrayList<>();

    /**
     * Minimum length a text must exceed before it can be sent. For example, "hello" has length 5
     * and is refused, while "hello!" has length 6 and is sent.
     */
    private final int LENGTH = 5;
    /**
     * Random UUID used as the base name of the recording; it is set before the recorder starts and
     * read again in onActivityResult to rebuild the same .wav path.
     */
    private String voiceName;
    private ViewGroup linSend;
    private ViewGroup linFile;
    /**
     * Index in messages of the voice message whose dialog was opened last; play() reads it to find
     * the file name.
     */
    private int position;
    /**
     * Id of the last download started, so the dialog can cancel it and download can tell whether
     * it is still running.
     */
    private int downloadId;
    /**
     * The only player for voice messages, or null when nothing is loaded; stop() releases it and
     * sets it back to null.
     */
    private MediaPlayer mp;
    /**
     * Posts playCycle every 100 ms while audio plays; onDestroy clears everything queued on it.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Play, pause and download button of the current dialog; it is reassigned each time a dialog
     * opens.
     */
    private TextView txtSpeaker;
    private AudioWaveView audioWaveSeekBar;
    private Utilities utilities = new Utilities();
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The check avoids calling setRefreshing(true) again when the indicator is already spinning.
     */
    private void showProgressBar() {
        /** Show Progress */
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    private void hideProgressBar() {
        /** Hide Progress */
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent extras may be missing, in which case ticket_id stays null.
        setContentView(R.layout.act_chating);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ticket_id = bundle.getString("TICKET_ID");
        }

        txtPhoneCall = findViewById(R.id.txtPhoneCall);
        recyclerView = findViewById(R.id.recyclerView);
        txtSend = findViewById(R.id.txtSend);
        txtName = findViewById(R.id.txtName);
        linSend = findViewById(R.id.linSend);
        linFile = findViewById(R.id.linFile);
        edtSend = findViewById(R.id.edtSend);
        linParent = findViewById(R.id.linParent);
        linChatting = findViewById(R.id.linChatting);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        txtBack = findViewById(R.id.txtBack);
        crdPhoneCall = findViewById(R.id.crdPhoneCall);

        adContainer = findViewById(R.id.adContainer);

        TapsellNativeBannerViewManager nativeBannerViewManager = new TapsellNativeBannerManager
                .Builder()
                .setParentView(adContainer)
                .setContentViewTemplate(R.layout.ads_tapsell_template_1)
                .inflateTemplate(getApplicationContext());

        // The ad container becomes visible only after an ad is available, and binding is skipped
        // if the activity was destroyed while the request was pending. On error nothing is shown.
        TapsellNativeBannerManager.getAd(this,
                "YOUR_TAPSELL_ZONE_ID",
                new TapsellAdRequestListener() {
                    @Override
                    public void onAdAvailable(String adId) {
                        super.onAdAvailable(adId);
                        if (isDestroyed()) {
                            return;
                        }
                        adContainer.setVisibility(View.VISIBLE);
                        TapsellNativeBannerManager.bindAd(getApplicationContext(),
                                nativeBannerViewManager,
                                "YOUR_TAPSELL_ZONE_ID",
                                adId);
                    }

                    @Override
                    public void onError(String s) {
                        super.onError(s);
                    }
                });

        // The button label includes the cost read from the shared app config, so baseInfo must
        // already be loaded before this screen opens.
        txtPhoneCall.setText("درخواست تماس تلفنی("+AppController.baseInfo.config.ticket_voice_consultant+" الماس)");

        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        crdPhoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceConsultant();
            }
        });

        // A pull to refresh only hides the indicator again and does not reload the thread;
        // reloading happens through chatList.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hideProgressBar();
            }
        });

        edtSend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Turns the send label to one color once the text is longer than LENGTH and back to
            // the other at LENGTH or below. The threshold matches the one in the send handler.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > LENGTH) {
                    txtSend.setTextColor(getResources().getColor(R.color.color_12));
                } else {
                    txtSend.setTextColor(getResources().getColor(R.color.color_23));
                }
            }
        });

        // The request only starts here. Retrofit delivers its callback on the main thread after
        // onCreate returns, so the adapter created on the next lines already exists when the
        // response arrives.
        chatList();

        adapter = new AdpChatting(messages, getBaseContext(), ActChatting.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        recyclerView.setAdapter(adapter);

        linSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only text longer than LENGTH is sent, and the text is sent as a plain form part
                // with no file part. The field is cleared right away, before the server answers.
                if (edtSend.length() > LENGTH) {
                    RequestBody text = RequestBody.create(MultipartBody.FORM, edtSend.getText().toString());
                    setQuestion(text, null);
                    edtSend.setText("");
                } else {
                    SnackBar.snackBar(linParent, "پیام کوتاه است");
                }
            }
        });

        linFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XXPermissions.with(ActChatting.this)
                        .permission("android.permission.RECORD_AUDIO")
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // Recording starts only if every requested permission was granted.
                                // A permanent denial opens the system settings page instead, and a
                                // one-time denial does nothing.
                                if (all) {
                                    FileUtils.createOrExistsDir(AppController.SD_DATA);
                                    voiceName = UUID.randomUUID().toString();
                                    // The file path is built from SD_DATA, whose folder is created
                                    // first, plus voiceName and ".wav". Request code 2000 is the
                                    // one onActivityResult checks.
                                    AndroidAudioRecorder.with(ActChatting.this)
                                            .setFilePath(AppController.SD_DATA + voiceName + ".wav")
                                            .setColor(Color.parseColor("#0f6fa2"))
                                            .setRequestCode(2000)
                                            .setSource(AudioSource.MIC)
                                            .setChannel(AudioChannel.STEREO)
                                            .setSampleRate(AudioSampleRate.HZ_8000)
                                            .setAutoStart(true)
                                            .setKeepDisplayOn(true)
                                            .record();
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                if (never) {
                                    XXPermissions.startPermissionActivity(ActChatting.this, permissions);
                                    return;
                                }
                            }
                        });
            }
        });

        handler = new Handler();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the recorder started with code 2000 are handled. On RESULT_OK the
        // recorded file is uploaded as a multipart part named "file", and the loading view started
        // here is closed by setQuestion's callbacks.
        if (requestCode == 2000) {
            if (resultCode == RESULT_OK) {
                ShowLoading.startLoading(ActChatting.this);
                File file = new File(AppController.SD_DATA + voiceName + ".wav");
                String fileName = file.getName();
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                MultipartBody.Part file_part = MultipartBody.Part.createFormData("file", fileName, requestBody);
                setQuestion(null, file_part);
            } else if (resultCode == RESULT_CANCELED) {
                SnackBar.snackBar(linParent, "ضبط صدا کنسل شد");
            }
        }
    }

    /**
     * Exactly one of text and file_part is non-null from both callers. The ticket id is always
     * sent as a form part next to them.
     */
    private void setQuestion(RequestBody text, MultipartBody.Part file_part) {
        RequestBody ticket = RequestBody.create(MultipartBody.FORM, ticket_id);
        new SayraService(getApplicationContext()).setService().setQuestion(ticket, text, file_part).enqueue(new Callback<Ticket.Message>() {
            @Override
            public void onResponse(Call<Ticket.Message> call, Response<Ticket.Message> response) {
                ShowLoading.finishLoading();
                if (response.isSuccessful()) {
                    Ticket.Message data = response.body();
                    if (data != null) {
                        // The creation time is set from the device clock, not from any server
                        // value, so the new bubble shows the local send time.
                        data.created = new Date();
                        // For a voice reply, audio_wave gets 204,800 random bytes (200 * 1024) to
                        // draw as the waveform, so the wave shape does not come from the
                        // recording.
                        if (file_part != null) {
                            Random rand = new Random();
                            byte[] bytes = new byte[200 * 1024];
                            rand.nextBytes(bytes);
                            data.audio_wave = bytes;
                        }
                        // The reply is appended at the end, only that one position is reported as
                        // inserted, and the list scrolls to show it.
                        messages.add(data);
                        adapter.notifyItemInserted(messages.size() - 1);
                        recyclerView.scrollToPosition(messages.size() - 1);
                    }
                } else {
                    // Server errors are parsed into an ErrorModel and shown as a snackbar. Network
                    // failures show a fixed message instead.
                    ErrorModel error = SayraService.parseError(response, getApplicationContext());
                    SnackBar.snackBar(linParent, error.message);
                }
            }

            @Override
            public void onFailure(Call<Ticket.Message> call, Throwable t) {
                ShowLoading.finishLoading();
                SnackBar.snackBar(linParent, "اتصال اینترنت خود را چک کنید");
            }
        });
    }

    /**
     * Replaces the whole list with the ticket's thread, shows a loading view for the request, and
     * on error offers a retry that comes back through WhichClick with ServiceName.chatList.
     */
    private void chatList() {
        ShowLoading.startLoading(ActChatting.this);
        new SayraService(getApplicationContext()).setService().chatList(ticket_id).enqueue(new Callback<Ticket>() {
            @Override
            public void onResponse(Call<Ticket> call, Response<Ticket> response) {
                ShowLoading.finishLoading();
                if (response.isSuccessful()) {
                    Ticket data = response.body();
                    if (data != null) {
                        // A closed ticket hides the reply area and shows the phone call card
                        // instead, but its messages are still listed.
                        if (data.status.equals("closed")) {
                            linChatting.setVisibility(View.GONE);
                            crdPhoneCall.setVisibility(View.VISIBLE);
                        }
                        messages.clear();
                        // Index 0 is always built from the ticket's own text and creation time,
                        // and the server's replies follow it. So with 3 replies the list holds 4
                        // items.
                        Ticket main = new Ticket();
                        Ticket.Message message = main.new Message();
                        message.message = data.text;
                        message.created = data.created;
                        messages.add(message);
                        messages.addAll(data.messages);
                        for (int i = 0; i < messages.size(); i++) {
                            // Every message with a file gets random wave bytes, including the
                            // opening item if its file were set. Messages without a file keep the
                            // audio_wave value they came with.
                            if (messages.get(i).file != null) {
                                Random rand = new Random();
                                byte[] bytes = new byte[200 * 1024];
                                rand.nextBytes(bytes);
                                messages.get(i).audio_wave = bytes;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(messages.size() - 1);
                    }
                } else {
                    ErrorModel error = SayraService.parseError(response, getApplicationContext());
                    // The ShowError here is given ServiceName.chatList, and WhichClick uses that
                    // value to call chatList again when the user asks to retry.
                    new ShowError().showError(ActChatting.this, false, Gravity.BOTTOM, error.message, ServiceName.chatList);
                }
            }

            @Override
            public void onFailure(Call<Ticket> call, Throwable t) {
                ShowLoading.finishLoading();
                // On a failure the user sees both a snackbar and the retry view.
                ShowError.snackBar(linParent, "اتصال اینترنت خود را چک کنید");
                new ShowError().showError(ActChatting.this, false, Gravity.BOTTOM, "اتصال اینترنت خود را چک کنید", ServiceName.chatList);
            }
        });
    }

    /**
     * Sends a request message that carries only the ticket number. ticket_id must be numeric text,
     * or Integer.parseInt throws before any request is made.
     */
    private void voiceConsultant() {
        Ticket main = new Ticket();
        Ticket.Message message = main.new Message();
        message.ticket = Integer.parseInt(ticket_id);
        new SayraService(getApplicationContext()).setService().voiceConsultant(message).enqueue(new Callback<Ticket.Message>() {
            @Override
            public void onResponse(Call<Ticket.Message> call, Response<Ticket.Message> response) {
                if (response.isSuccessful()) {
                    Ticket.Message data = response.body();
                    if (data != null) {
                        // A successful reply opens a dialog with one button that closes this
                        // screen. A null body shows nothing.
                        ShowDialog.multiDialog(ActChatting.this, "در اولین فرصت با شما تماس گرفته خواهد شد." , "باشه", "",
                                false, false, new ShowDialog.MultiListener() {
                                    @Override
                                    public void yes() {
                                        finish();
                                    }

                                    @Override
                                    public void no() {

                                    }
                                });
                    }
                } else {
                    ErrorModel error = SayraService.parseError(response, getApplicationContext());
                    SnackBar.snackBar(linParent, error.message);
                }
            }

            @Override
            public void onFailure(Call<Ticket.Message> call, Throwable t) {
                ShowError.snackBar(linParent, "اتصال اینترنت خود را چک کنید");
            }
        });
    }

    @Override
    public void WhichClick(MethodClick methodClick, Object... data) {
        switch (methodClick) {
            case Error:
                switch ((ServiceName) data[0]) {
                    case chatList:
                        chatList();
                        break;
                }
                break;
            case OnClickPlaySound:
                playDialogSound((Integer) data[0]);
                break;
        }
    }

    /**
     * Opens a cancelable dialog for the voice message at the given position and rebinds txtSpeaker
     * and audioWaveSeekBar to that dialog's views, which later playback calls use.
     */
    private void playDialogSound(int position) {
        Dialog dialog = new Dialog(ActChatting.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_play_sound);
        dialog.setCancelable(true);

        txtSpeaker = dialog.findViewById(R.id.txtSpeaker);
        audioWaveSeekBar = dialog.findViewById(R.id.audioWaveSeekBar);
        // The waveform is filled with 204,800 new random bytes each time, so it does not match the
        // bytes stored on the message or the audio itself.
        Random rand = new Random();
        byte[] bytes = new byte[200 * 1024];
        rand.nextBytes(bytes);

        audioWaveSeekBar.setScaledData(bytes);

        // Saved so that play(), which may run later from a download callback, knows which
        // message's file to open.
        this.position = position;

        txtSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local name comes from guessing a file name from the message's URL. If a file
                // by that name is already in SD_FILE, the tap toggles playback; otherwise it
                // starts a download that plays the file when it completes.
                String fileName = URLUtil.guessFileName(messages.get(position).file, null, null);
                boolean isExists = FileUtils.isFileExists(AppController.SD_FILE + fileName);
                if (isExists) {
                    pause();
                } else {
                    download(txtSpeaker, messages.get(position).file);
                }
            }
        });

        /// CALL BACK - START - STOP - PROGRESS
        audioWaveSeekBar.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgressChanged(float progress, boolean fromUser) {
            }

            @Override
            public void onStartTracking(float progress) {
            }

            @Override
            public void onStopTracking(float progress) {
                // Seeking is applied only while audio plays; dragging while paused or before any
                // playback changes only the bar. The bar's progress and the total duration are
                // turned into a time by Utilities.progressToTime.
                if (mp != null && mp.isPlaying()) {
                    int totalDuration = mp.getDuration();
                    int currentPosition = utilities.progressToTime((int) progress, totalDuration);
                    mp.seekTo(currentPosition);
                }
            }
        });

        // Back or outside tap releases the player and cancels a download, which would play.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PRDownloader.cancel(downloadId);
                stop();
            }
        });
        dialog.show();
    }

    /**
     * Toggles between pause and resume when a player exists, restarting the progress polling on
     * resume. With no player it loads the file through play().
     */
    private void pause() {
        if (mp != null) {
            if (mp.isPlaying()) {
                txtSpeaker.setText(R.string.font_play_circle_outline);
                mp.pause();
            } else {
                txtSpeaker.setText(R.string.font_pause_circle_outline);
                mp.start();
                playCycle();
            }
        } else {
            play();
        }
    }

    private void play() {
        // Any earlier player is released first, so opening a second message never leaves two
        // players running.
        stop();
        String fileName = URLUtil.guessFileName(messages.get(position).file, null, null);
        boolean isExists = FileUtils.isFileExists(AppController.SD_FILE + fileName);
        if (isExists)
            mp = MediaPlayer.create(getApplicationContext(), Uri.parse(AppController.SD_FILE + fileName));
        // A missing or unplayable file gives no player: nothing plays.
        if (mp == null)
            return;
        mp.start();
        txtSpeaker.setText(R.string.font_pause_circle_outline);
        // The bar is reset to 0 before polling starts, because playCycle never sets 0 itself.
        audioWaveSeekBar.setProgress(0);
        playCycle();
    }

    @Override
    protected void onDestroy() {
        // Releasing the player and removing every queued callback stops playCycle from running
        // again after the activity is gone.
        super.onDestroy();
        stop();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * mp is set to null after release so that later pause() and playCycle() calls see no player
     * instead of touching a released one.
     */
    private void stop() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    /**
     * Moves the wave bar to the played percentage and schedules itself again 100 ms later for as
     * long as audio is playing, so the loop ends on its own once playback stops or pauses. For
     * example, 3000 ms into a 12000 ms file gives 3000 * 100 / 12000 = 25.
     */
    private void playCycle() {
        if (mp != null && mp.isPlaying()) {
            int progressPercent = (mp.getCurrentPosition() * 100) / mp.getDuration();
            // Values of 0 and 100 are skipped, so the bar is only moved for percentages strictly
            // in between.
            if (progressPercent > 0 && progressPercent < 100) {
                audioWaveSeekBar.setProgress(progressPercent);
            }
            runnable = new Runnable() {
                public void run() {
                    playCycle();
                }
            };
            handler.postDelayed(runnable, 100);
        }
    }

    private void download(TextView txtSpeaker, String url) {
        // A tap while the last download is still running is ignored, so the same file is not
        // fetched twice at once. Any other status starts a new download and replaces downloadId.
        switch (PRDownloader.getStatus(downloadId)) {
            case RUNNING:
                break;
            default:
                FileUtils.createOrExistsDir(AppController.SD_FILE);
                txtSpeaker.setText(R.string.font_spinner);
                // Spins the icon half a turn every 500 ms around its center, repeating until a
                // cancel, error or completion callback clears the animation.
                RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(500);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setInterpolator(new LinearInterpolator());
                txtSpeaker.startAnimation(rotate);
                String fileName = URLUtil.guessFileName(url, null, null);
                // The file is saved under the same guessed name that the playback checks look for
                // in SD_FILE, so a finished download is found on the next tap.
                downloadId = PRDownloader.download(url, AppController.SD_FILE, fileName)
                        .build()
                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {
                                txtSpeaker.setText(R.string.font_spinner);
                            }
                        })
                        .setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                txtSpeaker.setText(R.string.font_volume_up);
                                txtSpeaker.clearAnimation();
                            }
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                txtSpeaker.clearAnimation();
                                txtSpeaker.setText(R.string.font_volume_up);
                                // Playback starts right after a finished download, using the
                                // position stored when the dialog opened.
                                play();
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                // On error the icon goes back to the speaker symbol and no file is
                                // played, so the user can tap again to retry.
                                txtSpeaker.setText(R.string.font_volume_up);
                                txtSpeaker.clearAnimation();
                            }
                        });
                break;
        }
    }

}
