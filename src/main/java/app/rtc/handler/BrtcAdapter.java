/*
 * Wraps a real-time room engine that does not exist until a join succeeds. joinRoom checks the
 * config, posts the sign to a token endpoint whose host comes from a deploy type in shared
 * preferences, and unpacks the returned token payload into RtcParams. It then builds the engine
 * through EngineSelector, binds it, joins, and replays queued calls. Control calls made while
 * engine is null are queued as Runnables in pendingTasks; once engine is set they run at once.
 * Engine callbacks pass through engineEventHandler to the handler given to setEventHandler.
 * Validation, token and engine errors all go through reportError.
 */
package app.rtc.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.baijiayun.utils.LogUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.config.AudioConfig;
import app.config.RoomConfig;
import app.config.VideoConfig;
import app.engine.EngineSelector;
import app.id.IdValue;
import rtc.api.BaseCanvas;
import app.rtc.EngineBinder;
import app.rtc.RoomEventAdapter;
import rtc.api.RoomEventHandler;
import rtc.api.RtcApi;
import app.rtc.ViewBinder;
import app.validate.IdValidator;
import rtc.model.BaseStatistics;
import rtc.model.NamedValue;
import rtc.model.RtcStatistics;
import rtc.util.HttpRequest;

import java.util.ArrayList;

public class BrtcAdapter implements BrtcController {

  private static final String TAG = "BRTCAdapter";

  /**
   * Guards pendingTasks while calls are queued and replayed, and guards the release-and-clear of
   * engine in destroy.
   */
  private final Object lock = new Object();
  //最终的engine
  private BaseRtcEngine engine;
  //事件回调
  private RoomEventHandler eventHandler;
  /**
   * Given the new engine right after it is created and before joinRoom runs on it; set in the
   * constructor, so the null checks in the join path pass.
   */
  private EngineBinder engineBinder;
  /**
   * Bound to the new engine at the same point as engineBinder, after it and before the join.
   */
  private ViewBinder viewBinder;

  private int localVolume = 100;
  private int remoteVolume = 100;

  /**
   * Resolved by getServerUrl at the start of each joinRoom. requestUserToken reads it to build the
   * token endpoint, and it is copied into params.serverUrl.
   */
  private String serverUrl;

  /** Host of deploy type 0 and of unknown types; a run against a local server points it there. */
  public static String productionServerUrl = "https://rtc-api.example";

  /**
   * Stored by setUserData. It is copied into RtcParams on join when non-empty, and pushed straight
   * to the engine when one already exists.
   */
  private String userData;

  /**
   * Installed on every engine that joinRoom creates. Each callback is passed unchanged to
   * eventHandler when one is set and dropped otherwise. onError goes through reportError, which
   * applies the same null check.
   */
  private RoomEventHandler engineEventHandler = new RoomEventAdapter() {

    @Override public void onJoinedRoom(String room, int uid, BaseStatistics elapsed) {
      if (eventHandler != null) {
        eventHandler.onJoinedRoom(room, uid, elapsed);
      }
    }

    @Override public void onLeaveRoom(RtcApi.LeaveReason reason) {
      if (eventHandler != null) {
        eventHandler.onLeaveRoom(reason);
      }
    }

    @Override public void onUserJoined(String room, int uid) {
      if (eventHandler != null) {
        eventHandler.onUserJoined(room, uid);
      }
    }

    @Override public void onUserLeave(String room, int uid, RtcApi.LeaveReason reason) {
      if (eventHandler != null) {
        eventHandler.onUserLeave(room, uid, reason);
      }
    }

    @Override public void onFirstVideoFrameRendered(int uid, int width, int height) {
      if (eventHandler != null) {
        eventHandler.onFirstVideoFrameRendered(uid, width, height);
      }
    }

    @Override public void onSendFirstLocalAudioFrame(int elapsed) {
      if (eventHandler != null) {
        eventHandler.onSendFirstLocalAudioFrame(elapsed);
      }
    }

    @Override public void onSendFirstLocalVideoFrame(int elapsed) {
      if (eventHandler != null) {
        eventHandler.onSendFirstLocalVideoFrame(elapsed);
      }
    }

    @Override public void onFirstRemoteAudioFrame(int uid) {
      if (eventHandler != null) {
        eventHandler.onFirstRemoteAudioFrame(uid);
      }
    }

    @Override public void firstRemoteAudioFrameDecoded(int uid) {
      if (eventHandler != null) {
        eventHandler.firstRemoteAudioFrameDecoded(uid);
      }
    }

    @Override public void firstRemoteVideoFrameDecoded(int uid, int width, int height) {
      if (eventHandler != null) {
        eventHandler.firstRemoteVideoFrameDecoded(uid, width, height);
      }
    }

    @Override public void onUserAudioAvailable(int uid, boolean available) {
      if (eventHandler != null) {
        eventHandler.onUserAudioAvailable(uid, available);
      }
    }

    @Override public void onUserVideoAvailable(int uid, boolean available) {
      if (eventHandler != null) {
        eventHandler.onUserVideoAvailable(uid, available);
      }
    }

    @Override public void onUserSubStreamAvailable(int uid, boolean available) {
      if (eventHandler != null) {
        eventHandler.onUserSubStreamAvailable(uid, available);
      }
    }

    // Engine error codes share reportError with the adapter's own codes, so the handler gets both
    // through one onError stream.
    @Override public void onError(int errorCode) {
      reportError(errorCode);
    }

    @Override public void onConnectionChangedToState(int state) {
      if (eventHandler != null) {
        eventHandler.onConnectionChangedToState(state);
      }
    }

    @Override public void onStatistics(RtcStatistics statistics) {
      if (eventHandler != null) {
        eventHandler.onStatistics(statistics);
      }
    }

    @Override public void onEvicted(String elapsed, int uid) {
      if (eventHandler != null) {
        eventHandler.onEvicted(elapsed, uid);
      }
    }

    @Override public void onRoomClosed(String room) {
      if (eventHandler != null) {
        eventHandler.onRoomClosed(room);
      }
    }

    @Override public void onUserVoiceVolume(ArrayList<NamedValue> speakers, int totalVolume) {
      if (eventHandler != null) {
        eventHandler.onUserVoiceVolume(speakers, totalVolume);
      }
    }

    @Override public void onScreenCaptureStarted() {
      if (eventHandler != null) {
        eventHandler.onScreenCaptureStarted();
      }
    }

    @Override public void onScreenCapturePaused() {
      if (eventHandler != null) {
        eventHandler.onScreenCapturePaused();
      }
    }

    @Override public void onScreenCaptureResumed() {
      if (eventHandler != null) {
        eventHandler.onScreenCaptureResumed();
      }
    }

    @Override public void onScreenCaptureStopped(int reason) {
      if (eventHandler != null) {
        eventHandler.onScreenCaptureStopped(reason);
      }
    }

    @Override
    public void onRecvSEIMsg(String seiUid, byte[] data) {
      if (eventHandler != null) {
        eventHandler.onRecvSEIMsg(seiUid, data);
      }
    }
  };

  /**
   * Initialises logging before anything else logs. No engine is created here, so every deferred
   * control call queues until a join gets as far as creating one.
   */
  public BrtcAdapter(Context context) {
    LogUtil.init(context);
    engineBinder = new EngineBinder();
    viewBinder = new ViewBinder();
  }

  @Override public void setEventHandler(RoomEventHandler handler) {
    eventHandler = handler;
  }

  /**
   * Deferred like any control call: with an engine it releases it at once. Without one it is
   * queued and runs during the next flushPendingTasks. After release engine is null, so later
   * control calls queue again.
   */
  public void destroy() {
    runWhenReady(new Runnable() {
      @Override public void run() {
        if (engine != null) {
          synchronized (lock) {
            engine.release();
            engine = null;
          }
        }
      }
    });
  }

  @Override public void joinRoom(RoomConfig config) {
    // A missing handler only logs a warning and the join goes on, but every reportError call and
    // forwarded event is then dropped.
    if (eventHandler == null) {
      LogUtil.w(TAG, "joinRoom, but not set IBRTCEventHandler yet.");
    }

    // Null config reports 3007 and returns before any network request.
    if (config == null) {
      LogUtil.e(TAG, "Null BRTCConfig object, cannot join room");
      reportError(3007);
      return;
    }

    // A null or empty appId reports 3001 and stops here.
    if (config.appId == null || config.appId.isEmpty()) {
      LogUtil.e(TAG, "Not found valid AppId, cannot join room");
      reportError(3001);
      return;
    }

    // Must be resolved before requestUserToken, which builds its URL from this field.
    serverUrl = getServerUrl(config.context);

    // The callback gets the response's "data" object, or null when the request failed or returned
    // no usable data. Everything after this runs in that callback.
    requestUserToken(config.sign, config.context, new IdValidator.Callback<JsonObject>() {
      @Override public void onResult(JsonObject response) {
        // A null response, a missing or empty "ut", a missing "services" or a token with fewer
        // than two dot-separated parts each report 3002.
        if (response == null) {
          LogUtil.e(TAG, "Cannot retrieve user token information, cannot join room");
          reportError(3002);
          return;
        }

        JsonElement el = response.get("ut");
        if (el == null) {
          LogUtil.e(TAG, "Cannot retrieve ut from token, cannot join room");
          reportError(3002);
          return;
        }

        String token = el.getAsString();
        if (token == null || token.isEmpty()) {
          LogUtil.e(TAG, "Cannot retrieve ut from token, cannot join room");
          reportError(3002);
          return;
        }

        EngineSelector.EngineType engineType;
        // Starts from the caller's config; the steps below overwrite or add fields from the token
        // response and payload.
        RtcParams params = new RtcParams(config);

        // 透传业务 service 链接
        JsonElement servicesJsonEl = response.get("services");
        if (servicesJsonEl == null) {
          LogUtil.e(TAG, "Cannot retrieve services from token, cannot join room");
          reportError(3002);
          return;
        }
        JsonObject servicesEl = servicesJsonEl.getAsJsonObject();
        if (servicesEl == null) {
          LogUtil.e(TAG, "Cannot retrieve services from token, cannot join room");
          reportError(3002);
          return;
        }
        // The services object is passed on to the engine as its JSON text.
        params.servicesJson = servicesEl.toString();

        int tAppId = 0;
        String userAppId = "";

        // Splits on literal dots, since the regex dot is escaped. For "a.b.c" the parts are "a",
        // "b", "c", and parts[1] ("b") is decoded as the payload.
        String[] parts = token.split("\\.");
        if (parts.length >= 2) {
          try {
            // 解析 token 的负载部分
            String payloadJson = new String(Base64.decode(parts[1], Base64.NO_PADDING));
            JsonObject payload = new JsonParser().parse(payloadJson).getAsJsonObject();

            // "r" is optional; when present it must equal the config room id before the "@" suffix
            // is added below. A mismatch reports 3004 and creates no engine.
            if (payload.has("r")) {
              if (!params.roomId.equals(payload.get("r").getAsString())) {
                LogUtil.e(TAG, "Invalid room id, cannot join room");
                reportError(3004);
                return;
              }
            }

            // The token is stored only after the room check passes.
            params.token = token;

            JsonElement m = payload.get("m");
            // When "m" is 1, one engine type is chosen and "c" (int) and "l" (string) are required
            // to fill tAppId and tRoomId. Any other value picks the other type and leaves those
            // fields as RtcParams set them.
            if (m.getAsInt() == 1) {
              engineType = EngineSelector.EngineType.TRTC;

              JsonElement c = payload.get("c");
              tAppId = c.getAsInt();

              JsonElement l = payload.get("l");

              params.tAppId = tAppId;
              params.tRoomId = l.getAsString();
            } else {
              engineType = EngineSelector.EngineType.BRTC;
            }

            // "sub", "sig", "s" and "u" are each optional and copied only when present.
            if (payload.has("sub")) {
              params.selfUid = new IdValue(payload.get("sub").getAsInt());
            }

            if (payload.has("sig")) {
              params.userSign = payload.get("sig").getAsString();
            }

            if (payload.has("s")) {
              params.uri = payload.get("s").getAsString();
            }

            if (payload.has("u")) {
              userAppId = payload.get("u").getAsString();
              params.userAppId = userAppId;
            }

            // Qualifies the room id with the user app id. For example, room "r1" with "u" equal to
            // "42" becomes "r1@42".
            params.roomId = params.roomId + "@" + params.userAppId;
            // Gson's getAsJsonObject yields null for a missing member, so without "report" or
            // "report.rtc" every threshold keeps its RtcParams value. Each key found overrides one
            // field.
            JsonObject reportObj = response.getAsJsonObject("report");
            if(reportObj != null && reportObj.getAsJsonObject("rtc") != null){
              JsonObject rtcReportObj = reportObj.getAsJsonObject("rtc");
              if(rtcReportObj.has("video_loss_rate_threshold")){
                params.videoLossThreshold = rtcReportObj.get("video_loss_rate_threshold").getAsInt();
              }
              if(rtcReportObj.has("audio_loss_rate_threshold")){
                params.audioLossThreshold = rtcReportObj.get("audio_loss_rate_threshold").getAsInt();
              }
              if(rtcReportObj.has("down_video_loss_rate_threshold ")){
                params.videoLossThreshold = rtcReportObj.get("down_video_loss_rate_threshold").getAsInt();
              }
              if(rtcReportObj.has("down_audio_loss_rate_threshold ")){
                params.audioLossThreshold = rtcReportObj.get("down_audio_loss_rate_threshold ").getAsInt();
              }
              if(rtcReportObj.has("send_frame_rate_threshold")){
                params.sendFrameRateThreshold = rtcReportObj.get("send_frame_rate_threshold").getAsInt();
              }
              if(rtcReportObj.has("video_frame_render_interval_threshold")){
                params.videoFrameRenderInterval = rtcReportObj.get("video_frame_render_interval_threshold").getAsInt();
              }
              if(rtcReportObj.has("audio_frame_render_interval_threshold")){
                params.audioFrameRenderInterval = rtcReportObj.get("audio_frame_render_interval_threshold").getAsInt();
              }
              if(rtcReportObj.has("meet_call_quality_upload_rate_interval")){
                params.qualityUploadInterval = rtcReportObj.get("meet_call_quality_upload_rate_interval").getAsInt();
              }
            }

            LogUtil.v(TAG, "getTokenBySign return "
                + "["
                + "tAppId=" + params.tAppId
                + ", userAppId=" + params.userAppId
                + ", uri=" + params.uri
                + "]");

            // selfUid is dereferenced here, so an exception thrown at this point is caught and
            // reported as -1.
            LogUtil.i(TAG, "createBRTCAdaptee, engine type = " + engineType + ", self uid = " + params.selfUid.getValue());

            // A userData set before the join travels in params; an empty string is ignored.
            if (userData != null && !userData.isEmpty()) {
              params.userData = userData;
            }

            // Copies the host resolved at the start of this join.
            params.serverUrl = serverUrl;

            // 创建实际engine
            engine = EngineSelector.createAdapter(params, engineType);

            //设置回调
            engine.setEventHandler(engineEventHandler);

            // By here engine is already assigned, so runWhenReady calls from other threads run
            // directly instead of queuing.
            if (engineBinder != null) {
              engineBinder.bind(engine);
            }

            if (viewBinder != null) {
              viewBinder.bind(engine);
            }

            // The join is issued before flags and queued calls, so replayed calls act on an engine
            // that is already joining.
            engine.joinRoom(params);
            // "p" is optional. When present its int value is handed to the engine after the join
            // call.
            if (payload.has("p")) {
              final int flags = payload.get("p").getAsInt();
              engine.setFlags(flags);
            }

            // Replays calls made before the engine existed, in the order they were made.
            flushPendingTasks();
          } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "Unknown error found when joining room!");
            reportError(-1);
          }

        } else {
          // Reached when the token has no payload part; reports 3002.
          LogUtil.e(TAG, "Invalid user token format, cannot join room");
          reportError(3002);
        }
      }
    });
  }

  /**
   * Each control method copies its arguments into finals and defers the engine call through
   * runWhenReady. Calls made before the join therefore replay in their original order.
   */
  @Override public void startLocalPreview() {
    runWhenReady(new Runnable() {
      @Override public void run() {
        engine.startLocalPreview();
      }
    });
  }

  @Override public void muteLocalAudio(boolean mute) {
    final boolean finalMute = mute;
    runWhenReady(new Runnable() {
      @Override public void run() {
        engine.muteLocalAudio(finalMute);
      }
    });
  }

  @Override public void enableSpeaker(boolean enable) {
    final boolean finalEnable = enable;
    runWhenReady(new Runnable() {
      @Override public void run() {
        engine.enableSpeaker(finalEnable);
      }
    });
  }

  @Override public void muteRemoteAudio(int uid, boolean mute) {
    final int finalUid = uid;
    final boolean finalMute = mute;
    runWhenReady(new Runnable() {
      @Override public void run() {
        engine.muteRemoteAudio(finalUid, finalMute);
      }
    });
  }

  @Override public void setVideoEnabled(boolean enable) {
    final boolean finalEnable = enable;
    runWhenReady(new Runnable() {
      @Override public void run() {
        engine.setVideoEnabled(finalEnable);
      }
    });
  }

  @Override public void setVideoProfile(VideoConfig config) {
    final VideoConfig finalConfig = config;
    runWhenReady(new Runnable() {
      @Override public void run() {
        engine.setVideoProfile(finalConfig);
      }
    });
  }

  @Override public void setAudioProfile(AudioConfig config) {
    final AudioConfig finalConfig = config;
    runWhenReady(new Runnable() {
      @Override public void run() {
        engine.setAudioProfile(finalConfig);
      }
    });
  }

  @Override public void setAudioEncoderParam(BaseCanvas config) {
    final BaseCanvas finalConfig = config;
    runWhenReady(new Runnable() {
      @Override public void run() {
        engine.setAudioEncoderParam(finalConfig);
      }
    });
  }

  @Override public void stopLocalPreview() {
    runWhenReady(new Runnable() {
      @Override public void run() {
        engine.stopLocalPreview();
      }
    });
  }

  @Override public void addRemoteView(RtcApi.MirrorMode mode) {
    final RtcApi.MirrorMode finalMode = mode;
    runWhenReady(new Runnable() {
      @Override public void run() {
        engine.addRemoteView(finalMode);
      }
    });
  }

  /**
   * config_index is passed through unchanged; its meaning is left to the engine.
   */
  @Override public void setVideoEncoderParam(int config_index, BaseCanvas config) {
    final int finalConfigIndex = config_index;
    final BaseCanvas finalConfig = config;
    runWhenReady(new Runnable() {
      @Override public void run() {
        engine.setVideoEncoderParam(finalConfigIndex, finalConfig);
      }
    });
  }

  @Override public void setRenderMode(int uid, RtcApi.RenderMode mode) {
    final int finalUid = uid;
    final RtcApi.RenderMode finalMode = mode;
    runWhenReady(new Runnable() {
      @Override public void run() {
        engine.setRenderMode(finalUid, finalMode);
      }
    });
  }

  @Override public void setAudioEnabled(boolean mute) {
    final boolean finalMute = mute;
    runWhenReady(new Runnable() {
      @Override public void run() {
        engine.setAudioEnabled(finalMute);
      }
    });
  }

  @Override public void muteRemoteVideo(int uid, boolean mute) {
    final int finalUid = uid;
    final boolean finalMute = mute;
    runWhenReady(new Runnable() {
      @Override public void run() {
        engine.muteRemoteVideo(finalUid, finalMute);
      }
    });
  }

  @Override public void enableSubStream(boolean enable) {
    final boolean finalEnable = enable;
    runWhenReady(new Runnable() {
      @Override
      public void run() {
        engine.enableSubStream(finalEnable);
      }
    });
  }

  @Override public void setRemoteStreamType(int uid, RtcApi.StreamType type) {
    final int finalUid = uid;
    final RtcApi.StreamType finalType = type;
    runWhenReady(new Runnable() {
      @Override public void run() {
        engine.setRemoteStreamType(finalUid, finalType);
      }
    });
  }

  @Override public void removeRemoteView(RtcApi.MirrorMode mode) {
    final RtcApi.MirrorMode finalMode = mode;
    runWhenReady(new Runnable() {
      @Override public void run() {
        engine.removeRemoteView(finalMode);
      }
    });
  }

  /**
   * Only constructs a DelegatingRtcView and never touches engine, so it works before any join.
   */
  public BaseCanvas createEncoder(Context context) {
    return new DelegatingRtcView(context);
  }

  @Override public void setLogLevel(RtcApi.LogLevel level) {
    final RtcApi.LogLevel fLevel = level;
    runWhenReady(new Runnable() {
      @Override public void run() {
        engine.setLogLevel(fLevel);
      }
    });
  }

  @Override public void switchCamera() {
    runWhenReady(new Runnable() {
      @Override public void run() {
        engine.switchCamera();
      }
    });
  }

  /**
   * Not deferred: the value is stored and pushed to a live engine at once. Before a join, joinRoom
   * copies the stored value into RtcParams.
   */
  @Override public void setUserData(String data) {
    userData = data;
    if (engine != null) {
      engine.setUserData(userData);
    }
  }

  /**
   * Errors are dropped when no handler is set.
   */
  private void reportError(int error) {
    if (eventHandler != null) {
      eventHandler.onError(error);
    }
  }

  /**
   * Holds calls made while engine is null; only flushPendingTasks empties it.
   */
  private ArrayList<Runnable> pendingTasks = new ArrayList<>();

  /**
   * With an engine, the Runnable runs at once on the calling thread without taking lock. Without
   * one it is appended under lock.
   */
  private void runWhenReady(Runnable r) {
    if (engine != null) {
      r.run();
    } else {
      synchronized (lock) {
        pendingTasks.add(r);
      }
    }
  }

  /**
   * Runs each task under lock in insertion order, then clears the list. engine is already set, so
   * a task that calls runWhenReady runs directly instead of adding to the list.
   */
  private void flushPendingTasks() {
    synchronized (lock) {
      for (int i = 0; i < pendingTasks.size(); ++i) {
        final Runnable r = pendingTasks.get(i);
        r.run();
      }
      pendingTasks.clear();
    }
  }

  /**
   * POSTs the sign with a millisecond timestamp. The callback receives null on a network error,
   * when "data" is an empty JSON array, or when "data" is missing, in which case the response is
   * also logged.
   */
  private void requestUserToken(String token, Context context,
      IdValidator.Callback<JsonObject> callback) {
    // Appends the token endpoint path to the host from getServerUrl, so serverUrl must already be
    // set.
    String url = serverUrl + "/vrm/api/auth/token/vt";

    JsonObject object = new JsonObject();
    object.addProperty("sig", token);
    // The timestamp is sent as a decimal string of System.currentTimeMillis.
    object.addProperty("ts", String.valueOf(System.currentTimeMillis()));

    String json = new GsonBuilder().disableHtmlEscaping().create().toJson(object);

    // Raw-typed copy so the anonymous HTTP callback can reach it.
    final IdValidator.Callback finalCallback = callback;

    HttpRequest httpRequest = new HttpRequest(HttpRequest.HttpMethod.POST, url, json, new HttpRequest.Callback() {
      @Override public void onError(Exception e) {
        finalCallback.onResult(null);
      }

      @Override public void onSuccess(String result) {

        // The body must be a JSON object.
        JsonObject object = new JsonParser().parse(result).getAsJsonObject();

        JsonElement dataElement = object.get("data");
        if (dataElement == null) {
          LogUtil.e(TAG, "Fatal error when get token, response message: " + result);
          finalCallback.onResult(null);
          return;
        }

        String responseResult = dataElement.toString();

        // "data" is compared by its JSON text: an empty array yields null, and any other value is
        // read as a JSON object.
        if (responseResult.equals("[]")) {
          finalCallback.onResult(null);
        } else {
          JsonObject response = object.getAsJsonObject("data");
          finalCallback.onResult(response);
        }
      }
    }, 3000);

    httpRequest.setContentType("application/json");
    httpRequest.execute();
  }

  /**
   * Reads "kDeployType" from the private "brtc" preferences, defaulting to 0. Values 1 and 2
   * select fixed hosts; 0 and every other value, for example 5, fall back to productionServerUrl.
   */
  private String getServerUrl(Context context) {
    SharedPreferences sp = context.getSharedPreferences("brtc", Context.MODE_PRIVATE);
    int deployType = sp.getInt("kDeployType", 0);
    LogUtil.i(TAG, "##### Current deploy type is " + deployType);
    String serverUrl;
    switch (deployType) {
      case 0:
        serverUrl = productionServerUrl;
        break;
      case 1:
        serverUrl = "https://rtc-apibeta.example";
        break;
      case 2:
        serverUrl = "https://rtc-apitest.example";
        break;
      default:
        serverUrl = productionServerUrl;
        break;
    }
    return serverUrl;
  }
}
