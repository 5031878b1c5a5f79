/*
 * Keeps a map's custom JSON data in step with a server, using a local file copy and a stored
 * timestamp so that a download happens only when needed. A LoadCustomDataSignal makes the handler
 * record the map descriptor, hash, paths and key prefix, make sure the local file exists, and
 * start a refresh on a new thread. The refresh fetches descriptor.json under the server URL and
 * hash and compares its timestamp with the one kept in the "vgmb" shared preferences. It downloads
 * customData.json only when the stored timestamp is older or the local file is empty. The result
 * is posted to the callback on the main thread, and the handler's callback then broadcasts a
 * BundleReadySignal whether or not the refresh succeeded.
 */
package com.renlevex.visiomoveessential.internal.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.callbacks.VMECustomDataRefreshCallback;
import com.renlevex.visiomoveessential.internal.bundle.BundleDescriptorParser;
import com.renlevex.visiomoveessential.internal.bundle.BundlePaths;
import com.renlevex.visiomoveessential.internal.contracts.CustomDataProvider;
import com.renlevex.visiomoveessential.internal.signal.BundleReadySignal;
import com.renlevex.visiomoveessential.internal.signal.LoadCustomDataSignal;
import com.renlevex.visiomoveessential.internal.utils.JsonUtils;
import com.renlevex.visiomoveessential.internal.utils.PathUtils;
import com.renlevex.visiomoveessential.models.VMEMapDescriptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

@Component
public class CustomDataComponent extends VgAfComponent implements CustomDataProvider {

  /** Log tag name */
  private static final String TAG = "VisioMoveEssential";

  /**
   * Base for every request URL until setServerUrl replaces it.
   */
  private String serverUrl = "https://mapserver.example";
  /**
   * Taken from the map descriptor when the signal arrives; while it is empty, fetchDescriptor
   * reports a failure without touching the network.
   */
  private String customDataHash = "";
  /**
   * Volatile because the refresh thread writes it after a download while getCustomData may read it
   * from another thread.
   */
  private volatile JSONObject customData = new JSONObject();
  private String mapKey;
  /**
   * Prefixed to the "customTimestamp" preference key so that each map keeps its own stored
   * timestamp.
   */
  String mapKeyPrefix = "";
  private VMEMapDescriptor mapDescriptor;
  private File customDataFile;
  private BundlePaths bundlePaths;
  /**
   * Shared between the refresh thread and the posted runnables, which read the field when they run
   * on the main thread, not when they are posted.
   */
  String errorMessage = "";
  /**
   * Kept as a field because the download's onSuccess reads it again to store its timestamp.
   */
  VMEMapDescriptor customDescriptor;
  /**
   * Bound to the main looper, so every refreshCustomDataDidFinish call posted through it runs on
   * the UI thread.
   */
  Handler mainHandler = new Handler(Looper.getMainLooper());

  public CustomDataComponent(VgAfStateMachine stateMachine, JSONObject param) throws JSONException {
    super(stateMachine, param);
  }

  /**
   * Sets the custom data server url.
   * @param url The custom data server url; ignored when null or empty.
   */
  @Override
  public void setServerUrl(String url) {
    if (url != null && !url.isEmpty()) {
      serverUrl = url;
    }
  }

  /** Returns the current loaded CustomData. */
  @Override
  public JSONObject getCustomData() {
    // Re-reads the file on each call, and only a non-empty object replaces the cached copy. An
    // empty or unreadable file therefore returns the last good data, or the initial empty object.
    if (customDataFile != null && customDataFile.exists()) {
      JSONObject tmp = JsonUtils.readJsonObject(customDataFile.getPath());
      if (tmp != null && tmp.length() > 0) {
        customData = tmp;
      }
    }
    return customData;
  }

  /**
   * Checks the CustomData descriptor on the server and downloads the CustomData again if the
   * local copy is outdated or empty.
   */
  @Override
  public void refreshCustomData(final VMECustomDataRefreshCallback callback) {
    // This starts a refresh right away, and the callback fires once per call.
    refreshAsync(callback);
  }

  /**
   * Milliseconds divided by 1000, so 1700000000123 gives "1700000000". It is used as the t query
   * value, so requests made in different seconds get different URLs.
   */
  private String timestampSeconds() {
    return Long.toString(System.currentTimeMillis() / 1000);
  }

  /**
   * Moves the network work off the caller's thread, because Android rejects HTTP on the main
   * thread. The thread is not kept anywhere, so a refresh cannot be cancelled.
   */
  private void refreshAsync(final VMECustomDataRefreshCallback callback) {
    Thread thread =
        new Thread(
            new Runnable() {
              @Override
              public void run() {
                fetchDescriptor(callback);
              }
            });
    thread.start();
  }

  private void fetchDescriptor(final VMECustomDataRefreshCallback callback) {
    HttpURLConnection urlConnection = null;
    try {
      // Both the hash and the server URL must be non-empty before any request is made.
      if (customDataHash != null
          && !customDataHash.isEmpty()
          && serverUrl != null
          && !serverUrl.isEmpty()) {
        // Cleared so that a later success reports an empty message instead of a stale error.
        errorMessage = "";
        // File.separator is "/" on Android, giving base/hash/descriptor.json?t=seconds.
        URL url =
            new URL(
                serverUrl
                    + File.separator
                    + customDataHash
                    + File.separator
                    + "descriptor.json?t="
                    + timestampSeconds());
        int responseCode;
        urlConnection = (HttpURLConnection) url.openConnection();
        // If either timeout runs out, an exception reaches the catch below and is reported as "No
        // internet connection".
        urlConnection.setConnectTimeout(5 * 1000); // 5 sec connection timeout
        urlConnection.setReadTimeout(5 * 1000); // 5 sec read timeout
        urlConnection.connect();
        responseCode = urlConnection.getResponseCode();

        if (responseCode == HttpURLConnection.HTTP_OK) {
          // Read retrieved data
          InputStream response = urlConnection.getInputStream();
          BufferedReader r = new BufferedReader(new InputStreamReader(response));
          StringBuilder total = new StringBuilder();
          String line;
          // Lines are rejoined with "\n"; the JSON parser ignores these line breaks.
          while ((line = r.readLine()) != null) {
            total.append(line).append("\n");
          }
          r.close();

          // Process retrieved data
          JSONObject description = new JSONObject(total.toString());
          BundleDescriptorParser parser = new BundleDescriptorParser(description);
          // A null result leads to the "No valid customData descriptor" failure.
          customDescriptor = parser.firstDescriptor();

          if (customDescriptor != null) {
            SharedPreferences mapData =
                mStateMachine
                    .getContext()
                    .getSharedPreferences("vgmb", Context.MODE_PRIVATE);
            // A missing key reads as 0, so on first use any descriptor with a positive timestamp
            // triggers a download.
            long customTimestamp = mapData.getLong(mapKeyPrefix + "customTimestamp", 0);
            // For example, stored 100 and server 120 downloads, and so does an empty local file.
            // Stored 120 and server 120 with a non-empty file skips the download and reports
            // success.
            if (customTimestamp < customDescriptor.getTimestamp() || customDataFile.length() <= 0) {
              downloadCustomData(new RefreshCallback() {
                @Override
                public void onSuccess() {
                  // The timestamp is saved only after a successful download, so a failed download
                  // is tried again on the next refresh.
                  SharedPreferences.Editor editor = mStateMachine.getContext()
                          .getSharedPreferences("vgmb", Context.MODE_PRIVATE).edit();
                  editor.putLong(mapKeyPrefix + "customTimestamp", customDescriptor.getTimestamp());
                  editor.apply();

                  mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                      callback.refreshCustomDataDidFinish(true, errorMessage);
                    }
                  });
                }

                @Override
                public void onError(String message) {
                  errorMessage = message;
                  mainHandler.post(new Runnable() {
                      @Override
                      public void run() {
                          callback.refreshCustomDataDidFinish(false, errorMessage);
                      }
                  });
                }
              });
            } else {
              mainHandler.post(new Runnable() {
                @Override
                public void run() {
                  callback.refreshCustomDataDidFinish(true, errorMessage);
                }
              });
            }
          } else {
            errorMessage = "No valid customData descriptor";
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.refreshCustomDataDidFinish(false, errorMessage);
                }
            });
          }
        } else {
          errorMessage = "Got response code: " + responseCode;
          mainHandler.post(new Runnable() {
              @Override
              public void run() {
                  callback.refreshCustomDataDidFinish(false, errorMessage);
              }
          });
        }
      } else {
        errorMessage = "No valid customDataHash and/or custom data server URL";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.refreshCustomDataDidFinish(false, errorMessage);
            }
        });
      }
    } catch (Exception e) {
      // Every exception on this path, JSON parse errors included, is reported with this same
      // message.
      errorMessage = "No internet connection";
      mainHandler.post(new Runnable() {
          @Override
          public void run() {
              callback.refreshCustomDataDidFinish(false, errorMessage);
          }
      });
    } finally {
      // The connection is released on every path, including after an exception.
      if (urlConnection != null) {
        urlConnection.disconnect();
      }
    }
  }

  /**
   * Runs on the refresh thread that called it and reports synchronously through RefreshCallback;
   * the callers in fetchDescriptor do the posting to the main thread.
   */
  private void downloadCustomData(RefreshCallback callback) {
    HttpURLConnection urlConnection = null;
    try {
      int responseCode;
      URL url =
          new URL(
              serverUrl
                  + File.separator
                  + customDataHash
                  + File.separator
                  + "customData.json?t="
                  + timestampSeconds());
      urlConnection = (HttpURLConnection) url.openConnection();
      urlConnection.setConnectTimeout(5 * 1000); // 5 sec connection timeout
      urlConnection.setReadTimeout(5 * 1000); // 5 sec read timeout
      urlConnection.connect();
      responseCode = urlConnection.getResponseCode();

      if (responseCode != HttpURLConnection.HTTP_OK) {
        errorMessage = "Got response code: " + responseCode;
        callback.onError(errorMessage);
        return;
      }

      // Streams the response body into the local file in 4096-byte chunks.
      try (OutputStream output = new FileOutputStream(customDataFile, false)) {
        byte[] data = new byte[4096];
        int count;
        while ((count = urlConnection.getInputStream().read(data)) != -1) {
          output.write(data, 0, count);
        }
        output.flush();
      } finally {
        urlConnection.getInputStream().close();
      }

      // Only a download that reads back as a JSON object replaces customData; anything else fails
      // and keeps the previous data.
      JSONObject downloaded = JsonUtils.readJsonObject(customDataFile.getPath());
      if (downloaded == null) {
        errorMessage = "Invalid customData";
        callback.onError(errorMessage);
        return;
      }
      // Assigning the volatile field makes the new object visible to readers on other threads.
      customData = downloaded;

      callback.onSuccess();
    } catch (Exception e) {
      errorMessage = "No internet connection";
      callback.onError(errorMessage);
    } finally {
      if (urlConnection != null) {
        urlConnection.disconnect();
      }
    }
  }

  /**
   * Removing the key makes the next refresh read the stored timestamp as 0, so a descriptor with a
   * positive timestamp forces a new download.
   */
  static void clearCustomTimestamp(Context context, String mapKeyPrefix) {
    SharedPreferences mapData = context.getSharedPreferences("vgmb", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = mapData.edit();
    editor.remove(mapKeyPrefix + "customTimestamp");
    editor.apply();
  }

  /**
   * CustomDataComponent component's SignalHandler for the LoadCustomDataSignal.
   */
  @SignalHandler(signal = LoadCustomDataSignal.class)
  public class CustomDataSignalHandler extends VgAfSignalHandler {
    @Override
    public void handleSignal(final Object o) {
      onCustomDataSignal((LoadCustomDataSignal) o);
    }

    public void onCustomDataSignal(LoadCustomDataSignal signal) {
      // These fields are set before the refresh starts because the refresh thread and the callback
      // below read them.
      mapDescriptor = signal.mapDescriptor;
      customDataHash = mapDescriptor.getCustomDataHash();
      bundlePaths = signal.bundlePaths;
      mapKey = signal.mapId;
      mapKeyPrefix = PathUtils.toKeyPrefix(mapKey);
      // The file goes in the directory named by signal.mapTitle. If createNewFile fails, the
      // exception is dropped; length() then reads 0, so the refresh still attempts the download.
      customDataFile = new File(signal.mapTitle, "customData.json");
      if (!customDataFile.exists()) {
        try {
          customDataFile.createNewFile();
        } catch (IOException e) {}
      }

      // The map-ready broadcast goes out on failure too, so loading continues with whatever the
      // file already holds; a failure is only logged.
      VMECustomDataRefreshCallback callback = new VMECustomDataRefreshCallback() {
        @Override
        public void refreshCustomDataDidFinish(Boolean success, String errorMessage) {
          if (!success) {
            Log.e(TAG, "ERROR: " + errorMessage);
          }

          BundleReadySignal readySignal =
              new BundleReadySignal(bundlePaths, mapDescriptor, mapKey);
          mStateMachine.sendBroadcast(readySignal);
        }
      };

      refreshCustomData(callback);
    }
  }

  /**
   * Lets downloadCustomData report back to fetchDescriptor; both methods are called on the refresh
   * thread.
   */
  interface RefreshCallback {
    void onSuccess();
    void onError(String errorMessage);
  }
}
