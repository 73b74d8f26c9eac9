/*
 * Base of the Unity bridge. onUnityCall parses incoming text and hands the JSON to the subclass,
 * replying "" on any parse or handling failure. call posts outgoing text to the ChannelListener on
 * the main thread.
 */
package com.zalnezo.helper.channel;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import app.log.ArrowLogger;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public abstract class UnityChannel {
  public Handler handler;

  public UnityChannel() {
    // Bound to the main looper, so the listener runs on the UI thread whichever thread calls call.
    handler = new Handler(Looper.getMainLooper());
  }

  public abstract String onReceiverUnityMessage(JSONObject message) throws JSONException;

  public void call(final String data) {
    // With no listener set, outgoing messages are dropped, not queued.
    if (this.channelListener != null) {
      try {
        this.handler.post(new Runnable() {
          public void run() {
            UnityChannel.this.channelListener.call(data);
          }
        });
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public String onUnityCall(String string) {
    try {
      ArrowLogger.info("receiver unity-> " + string);
      return this.onReceiverUnityMessage(new JSONObject(string));
    } catch (Exception e) {
      e.printStackTrace();
      ArrowLogger.info("onReceiverUnityMessage err : " + string);
      return "";
    }
  }

  public ChannelListener channelListener;

  public void setChannel(ChannelListener channel) {
    this.channelListener = channel;
  }
}
