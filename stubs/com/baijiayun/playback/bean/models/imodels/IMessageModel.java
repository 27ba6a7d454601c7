// Stand-in for com.baijiayun.playback.bean.models.imodels.IMessageModel (Baijiayun playback SDK): one chat message.
package com.baijiayun.playback.bean.models.imodels;

public interface IMessageModel {
    IUserModel getFrom();

    String getContent();

    interface IUserModel {
        String getAvatar();

        String getName();
    }
}
