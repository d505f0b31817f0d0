/*
 * Shows four chat-panel actions: take a picture, pick a picture, audio call and video call. Each
 * tap is forwarded to the host activity's ChatPanelListener.
 */
package com.calvomex.chat.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calvomex.chat.R;

public class ChatMoreFragment extends Fragment implements View.OnClickListener {

    private ChatPanel.ChatPanelListener mListener;

    public static ChatMoreFragment newInstance() {
        return new ChatMoreFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements the interface. Otherwise it stays
        // null, and the taps in onClick do nothing.
        if (context instanceof ChatPanel.ChatPanelListener)
            mListener = (ChatPanel.ChatPanelListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_fragment_more, container, false);
        // This fragment handles every button, and onClick tells the buttons apart by view id.
        view.findViewById(R.id.btn_audio_call).setOnClickListener(this);
        view.findViewById(R.id.btn_video_call).setOnClickListener(this);
        view.findViewById(R.id.btn_pick_take_picture).setOnClickListener(this);
        view.findViewById(R.id.btn_pick_picture).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pick_take_picture:
                if (mListener != null) mListener.pickTakePicture();
                break;
            case R.id.btn_pick_picture:
                if (mListener != null) mListener.pickPicture();
                break;
            case R.id.btn_audio_call:
                if (mListener != null) mListener.audioCall();
                break;
            case R.id.btn_video_call:
                if (mListener != null) mListener.videoCall();
                break;
        }
    }
}
