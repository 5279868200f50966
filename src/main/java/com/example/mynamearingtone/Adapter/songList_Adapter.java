/*
 * Binds four parallel lists (song titles, file paths, durations in milliseconds and artist names)
 * to the rows of a RecyclerView, one row per title. Each list must hold an entry at every title
 * index, because binding and clicks read all of them by the same position. Tapping a row stores
 * that song's path in the shared static Constants.secondSongPath. It then starts
 * TrimAudioRingtoneActivity with the path and title as the "path" and "songName" extras.
 */
package com.example.mynamearingtone.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mynamearingtone.Constants.Constants;
import com.example.mynamearingtone.R;
import com.example.mynamearingtone.activity.TrimAudioRingtoneActivity;

import java.util.ArrayList;
import java.util.List;

public class songList_Adapter extends RecyclerView.Adapter<songList_Adapter.viewHolder> {
    private static final String TAG = "songList_Adapter";
    /**
     * Sets the row count and gives each row its title; the other three lists are read at the same
     * index.
     */
    List<String> songList;
    Context context;
    List<String> pathArrayList;
    ArrayList<Integer> durationArrayList;

    ArrayList<String> artistArrayList; 

    public songList_Adapter(Context context, ArrayList<String> songList, List<String> paths, ArrayList<Integer> durationArrayList, ArrayList<String> artistName) {
        this.context = context;
        this.songList = songList;
        this.pathArrayList = paths;
        this.durationArrayList = durationArrayList;
        this.artistArrayList = artistName;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.songlist_row, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewHolder holder, int position) {

        holder.msongTV.setText(songList.get(position));
        holder.msongArtistTV.setText(artistArrayList.get(position));

        // Durations are stored in milliseconds and shown as m:ss by getTimeFormate.
        holder.msongDirationTV.setText(getTimeFormate(durationArrayList.get(position)));
        holder.msongIV.setImageResource(R.drawable.ic_music);

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read when the click happens, so the row's current position
                // is used rather than the one it had when it was bound.
                Constants.secondSongPath = pathArrayList.get(holder.getAdapterPosition());
                Log.e(TAG, "onActivityResult: =====>" + pathArrayList.get(holder.getAdapterPosition()));
                Intent trimSong = new Intent(context, TrimAudioRingtoneActivity.class);
                trimSong.putExtra("path", pathArrayList.get(holder.getAdapterPosition()));
                trimSong.putExtra("songName", songList.get(holder.getAdapterPosition()));
                context.startActivity(trimSong);
            }
        });

    }


    @Override
    public int getItemCount() {
        // Only the title list sets the count, so the path, duration and artist lists need at least
        // as many entries.
        return songList.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView msongTV;
        TextView msongDirationTV;
        ImageView msongIV;
        RelativeLayout layout;
        TextView msongArtistTV;

        /**
         * Looks up the row's views once so that each later bind can reuse them.
         */
        public viewHolder(@NonNull View itemView) {
            super(itemView);
            msongIV = itemView.findViewById(R.id.songIMG);
            msongTV = itemView.findViewById(R.id.songName);
            msongDirationTV = itemView.findViewById(R.id.songDuration);
            msongArtistTV = itemView.findViewById(R.id.msongArtistTV);
            layout = itemView.findViewById(R.id.songListRL);
        }
    }

    // Formats a duration in milliseconds as m:ss
    private String getTimeFormate(int milliSecond) {
         // Integer division drops the part below one second: 125500 ms gives 125 seconds, which is
         // 2 minutes with 5 seconds left.
         int seconds = (milliSecond/1000) ;
        long minutes = (seconds / 60);
        long remainingSeconds = seconds % 60;
        // Remainders of 9 or less get a leading zero, so 2 minutes 5 seconds prints as "2:05";
        // minutes are never padded.
        return String.format("%s:%s", minutes, remainingSeconds <= 9 ? "0" + remainingSeconds: remainingSeconds);
    }
}
