package com.evvevex.bolobolo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvevex.bolobolo.model.ChatMessage;

import java.util.ArrayList;

/**
 * The chat screen's messages. It may be built on the socket thread with the application
 * context, so the constructor only keeps its arguments.
 */
public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static Bitmap caputerImage;
    public static Uri setUri;
    private ArrayList<ChatMessage> chatMessages;
    private Context context;

    public ChatListAdapter(ArrayList<ChatMessage> chatMessages, Context context) {
        this.chatMessages = chatMessages;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(chatMessages.get(position).getMessageText());
    }

    @Override
    public int getItemCount() {
        return chatMessages.size();
    }
}
