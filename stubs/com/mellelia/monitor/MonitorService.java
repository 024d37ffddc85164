/*
 * Stand-in for the app maker's own monitoring library (com.mellelia.monitor), which no package
 * registry serves. It keeps the library's static API as the app calls it: Init, SetUserID and
 * GetUpLoadFileList, plus Record, through which util.Monitor writes one event.
 *
 * Events are JSON lines in log files under <filesDir>/monitor/. One file is current and is
 * appended to; it is finished when it reaches MAX_LINES lines or when Init starts a new one (a new
 * process). GetUpLoadFileList lists the finished files, which UploadLogService uploads and deletes.
 */
package com.mellelia.monitor;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

public class MonitorService {
    private static final String TAG = "MonitorService";
    private static final String DIR_NAME = "monitor";
    private static final String SUFFIX = ".log";
    private static final int MAX_LINES = 200;

    private static File sDir;
    private static String sAppName;
    private static String sUserId;
    private static File sCurrentFile;
    private static int sCurrentLines;
    private static int sSequence;

    /**
     * Remembers where to write and who the user is, and starts a new current file; any file left
     * by an earlier run is from then on finished.
     */
    public static synchronized void Init(Context context, String appName, String userId) {
        sDir = new File(context.getFilesDir(), DIR_NAME);
        if (!sDir.isDirectory() && !sDir.mkdirs()) {
            Log.e(TAG, "cannot create " + sDir);
        }
        sAppName = appName;
        sUserId = userId;
        startNewFile();
    }

    public static synchronized void SetUserID(String userId) {
        sUserId = userId;
    }

    /**
     * Appends one line {"time":<ms>,"app":..,"user_id":..,"type":..,"fields":{..}} to the current
     * file. Before Init there is nowhere to write, and the event is dropped.
     */
    public static synchronized void Record(String type, Map<String, ?> fields) {
        if (sCurrentFile == null) {
            Log.w(TAG, "not initialised, event dropped: " + type);
            return;
        }
        if (sCurrentLines >= MAX_LINES) {
            startNewFile();
        }
        Writer writer = null;
        try {
            JSONObject line = new JSONObject();
            line.put("time", System.currentTimeMillis());
            line.put("app", sAppName);
            line.put("user_id", sUserId == null ? "" : sUserId);
            line.put("type", type);
            line.put("fields", fields == null ? new JSONObject() : new JSONObject(fields));
            writer = new OutputStreamWriter(new FileOutputStream(sCurrentFile, true), "UTF-8");
            writer.write(line.toString());
            writer.write('\n');
            sCurrentLines++;
        } catch (Exception e) {
            Log.e(TAG, "cannot record " + type, e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Absolute paths of the finished log files, oldest first; the current file is never listed.
     */
    public static synchronized ArrayList<String> GetUpLoadFileList() {
        ArrayList<String> paths = new ArrayList<String>();
        File[] files = sDir == null ? null : sDir.listFiles();
        if (files == null) {
            return paths;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(SUFFIX) && !file.equals(sCurrentFile)) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    /**
     * Names sort in the order the files were started: start time, then a sequence number for files
     * started within the same millisecond.
     */
    private static void startNewFile() {
        sSequence++;
        String name = String.format(Locale.US, "%s_%013d_%04d%s", sAppName == null ? "app" : sAppName,
                System.currentTimeMillis(), sSequence % 10000, SUFFIX);
        sCurrentFile = new File(sDir, name);
        sCurrentLines = 0;
    }
}
