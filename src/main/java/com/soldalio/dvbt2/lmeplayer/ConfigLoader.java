/*
 * Reads key=value settings into static fields and hands them out through static getters, so every
 * instance and caller share one set of values. loadConfig feeds the bundled asset ccf and then, if
 * present, a cicfg file from the library directory through loadSettings, so the second source is
 * applied on top of the first. Keys are matched by substring, and every boolean setting except the
 * factory testing mode only ever moves away from its default. When factory testing is switched on,
 * loadSdcardConfig reads a frequency range, bandwidth and duration from a file on external storage
 * into a FactoryTestConfig. loadFactoryTestConfig can set the same values directly.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ConfigLoader {
    private static boolean tunerEnabled = false;
    private static boolean showSignalStatusWindow = false;
    private static boolean showTunerInitialFailedMessage = false;
    private static boolean disableRecordButton = false;
    private static boolean showExtraAboutInfo = false;
    private static String defaultRegion = "";
    /**
     * Used as shown until a TunerName line replaces it, which happens even when that line's value
     * is empty.
     */
    private static String tunerName = "Example File Tuner";
    private static boolean disableGallery = false;
    /**
     * Raw configured number; getAudioStreamType translates it before handing it out, and only the
     * summary log shows it unchanged.
     */
    private static int audioStreamType = 0;
    private static boolean disableSubtitle = false;
    /**
     * Null stands for all countries, as the summary log prints; set only from a Countries line
     * whose value is not all.
     */
    private static ArrayList<String> countryList = null;
    private static boolean specialScreenOff = false;
    /**
     * Selects the directory in getLibraryPath; 0, 1, 2 and 64 have their own cases there, and any
     * other value gives the same path as 0.
     */
    private static int libPathIndex = 0;
    private static boolean showSubtitleSetting = true;
    private static int displayMode = 0;
    private static boolean showNoSignalWindow = false;
    private static boolean fileTuner = false;
    private static boolean enableChannelInfo = false;
    private static boolean enableFactoryTestingMode = false;
    private static int standard = 0;
    private static boolean useLcnDisplayForAtsc = false;
    private static boolean enableManualScan = false;
    private static boolean showSplashWindow = false;
    private static boolean showVideoDecoderOption = false;
    private static boolean tunerModeOne = false;
    private static boolean tunerModeTwo = false;
    private static boolean mixedDvbt2Mode = false;
    private static boolean recordToMp4 = false;
    /**
     * Raw configured value until getDefaultVideoDecoderMode first runs, which then overwrites any
     * nonzero value.
     */
    private static int defaultVideoDecoderMode = 0;
    private static boolean disableParental = false;
    private static boolean disableChSort = false;
    private static boolean disableAudioTrack = false;
    private static boolean disableAboutInfo = false;
    private static boolean disableNowBtn = false;
    private static boolean backgroundPlayback = false;
    private static boolean disableRecordForIsdbt = false;
    private static boolean localFileMode = false;
    private static boolean tunerBattery = false;
    /**
     * Holds only 1 or 2: any other configured number collapses to 1, and 2 survives a load only
     * when TunerBattery is enabled.
     */
    private static int displayBattery = 1;
    private static boolean showSignalView = true;
    private static boolean filter1080 = false;
    private static boolean enableGinga = false;
    private static boolean hideRecordDirectory = false;
    private static boolean showRestoreInTabPage = false;
    private static boolean useNewSortChannelPage = false;
    private static boolean enableFavorite = false;
    private static boolean showInsertTunerActivity = true;

    private static boolean autoSwitchToSoftDecoder = false;

    /**
     * Null unless a factory test configuration was read from external storage or passed to
     * loadFactoryTestConfig, and reset to null when one of its numbers fails to parse.
     */
    private static FactoryTestConfig factoryTestConfig = null;

    ConfigLoader(Context context) {
    }

    public static boolean getShowSplashWindow() {
        return showSplashWindow;
    }

    public static boolean getShowVideoDecoderOption() {
        return showVideoDecoderOption;
    }

    public static boolean getRecordToMp4() {
        return recordToMp4;
    }

    /**
     * Normalises on read: 0 is returned as is, and any other configured value is overwritten in
     * the field with 1 on API level 21 or later and 2 below it. For example
     * DefaultVideoDecoderMode=5 on API 19 returns 2, and every later call then returns 2 as well.
     */
    public static int getDefaultVideoDecoderMode() {
        if (defaultVideoDecoderMode != 0) {
            if (Build.VERSION.SDK_INT >= 21) {
                defaultVideoDecoderMode = 1;
            } else {
                defaultVideoDecoderMode = 2;
            }
        }
        return defaultVideoDecoderMode;
    }

    public static boolean getDisableParental() {
        return disableParental;
    }

    public static boolean getDisableChSort() {
        return disableChSort;
    }

    public static boolean getDisableAudioTrack() {
        return disableAudioTrack;
    }

    public static boolean getDisableAboutInfo() {
        return disableAboutInfo;
    }

    public static boolean getDisableNowBtn() {
        return disableNowBtn;
    }

    public static boolean getBackgroundPlayback() {
        return backgroundPlayback;
    }

    public static boolean getLocalFileMode() {
        return localFileMode;
    }

    public static boolean getShowSignalView() {
        return showSignalView;
    }

    public static boolean getEnableGinga() {
        return enableGinga;
    }

    public static boolean getHideRecordDirectory() {
        return hideRecordDirectory;
    }

    public static boolean getShowRestoreInTabPage() {
        return showRestoreInTabPage;
    }

    public static boolean getUseNewSortChannelPage() {
        return useNewSortChannelPage;
    }

    public static boolean getEnableFavorite() {
        return enableFavorite;
    }

    public static boolean getShowInsertTunerActivity() {
        return showInsertTunerActivity;
    }

    public static boolean getAutoSwitchToSoftDecoder() {
        return autoSwitchToSoftDecoder;
    }

    public static FactoryTestConfig getFactoryTestConfig() {
        return factoryTestConfig;
    }

    /**
     * Reads the first line of the factory test file, and only when factory testing mode is already
     * on; loadSettings sets that flag just before calling here. The line must split on commas into
     * exactly four fields, which are looked up by name; a missing bandwidth or duration falls back
     * to 8000 kHz or 15000 ms, while missing frequencies stay 0.
     */
    private boolean loadSdcardConfig() throws IOException {
        boolean success = false;
        if (enableFactoryTestingMode) {
            File file = new File("/sdcard/ci_ft.cfg");
            if (file.exists() && file.isFile()) {
                FileInputStream fileInputStream = new FileInputStream(file);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
                String line;
                try {
                    line = bufferedReader.readLine();
                } finally {
                    // Closed once the first line is read, also when there is none or the read
                    // throws.
                    bufferedReader.close();
                    fileInputStream.close();
                }
                // An empty file gives no first line, so nothing is changed and the method returns
                // false.
                if (line != null) {
                    String[] params = line.split(",");
                    if (params.length == 4) {
                        String start = PlayerDataContainer.findParamInArray(params, "FreqStart");
                        String end = PlayerDataContainer.findParamInArray(params, "FreqEnd");
                        String bandWidth = PlayerDataContainer.findParamInArray(params, "BandWidth");
                        String duration = PlayerDataContainer.findParamInArray(params, "Duration");

                        // A fresh object, so a frequency that is not given is 0 here rather than a
                        // value from an earlier load.
                        factoryTestConfig = new FactoryTestConfig();

                        try {
                            if (start != null)
                                factoryTestConfig.freqStart = Integer.valueOf(start);

                            if (end != null)
                                factoryTestConfig.freqEnd = Integer.valueOf(end);

                            if (bandWidth != null) {
                                factoryTestConfig.bandWidth = Integer.valueOf(bandWidth);
                            } else {
                                factoryTestConfig.bandWidth = 8000;
                            }

                            if (duration != null) {
                                factoryTestConfig.duration = Integer.valueOf(duration);
                            } else {
                                factoryTestConfig.duration = 15000;
                            }
                        } catch (NumberFormatException e) {
                            // One bad number discards the whole config, which makes this method
                            // return false and loadSettings switch factory testing mode off again.
                            factoryTestConfig = null;
                        }
                    }

                    // Tests the shared field, not a local, so with a line of other than four
                    // fields a config left by an earlier call still counts as success.
                    if (factoryTestConfig != null) {
                        Log.i("CustomerConfig", "Start Freqency: " + factoryTestConfig.freqStart);
                        Log.i("CustomerConfig", "End Freqency: " + factoryTestConfig.freqEnd);
                        Log.i("CustomerConfig", "BandWidth: " + factoryTestConfig.bandWidth);
                        Log.i("CustomerConfig", "Duration: " + factoryTestConfig.duration);
                        success = true;
                    }
                }
            }
        }
        return success;
    }

    /**
     * Resolves the directory used for native libraries and for the external cicfg file. Index 1
     * takes the app files directory, cuts it after its last slash and appends lib/, so /a/b/files
     * gives /a/b/lib/; index 64 does the same with the package code path and appends lib/arm64/.
     * Indexes 0 and 2 are fixed system paths, and every other index gives the path of 0.
     */
    public static String getLibraryPath(Context context) {
        String path;
        switch (libPathIndex) {
            case 0:
                path = "/system/lib/ctv/";
                break;
            case 1:
                String installFolder = context.getFilesDir().getAbsolutePath();
                // Keeping the slash (+1) makes lib/ a sibling of the last path element instead of
                // being glued onto its name.
                installFolder = installFolder.substring(0, installFolder.lastIndexOf('/') + 1);
                path = installFolder + "lib/";
                break;
            case 2:
                path = "/system/lib/dtv/";
                break;
            case 64:
                installFolder = context.getPackageCodePath();
                installFolder = installFolder.substring(0, installFolder.lastIndexOf('/') + 1);
                path = installFolder + "lib/arm64/";
                break;
            default:
                path = "/system/lib/ctv/";
                break;
        }
        return path;
    }

    /**
     * Sets the factory test values directly, reusing an existing config object: a null start or
     * end keeps the earlier frequency, or 0 for a new object, while a null bandwidth or duration
     * is reset to 8000 kHz or 15000 ms. Factory testing mode is switched on only after every given
     * number parses; a bad one discards the config and leaves the mode flag as it was.
     */
    public static void loadFactoryTestConfig(String start, String end, String bandWidth, String duration) {
        if (factoryTestConfig == null)
            factoryTestConfig = new FactoryTestConfig();

        try {
            if (start != null)
                factoryTestConfig.freqStart = Integer.valueOf(start);

            if (end != null)
                factoryTestConfig.freqEnd = Integer.valueOf(end);

            if (bandWidth != null) {
                factoryTestConfig.bandWidth = Integer.valueOf(bandWidth);
            } else {
                factoryTestConfig.bandWidth = 8000;
            }

            if (duration != null) {
                factoryTestConfig.duration = Integer.valueOf(duration);
            } else {
                factoryTestConfig.duration = 15000;
            }

            Log.i("CustomerConfig", "========= factory testing =========");
            Log.i("CustomerConfig", "start freq: " + factoryTestConfig.freqStart + " kHz");
            Log.i("CustomerConfig", "end freq: " + factoryTestConfig.freqEnd + " kHz");
            Log.i("CustomerConfig", "bandWidth: " + factoryTestConfig.bandWidth + " kHz");
            Log.i("CustomerConfig", "play duration: " + factoryTestConfig.duration + " ms");
            Log.i("CustomerConfig", "===================================");

            enableFactoryTestingMode = true;
        } catch (NumberFormatException e) {
            factoryTestConfig = null;
        }
    }

    public static boolean getTunerEnabled() {
        return tunerEnabled;
    }

    public static boolean getShowSignalStatusWindow() {
        return showSignalStatusWindow;
    }

    public static boolean getShowTunerInitialFailedMessage() {
        return showTunerInitialFailedMessage;
    }

    public static boolean getDisableRecordButton() {
        return disableRecordButton;
    }

    public static boolean getShowExtraAboutInfo() {
        return showExtraAboutInfo;
    }

    public static String getDefaultRegion() {
        return defaultRegion;
    }

    public static String getTunerName() {
        return tunerName;
    }

    public static boolean getTunerModeOne() {
        return tunerModeOne;
    }

    public static boolean getTunerModeTwo() {
        return tunerModeTwo;
    }

    public static boolean getMixedDvbt2Mode() {
        return mixedDvbt2Mode;
    }

    public static boolean getTunerBattery() {
        return tunerBattery;
    }

    public static int getDisplayBattery() {
        return displayBattery;
    }

    public static boolean getFilter1080() {
        return filter1080;
    }

    public static boolean getDisableGallery() {
        return disableGallery;
    }

    /**
     * Maps the configured type to the returned number: 1 gives 11, and 0 or any other value gives
     * 3, so AudioStreamType=7 behaves like the default.
     */
    public static int getAudioStreamType() {
        switch (audioStreamType) {
            case 0:
            default:
                return 3;
            case 1:
                return 11;
        }
    }

    public static boolean getDisableSubtitle() {
        return disableSubtitle;
    }

    /**
     * Returns the shared list itself, so a caller that changes it changes what every later caller
     * sees.
     */
    public static ArrayList<String> getCountryList() {
        return countryList;
    }

    public static boolean getShowSubtitleSetting() {
        return showSubtitleSetting;
    }

    public static boolean getFileTuner() {
        return fileTuner;
    }

    public static int getDisplayMode() {
        return displayMode;
    }

    public static boolean getShowNoSignalWindow() {
        return showNoSignalWindow;
    }

    public static boolean getEnableChannelInfo() {
        return enableChannelInfo;
    }

    public static boolean getEnableFactoryTestingMode() {
        return enableFactoryTestingMode;
    }

    public static int getStandard() {
        return standard;
    }

    public static boolean getUseLcnDisplayForAtsc() {
        return useLcnDisplayForAtsc;
    }

    public static boolean getEnableManualScan() {
        return enableManualScan;
    }

    /**
     * Parses one settings stream line by line into the static fields; a null context or stream
     * does nothing at all, not even logging. Lines that are empty, shorter than two characters,
     * start with !> or contain no = are skipped. Reading stops at the first I/O or number error,
     * which is printed, and settings taken from earlier lines stay applied.
     */
    public void loadSettings(Context context, InputStream is) {
        if (context != null && is != null) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(is));
                String strLine;

                while ((strLine = br.readLine()) != null) {
                    if (strLine.equals("") || strLine.length() < 2 || strLine.substring(0, 2).equals("!>")) {
                    } else {
                        // indexOf gives -1 when there is no =, so index becomes 0 and the test
                        // below drops the line; otherwise the value is everything after the first
                        // =, untrimmed.
                        int index = strLine.indexOf("=") + 1;
                        if (index > 0) {
                            // Keys are found with indexOf over the whole line, value included, and
                            // the first test in this chain that matches wins, so the order of the
                            // tests decides which setting a line sets. For example a line
                            // TunerName=SignalStatus is handled by this branch and leaves
                            // tunerName unchanged.
                            if (strLine.indexOf("SignalStatus") >= 0) {
                                String value = strLine.substring(index);
                                // A boolean value counts as set when it contains the lowercase
                                // text yes anywhere, e.g. yes or =yesplease, and this method never
                                // clears such a flag, so a later line or file can only turn it on.
                                if (value != null && value.indexOf("yes") >= 0)
                                    showSignalStatusWindow = true;
                            } else if (strLine.indexOf("TunerInitialFailedMessage") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    showTunerInitialFailedMessage = true;
                            } else if (strLine.indexOf("DisableRecordButton") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    disableRecordButton = true;
                            } else if (strLine.indexOf("ExtraAboutInfo") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    showExtraAboutInfo = true;
                            } else if (strLine.indexOf("DefaultRegion") >= 0) {
                                String value = strLine.substring(index);
                                // auto keeps the current region, which starts empty; any other
                                // value, even an empty one, replaces it.
                                if (value != null && !value.equals("auto"))
                                    defaultRegion = value;
                            } else if (strLine.indexOf("TunerName") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null)
                                    tunerName = value;
                            } else if (strLine.indexOf("DisableGallery") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    disableGallery = true;
                            } else if (strLine.indexOf("AudioStreamType") >= 0) {
                                String value = strLine.substring(index);
                                // Integer.valueOf accepts only a plain integer, so a value such as
                                // 1 with a trailing space throws and ends the whole read.
                                if (value != null)
                                    audioStreamType = Integer.valueOf(value);
                            } else if (strLine.indexOf("DisableSubtitle") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    disableSubtitle = true;
                            } else if (strLine.indexOf("Countries") >= 0) {
                                String value = strLine.substring(index);
                                // Each Countries line whose value splits into at least one name
                                // builds a new list, replacing an earlier one; all keeps the
                                // current list, which by default is null and so means every
                                // country.
                                if (value != null && !value.equals("all")) {
                                    String[] countries = value.split(",");
                                    int length = countries.length;
                                    if (length > 0)
                                        countryList = new ArrayList<String>();
                                    for (int i = 0; i < length; i++) {
                                        countryList.add(countries[i]);
                                    }
                                }
                            } else if (strLine.indexOf("LibPath") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null)
                                    libPathIndex = Integer.valueOf(value);
                            } else if (strLine.indexOf("SpecialScreenOff") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    specialScreenOff = true;
                            } else if (strLine.indexOf("ShowSubtitleSetting") >= 0) {
                                String value = strLine.substring(index);
                                // Settings that default to on are turned off by a value containing
                                // no, which also matches words such as none.
                                if (value != null && value.indexOf("no") >= 0)
                                    showSubtitleSetting = false;
                            } else if (strLine.indexOf("DisplayMode") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null)
                                    displayMode = Integer.valueOf(value);
                            } else if (strLine.indexOf("ShowNoSignal") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    showNoSignalWindow = true;
                            } else if (strLine.indexOf("FileTuner") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    fileTuner = true;
                            } else if (strLine.indexOf("EnableChannelInfo") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    enableChannelInfo = true;
                            } else if (strLine.indexOf("EnableFactoryTestingMode") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0) {
                                    // The flag is set before the call because loadSdcardConfig
                                    // only reads the file when it is on; if no usable factory file
                                    // is found the mode is switched off again. An IOException from
                                    // that call leaves the flag on and ends this read.
                                    enableFactoryTestingMode = true;

                                    if (!loadSdcardConfig())
                                        enableFactoryTestingMode = false;
                                }
                            } else if (strLine.indexOf("Standard") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null)
                                    standard = Integer.valueOf(value);
                            } else if (strLine.indexOf("UseLcnDisplayForATSC") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    useLcnDisplayForAtsc = true;
                            } else if (strLine.indexOf("EnableManualScan") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    enableManualScan = true;
                            } else if (strLine.indexOf("ShowSplashWindow") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    showSplashWindow = true;
                            } else if (strLine.indexOf("ShowVideoDecoderOption") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    showVideoDecoderOption = true;
                            } else if (strLine.indexOf("TunerMode") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null) {
                                    // Only 1 and 2 have an effect, each setting its own flag, so
                                    // two TunerMode lines with both values leave both flags true.
                                    if (Integer.valueOf(value) == 1)
                                        tunerModeOne = true;
                                    else if (Integer.valueOf(value) == 2)
                                        tunerModeTwo = true;
                                }
                            } else if (strLine.indexOf("MixedDVBT2Mode") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    mixedDvbt2Mode = true;
                            } else if (strLine.indexOf("IsRecordToMP4") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    recordToMp4 = true;
                            } else if (strLine.indexOf("DefaultVideoDecoderMode") >= 0) {
                                String value = strLine.substring(index);
                                // Kept raw here; getDefaultVideoDecoderMode converts any nonzero
                                // value when it is read.
                                if (value != null)
                                    defaultVideoDecoderMode = Integer.valueOf(value);
                            } else if (strLine.indexOf("DisableParental") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    disableParental = true;
                            } else if (strLine.indexOf("DisableCHSort") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    disableChSort = true;
                            } else if (strLine.indexOf("DisableAudioTrack") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    disableAudioTrack = true;
                            } else if (strLine.indexOf("DisableAboutInfo") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    disableAboutInfo = true;
                            } else if (strLine.indexOf("DisableNowBtn") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    disableNowBtn = true;
                            } else if (strLine.indexOf("BackgroundPlayback") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    backgroundPlayback = true;
                            } else if (strLine.indexOf("DisableRecordForISDBT") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    disableRecordForIsdbt = true;
                            } else if (strLine.indexOf("LocalFileMode") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    localFileMode = true;
                            } else if (strLine.indexOf("TunerBattery") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    tunerBattery = true;
                            } else if (strLine.indexOf("DisplayBattery") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null) {
                                    displayBattery = Integer.valueOf(value);
                                    // Any number except 2 is stored as 1, e.g. DisplayBattery=3
                                    // gives 1.
                                    if (2 != displayBattery)
                                        displayBattery = 1;
                                }
                            } else if (strLine.indexOf("ShowSignalView") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("no") >= 0)
                                    showSignalView = false;
                            } else if (strLine.indexOf("Filter1080") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    filter1080 = true;
                            } else if (strLine.indexOf("EnableGinga") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    enableGinga = true;
                            } else if (strLine.indexOf("HideRecordDirectory") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    hideRecordDirectory = true;
                            } else if (strLine.indexOf("ShowRestoreInTabPage") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    showRestoreInTabPage = true;
                            } else if (strLine.indexOf("UseNewSortChannelPage") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    useNewSortChannelPage = true;
                            } else if (strLine.indexOf("EnableFavorite") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    enableFavorite = true;
                            } else if (strLine.indexOf("ShowInsertTunerActivity") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("no") >= 0)
                                    showInsertTunerActivity = false;
                            }
                            else if (strLine.indexOf("AutoSwitchToSoftDecoder") >= 0) {
                                String value = strLine.substring(index);
                                if (value != null && value.indexOf("yes") >= 0)
                                    autoSwitchToSoftDecoder = true;
                            }
                        }
                    }
                }

                // Runs after the loop, so line order does not matter: displayBattery stays 2 only
                // when TunerBattery=yes was seen in this stream or an earlier one. A read error
                // skips this step.
                if (!ConfigLoader.getTunerBattery()) {
                    ConfigLoader.displayBattery = 1;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // The summary is logged even after a read error, so it shows the values actually in
            // effect.
            Log.i("CustomerConfig", "Load setting =======================>");
            Log.i("CustomerConfig", "mShowSignalStatusWindow: " + showSignalStatusWindow);
            Log.i("CustomerConfig", "mShowTunerInitialFailedMessage: " + showTunerInitialFailedMessage);
            Log.i("CustomerConfig", "mDisableRecordButton: " + disableRecordButton);
            Log.i("CustomerConfig", "mShowExtraAboutInfo: " + showExtraAboutInfo);
            Log.i("CustomerConfig", "mDefaultRegion: " + defaultRegion);
            Log.i("CustomerConfig", "mTunerName: " + tunerName);
            Log.i("CustomerConfig", "mDisableGallery: " + disableGallery);
            Log.i("CustomerConfig", "mAudioStreamType: " + audioStreamType);
            Log.i("CustomerConfig", "mDisableSubtitle: " + disableSubtitle);
            if (countryList != null)
                Log.i("CustomerConfig", "mCountryList: " + countryList);
            else
                Log.i("CustomerConfig", "mCountryList: all");
            Log.i("CustomerConfig", "mSpecialScreenOff: " + specialScreenOff);
            Log.i("CustomerConfig", "mLibPathIndex: " + libPathIndex);
            Log.i("CustomerConfig", "mShowSubtitleSetting: " + showSubtitleSetting);
            Log.i("CustomerConfig", "mDisplayMode: " + displayMode);
            Log.i("CustomerConfig", "mShowNoSignalWindow: " + showNoSignalWindow);
            Log.i("CustomerConfig", "mChannelInfo: " + enableChannelInfo);
            Log.i("CustomerConfig", "mEnableFactoryTestingMode: " + enableFactoryTestingMode);
            Log.i("CustomerConfig", "mTunerBattery: " + tunerBattery);
            Log.i("CustomerConfig", "mDisplayBattery: " + displayBattery);
            Log.i("CustomerConfig", "mFilter1080: " + filter1080);
            Log.i("CustomerConfig", "Enable Ginga: " + enableGinga);
            Log.i("CustomerConfig", "HideRecordDirectory: " + hideRecordDirectory);
            Log.i("CustomerConfig", "ShowRestoreInTabPage: " + showRestoreInTabPage);
            Log.i("CustomerConfig", "UseNewSortChannelPage: " + useNewSortChannelPage);
            Log.i("CustomerConfig", "EnableFavorite: " + enableFavorite);
            Log.i("CustomerConfig", "ShowInsertTunerActivity: " + showInsertTunerActivity);
            Log.i("CustomerConfig", "AutoSwitchToSoftDecoder: " + autoSwitchToSoftDecoder);
            Log.i("CustomerConfig", "Load setting <=======================");

            // Closing the reader also closes the stream the caller passed in, so the caller's own
            // close afterwards is a second close on it.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the bundled asset ccf first and then, if it exists, cicfg in the directory from
     * getLibraryPath; both pass through loadSettings, so the external file can add to or override
     * the asset, but for boolean flags it cannot undo what the asset switched on. A missing asset
     * is printed and the external file is still tried.
     */
    public void loadConfig(Context context) {
        try {
            InputStream is = context.getResources().getAssets().open("ccf");
            loadSettings(context, is);

            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // load external configure
        if (context != null) {
            // Depends on libPathIndex, which a LibPath line in the asset just read may have
            // changed, so the asset has to be loaded first to find the external file.
            String libPath = getLibraryPath(context);
            File file = new File(libPath, "cicfg");
            if (file != null && file.exists()) {
                Log.i("CustomerConfig", "found external configure ---");
                try {
                    InputStream fis = new FileInputStream(file);
                    loadSettings(context, fis);

                    fis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {

                }
            }
        }
    }
}
