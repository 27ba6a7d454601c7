// Stand-in for com.baijiayun.playback.PBRoom (Baijiayun playback SDK): a playback room's chat record.
package com.baijiayun.playback;

import com.baijiayun.playback.bean.models.imodels.IMessageModel;

import java.util.ArrayList;
import java.util.List;

public class PBRoom {
    private final ChatVM chatVM = new ChatVM();

    public ChatVM getChatVM() {
        return chatVM;
    }

    public static class ChatVM {
        private final List<IMessageModel> messages = new ArrayList<>();

        /**
         * Never filled here, so always 0; the SDK's count follows the loaded chat.
         */
        public int getMessageCount() {
            return messages.size();
        }

        public IMessageModel getMessage(int position) {
            return messages.get(position);
        }
    }
}
