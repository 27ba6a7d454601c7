/*
 * Relays each RoomEventHandler callback to a wrapped listener on the thread that owns the given
 * Android Handler. Each override checks both constructor arguments, then posts a Runnable that
 * logs the event and calls the same listener method with the same arguments. Delivery is therefore
 * asynchronous, and the caller returns at once. Because all events pass through one Handler's
 * queue, the listener receives them in the order they were posted. If the handler or the listener
 * is null, events are dropped without any log line.
 */
package app.rtc.handler;

import android.os.Handler;
import android.util.Log;

import com.baijiayun.utils.LogUtil;

import rtc.api.RoomEventHandler;
import rtc.api.RtcApi;

import rtc.model.BaseStatistics;
import rtc.model.NamedValue;
import rtc.model.RtcStatistics;

import java.util.ArrayList;
import java.util.Arrays;

public class MainThreadEventProxy implements RoomEventHandler  {
    /**
     * Queue that every callback is posted to. It is set only by the constructor, so a null here
     * makes every callback a no-op for the proxy's whole lifetime.
     */
    private Handler handler;
    /**
     * Receiver of the relayed events. It is only ever called from inside posted Runnables, never
     * on the thread that raised the event.
     */
    private RoomEventHandler listener;

    /**
     * Both arguments may be null. Nothing is checked here; each callback tests them instead before
     * posting.
     */
    public MainThreadEventProxy(Handler handler, RoomEventHandler listener) {
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void onJoinedRoom(final String roomId, final int userId,final BaseStatistics stats) {
        // The early return discards the event; it is not delivered on the calling thread instead.
        if (handler == null || listener == null) {
            return;
        }

        // Parameters are final so the anonymous Runnable can capture them. The stats object is
        // passed by reference, so the listener sees its state as of when the Runnable runs, not
        // when the event was raised.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The log line is written on the handler thread just before delivery, so the log
                // order matches the order in which the listener receives events.
                LogUtil.d("MainThreadProxyEventHan", "onJoinedRoom: roomId-" + roomId + ", userId-" + userId);
                listener.onJoinedRoom(roomId, userId,stats);
            }
        });
    }

    @Override
    public void onLeaveRoom(final RtcApi.LeaveReason reason) {
        if (handler == null || listener == null) {
            return;
        }
        // Leave notifications are queued like any other event, so events already posted to the
        // handler reach the listener before this one.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // reason.name() is evaluated on the handler thread. A null reason therefore throws
                // there, after this method has returned, and the listener is not called.
                LogUtil.d("MainThreadProxyEventHan", "onLeaveRoom: reason-" + reason.name());
                listener.onLeaveRoom(reason);
            }
        });
    }

    @Override
    public void onUserJoined(final String roomId, final int uid) {
        if (handler == null || listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("MainThreadProxyEventHan", "onUserJoined: roomId-" + roomId + ", uid-" + uid);
                listener.onUserJoined(roomId, uid);
            }
        });
    }

    @Override
    public void onUserLeave(final String roomId, final int uid, final RtcApi.LeaveReason reason) {
        if (handler == null || listener == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Logs the enum name, not its position. As in onLeaveRoom, a null reason fails
                // here on the handler thread.
                LogUtil.d("MainThreadProxyEventHan", "onUserLeave: roomId-" + roomId + ", uid-" + uid + ", reason-" + reason.name());
                listener.onUserLeave(roomId, uid, reason);
            }
        });
    }

    @Override
    public void onFirstVideoFrameRendered(final int uid, final int width, final int height) {
        if (handler == null || listener == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Width and height are only logged and forwarded unchanged; nothing checks that
                // they are positive.
                LogUtil.d("MainThreadProxyEventHan", "onFirstVideoFrameRendered: uid-" + uid + ", width-" + width + ", height-" + height);
                listener.onFirstVideoFrameRendered(uid, width, height);
            }
        });
    }

         @Override
         public void onSendFirstLocalAudioFrame(final int uid) {
             if (handler == null || listener == null) {
                 return;
             }
             // The three first-frame callbacks that carry only a uid all follow the same check,
             // post and forward pattern.
             handler.post(new Runnable() {
                 @Override
                 public void run() {
                     LogUtil.d("MainThreadProxyEventHan", "onSendFirstLocalAudioFrame: uid-" + uid);
                     listener.onSendFirstLocalAudioFrame(uid);
                 }
             });
         }

         @Override
         public void onSendFirstLocalVideoFrame(final int uid) {
             if (handler == null || listener == null) {
                 return;
             }
             handler.post(new Runnable() {
                 @Override
                 public void run() {
                     LogUtil.d("MainThreadProxyEventHan", "onSendFirstLocalVideoFrame: uid-" + uid);
                     listener.onSendFirstLocalVideoFrame(uid);
                 }
             });
         }

         @Override
         public void onFirstRemoteAudioFrame(final int uid) {
             if (handler == null || listener == null) {
                 return;
             }
             handler.post(new Runnable() {
                 @Override
                 public void run() {
                     LogUtil.d("MainThreadProxyEventHan", "onFirstRemoteAudioFrame: uid-" + uid);
                     listener.onFirstRemoteAudioFrame(uid);
                 }
             });
         }

    @Override
    public void firstRemoteAudioFrameDecoded(final int uid) {
        if (handler == null || listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("MainThreadProxyEventHan", "firstRemoteAudioFrameDecoded: uid-" + uid);
                listener.firstRemoteAudioFrameDecoded(uid);
            }
        });
    }

    @Override
         public void firstRemoteVideoFrameDecoded(final int uid, final int width, final int height) {
             if (handler == null || listener == null) {
                 return;
             }
             handler.post(new Runnable() {
                 @Override
                 public void run() {
                     // This log line uses a different format from the others, for example uid:7,
                     // 640x360.
                     LogUtil.d("MainThreadProxyEventHan", "firstRemoteVideoFrameDecoded: uid:" + uid + ", " + width + "x" + height);
                     listener.firstRemoteVideoFrameDecoded(uid, width, height);
                 }
             });
         }

         /**
          * Availability flags for audio, video and the sub-stream are forwarded unchanged. Both
          * true and false produce a call, so the listener sees every toggle, including repeated
          * values.
          */
         @Override
         public void onUserAudioAvailable(final int uid, final boolean available) {
             if (handler == null || listener == null) {
                 return;
             }

             handler.post(new Runnable() {
                 @Override
                 public void run() {
                     LogUtil.d("MainThreadProxyEventHan", "onUserAudioAvailable: uid-" + uid + ", available-" + available);
                     listener.onUserAudioAvailable(uid, available);
                 }
             });
         }

         @Override
         public void onUserVideoAvailable(final int uid, final boolean available) {
             if (handler == null || listener == null) {
                 return;
             }

             handler.post(new Runnable() {
                 @Override
                 public void run() {
                     if (listener != null) {
                         LogUtil.d("MainThreadProxyEventHan", "onUserVideoAvailable: uid-" + uid + ", available-" + available);
                         listener.onUserVideoAvailable(uid, available);
                     }

                 }
             });
         }

         @Override
         public void onUserSubStreamAvailable(final int uid, final boolean available) {
             if (handler == null || listener == null) {
                 return;
             }

             handler.post(new Runnable() {
                 @Override
                 public void run() {
                     LogUtil.d("MainThreadProxyEventHan", "onUserSubStreamAvailable: uid-" + uid + ", available-" + available);
                     listener.onUserSubStreamAvailable(uid, available);
                 }
             });
         }

    @Override
    public void onError(final int errorCode) {
        if (handler == null || listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Errors are logged at error level rather than debug. The int code is passed
                // through unchanged.
                LogUtil.e("MainThreadProxyEventHan", "onError: errorCode-" + errorCode);
                listener.onError(errorCode);
            }
        });
    }

    @Override
    public void onConnectionChangedToState(final int state) {
        if (handler == null || listener == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The state int is forwarded exactly as received; interpreting it is left to the
                // listener.
                LogUtil.d("MainThreadProxyEventHan", "onConnectionChangedToState: state-" + state);
                listener.onConnectionChangedToState(state);
            }
        });
    }


    @Override
    public void onStatistics(final RtcStatistics stats) {
        if (handler == null || listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Statistics go to android.util.Log at verbose level through the object's
                // toString, not through LogUtil. A null stats therefore throws before the listener
                // runs.
                Log.v("MainThreadProxyEventHan", stats.toString());
                listener.onStatistics(stats);
            }
        });
    }


    @Override
    public void onEvicted(final String roomId, final int uid) {
        if (handler == null || listener == null) {
            return;
        }

        // Eviction and room closure are forwarded with only their identifiers. The proxy keeps no
        // room state and does nothing else on these events.
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("MainThreadProxyEventHan", "onEvicted: roomId-" + roomId + ", uid-" + uid);
                listener.onEvicted(roomId, uid);
            }
        });
    }

    @Override
    public void onRoomClosed(final String roomId) {
        if (handler == null || listener == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("MainThreadProxyEventHan", "onRoomClosed: roomId-" + roomId);
                listener.onRoomClosed(roomId);
            }
        });
    }

    @Override
    public void onUserVoiceVolume(final ArrayList<NamedValue> volume, final int totalVolume) {
        if (handler == null || listener == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the total is logged. The per-user list is passed by reference, so any
                // change the sender makes to it before this Runnable runs is what the listener
                // sees.
                LogUtil.d("MainThreadProxyEventHan", "onUserVoiceVolume: totalVolume-" + totalVolume);
                listener.onUserVoiceVolume(volume, totalVolume);
            }
        });
    }

    @Override
    public void onScreenCaptureStarted() {
        if (handler == null || listener == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The screen-capture callbacks are forwarded in posting order, so started, paused,
                // resumed and stopped reach the listener in the sequence they were raised.
                LogUtil.d("MainThreadProxyEventHan", "onScreenCaptureStarted()");
                listener.onScreenCaptureStarted();
            }
        });
    }

    @Override
    public void onScreenCapturePaused() {
        if (handler == null || listener == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("MainThreadProxyEventHan", "onScreenCapturePaused()");
                listener.onScreenCapturePaused();
            }
        });
    }

    @Override
    public void onScreenCaptureResumed() {
        if (handler == null || listener == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("MainThreadProxyEventHan", "onScreenCaptureResumed()");
                listener.onScreenCaptureResumed();
            }
        });
    }

    @Override
    public void onScreenCaptureStopped(final int reason) {
        if (handler == null || listener == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The stop reason is an int passed through without interpretation.
                LogUtil.d("MainThreadProxyEventHan", "onScreenCaptureStopped: reason-" + reason);
                listener.onScreenCaptureStopped(reason);
            }
        });
    }

    @Override
    public void onRecvSEIMsg(final String userId, final byte[] data) {
        if (handler == null || listener == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Arrays.toString prints every byte of the payload and yields the text null for a
                // null array, so this log line does not fail on missing data. The array itself is
                // shared with the listener, not copied.
                LogUtil.d("MainThreadProxyEventHan", "onRecvSEIMsg: userId-" + userId + ", data-" + Arrays.toString(data));
                listener.onRecvSEIMsg(userId, data);
            }
        });
    }
}
