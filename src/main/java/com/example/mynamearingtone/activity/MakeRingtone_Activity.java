/*
 * Builds a phrase from an optional prefix chosen in one spinner, the typed text and an optional
 * postfix chosen in a second spinner, then speaks, saves or shares it. All three actions use one
 * Speakerbox created in init; its TextToSpeech engine is also kept in mTTS. Speaking joins the
 * parts with spaces. Saving and sharing join them without spaces, and that string is both the text
 * synthesized and the WAV file name under MyNameRingtoneMaker on external storage. The spinner
 * listeners hold the chosen parts in two fields, with the first entry of each spinner meaning
 * none.
 */
package com.example.mynamearingtone.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.example.mynamearingtone.R;
import com.mapzen.speakerbox.Speakerbox;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class MakeRingtone_Activity extends BaseActivity {

    private static final String TAG = "MakeRingtone_Activity";
    private Spinner mPrefixSpinner;
    private Spinner mPostfixSpinner;
    private ImageView mButtonSpeak;
    private ImageView mButtonSave ,mButtonShare ,mButtonHome;
    private EditText mEditText;
    private TextToSpeech mTTS;
    /**
     * Both this and selectedPostfixLetter start empty, so an unchosen part drops out of spoken
     * text and file names.
     */
    String selectedPrefixLetter ="";
    String selectedPostfixLetter ="";
    Activity activity;
    Speakerbox speakerbox;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_ringtone_);
        init();
        mButtonHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mButtonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path is built the same way saveTTS names its output, so the shared Uri
                // points at that file; for example, prefix Hi, text Sam and no postfix give
                // MyNameRingtoneMaker/HiSam.wav.
                String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                String folderPath = storagePath + "/" + "MyNameRingtoneMaker";

                String outputFileName = selectedPrefixLetter + mEditText.getText().toString() + selectedPostfixLetter;
                final String finalpath = folderPath + "/" + outputFileName + ".wav";
                // Empty text only shows a toast, even when a prefix or postfix is chosen; nothing
                // is written or shared.
                if (mEditText.getText().toString().equals("")){
                    Toast.makeText(MakeRingtone_Activity.this,"Enter Text",Toast.LENGTH_LONG).show();
                }else {
                    saveTTS();
                    // A content Uri of the app's FileProvider, which the receiving app may read.
                    Uri path = FileProvider.getUriForFile(MakeRingtone_Activity.this, getPackageName() + ".provider", new File(finalpath));
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("audio/*");
                    share.putExtra(Intent.EXTRA_STREAM, path);
                    // The receiving app can then read the content Uri without holding a storage
                    // permission of its own.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(share, "Share Sound File"));
                }

            }
        });

        mButtonSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no prefix or postfix chosen, this becomes " Sam " for the text Sam, and
                // only the typed text is heard.
                String text = selectedPrefixLetter + " " + mEditText.getText().toString() +" "+ selectedPostfixLetter;

                // On API 21 and above, mTTS is fetched again from speakerbox; below that, it keeps
                // the engine assigned in init.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mTTS = speakerbox.getTextToSpeech();
                }
                // Sets US English on the engine just before Speakerbox plays the phrase.
                mTTS.setLanguage(Locale.US);
                speakerbox.play(text);

            }
        });

        mButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (mEditText.getText().toString().equals("")){
                    Toast.makeText(MakeRingtone_Activity.this,"Enter Text",Toast.LENGTH_LONG).show();
                }else {
                    saveTTS();
                    Toast.makeText(MakeRingtone_Activity.this, "Saved Successfully", Toast.LENGTH_LONG).show();
                }
            }
        });



        // Index 0 is a placeholder that the listener maps to an empty prefix, so it must stay
        // first in the array.
        String[] prefixArray = new String[]{"Select Prefix Letter", "Hey", "Hi", "Mister", "Miss", "Doctor","Dear","Excuse me","Officer","Detective","Cornel","Chief","Whats'up"};
        ArrayAdapter<String> prefixAdapter = new ArrayAdapter<>(MakeRingtone_Activity.this, R.layout.support_simple_spinner_dropdown_item, prefixArray);
        mPrefixSpinner.setAdapter(prefixAdapter);
        mPrefixSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {

                // Spinners also report their initial selection after layout, so this runs with
                // index 0 before the user picks anything.
                if (i == 0){
                    selectedPrefixLetter ="";
                } else {
                    selectedPrefixLetter = prefixArray[i];
                    Log.i(TAG, "onItemSelected:prefixArray[i] " + prefixArray[i]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Same placeholder rule as the prefix list: entry 0 clears the postfix.
        final String[] allPostfix = new String[]{"Select Postfix Letter", "Your Phone is Ringing,Please Anser the Call", "Please Anser the Call", "Your Phone is Ringing","Please Pick Up Call" ,"Some One Is Calling you,Take Your Call","please Receive Your Call","Please Check Your Phone Call is Receiving","Your Phone is Ringing,Please Take a Look"};
        ArrayAdapter<String> postfixAdapter = new ArrayAdapter<>(MakeRingtone_Activity.this, R.layout.support_simple_spinner_dropdown_item, allPostfix);
        mPostfixSpinner.setAdapter(postfixAdapter);
        mPostfixSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {

                if (i == 0){
                    selectedPostfixLetter ="";
                } else {
                    selectedPostfixLetter = allPostfix[i];
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    public void init() {
        activity = this;
        mButtonSpeak = findViewById(R.id.button_speak);
        mEditText = findViewById(R.id.edit_text);
        mButtonSave = findViewById(R.id.button_save);
        mPrefixSpinner = findViewById(R.id.mPrefixSpinner);
        mPostfixSpinner = findViewById(R.id.mPostfixSpinner);
        mButtonShare = findViewById(R.id.button_Share);
        mButtonHome = findViewById(R.id.button_Home);
        // Uses the Application context rather than this activity.
        speakerbox = new Speakerbox(activity.getApplication());
        // Set here too, so onDestroy shuts the engine down when nothing was spoken or saved.
        mTTS = speakerbox.getTextToSpeech();
    }
    /**
     * Writes the joined text to a WAV file of the same name, creating the folder first when it is
     * absent. For example, prefix Hey, text Ann and postfix Please Pick Up Call make the text
     * HeyAnnPlease Pick Up Call, saved as HeyAnnPlease Pick Up Call.wav. mkdir creates only the
     * last folder level, so the external storage root must already exist.
     */
    public void saveTTS(){
        mTTS = speakerbox.getTextToSpeech();
        HashMap<String, String> myHashRender = new HashMap<String, String>();
        String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String folderPath = storagePath + "/" + "MyNameRingtoneMaker";
        File f = new File(folderPath);
        if (!f.exists()){
            f.mkdir();
        }

        String outputFileName = selectedPrefixLetter + mEditText.getText().toString() + selectedPostfixLetter;
        final String finalFilename = folderPath + "/" + outputFileName+".wav";
        // The empty parameter map leaves engine defaults. Any spaces or commas in the chosen
        // postfix end up in the file name as well.
        mTTS.synthesizeToFile(outputFileName, myHashRender, finalFilename);
    }

    //TTS object is shutdown in onDestroy to release resources
    @Override
    protected void onDestroy() {
        // stop drops queued speech before shutdown releases the engine; both act on whichever
        // instance mTTS last got from speakerbox.
        if (mTTS != null) {
            mTTS.stop();
            mTTS.shutdown();
        }
        super.onDestroy();
    }
}
