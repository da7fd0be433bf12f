/*
 * Builds a settings screen that reads and drives the audio effects held as static fields on
 * AudioPlayerService: the equalizer, preset reverb, bass boost, virtualizer and loudness enhancer.
 * onCreate wires a preset spinner, a reverb spinner and three strength bars, and each one applies
 * its value to the effect and stores it in the "settings" preferences. populateBands then builds
 * one slider row per equalizer band. Band rows and the preset spinner share state through those
 * preferences: choosing a preset rewrites the saved band values, and moving a band slider marks
 * the Custom entry as selected. populateBands ends by enabling or disabling the controls according
 * to AudioPlayerService.isEqualizerEnabled, and by reapplying or zeroing the effect values to
 * match.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;

public class EqualizerActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public LinearLayout bandContainer;
    public SharedPreferences prefs;
    public Spinner presetSpinner, reverbSpinner;
    public IndicatorSeekBar bassBoostBar, virtualizerBar, loudnessBar;
    /**
     * Number of built-in equalizer presets. It is also the spinner index of the appended Custom
     * entry, so a saved selected_preset equal to it means user-set bands.
     */
    public int presetCount = 0;

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar's up arrow through the back dispatcher so it behaves like the system
        // back action.
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);

        prefs = getSharedPreferences("settings", MODE_PRIVATE);

        presetSpinner = findViewById(R.id.preset_spinner);
        reverbSpinner = findViewById(R.id.reverb_spinner);
        bassBoostBar = findViewById(R.id.bass_boast_seekBar);
        virtualizerBar = findViewById(R.id.virtualizer_seekBar);
        loudnessBar = findViewById(R.id.loudness_seekBar);

        toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null; the catch still sets the title when configuring the
        // action bar throws.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setTitle("Equalizer Settings");
        } catch (Exception e) {
            toolbar.setTitle("Equalizer Settings");
        }

        // Quit now if it has not initialised!
        if (AudioPlayerService.mEqualizer == null) {
            // Returning here leaves both spinners and all bars without adapters or listeners, and
            // no band rows are built.
            return;
        }

        //region Presets
        presetCount = AudioPlayerService.mEqualizer.getNumberOfPresets();
        // One slot per built-in preset plus a final slot for Custom; for example, 5 presets use
        // indices 0 to 4 and Custom takes index 5.
        String[] presets = new String[presetCount + 1];

        for (short i = 0; i < presetCount; i++) {
            presets[i] = AudioPlayerService.mEqualizer.getPresetName(i);
        }
        presets[presetCount] = "Custom";

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, presets);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        presetSpinner.setAdapter(adapter);

        // Check saved default settings
        int selected_preset = prefs.getInt("selected_preset",0);
        LogUtils.log("Default preset: " + selected_preset);
        // 0 is both the preference default and the first preset, so only a nonzero saved index
        // needs selecting.
        if(selected_preset != 0) {
            presetSpinner.setSelection(selected_preset);
        }
        // Select and save preset onChange
        presetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.log("Selecting selectedItem Preset: " + position);
                // Determine if Preset is Custom or Normal
                if (position == presetCount) {
                    // Save preset
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("selected_preset", position);
                    editor.apply();
                    // Custom restores the band levels saved under seek_<band> instead of reading
                    // them from the equalizer.
                    populateBands(true);
                } else {
                    // Use a Preset
                    AudioPlayerService.mEqualizer.usePreset((short) position);
                    // Save preset
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("selected_preset", position);
                    editor.apply();
                    // After usePreset the equalizer holds the preset's levels, and false makes
                    // populateBands read them and save them as the new seek_<band> values.
                    populateBands(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //endregion

        //region Reverb Presets
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
                R.array.reverb_presets, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reverbSpinner.setAdapter(adapter2);

        // Check saved default settings
        int selected_reverb = prefs.getInt("selected_reverb",0);
        if(selected_reverb != 0) {
            reverbSpinner.setSelection(selected_reverb);
            // Applies a saved nonzero reverb at startup; populateBands applies the stored reverb
            // again when the equalizer is enabled.
            AudioPlayerService.presetReverb.setPreset((short) selected_reverb);
        }
        // Select and save preset onChange
        reverbSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is passed straight through as the reverb preset number, so
                // the order of the reverb_presets array must match the effect's preset numbering.
                AudioPlayerService.presetReverb.setPreset((short) position);
                // Save preset
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("selected_reverb", position);
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        //endregion

        //region BassBoast
        bassBoostBar.setMax(1000);

        // BassBoost strength spans 0 to 1000, matching the bar's maximum set above, and the
        // rounded current strength seeds the bar.
        int bassStrength = AudioPlayerService.bassBoost.getRoundedStrength();
        bassBoostBar.setProgress(bassStrength);

        bassBoostBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) { }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) { }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                // Applied and saved only when the finger lifts, not while dragging, unlike the
                // band sliders.
                AudioPlayerService.bassBoost.setStrength((short) indicatorSeekBar.getProgress());
                // Save value
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("selected_bass", indicatorSeekBar.getProgress());
                editor.apply();
            }
        });
        //endregion

        //region Virtualizer
        virtualizerBar.setMax(1000);

        // Virtualizer strength also spans 0 to 1000, so progress maps one to one onto it.
        int virtualizerStrength = AudioPlayerService.virtualizer.getRoundedStrength();
        virtualizerBar.setProgress(virtualizerStrength);

        virtualizerBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) { }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) { }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                AudioPlayerService.virtualizer.setStrength((short) indicatorSeekBar.getProgress());
                // Save value
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("selected_virtualizer", indicatorSeekBar.getProgress());
                editor.apply();
            }
        });
        //endregion

        //region Loudness Enhancer
        // Min API: 19
        loudnessBar.setMax(100);
        // LoudnessEnhancer exists from API 19; on older releases the bar keeps its default and
        // only the preference is written on release. Target gain is in millibels, so the bar's 0
        // to 100 range covers at most 1 dB.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            loudnessBar.setProgress(AudioPlayerService.loudnessEnhancer.getTargetGain());
        }
        loudnessBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) { }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) { }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    AudioPlayerService.loudnessEnhancer.setTargetGain(indicatorSeekBar.getProgress());
                }
                // Save value
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("selected_loudness", indicatorSeekBar.getProgress());
                editor.apply();
            }
        });
        //endregion

        bandContainer = findViewById(R.id.linearLayout);

        // Populate Equilizer Bands
        populateBands(true);
    }

    /**
     * Rebuilds one row per equalizer band in bandContainer, each with its center frequency, its
     * level range labels and a slider whose progress is the band level minus the range minimum.
     * With restore false the levels are read from the equalizer after a preset change and then
     * saved; with restore true the saved seek_<band> values are pushed into the equalizer. It then
     * sets the enabled state of all controls and, when enabled, reapplies the stored reverb, bass,
     * virtualizer and loudness values.
     */
    public void populateBands(final boolean restore){

        // Clear previous bands. Incase of Presets
        bandContainer.removeAllViews();

        final short bands = AudioPlayerService.mEqualizer.getNumberOfBands();
        // The band level range is in millibels as [min, max], for example [-1500, 1500]; the
        // labels below divide by 100 to show dB.
        final short minEqualizer = AudioPlayerService.mEqualizer.getBandLevelRange()[0];
        final short maxEqualizer = AudioPlayerService.mEqualizer.getBandLevelRange()[1];

        for (short i = 0; i < bands; i++){
            // Copied into a final local so each row's listener keeps its own band index.
            final short band = i;
            Log.e("EqualizerActivity", "onCreate: Adding: " + band);

            // Inflate Editorview
            LayoutInflater inflater =  (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated without a parent; the layout params are supplied when the row is added
            // below.
            View equitem = inflater.inflate(R.layout.equilizer_item, null);

            // Setup Frequency
            TextView txt_frequency = equitem.findViewById(R.id.txt_frequencyBand);
            // getCenterFreq returns milliHertz, so dividing by 1000 gives whole Hz; for example,
            // 60000 becomes 60.
            int freq = AudioPlayerService.mEqualizer.getCenterFreq(band)/1000;
            String str_frequency = freq + " Hz";

            // Above 1000 Hz the value is shown in kHz with one decimal, and a trailing .0 is
            // dropped: 14000 formats as 14.0 and shows 14 kHz, while 3600 shows 3.6 kHz. If the
            // locale's decimal format yields no dot, the text is used unchanged.
            if(freq > 1000) {
                String fre_khz = "" + new DecimalFormat("0.0").format(((float)freq/1000));
                if(!fre_khz.contains(".")) {
                    str_frequency = fre_khz + " kHz";
                } else {
                    if(fre_khz.split("\\.")[1].equals("0")) {
                        str_frequency = fre_khz.split("\\.")[0] + " kHz";
                    } else {
                        str_frequency = fre_khz + " kHz";
                    }
                }
            } else if(freq > 10 && freq < 100) {
                // Frequencies from 11 to 99 Hz get a leading space, so 60 shows as " 60 Hz";
                // values up to 10, and from 100 to 1000, keep the plain Hz text.
                str_frequency = " " + freq + " Hz";
            }

            txt_frequency.setText(str_frequency);

            // Setup min/max band levels
            ((TextView) equitem.findViewById(R.id.txt_lowerBandLevel)).setText((minEqualizer / 100) + " dB");
            ((TextView) equitem.findViewById(R.id.txt_upperBandLevel)).setText((maxEqualizer / 100) + " dB");

            final IndicatorSeekBar seek = equitem.findViewById(R.id.seekBar);
            // Progress runs from 0 to max minus min, for example 3000 for a range of -1500 to
            // 1500, so a progress of p maps to the level p plus the minimum.
            seek.setMax((maxEqualizer - minEqualizer));
            if(!restore) {
                Log.e("EqualizerActivity", "setLayout: Band: " + band +", BandLevel: " + (maxEqualizer + AudioPlayerService.mEqualizer.getBandLevel(band)));
                // Save to preferences
                SharedPreferences.Editor editor = prefs.edit();
                // Stores the range maximum plus the current level, for example 1500 + 300 = 1800
                // when the maximum is 1500, then reads it back as the slider position.
                editor.putInt("seek_" + band, (maxEqualizer + AudioPlayerService.mEqualizer.getBandLevel(band)));
                editor.apply();
                seek.setProgress(prefs.getInt("seek_" + band, 1500));
            } else {
                // Check saved default value
                int seekLevel = prefs.getInt("seek_" + band, 1500);
                // 1500 is the getInt default and stands for no saved value. A saved value is shown
                // and applied as seekLevel plus the range minimum, so 1800 with a minimum of -1500
                // sets the band to 300.
                if(seekLevel != 1500) {
                    seek.setProgress(seekLevel);
                    AudioPlayerService.mEqualizer.setBandLevel(band, (short) (seekLevel + minEqualizer));
                } else {
                    // Without a saved value the slider shows the equalizer's current level offset
                    // by the minimum.
                    seek.setProgress(AudioPlayerService.mEqualizer.getBandLevel(band) - minEqualizer);
                    AudioPlayerService.mEqualizer.setBandLevel(band, (short) (seekLevel + minEqualizer));
                }
            }

            seek.setOnSeekChangeListener(new OnSeekChangeListener() {
                @Override
                public void onSeeking(SeekParams seekParams) {
                    // Applied continuously while dragging, so the sound follows the slider.
                    AudioPlayerService.mEqualizer.setBandLevel(band, (short) (seekParams.progress + minEqualizer));
                }
                @Override
                public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) { }

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                    // Save bands
                    SharedPreferences.Editor editor = prefs.edit();
                    // Persists the raw progress and records the Custom index as the selected
                    // preset, so the next visit reopens with these band values.
                    editor.putInt("seek_" + band, indicatorSeekBar.getProgress());
                    editor.putInt("position", 0);
                    editor.putInt("selected_preset", presetCount);
                    editor.apply();
                }
            });

            bandContainer.addView(equitem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Set layout
        Log.e("EqualizerActivity", "setEqualizerLayout: Enabled" + AudioPlayerService.isEqualizerEnabled);
        ConstraintLayout mainLayout = findViewById(R.id.mainlayout);
        // Every call, including the one after a preset change, pushes the reverb, bass,
        // virtualizer and loudness values from preferences back into both the effects and their
        // controls.
        if (AudioPlayerService.isEqualizerEnabled) {
            Log.e("EqualizerActivity", "setEqualizerLayout: And I got here too");
            mainLayout.setClickable(false);
            presetSpinner.setEnabled(true);

            for (int i = 0; i < bandContainer.getChildCount(); i++) {
                View v = bandContainer.getChildAt(i);
                v.findViewById(R.id.seekBar).setEnabled(true);
            }

            reverbSpinner.setEnabled(true);
            bassBoostBar.setEnabled(true);
            virtualizerBar.setEnabled(true);
            loudnessBar.setEnabled(true);

            // Restore equalizer settings
            int preset_reverb = prefs.getInt("selected_reverb", 0);
            AudioPlayerService.presetReverb.setPreset((short) preset_reverb);
            reverbSpinner.setSelection(preset_reverb);

            int bass = prefs.getInt("selected_bass", 0);
            AudioPlayerService.bassBoost.setStrength((short) bass);
            bassBoostBar.setProgress(bass);

            int virtual = prefs.getInt("selected_virtualizer", 0);
            AudioPlayerService.virtualizer.setStrength((short) virtual);
            virtualizerBar.setProgress(virtual);

            int loudness = prefs.getInt("selected_loudness", 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AudioPlayerService.loudnessEnhancer.setTargetGain((short) loudness);
            }
            loudnessBar.setProgress(loudness);
        } else {
            Log.e("EqualizerActivity", "setEqualizerLayout: Got here...");
            // Disabled: the controls are turned off and bass, virtualizer and loudness are zeroed
            // in the effects, while their saved preferences and the reverb stay as they are.
            mainLayout.setClickable(true);
            presetSpinner.setEnabled(false);
            reverbSpinner.setEnabled(false);
            bassBoostBar.setEnabled(false);
            virtualizerBar.setEnabled(false);
            loudnessBar.setEnabled(false);
            AudioPlayerService.bassBoost.setStrength((short) 0);
            AudioPlayerService.virtualizer.setStrength((short) 0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AudioPlayerService.loudnessEnhancer.setTargetGain(0);
            }
            for (int i = 0; i < bandContainer.getChildCount(); i++) {
                View v = bandContainer.getChildAt(i);
                v.findViewById(R.id.seekBar).setEnabled(false);
            }
        }
    }
}
