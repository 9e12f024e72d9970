/*
 * Central listener for the RongIM SDK, kept as one process-wide instance that init creates.
 * Construction registers it as user, group and group-user info provider, conversation and list
 * behaviour listener, location provider and push listener. setupInputProviders then adds the
 * message, connection and send listeners and the input panel extensions. Most callbacks only log.
 * The ones with effects turn some pushes into local notifications, refresh discussions on
 * discussion notifications, open map, photo or inquiry screens on taps, and resolve user profiles
 * locally or over the network.
 */
package com.oblevio.adviser.rongyun;

import com.oblevio.adviser.net.Http;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.oblevio.adviser.R;
import com.oblevio.adviser.app.AdviserAppliction;
import com.oblevio.adviser.business.news.CustomerInquiryActivity;
import com.oblevio.adviser.entity.InquiryUserInfo;
import com.oblevio.adviser.entity.UserBeen;
import com.oblevio.adviser.util.MapDetailActivity;
import com.oblevio.adviser.util.PoiSearchActivity;
import com.sea_monster.b.a_2;
import com.sea_monster.b.b_2;
import com.sea_monster.exception.BaseException;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AlterDialogFragment;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.RealTimeLocationConstant.RealTimeLocationStatus;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.DiscussionNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.PublicServiceMultiRichContentMessage;
import io.rong.message.PublicServiceRichContentMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.notification.PushNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融云SDK事件监听处理，把事件统一处理。
 */
public final class RongImManager 
	implements 
		b_2,
		Handler.Callback,
		RongIM.ConversationBehaviorListener, 
		RongIM.ConversationListBehaviorListener,
		RongIM.GroupInfoProvider, 
		RongIM.GroupUserInfoProvider, 
		RongIM.LocationProvider,
		RongIM.OnSendMessageListener,
		RongIM.UserInfoProvider, 
		RongIMClient.ConnectionStatusListener, 
		RongIMClient.OnReceiveMessageListener,
		RongIMClient.OnReceivePushMessageListener 
{
	/**
	 * Simple class name, shared as the log tag with DiscussionCallback in this package.
	 */
	static final String logTag = RongImManager.class.getSimpleName();

	/**
	 * Listener for the extended-user lookup in buildUserInfo; it is created once in the
	 * constructor and reused for every such request.
	 */
	private OnResponseListener<JSONObject> jsonListener;

	/**
	 * Context given to init; used for the notification intent, the blacklist toast and the inquiry
	 * screen intent.
	 */
	private Context context;
	private static RongImManager instance;
	private Handler handler;

	/**
	 * Only the first call creates the instance; later calls leave it unchanged, whatever context
	 * they pass.
	 */
	public static void init(Context context) {
		if (instance == null) {
			synchronized (RongImManager.class) {
				if (instance == null) {
					instance = new RongImManager(context);
				}
			}
		}
	}

	/**
	 * Building the instance registers it with RongIM at once, and new Handler(this) binds to the
	 * looper of the thread that calls init.
	 */
	private RongImManager(Context context) {
		jsonListener = new ConversationUserInfoListener(this);
		this.context = context;
		registerListeners();
		handler = new Handler(this);
	}

	/**
	 * Returns null until init has run.
	 */
	public static RongImManager getInstance() {
		return instance;
	}

	/**
	 * 注册由你负责处理的监听
	 */
	private void registerListeners() {
		// Registered from construction on, whereas the message, connection and send listeners wait
		// for setupInputProviders; the same object answers user, group and group-user lookups.
		RongIM.setUserInfoProvider(this, true);
		RongIM.setGroupInfoProvider(this, true);
		RongIM.setConversationBehaviorListener(this);
		RongIM.setLocationProvider(this);
		RongIM.setConversationListBehaviorListener(this);
		RongIM.setGroupUserInfoProvider(this, true);
		RongIM.setOnReceivePushMessageListener(this);
	}

	/**
	 * 注册你自定义的InputProvider（输入面板扩展里的项目Provider）
	 */
	public void setupInputProviders(){


		// 注册接受消息事件
		RongIM.getInstance().getRongIMClient().setOnReceiveMessageListener(RongImManager.this);
		// Together with the receive-message listener above, these go through RongIM.getInstance()
		// and its client, so this method can only run once RongIM has an instance with a client.
		RongIM.getInstance().getRongIMClient().setConnectionStatusListener(RongImManager.this);
		RongIM.getInstance().setSendMessageListener(RongImManager.this);

		//设置主要输入提供者
		RongIM.setPrimaryInputProvider(new TextInputProvider(RongContext.getInstance()));

		// Private conversations get their own array; the second array is shared by the discussion,
		// group, customer service and chatroom types. Both hold the same three extensions in the
		// same order: image, camera and location.
		InputProvider.ExtendProvider[] pubSerProvider = new InputProvider.ExtendProvider[]{
				new ImageInputProvider(RongContext.getInstance()),
				new CameraInputProvider(RongContext.getInstance()),
				new LocationInputProvider(RongContext.getInstance())
		};
		InputProvider.ExtendProvider[] defaultProvider = new InputProvider.ExtendProvider[]{
				new ImageInputProvider(RongContext.getInstance()),
				new CameraInputProvider(RongContext.getInstance()),
				new LocationInputProvider(RongContext.getInstance())
		};

		//设置各会话类型的扩展输入提供者
		RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, pubSerProvider);
		RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.DISCUSSION, defaultProvider);
		RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.GROUP, defaultProvider);
		RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.CUSTOMER_SERVICE, defaultProvider);
		RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.CHATROOM, defaultProvider);
	}

	/**
	 * 收到推送消息时调用，sys_cus_xunjia 的推送转为本地通知。
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public boolean onReceivePushMessage(PushNotificationMessage pushNotificationMessage) {


		Log.e("TAG","收到新push id:"+pushNotificationMessage.getTargetId()+"======="+pushNotificationMessage.getExtra()+"------------"+pushNotificationMessage.getPushData()+"-=-=-=-="+pushNotificationMessage.getPushTitle());
		// Only the sys_cus_xunjia and sys_amishi targets return true; every other push returns
		// false and gets no local handling here.
		boolean shouldHide = false;
		String sourceId = pushNotificationMessage.getTargetId();
		if (sourceId.equals("sys_cus_xunjia")) {

			// If the push data is not JSON or lacks a title, the exception is printed, templet
			// stays empty and the notification shows no body text.
			String templet = "";
			try {
				JSONObject json = new JSONObject(pushNotificationMessage.getPushData());
				templet = json.getString("title");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			Intent notifyIntent = new Intent(context, CustomerInquiryActivity.class);
			// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent of this
			// kind, so only the newest notification's tap intent stays valid.
			PendingIntent pi = PendingIntent.getActivity(RongContext.getInstance(), 0, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			Log.e("TAG","收到新push name:"+pushNotificationMessage.getTargetUserName());
			// Notification.Builder.build needs API 16, which is what the TargetApi annotation
			// covers. The push content becomes the title and the parsed title becomes the body,
			// and auto cancel removes the notification once it is tapped.
			Notification notification = new Notification.Builder(RongContext.getInstance())
					.setLargeIcon(loadAppIcon())
					.setSmallIcon(R.drawable.app_default_logo)
					.setTicker("通知")
					.setContentTitle(pushNotificationMessage.getPushContent())
					.setContentText(templet)
					.setContentIntent(pi)
					.setAutoCancel(true)
					.setDefaults(Notification.DEFAULT_ALL)
					.build();
			NotificationManager notificationManager = (NotificationManager) RongContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
			// Every such push uses notification id 0, so a new one replaces the previous one
			// instead of stacking.
			notificationManager.notify(0, notification);
			shouldHide = true;
		} else if (sourceId.equals("sys_amishi")) {
			
			shouldHide = true;
		}
		return shouldHide;
	}
	
	private Bitmap loadAppIcon() {
		Drawable drawable = RongContext.getInstance().getApplicationInfo().loadIcon(RongContext.getInstance().getPackageManager());
		// The cast requires the app icon to be a BitmapDrawable.
		BitmapDrawable bd = (BitmapDrawable) drawable;
		return bd.getBitmap();
	}

	/**
	 * 收到消息的处理。
	 */
	@Override
	public boolean onReceived(Message message, int left) {
		// Always returns false. Each content type is only logged, except discussion notifications,
		// which also trigger a discussion refresh.
		boolean returnNotify = false;

		MessageContent content = message.getContent();
		if (content instanceof TextMessage) {// 文本消息
			TextMessage textMessage = (TextMessage) content;
			String extra = textMessage.getExtra();  //附加信息
			Log.d(logTag, "onReceived-TextMessage:" + textMessage.getContent());
		} else if (content instanceof ImageMessage) {// 图片消息
			ImageMessage imageMessage = (ImageMessage) content;
			Log.d(logTag, "onReceived-ImageMessage:" + imageMessage.getRemoteUri());
		} else if (content instanceof VoiceMessage) {// 语音消息
			VoiceMessage voiceMessage = (VoiceMessage) content;
			Log.d(logTag, "onReceived-voiceMessage:" + voiceMessage.getUri().toString());
		} else if (content instanceof RichContentMessage) {// 图文消息
			RichContentMessage richContentMessage = (RichContentMessage) content;
			Log.d(logTag, "onReceived-RichContentMessage:" + richContentMessage.getContent());
		} else if (content instanceof DiscussionNotificationMessage) {
			DiscussionNotificationMessage discussionNotificationMessage = (DiscussionNotificationMessage) content;
			String extra = discussionNotificationMessage.getOperator();
			Log.d(logTag, "onReceived-discussionNotificationMessage:getExtra;" + extra);
			// The message's target id names the conversation it arrived in, so that discussion is
			// fetched again and re-cached.
			fetchDiscussion(message.getTargetId());
		} else {
			// 自己去判断消息类型
			Log.d(logTag, "onReceived-其他消息，自己来判断处理");
		}

		return returnNotify;
	}


	/**
	 * 获取讨论组信息并刷新讨论组缓存
	 */
	private void fetchDiscussion(String targetId)
	{
		// Returns without a lookup when the kit or its client is not available, leaving the cache
		// as it was.
		if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {
			return;
		}
		// The lookup is asynchronous; DiscussionCallback writes the result into the cache when it
		// arrives.
		RongIM.getInstance().getRongIMClient().getDiscussion(targetId, new DiscussionCallback(this));
	}

	/**
	 * 发送消息的监听，这里只记录文本消息的日志。
	 */
	@Override
	public Message onSend(Message message) {
		MessageContent content = message.getContent();
		if (content instanceof TextMessage) {
			TextMessage textMessage = (TextMessage) content;
			Log.e("qinxiao", "--onSend:" + textMessage.getContent() + ", extra=" + message.getExtra());
		}
		// Hands back the same message object, unchanged.
		return message;
	}

	/**
	 * 消息发送后的回调
	 */
	@Override
	public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
		Log.e("qinxiao", "onSent:" + message.getObjectName() + ", extra=" + message.getExtra());

		// Only failed sends are inspected; of the listed error codes, only the blacklist case
		// acts, with a long toast on the stored context.
		if (message.getSentStatus() == Message.SentStatus.FAILED) {
			if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM) {
				// 不在聊天室

			} else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION) {
				// 不在讨论组

			} else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP) {
				// 不在群组
			} else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST) {
				// 你在他的黑名单中
				Toast.makeText(context, "你在对方的黑名单中", Toast.LENGTH_LONG).show();
			}
		}

		// result is never changed, so onSent returns false after logging by content type.
		boolean result = false;
		MessageContent content = message.getContent();
		if (content instanceof TextMessage) {// 文本消息
			TextMessage textMessage = (TextMessage) content;
			Log.e(logTag, "onSent-TextMessage:" + textMessage.getContent());
		} else if (content instanceof ImageMessage) {// 图片消息
			ImageMessage imageMessage = (ImageMessage) content;
			Log.d(logTag, "onSent-ImageMessage:" + imageMessage.getRemoteUri());
		} else if (content instanceof VoiceMessage) {// 语音消息
			VoiceMessage voiceMessage = (VoiceMessage) content;
			Log.d(logTag, "onSent-voiceMessage:" + voiceMessage.getUri().toString());
		} else if (content instanceof RichContentMessage) {// 图文消息
			RichContentMessage richContentMessage = (RichContentMessage) content;
			Log.d(logTag, "onSent-RichContentMessage:" + richContentMessage.getContent());
		} else {
			// 自己去判断消息类型
			Log.d(logTag, "onSent-其他消息，自己来判断处理");
		}
		return result;
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {
		return false;
	}

	@Override
	public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
		Log.d(logTag, "onChanged:" + status);
		if(status.getMessage().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED.getMessage())){
		}
	}

	@Override
	public UserInfo getUserInfo(String userId) {
		return buildUserInfo(userId);
	}

	/**
	 * Resolves synchronously only when the id is the logged-in user's chat_id or is found in the
	 * inquiry cache. Otherwise it queues a POST and returns null, and the response goes to a
	 * listener. A null id also returns null with no request.
	 */
	private UserInfo buildUserInfo(String userId){
		UserInfo userInfo = null;
		//对于代理商自己做一下兼容
		if (userId != null){
			UserBeen user = AdviserAppliction.getInstance().utils.getUserInfo();
			if (userId.equals(user.chat_id)){
				userInfo = new UserInfo(user.chat_id, user.name, Uri.parse(TextUtils.isEmpty(user.image) ? "" : user.image));
			}
			else{
				InquiryUserInfo inquiryUser = AdviserAppliction.getInstance().utils.getInquiryUserInfo(userId);
				if (inquiryUser != null){
					userInfo = new UserInfo(inquiryUser.uid, inquiryUser.nick, Uri.parse(TextUtils.isEmpty(inquiryUser.head) ? "" : inquiryUser.head));	
				}else if (userId.contains("sys")){
					//代理商客服id
	        		Request<JSONObject> request = NoHttp.createJsonObjectRequest(Http.buildUrl("http://www.service-host.example/zsmc3_getDealerConsultantByDcId.x"), RequestMethod.POST);
	        		request.add("dcId", userId);
	        		AdviserAppliction.getRequestQueue().add(-1, request, new ChatUserInfoListener(this, userId));
				}
				else{//扩展用户表
			        // Every other unknown id is sent as focusUid to the shared jsonListener. An
			        // exception while queueing is swallowed, so the method still returns null.
			        Request<JSONObject> request = NoHttp.createJsonObjectRequest(Http.buildUrl("http://www.service-host.example/zsmc2/userExt/getMyByUid.x"), RequestMethod.POST);
			        request.add("focusUid", userId);
			        try {
			            AdviserAppliction.getRequestQueue().add(0, request, jsonListener);
			        } catch (Exception e) {
			        }
				}
			}
		}
		return userInfo;
	}
	/**
	 * Group info is never supplied; this provider always answers null, as getGroupUserInfo does.
	 */
	@Override
	public Group getGroupInfo(String groupId) {
		return null;
	}

	@Override
	public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId) {
		return false;
	}

	@Override
	public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId) {
		return false;
	}

	@Override
	public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
		return false;
	}

	/**
	 * Unlike the other portrait callbacks, a long press returns true.
	 */
	@Override
	public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
		Log.e(logTag, "----onUserPortraitLongClick");
		return true;
	}

	@Override
	public boolean onMessageClick(Context context, View view, Message message) {
		Log.e(logTag, "----onMessageClick");
		// Real-time location start messages always return true. Only an incoming invitation shows
		// the join dialog, whose buttons go to a LocationShareDialogListener holding this manager,
		// the message, the context and the dialog.
		if (message.getContent() instanceof RealTimeLocationStartMessage) {
			RealTimeLocationStatus status = RongIMClient.getInstance().getRealTimeLocationCurrentState(message.getConversationType(), message.getTargetId());
			if (status == RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_INCOMING) {
				final AlterDialogFragment dialog = AlterDialogFragment.newInstance("", "加入位置共享", "取消", "加入");
				dialog.setOnAlterDialogBtnListener(new LocationShareDialogListener(this, message, context, dialog));
				// The tapping context must be a FragmentActivity for this cast.
				dialog.show(((FragmentActivity) context).getSupportFragmentManager());
			} else if (status == null || status == RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_OUTGOING) {

			} else if (status == RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_CONNECTED) {

			}
			return true;
		}

		// Location and image taps open a screen, and the other listed types only log; every path
		// from here returns false.
		if (message.getContent() instanceof LocationMessage) {
			Intent intent = new Intent(context, MapDetailActivity.class);
			intent.putExtra("location", message.getContent());
			context.startActivity(intent);
		}
		else if(message.getContent() instanceof RichContentMessage) {
			RichContentMessage richContentMessage = (RichContentMessage) message.getContent();
			Log.d("Begavior", "extra:" + richContentMessage.getExtra());
			Log.e(logTag, "----RichContentMessage-------");
		}else if (message.getContent() instanceof ImageMessage) {
			ImageMessage imageMessage = (ImageMessage) message.getContent();
			Intent intentPhoto = new Intent(context, PhotoActivity.class);
			// Prefers the local copy: an image already on the device opens from its local Uri, and
			// one only on the server opens from its remote Uri. The thumbnail extra is added only
			// when present, matching PhotoActivity's optional read.
			intentPhoto.putExtra("photo", imageMessage.getLocalUri() == null ? imageMessage.getRemoteUri() : imageMessage.getLocalUri());
			if(imageMessage.getThumUri() != null)
				intentPhoto.putExtra("thumbnail", imageMessage.getThumUri());

			context.startActivity(intentPhoto);
		}else if(message.getContent() instanceof PublicServiceMultiRichContentMessage){
			Log.e(logTag, "----PublicServiceMultiRichContentMessage-------");
		}else if(message.getContent() instanceof PublicServiceRichContentMessage){
			Log.e(logTag, "----PublicServiceRichContentMessage-------");
		}


		Log.d("Begavior", message.getObjectName() + ":" + message.getMessageId());
		return false;
	}

	@Override
	public boolean onMessageLinkClick(Context context, String link) {
		return false;
	}

	@Override
	public boolean onMessageLongClick(Context context, View view, Message message) {
		Log.e(logTag, "----onMessageLongClick");
		return false;
	}

	@Override
	public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
		return null;
	}

	/**
	 * Forward the conversation type and target id to RongIMClient's start call, as
	 * joinRealTimeLocation does for its join call.
	 */
	final void startRealTimeLocation(Context context, Conversation.ConversationType conversationType, String targetId) {
		RongIMClient.getInstance().startRealTimeLocation(conversationType, targetId);
	}

	final void joinRealTimeLocation(Context context, Conversation.ConversationType conversationType, String targetId) {
		RongIMClient.getInstance().joinRealTimeLocation(conversationType, targetId);
	}

	@Override
	public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {
		// The callback is stored on the application object before the search screen opens, and
		// this method never calls it itself. FLAG_ACTIVITY_NEW_TASK lets the start succeed when
		// context is not an Activity.
		AdviserAppliction.getInstance().setLocationCallback(locationCallback);
		Intent intent = new Intent(context, PoiSearchActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
		// Order matters. Text and contact-notification content are checked first, so a
		// conversation from sys_cus_xunjia whose last message is text returns false without
		// opening the inquiry screen. Only other content types reach the sender id check.
		MessageContent content = uiConversation.getMessageContent();
		Log.e(logTag, "--------onConversationClick-------");
		if (content instanceof TextMessage) {
			TextMessage  textMessage = (TextMessage ) content;
			String extra = textMessage.getExtra();  //附加信息
		}
		else if(content instanceof ContactNotificationMessage){
			Log.e(logTag, "---onConversationClick--ContactNotificationMessage-");
			return true;
		}
		else if (uiConversation.getConversationSenderId().equals("sys_cus_xunjia")) {
			// Starts the activity from the tapping context but builds the intent with the
			// manager's stored context.
			context.startActivity(new Intent(this.context, CustomerInquiryActivity.class));

			return true;
		}
		return false;
	}

	@Override
	public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
		return false;
	}

	@Override
	public void onComplete(a_2 request, Object result) {

	}

	@Override
	public void onFailure(a_2 request, BaseException exception) {

	}
}
