/*
 * Renders chat lines as an avatar plus one styled text: the nickname, a separator and the message
 * content. In mode 3 (the PBRoom constructor) messages are read live from the room's chat view
 * model; otherwise they come from chatList, which insertChatlog keeps in timestamp order and
 * appendChatlog extends at the end. The first row can show a load-more button that asks
 * BJYLiveChatRoomActivity for older messages. The context given to every constructor must be a
 * BaseActivity.
 */
package app.chat;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.bean.models.imodels.IMessageModel;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.baijiayun.activity.BJYLiveChatRoomActivity;
import com.prisavan.bean.Chatlog;
import com.prisavan.emojiUtil.EmojiconTextView;
import com.prisavan.utils.TimeUtils;
import com.prisavan.view.CircleNetworkImage;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/** 聊天内容适配器 **/
public class ChatAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Chatlog> chatList = new ArrayList<Chatlog>();
	/**
	 * Each constructor casts the context, so a context that is not a BaseActivity throws
	 * ClassCastException.
	 */
	private BaseActivity activity;
	private int mode = 1;// 默认为1
	private PBRoom room;
	private boolean useSystemDefault;

	public ChatAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.activity = (BaseActivity) context;
	}

	public ChatAdapter(Context context, int mode) {
		this.mode = mode;
		inflater = LayoutInflater.from(context);
		this.activity = (BaseActivity) context;
	}

	public ChatAdapter(Context context, PBRoom room) {
		mode = 3;
		this.room = room;
		inflater = LayoutInflater.from(context);
		this.activity = (BaseActivity) context;
	}

	/** 按时间顺序插入聊天记录，时间为0的记录忽略 */
	public void insertChatlog(Chatlog c, boolean bNotify) {
		// Records with timestamp 0 are dropped without notifying.
		if (c.getTimestamp() != 0) {
			if (chatList.size() == 0) {
				chatList.add(c);
			} else if (c.getTimestamp() < chatList.get(0).getTimestamp()) {
				chatList.add(0, c);
			} else if (c.getTimestamp() <= chatList.get(chatList.size() - 1).getTimestamp()) {
				for (int n = 0; n < chatList.size(); n++) {
					Chatlog chatlog = chatList.get(n);
					if (chatlog.getTimestamp() == c.getTimestamp()) {
						break;// 避免重复
					} else if (chatlog.getTimestamp() > c.getTimestamp()) {
						chatList.add(n, c);
						break;
					}
				}
			} else {
				chatList.add(c);
			}
			// Passing false lets a caller insert a batch and notify once at the end.
			if(bNotify) {
				notifyDataSetChanged();
			}
		}
	}

	/** 补充新增聊天记录 */
	public void appendChatlog(Chatlog newChat) {
		// No ordering or duplicate check is done here, unlike insertChatlog.
		chatList.add(newChat);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Mode 3 ignores chatList entirely; a null room yields an empty list.
		if (mode == 3)
			return room != null ? room.getChatVM().getMessageCount() : 0;
		return chatList != null ? chatList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return getChatlog(arg0);
	}

	public Chatlog getChatlog(int arg0) {
		// Mode 3 keeps no Chatlog objects, so getItem returns null in that mode.
		if (mode == 3)
			return null;
		return chatList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public void setUseSystemDefault(boolean useSystemDefault) {
		this.useSystemDefault = useSystemDefault;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatViewHolder holder = null;

		// The layout is chosen by mode at inflation; mode is fixed per instance, so recycled rows
		// always match it.
		if (convertView == null) {
			if (mode == 1) {
				convertView = inflater.inflate(R.layout.list_chat_item, null);
			} else {
				convertView = inflater.inflate(R.layout.list_chat_item_other, null);
			}
			holder = new ChatViewHolder();
			holder.iconImage = (CircleNetworkImage) convertView.findViewById(R.id.icon_left_list_chat_item);
			holder.dateText = (TextView) convertView.findViewById(R.id.tvDate_left_list_chat_item);
			holder.contentText = (EmojiconTextView) convertView.findViewById(R.id.tvContent_left_list_chat_item);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_list_chat_item);
			holder.loadMoreText = (TextView) convertView.findViewById(R.id.chatlist_loadmore);
			holder.loadMoreText.setOnClickListener(loadMoreListener);
			// 设置tag
			convertView.setTag(holder);
		} else {
			holder = (ChatViewHolder) convertView.getTag();
		}
		// Applied on every bind, so a change through setUseSystemDefault reaches recycled rows
		// after the notify.
		holder.contentText.setUseSystemDefault(useSystemDefault);
		Chatlog chatlog = null;
		if (mode == 3) {
			// Builds a throwaway Chatlog from the room message so the rendering below serves both
			// sources; room is non-null here because getCount returns 0 without it.
			chatlog = new Chatlog();
			IMessageModel imm = room.getChatVM().getMessage(position);
			chatlog.setIcourl(imm.getFrom().getAvatar());
			chatlog.setNickname(imm.getFrom().getName());
			chatlog.setChatcontent(imm.getContent());
		} else {
			chatlog = getChatlog(position);
		}
		// The button shows only on row 0 and only when the list size is a multiple of 20. For
		// example, 40 entries show it and 41 hide it.
		if (mode != 3 && chatList.size() % 20 == 0 && position == 0) {
			holder.loadMoreText.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(holder.loadMoreText, View.VISIBLE);
		} else {
			holder.loadMoreText.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(holder.loadMoreText, View.GONE);
		}
		String iconUrl = chatlog.getIcourl();
		holder.iconImage.setImageUrl(iconUrl, App.imageLoader);
		holder.iconImage.setDefaultImageResId(R.mipmap.logo_default);
		holder.iconImage.setErrorImageResId(R.mipmap.logo_default);
		holder.progressBar.setVisibility(View.GONE);
		VdsAgent.onSetViewVisibility(holder.progressBar, View.GONE);

		//判断 nickname是否是手机号码
		String name = chatlog.getNickname();
		// Phone-number nicknames are masked for display; the host check below still reads the raw
		// nickname.
		if(TimeUtils.isPhoneNumber(name)){
			name = TimeUtils.maskPhone(chatlog.getNickname(),4);
		}

		SpannableString spannableString;
		if (mode == 1)
			spannableString = new SpannableString(name + "：" + chatlog.getChatcontent());
		else {
			spannableString = new SpannableString(name + "   " + chatlog.getChatcontent());
		}
		// The colour span runs from 0 to name.length()+1, covering the name and the first
		// separator character. For "Ann" in mode 1 it covers "Ann：". Host nicknames get one
		// colour, and other names get a colour that depends on the mode.
		if (chatlog.getNickname().indexOf("主持人") != -1) {
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
					activity.getResources().getColor(R.color.g3880e6));
			spannableString.setSpan(foregroundColorSpan, 0, name.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else {
			if (mode == 1) {
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
						activity.getResources().getColor(R.color.gb3b3b3));
				spannableString.setSpan(foregroundColorSpan, 0, name.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			} else {
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
						activity.getResources().getColor(R.color.gf6b445));
				spannableString.setSpan(foregroundColorSpan, 0, name.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
		}

		holder.contentText.setText(spannableString);
		return convertView;
	}

	public class ChatViewHolder {
		public CircleNetworkImage iconImage;
		public TextView dateText;
		public EmojiconTextView contentText;
		public ProgressBar progressBar;
		public TextView loadMoreText;// 加载更多聊天记录的按钮
	}

	/**
	 * Does something only inside BJYLiveChatRoomActivity, passing the first entry of its static
	 * chatSources list.
	 */
	View.OnClickListener loadMoreListener = new View.OnClickListener() {

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			// 在直播聊天室中加载更早的聊天记录
			if(activity instanceof BJYLiveChatRoomActivity){
				((BJYLiveChatRoomActivity)activity).loadMoreChat(BJYLiveChatRoomActivity.chatSources.get(0));
			}
		}
	};
}
