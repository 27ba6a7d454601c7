// Stand-in for com.baijiayun.videoplayer.VideoPlayerFactory (Baijiayun player SDK): builds the clock-driven player.
package com.baijiayun.videoplayer;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.baijiayun.constant.VideoDefinition;

import java.util.List;

public class VideoPlayerFactory {

    public static class Builder {
        private boolean looping;
        private boolean backgroundAudio;
        private Context breakPointContext;
        private Lifecycle lifecycle;

        public Builder setSupportLooping(boolean looping) {
            this.looping = looping;
            return this;
        }

        public Builder setSupportBackgroundAudio(boolean backgroundAudio) {
            this.backgroundAudio = backgroundAudio;
            return this;
        }

        /** With break-point play on, each video resumes where it was left last time. */
        public Builder setSupportBreakPointPlay(boolean enable, Context context) {
            this.breakPointContext = enable ? context : null;
            return this;
        }

        /** Each video here has a single stream, so the preference changes nothing. */
        public Builder setPreferredDefinitions(List<VideoDefinition> definitions) {
            return this;
        }

        public Builder setLifecycle(Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        public IBJYVideoPlayer build() {
            return new ClockVideoPlayer(looping, backgroundAudio, breakPointContext, lifecycle);
        }
    }
}
