/*
 * Lists the saved full-ringtone names and gives each row two ways in. Tapping the row opens
 * PlayRingtoneActivity with the file's path. Tapping the more button opens an action dialog, held
 * in MergeActivity.popUp, whose rows come from a dialogueAdapter built for that file. Before
 * either path runs, the adapter copies its path list, its name list and the tapped position into
 * Constants fields, which the player and the dialog read. The name list is a static field, so
 * removing names elsewhere changes what this adapter shows.
 */
package com.example.mynamearingtone.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mynamearingtone.Constants.Constants;
import com.example.mynamearingtone.R;
import com.example.mynamearingtone.activity.MergeActivity;
import com.example.mynamearingtone.activity.PlayRingtoneActivity;

import java.io.File;
import java.util.ArrayList;

public class RingtoneList_Adapter extends RecyclerView.Adapter<RingtoneList_Adapter.ViewHolder> {

    /**
     * Each constructor call overwrites these statics, so other classes always see the most
     * recently built adapter and its list; RingtoneListActivity clears the adapter when its screen
     * is destroyed. dialogueAdapter removes deleted names from this shared list.
     */
    public static RingtoneList_Adapter ringtoneList_adapter;
    Context context;
    public static ArrayList<String> ringtoneArrayList;
    private static final String TAG = "RingtoneList_Adapter";
    /**
     * Paths passed on to Constants.previewUrl1 on every tap; rows never display them.
     */
    ArrayList<String> pathArrayList;

    public RingtoneList_Adapter(Context context, ArrayList<String> ringtoneArrayList, ArrayList<String> pathArrayList) {
        this.context = context;
        RingtoneList_Adapter.ringtoneArrayList = ringtoneArrayList;
        this.pathArrayList = pathArrayList;
        ringtoneList_adapter = this;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.ringtonelist_raw, parent, false);

        return new ViewHolder(itemView);
    }

    /**
     * One field shared by every row. Each more-button tap overwrites it with the tapped row's name
     * before it goes to dialogueAdapter as the file's title.
     */
    String Filename;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The file name itself is the row label, and the same name is appended to the folder to
        // form the file path.
        holder.mTVSongName.setText(ringtoneArrayList.get(position));
        Log.i(TAG, "getRingtone:====> " + ringtoneArrayList.get(position));

        holder.mButtonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is the storage root plus "/MyNameRingtoneMaker/FullRingtone/" plus the
                // name, so "a.mp3" becomes ".../MyNameRingtoneMaker/FullRingtone/a.mp3".
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyNameRingtoneMaker" + "/FullRingtone/" + ringtoneArrayList.get(holder.getAdapterPosition());

                File file = new File(path);

                Filename = ringtoneArrayList.get(position);
                // dialogueAdapter picks its action from the row index (0 ringtone, 3 delete, 5
                // info), so these labels must keep this order.
                String menu[] = {"Set As Ringtone", "Set As Notification Sound", "Set As Alaram Sound", "Delete", "share", "File Info"};

                // The dialog goes in MergeActivity's static field because dialogueAdapter and
                // songDetailAdapter close it through that field after an action.
                MergeActivity.popUp = new Dialog(context);
                MergeActivity.popUp.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                MergeActivity.popUp.setContentView(R.layout.dialogue);
                MergeActivity.popUp.getWindow().setGravity(Gravity.CENTER);
                MergeActivity.popUp.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                TextView textView = MergeActivity.popUp.findViewById(R.id.dialogSongName);
                textView.setText(ringtoneArrayList.get(position));

                RecyclerView recyclerView = MergeActivity.popUp.findViewById(R.id.dialogueRV);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1, RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(gridLayoutManager);
                // The full path becomes dialogueAdapter's songPath, and Filename becomes its title
                // and list key.
                recyclerView.setAdapter(new dialogueAdapter(context, menu, file.getPath(), Filename));
                // These fields hold the same list objects rather than copies, so a delete that
                // removes a path from Constants.previewUrl1 also shrinks pathArrayList.
                Constants.previewUrl1 = pathArrayList;
                Constants.titleArrayList1 = ringtoneArrayList;
                Constants.position1 = position;

                MergeActivity.popUp.show();


            }
        });
        //................................................ play sound................................//

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set before the activity starts, so PlayRingtoneActivity can read the name when
                // it opens.
                Constants.songFileName = ringtoneArrayList.get(holder.getAdapterPosition());

                Intent intent = new Intent(context, PlayRingtoneActivity.class);
                String loadPath = Environment.getExternalStorageDirectory().getPath() + "/MyNameRingtoneMaker" + "/FullRingtone";
                String path = loadPath + "/" + ringtoneArrayList.get(holder.getAdapterPosition());
                Constants.previewUrl1 = pathArrayList;
                Constants.titleArrayList1 = ringtoneArrayList;
                Constants.position1 = position;
                // The player receives the file under the "path" extra, built the same way as in
                // the more-button handler.
                intent.putExtra("path", path);
                context.startActivity(intent);
                Log.i(TAG, "onCreate: = = = = = => " + path);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counted from the static list, so names removed by dialogueAdapter drop out at the next
        // notifyDataSetChanged.
        return ringtoneArrayList.size();
    }

    /**
     * Looks up the label, the more button and the whole-row layout once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTVSongName;
        ImageView mButtonMore;
        RelativeLayout layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mButtonMore = itemView.findViewById(R.id.ButtonMore);
            mTVSongName = itemView.findViewById(R.id.TextViewTwxt);
            layout=itemView.findViewById(R.id.RL);

        }
    }
}
