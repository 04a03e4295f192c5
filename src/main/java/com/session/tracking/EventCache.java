/*
 * Buffers analytics events in app-private files and hands them out in batches for upload.
 * cacheEvent appends one JSON line per event to a per-session file named from the prefix and
 * AppState.startTime, and writes a session-start record first when that file is new.
 * readSendEvents returns the pending batch file if there is one; otherwise prepareSendFile builds
 * it by merging ended-session files, deleting each file once read. deleteSendFile removes the
 * batch so the next readSendEvents merges again. The three public methods lock on the EventCache
 * class and need AppState.context to be set beforehand.
 */
package com.session.tracking;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EventCache {
    /**
     * Replaced by buildSessionStartEvent each time a new session file is started, so it holds the
     * most recent session-start array.
     */
    static JSONArray lastSessionEvent;

    public static void cacheEvent(String jsonEvent) {
        // skip null value
        if (jsonEvent == null)
            return;

        // The same class lock guards readSendEvents and deleteSendFile, so an append cannot
        // interleave with the merge-and-delete of cache files.
        synchronized(EventCache.class) {
            String cachePrefix = "CNZZEvents";

            // list all files named with cache prefix
            String[] files = AppState.context.getFilesDir().list(new CacheFileFilter(cachePrefix));
            // Names are prefix_timestamp, so when the millisecond timestamps have equal digit
            // counts the sort puts the oldest file first.
            if (files != null && files.length != 0) {
                // sort the file names
                Arrays.sort(files);

                // delete the first file once the limit is reached
                if (files.length >= 100) {
                    // With 100 or more files the oldest one is dropped, even when this call only
                    // appends to an existing file.
                    AppState.context.deleteFile(files[0]);
                }
            }

            // compute the collection file name
            String fname = cachePrefix + "_" + AppState.startTime;

            // if file is first created, a SessionStart event cached first
            if (!AppState.context.getFileStreamPath(fname).exists()) {
                // The session-start record becomes the first line of the file, so prepareSendFile
                // emits it ahead of that session's events.
                jsonEvent = buildSessionStartEvent() + "\n" + jsonEvent;
            }

            // write the collection
            try {
                FileOutputStream stream = null;
                try {
                    // MODE_APPEND keeps earlier events. The trailing newline makes each event one
                    // line, which prepareSendFile reads back with readLine.
                    stream = AppState.context.openFileOutput(fname, Context.MODE_APPEND);
                    stream.write(jsonEvent.getBytes());
                    stream.write('\n');
                } catch (IOException e) {
                    // On a write failure the event is only logged and dropped. An exception from
                    // close reaches the empty outer catch.
                    Log.d("CNZZ", "Can't write file!");
                } finally {
                    if (stream != null) {
                        stream.close();
                    }
                }
            } catch (IOException e) {
            }

        }

    }

    // build up session start event
    private static String buildSessionStartEvent() {
        // Array layout: [code, "SessionStartEvent", startTime, {Loc, Net}].
        JSONArray event = new JSONArray();

        // event code
        event.put(EventType.SESSION_START.getCode());

        // session flag
        event.put("SessionStartEvent");
        event.put(AppState.startTime);

        // put last location, network connect info
        JSONObject data = new JSONObject();
        try {
            // If put throws, data lacks that key and any keys after it, and the event is still
            // built.
            data.put("Loc", DeviceInfo.getLastLocation());
            data.put("Net", DeviceInfo.getConnectedNetworks(AppState.context));
        } catch (JSONException e) {
        }

        event.put(data);
        lastSessionEvent = event;
        return event.toString();
    }

    /**
     * Returns the batch as one array, or null when nothing is pending or reading fails. An
     * existing send file is returned unchanged, without new cache files merged in, until
     * deleteSendFile removes it.
     */
    public static JSONArray readSendEvents() {
        String sendFileName = "CNZZSendEvents";
        String cacheFilePrefix = "CNZZEvents";

        synchronized(EventCache.class) {

            File sendFile = AppState.context.getFileStreamPath(sendFileName);
            if (!sendFile.exists()) {
                // if no send file, prepare send file
                return prepareSendFile(sendFileName, cacheFilePrefix);
            } else {
                try {

                    FileInputStream stream = null;
                    try {
                        stream = AppState.context.openFileInput(sendFileName);
                        // available() stands in for the file size, and a single read is expected
                        // to fill the buffer.
                        byte[] data = new byte[stream.available()];
                        stream.read(data);

                        try {
                            return new JSONArray(new String(data));
                        } catch (JSONException e) {
                            Log.d("CNZZ", "exception " + e.toString());
                            // A batch that does not parse is deleted, so the next call rebuilds
                            // from cache files. Its events are not sent.
                            sendFile.delete();
                            return null;
                        }

                    } catch (IOException e) {
                        Log.d("CNZZ", "Fail to read " + sendFileName + ".");
                        return null;
                    } finally {
                        // Any exception raised here, including when openFileInput failed and
                        // stream is still null, is caught by the outer catch, and the method
                        // returns null.
                        stream.close();
                    }
                } catch (Exception e2) {
                }
                return null;
            }
        }
    }

    // prepare send file
    private static JSONArray prepareSendFile(String sendFileName, String cacheFilePrefix) {
        // Running byte total of the files merged so far, capped at 573440 (560 × 1024) bytes.
        long totalSize = 0;

        // retrieve all cache files
        String[] toSendFiles = AppState.context.getFilesDir().list(new CacheFileFilter(cacheFilePrefix));
        if (toSendFiles == null || toSendFiles.length == 0) {
            return null;
        }

        // Sort the file names
        Arrays.sort(toSendFiles);

        JSONArray eventsSend = new JSONArray();
        for (int i = 0; i < toSendFiles.length; i++) {
            // get the collection file name, should be: prefix_timestamp
            String[] nameParts = toSendFiles[i].split("_");
            // A name that does not split into exactly two parts on '_' is deleted, and this call
            // returns null.
            if (nameParts.length != 2) {
                Log.d("CNZZ", "Read cache file error!");
                AppState.context.deleteFile(toSendFiles[i]);
                return null;
            }

            // stop at the running session's file (an ended session's file is sent)
            if (AppState.sessionActive && Long.parseLong(nameParts[1]) == AppState.startTime) {
                break;
            }

            // open this collection file to read events, and add to the send list
            try {
                FileInputStream stream = null;
                try {
                    File file = AppState.context.getFileStreamPath(toSendFiles[i]);
                    long fileSize = file.length();
                    // A single file over the cap is deleted unread.
                    if (fileSize > 573440L) {
                        Log.d("CNZZ", "File size is " + fileSize + "byte! Too Large to delete");
                        AppState.context.deleteFile(toSendFiles[i]);
                        continue;
                    }

                    totalSize += fileSize;
                    // Example: two files of 300000 bytes. The first brings the total to 300000.
                    // The second raises it to 600000, which is over 573440, so the loop breaks and
                    // that file stays for a later batch.
                    if (totalSize > 573440L) {
                        Log.d("CNZZ", "Sendfile beyond the limit!");
                        break;
                    }
                    stream = AppState.context.openFileInput(toSendFiles[i]);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                    String line = null;
                    int cnt = 0;
                    while ((line = reader.readLine()) != null) {
                        cnt++;
                        JSONArray event = null;
                        try {
                            // A line that does not parse leaves event null and is skipped.
                            event = new JSONArray(line);
                        } catch (JSONException e) {
                            new StringBuilder("prepareSendFile : ").append(e).toString();
                        }

                        if (event != null) {
                            eventsSend.put(event);
                        }

                        // Asks for a collection every 10 lines, and again after each file in the
                        // finally block.
                        if (cnt % 10 == 0) {
                            System.gc();
                        }
                    }
                } catch (Exception e) {
                    Log.d("CNZZ", "Fail to read " + toSendFiles[i] + ".");
                } finally {
                    if (stream != null) {
                        stream.close();
                    }
                    System.gc();
                }

            } catch (Exception e2) {

            }
            // delete the cache file
            if (AppState.context.getFileStreamPath(toSendFiles[i]).exists()) {
                AppState.context.deleteFile(toSendFiles[i]);
            }

        }


        // MODE_PRIVATE overwrites any old batch. The file persists until deleteSendFile, so a
        // failed upload can retry through readSendEvents.
        if (eventsSend.length() > 0) {

            // write eventSend to the send file
            try {
                FileOutputStream stream = null;
                try {
                    stream = AppState.context.openFileOutput(sendFileName, Context.MODE_PRIVATE);
                    stream.write(eventsSend.toString().getBytes());
                    stream.flush();
                } catch (IOException e) {
                    Log.d("CNZZ", "Write " + sendFileName + " error!");
                } finally {
                    stream.close();
                    System.gc();
                }
            } catch (Exception e2) {

            }
            // The merged events are returned even if writing the send file failed.
            return eventsSend;
        }

        return null;
    }

    /**
     * Call after the batch has been delivered, so the next readSendEvents merges fresh cache
     * files.
     */
    public static void deleteSendFile() {
        String sendFileName = "CNZZSendEvents";
        synchronized(EventCache.class) {
            if (AppState.context.getFileStreamPath(sendFileName).exists()) {
                AppState.context.deleteFile(sendFileName);
            }
        }
    }
}
