/*
 * Shows a record button and hands each finished recording to the host activity. When recording
 * finishes, the audio path and duration go to the ChatPanelListener, but only if the file exists
 * on disk and the activity implements that interface.
 */
package com.calvomex.chat.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvomex.chat.R;

import java.io.File;

/**
 * record audio
 */
public class ChatAudioRecordFragment extends Fragment {

    private RecordChatImageView mRecordImageView;
    private TextView tv_tip;
    private ChatPanel.ChatPanelListener mListener;

    public static ChatAudioRecordFragment newInstance() {
        return new ChatAudioRecordFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement ChatPanelListener, mListener stays null and finished
        // recordings are dropped.
        if (context instanceof ChatPanel.ChatPanelListener)
            mListener = (ChatPanel.ChatPanelListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.chat_fragment_record_layout, container, false);
        mRecordImageView =  contentView.findViewById(R.id.btnAudio);
        tv_tip =  contentView.findViewById(R.id.tv_tip);
        // The record view writes its status tips into this TextView.
        mRecordImageView.setTipTextView(tv_tip);
        mRecordImageView.setOnFinishedRecordListener(new RecordChatImageView.OnFinishedRecordListener() {

            @Override
            public void onFinishedRecord(String audioPath, int recordTime) {
                File file = new File(audioPath);
                // A path with no file behind it is ignored without any feedback.
                if (file.exists()) {
                    if (mListener != null) {
                        mListener.sendAudioMessage(audioPath, recordTime);
                    }
                }
            }
        });
        return contentView;
    }

}
