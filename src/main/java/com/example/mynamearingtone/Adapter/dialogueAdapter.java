/*
 * Shows the actions for one sound file as a one-column list and runs the action whose row index
 * was tapped. Indexes 0 to 2 register songPath in MediaStore with one type flag, then make the new
 * entry the system default of that type. Index 3 deletes the file after a confirmation and removes
 * it from the shared lists; 4 shares it through the app's FileProvider; 5 reads its metadata and
 * shows a details dialog. Every index depends on the menu order the caller passes in. On success,
 * the set-default and delete actions close MergeActivity.popUp; on failure, they show a toast and
 * leave it open.
 */
package com.example.mynamearingtone.Adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mynamearingtone.Constants.Constants;
import com.example.mynamearingtone.R;
import com.example.mynamearingtone.activity.MergeActivity;
import com.example.mynamearingtone.activity.RingtoneListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class dialogueAdapter extends RecyclerView.Adapter<dialogueAdapter.viewHolder> {

    Context context;
    String[] menu;
    /**
     * The absolute file path. It is the MediaStore DATA key and the entry removed from
     * Constants.previewUrl1 on delete.
     */
    String songPath;
    /**
     * The display name. It becomes the MediaStore TITLE and is the entry removed from
     * RingtoneList_Adapter.ringtoneArrayList on delete.
     */
    String filename;
    private static final String TAG = "dialogueAdapter";

    public dialogueAdapter(Context context, String[] menu, String songPath, String Filename) {
        this.context = context;
        this.menu = menu;
        this.songPath = songPath;
        filename = Filename;

    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialoguerow, parent, false);


        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, final int position) {

        // Row i shows menu[i], so the label's index is the action's index in the click handler
        // below.
        holder.menuTV.setText(menu[position]);

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From API 23 on, changing the default sounds (rows 0 to 2) needs the
                // WRITE_SETTINGS grant. Without it the user is sent to the system screen, and the
                // action needs another tap after granting. Delete, share and info need no grant.
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && position <= 2 && !Settings.System.canWrite(context.getApplicationContext())) {
                        settingPermission();
                    } //................. Set As Ringtone................................//
                    else {
                        // Index 0, ringtone: IS_RINGTONE is the only type flag set to true.
                        if (position == 0) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(MediaStore.MediaColumns.DATA, songPath);
                            contentValues.put(MediaStore.MediaColumns.TITLE, filename);
                            contentValues.put(MediaStore.MediaColumns.SIZE, 215454);
                            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                            contentValues.put(MediaStore.Audio.Media.ARTIST, "MyNameRingtoneMaker");
                            contentValues.put(MediaStore.Audio.Media.DURATION, 230);
                            contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                            contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                            contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
                            contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);

                            try {
                                // getContentUriForPath picks the audio table for this path.
                                // Deleting any row whose DATA matches first means repeated taps
                                // leave a single row, and the freshly inserted row's Uri is the
                                // one made default.
                                Uri uri = MediaStore.Audio.Media.getContentUriForPath(songPath);
                                context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{songPath});
                                Uri newUri = context.getContentResolver().insert(uri, contentValues);
                                // Writing the default needs the WRITE_SETTINGS grant checked
                                // above, so on API 23 and later this line is reached only with
                                // that grant.
                                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                                Toast.makeText(context, "My_Name_Ringtone_Maker Ringtone setted", Toast.LENGTH_LONG).show();
                                MergeActivity.popUp.dismiss();
                            } catch (Exception e) {
                                // Any failure in the delete, insert or settings write shows its
                                // text here. The dialog stays open, so the user can try again.
                                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                            }
                        }


                        //.................SET AS NOTIFICATION..............................//

                        else if (position == 1) {
                            // Index 1, notification: the same steps as index 0, with only
                            // IS_NOTIFICATION true and no size or duration columns.
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(MediaStore.MediaColumns.DATA, songPath);
                            contentValues.put(MediaStore.MediaColumns.TITLE, filename);
                            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                            contentValues.put(MediaStore.Audio.Media.ARTIST, "MyNameRingtoneMaker");
                            contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                            contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                            contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
                            contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);

                            try {

                                Uri uri = MediaStore.Audio.Media.getContentUriForPath(songPath);
                                context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{songPath});

                                Uri newUri = context.getContentResolver().insert(uri, contentValues);
                                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
                                Toast.makeText(context, "My_Name_Ringtone_Maker Notification Sound setted", Toast.LENGTH_LONG).show();
                                MergeActivity.popUp.dismiss();
                            } catch (Exception e) {
                                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                            }
                        }

                        //...................SET AS ALARM.......................//


                        else if (position == 2) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(MediaStore.MediaColumns.DATA, songPath);
                            contentValues.put(MediaStore.MediaColumns.TITLE, filename);
                            contentValues.put(MediaStore.MediaColumns.SIZE, 215454);
                            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                            contentValues.put(MediaStore.Audio.Media.ARTIST, "MyNameRingtoneMaker");
                            contentValues.put(MediaStore.Audio.Media.DURATION, 230);
                            contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                            contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                            contentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
                            contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
                            try {
                                Uri uri = MediaStore.Audio.Media.getContentUriForPath(songPath);
                                context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{songPath});
                                Uri newUri = context.getContentResolver().insert(uri, contentValues);
                                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
                                Toast.makeText(context, "My_Name_Ringtone_Maker Alarm Sound setted", Toast.LENGTH_LONG).show();
                                MergeActivity.popUp.dismiss();
                            } catch (Exception e) {
                                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();

                            }
                        }

                        //..................... DELETE............................//


                        else if (position == 3) {
                            // The confirmation appears only if the file exists; for a missing file
                            // the tap does nothing.
                            final File file = new File(songPath);

                            if (file.exists()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage("Are You Sure Want To Delete");
                                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // If delete() returns false, only the failure toast shows,
                                        // and neither list nor the dialog changes.
                                        if (file.delete()) {
                                            dialog.dismiss();
                                            Toast.makeText(context, "Deleted Successfully", Toast.LENGTH_LONG).show();
                                            // Raised only after the file is actually gone.
                                            Constants.isDelete = true;
                                            // The player reads these paths in step with the names,
                                            // so the deleted one leaves both lists.
                                            Constants.previewUrl1.remove(songPath);
                                            // The saved list is refreshed only when
                                            // RingtoneListActivity has built its adapter; a delete
                                            // from MergeActivity may come before it ever opened.
                                            if (RingtoneListActivity.ringtoneList_adapter != null) {
                                                // remove(Object) drops the first entry equal to
                                                // filename and does nothing if none matches.
                                                RingtoneList_Adapter.ringtoneArrayList.remove(filename);
                                                RingtoneListActivity.ringtoneList_adapter.notifyDataSetChanged();
                                            }
                                            // The action dialog closes only on a successful
                                            // delete; a failed delete leaves it open.
                                            MergeActivity.popUp.dismiss();
                                        } else {
                                            Toast.makeText(context, "Deleted UnSuccessfully", Toast.LENGTH_LONG).show();
                                        }

                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                }).show();
                            }
                        }

                        //................................................Share...................................//

                        else if (position == 4) {
                            // A content Uri of the app's FileProvider, which the receiving app
                            // is allowed to read.
                            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(songPath));
                            // ACTION_SEND with the Uri in EXTRA_STREAM, and the flag lets the
                            // chosen app read that Uri.
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("audio/*");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // The chooser lets the user pick the receiving app each time. The
                            // action dialog stays open after sharing.
                            context.startActivity(Intent.createChooser(intent, "Share Sound File"));
                        } else if (position == 5) {

                            final File file = new File(songPath);
                            // This local name hides the field and is the last path segment, so
                            // "/x/FullRingtone/a.mp3" gives "a.mp3". With no '/', lastIndexOf
                            // gives -1, so the whole path is kept.
                            String filename = songPath.substring(songPath.lastIndexOf('/') + 1);
                            final ArrayList<String> descriptionArrayList = new ArrayList<>();
                            final ArrayList<String> titleArrayList = new ArrayList<>();
                            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                            // A file that cannot be opened, or one with no duration (parseInt then
                            // gets null), ends in a toast, as the other actions fail.
                            int duration;
                            try {
                                metadataRetriever.setDataSource(context, Uri.fromFile(file));
                                String durationText = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                // Released as soon as the duration text is read, before parsing,
                                // because nothing else is needed from the file.
                                metadataRetriever.release();
                                duration = Integer.parseInt(durationText);
                            } catch (Exception e) {
                                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                                return;
                            }

                            // Both lists grow in step, so index i of titleArrayList is the
                            // label for index i of descriptionArrayList.
                            descriptionArrayList.add(filename);
                            titleArrayList.add("Title:");

                            // The duration in milliseconds, shown as minutes:seconds by
                            // getTimeFormate.
                            descriptionArrayList.add(getTimeFormate(duration));
                            titleArrayList.add("Duration:");

                            descriptionArrayList.add(new Date(file.lastModified()).toString());
                            titleArrayList.add("Date:");

                            // Whole megabytes, truncated: 1,572,864 bytes becomes 1536 KB and then
                            // 1 MB, and any file under 1 MB shows "0 MB".
                            descriptionArrayList.add(String.valueOf(file.length() / 1024 / 1024) + " MB");
                            titleArrayList.add("Size:");


                            descriptionArrayList.add(file.getPath());
                            titleArrayList.add("path:");
                            // A second dialog, separate from popUp. songDetailAdapter closes popUp
                            // once it creates its row views.
                            Dialog songDetailDialog = new Dialog(context);
                            songDetailDialog.setContentView(R.layout.song_detail);
                            songDetailDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                            songDetailDialog.getWindow().setGravity(Gravity.CENTER);
                            songDetailDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            RecyclerView recyclerView = songDetailDialog.findViewById(R.id.songDetailRV);
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1, RecyclerView.VERTICAL, false);
                            recyclerView.setLayoutManager(gridLayoutManager);
                            recyclerView.setAdapter(new songDetailAdapter(context, titleArrayList, descriptionArrayList));

                            songDetailDialog.show();
                        }
                    }
                }
            }
        });

    }

    /**
     * Splits milliseconds into whole minutes and leftover seconds, padding seconds below 10 with a
     * zero: 75,000 ms is 75 s, which gives "1:15"; 65,432 ms is 65 s, which gives "1:05". Minutes
     * are not wrapped into hours, so 3,700,000 ms gives "61:40".
     */
    private String getTimeFormate(int milliseconds) {
        int second = milliseconds / 1000;
        int min = second / 60;
        second %= 60;
        if (second <= 9)
            return (min + ":0" + second);
        else
            return (min + ":" + second);

    }

    @Override
    public int getItemCount() {
        // One row per label. RingtoneList_Adapter passes six labels, which matches actions 0
        // through 5.
        return menu.length;
    }

    public class viewHolder extends RecyclerView.ViewHolder {

        TextView menuTV;
        LinearLayout layout;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            menuTV = itemView.findViewById(R.id.dialogueTV);
            layout = itemView.findViewById(R.id.dialogLL);
        }
    }

    /**
     * Opens the system page where the user can grant WRITE_SETTINGS to this package by name. It
     * returns at once without waiting for the result, so the tapped action has to be tapped again.
     */
    public void settingPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);

    }
}
