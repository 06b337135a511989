/*
 * Keeps the app's chat session in shared static state: the IM kit, a login flag, the activity in
 * front, the current partner's record and a chat-enabled flag that gates outgoing messages. login2
 * must run first, because it builds the kit and attaches listeners before logging in. Most other
 * methods skip their work while imKit is null, but sendMessage and sendTextMessage need it set.
 * The chat flag is set from the server when a chat opens, flipped by toggleChatSession once the
 * server accepts a switch, and updated by transparent custom messages pushed from the partner. The
 * before-send hook reads this flag to pass, drop or replace outgoing messages.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.IYWMessageLifeCycleListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.squareup.okhttp.Response;
import com.dorvavan.common.DorvavanApp;
import com.dorvavan.common.module.activity.im.ImOnClickAssistActivity;
import com.dorvavan.uetogether.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImChatManager {

	/**
	 * Assigned by initKit and null until then; the methods that check it do nothing while it is
	 * null.
	 */
	public static YWIMKit imKit = null;
	/**
	 * Becomes true only in the login success callback; logout2 acts only while it is true.
	 */
	public static boolean loggedIn = false;
	/**
	 * Assigned outside this class. It hosts the closed-chat dialog and must be live for an avatar
	 * tap to open a profile.
	 */
	public static Activity currentActivity;
	/**
	 * Target of the intent built when a chat avatar is tapped; while it is null, taps open
	 * nothing.
	 */
	public static Class<? extends ImOnClickAssistActivity> profileActivityClass=null;
	public static Class<? extends ImOnClickAssistActivity> chatActivityClass=null;
	/**
	 * The partner's user record from the last successful loadChatUser. Its id is used to match
	 * pushes and as the target in toggleChatSession, which does nothing while it is null.
	 */
	public static JSONObject patientInfo;
	/**
	 * Whether ordinary outgoing messages may be sent in the current chat; it starts true and is
	 * rewritten on each chat open.
	 */
	public static boolean chatEnabled = true;
	public static JSONArray cachedJsonArray;
	
	/**
	 * Picks the app key by platform: 0 uses the first key and any other value uses the second.
	 * Because imKit is reassigned here, registerListeners has to follow, as login2 does.
	 */
	public static void initKit(String uid) {
		imKit = (YWIMKit) ImKitFactory.getIMKitInstance(uid, DorvavanApp.APP_PLATFORM == 0 ? "YOUR_IM_APP_KEY_1" : "YOUR_IM_APP_KEY_2");
		
		imKit.setEnableNotification(true);// 开启消息通知
        imKit.setResId(R.drawable.ic_launcher);// 设置通知icon资源ID
        imKit.setAppName(UiUtil.getString(R.string.app_name));// 设置应用别名
	}
	
	/**
	 * Attaches to the current kit an unread listener, a push listener, a before-send hook and an
	 * avatar-click callback. Does nothing while imKit is null.
	 */
	public static void registerListeners() {
		if (imKit != null) {
			//设置未读消息数量监听
			imKit.getConversationService()
				.addTotalUnreadChangeListener(new IYWConversationUnreadChangeListener() {
					
					@Override
					public void onUnreadChange() {
						BroadcastUtils.sendBroadcast(DorvavanApp.APP_CONTEXT, "PATIENT_IM_UNREAD_CHANGE_BROADCAST", null);
					}
				});
			
			imKit.getConversationService().addPushListener(new IYWPushListener() {
				
				@Override
				public void onPushMessage(YWTribe yWTribe, YWMessage yWMessage) {
				}
				
				@Override
				public void onPushMessage(IYWContact yWContact, YWMessage message) {
					// A push is treated as a control message only when it is a custom message with
					// sub type 66 or 17, has the transparent flag set, and comes from the current
					// partner.
					int subType = message.getSubType();
					
					if (subType == 66 
							|| subType == 17) {
						YWCustomMessageBody body = (YWCustomMessageBody) message.getMessageBody();
						
						int transparentFlag = body.getTransparentFlag();
						
						if (transparentFlag == 1) {
							// The partner id is compared as a string, so a push from anyone other
							// than the open chat's partner leaves chatEnabled unchanged.
							if (patientInfo != null && (patientInfo.optInt("id") + "").equals(yWContact.getUserId())) {
								try {
									String content = body.getContent();
								
									// Content that does not start with a brace is ignored rather
									// than parsed.
									if (content.startsWith("{")) {
										JSONObject json = new JSONObject(content);
										
										if (json != null) {
											int type = json.optInt("type");
											int refval = json.optInt("refval");
											
											// Type 124 is the switch notice that toggleChatSession
											// sends. refval 1 opens the chat and any other value
											// closes it; for example, {"type":124,"refval":0} sets
											// chatEnabled to false.
											if (type == 124) {
												chatEnabled = refval == 1;
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			});
			
			//whether allow send message
			imKit.getConversationService().setMessageLifeCycleListener(new IYWMessageLifeCycleListener() {
				
				@Override
				public void onMessageLifeFinishSend(YWMessage arg0,
						YWMessageType.SendState arg1) {
				}
				
				@Override
				public YWMessage onMessageLifeBeforeSend(YWConversation conversation, YWMessage msg) {
					// Returns msg when it is allowed. Otherwise it returns null on platform 1
					// after showing the dialog, or on other platforms a local closed-chat notice
					// built to replace msg.
					int subType = msg.getSubType();
					
					boolean allowed = chatEnabled;
					
					// Conversations whose id contains 优医汇助理 skip the gate entirely and always get
					// msg back unchanged.
					if (conversation.getConversationId().indexOf("优医汇助理") <= -1) {
						if (!chatEnabled) {
							// While the chat is closed, local messages and transparent custom
							// messages of sub type 66 or 17 still pass; every other message is
							// blocked.
							if (msg.getIsLocal()) {
								allowed = true;
							} else {
								if (subType == 66 
										|| subType == 17) {
									YWCustomMessageBody body = (YWCustomMessageBody) msg.getMessageBody();
									
									int transparentFlag = body.getTransparentFlag();
									
									allowed = (transparentFlag == 1);
								}
							}
						}
						
						if (!allowed) {
							if (DorvavanApp.APP_PLATFORM == 1) {
								showChatClosedDialog(currentActivity);
							} else {
								try {
									JSONObject json = new JSONObject();
									json.put("type", 121);
									json.put("refval", 0);
									json.put("title", "当前会话已关闭");
									json.put("content", "继续更新病历，病情可获得医生更多关注");
									json.put("icon", "http://img.example/attach/chat_closed_icon.jpg");
									
									YWCustomMessageBody body = new YWCustomMessageBody();
									body.setContent(json.toString());
									body.setSummary("当前会话已关闭");
									
									// The outgoing message is replaced by this local type-121
									// notice; if building the JSON fails, control falls through to
									// the null below.
									msg = MessageFactory.createCustomMessage(body);
									msg.setIsLocal(true);
									
									return msg;
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							return null;
						}
					}
					
					return msg;
				}
			});
			
		    //设置头像点击后显示的界面
			imKit.getIMCore().getContactService().setContactHeadClickCallback(new IYWContactHeadClickCallback() {
					
					@Override
					public Intent onShowProfileActivity(String userId, String appKey) {
						// No profile intent is built for the reserved user id, for ids containing
						// 优医汇助理, when no profile class is set, or when there is no live foreground
						// activity.
						if(StringUtil.isSame(AppConstants.reservedUserId, userId) || userId.indexOf("优医汇助理") > -1 
								|| profileActivityClass==null 
								|| currentActivity == null || currentActivity.isFinishing()) return null;
						Intent intent = new Intent(DorvavanApp.APP_CONTEXT, profileActivityClass);
						intent.putExtra("userId", userId);
						intent.putExtra("profile", true);
						return intent;
					}
					
					@Override
					public Intent onDisposeProfileHeadClick(Context context, String userId, String appKey) {
						return null;
					}
			});
		}
	}
	
	/**
	 * Rebuilds the kit for userId and registers the listeners before logging in, so the hooks are
	 * in place when the session starts. Only success is handled: it sets loggedIn and broadcasts
	 * the unread change, while progress and error callbacks leave loggedIn false.
	 */
	public static void login2(final String userId, String password) {
		initKit(userId);
		registerListeners();
		
		if (imKit != null) {
			imKit.getLoginService().login(ImCredentialsFactory.createLoginParam(userId, password), new IWxCallback() {
					
					@Override
					public void onSuccess(Object... arg0) {
						loggedIn = true;
						BroadcastUtils.sendBroadcast(DorvavanApp.APP_CONTEXT, "PATIENT_IM_UNREAD_CHANGE_BROADCAST", null);
					}
					
					@Override
					public void onProgress(int arg0) {
					}
					
					@Override
					public void onError(int arg0, String arg1) {
					}
			});
		}
	}
	
	public static void logout() {
		logout2();
	}
	
	/**
	 * Clears loggedIn before the service call, so a second call does nothing even if this logout
	 * does not succeed. The unread broadcast goes out only on a successful logout.
	 */
	public static void logout2() {
		if (loggedIn) {
			loggedIn = false;
			
			if (imKit != null) {
				imKit.getLoginService().logout(new IWxCallback() {
					@Override
					public void onSuccess(Object... arg0) {
						BroadcastUtils.sendBroadcast(DorvavanApp.APP_CONTEXT, "PATIENT_IM_UNREAD_CHANGE_BROADCAST", null);
					}
					
					@Override
					public void onProgress(int arg0) {
					}
					
					@Override
					public void onError(int arg0, String arg1) {							
					}
				});
			}
		}
	}
	
	/**
	 * A toAppId containing 优医汇助理 routes to the e-service contact of that name and ignores
	 * imAccount. Any other id becomes an app contact under imAccount, which callers here pass as
	 * an app key. The conversation is created if it is missing, and the body is wrapped as a
	 * custom message, optionally marked local, then sent with no callback.
	 */
	public static void sendMessage(String toAppId, String imAccount,YWMessageBody body, boolean isLocal) {
		IYWConversationService service = imKit.getIMCore().getConversationService();
		YWConversation conversation;
		if(toAppId.indexOf("优医汇助理") > -1) {
			EServiceContact contact = new EServiceContact("优医汇助理");
			conversation = service.getConversationCreater().createConversationIfNotExist(contact);
		} else {
			IYWContact contact = ContactFactory.createAppContact(toAppId, imAccount);
			conversation = service.getConversationCreater().createConversationIfNotExist(contact);
		}

		YWMessage message = MessageFactory.createCustomMessage(body);
		
		if (isLocal) {
			message.setIsLocal(true);
		}
		
		conversation.getMessageSender().sendMessage(message, 120L, null);
	}
	
	/**
	 * Uses the same contact routing as sendMessage, but wraps plain text and never marks the
	 * message local.
	 */
	public static void sendTextMessage(String toAppId, String imAccount, String text) {
		IYWConversationService service = imKit.getIMCore().getConversationService();
		YWConversation conversation;
		if(toAppId.indexOf("优医汇助理") > -1) {
			EServiceContact contact = new EServiceContact("优医汇助理");
			conversation = service.getConversationCreater().createConversationIfNotExist(contact);
		} else {
			IYWContact contact = ContactFactory.createAppContact(toAppId, imAccount);
			conversation = service.getConversationCreater().createConversationIfNotExist(contact);
		}
		YWMessage message = MessageFactory.createTextMessage(text);
		
		conversation.getMessageSender().sendMessage(message, 120L, null);	
	}

	/**
	 * Stops if LoginChecker fails or if toAppId equals the user's own id compared as a string. The
	 * assistant is matched here by equality, not by containment as in sendMessage. Any other id
	 * first loads the partner from the server, which sets patientInfo and chatEnabled before the
	 * chat screen opens, so the send gate and push matching then apply to that partner.
	 */
	public static void openChat(final Context context, final String toAppId) {
		if (!LoginChecker.checkLogin(context)) {
			return;
		}
		
		if ((AppConstants.userId + "").equals(toAppId)) {
			UiUtil.showToast("请不要和自己聊天");
			return;
		}
		
		if (imKit != null) {
			if (toAppId.equals("优医汇助理")) {
				EServiceContact contact = new EServiceContact("优医汇助理");
				Intent intent = imKit.getChattingActivityIntent(contact);
				context.startActivity(intent);
			} else {
				ClinicApi.loadChatUser(context, toAppId, new ApiResponseHandler(context) {
					@Override
					public void onSuccess(Response response, JSONObject res) {
						int resCode = res.optInt("resCode");
						
						if (resCode == 0) {
							if (res != null) {
								JSONObject data = res.optJSONObject("resultMap");
								JSONObject user = data.optJSONObject("user");
								
								patientInfo = user;
								
								// Only imFlag 1 enables chat; a missing or different value opens
								// the chat closed, so the before-send gate blocks ordinary
								// messages.
								boolean imFlag = res.optInt("imFlag") == 1 ? true : false;
								
								chatEnabled = imFlag;
								
								// The partner's app key follows isDoctorAccount, the same choice
								// toggleChatSession makes.
								String imAppKey = isDoctorAccount(patientInfo) ? "YOUR_IM_APP_KEY_2" : "YOUR_IM_APP_KEY_1";
								
								try {
									// friendFlag from the response is copied onto the stored user
									// record so that later readers of patientInfo find it there.
									patientInfo.put("friendFlag", res.optInt("friendFlag"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								Intent intent = imKit.getChattingActivityIntent(toAppId, imAppKey);
								context.startActivity(intent);
							}
						} else {
							String resMsg = res.optString("resMsg");
							onError(resCode,resMsg);
						}
					}
				});
			}
		}
	}
	
	public static int getUnreadCount() {
		// Returns 0 until initKit has run.
		return imKit != null ? imKit.getUnreadCount() : 0;
	}
	
	/**
	 * Starts chatActivityClass with the user id and a right flag; an empty id does nothing.
	 */
	public static void openUserProfile(Activity context, String userId) {
		if(StringUtil.isEmpty(userId)) return;
		Intent intent = new Intent(context, chatActivityClass);
		intent.putExtra("userId", userId);
		intent.putExtra("right", true);
		context.startActivity(intent);
	}
	
	/**
	 * The dialog is shown on currentActivity, but its callback toggles the chat using the activity
	 * passed in.
	 */
	public static void showChatClosedDialog(final Activity activity) {
		ConfirmDialogHelper.show(
				currentActivity, 
				"聊天已关闭", 
				"知道了", 
				"打开聊天",
				null, 
				new ActionCallback() {
					
					@Override
					public void onResult(Object... params) {
						toggleChatSession(activity);
					}
				});
	}
	
    /**
     * Asks the server to switch the current partner's chat to the opposite of chatEnabled; does
     * nothing without patientInfo. After a successful switch it sends the partner a transparent
     * type-124 notice, the kind the push listener above reads, plus a local copy carrying a
     * summary, and then flips chatEnabled.
     */
    public static void toggleChatSession(final Activity activity) {
    	if (patientInfo != null) {
    		ClinicApi.switchChatSession(
    				activity,
    				patientInfo.optInt("id") + "",
    				AppConstants.userId + "",
    				!chatEnabled,
    				new ApiResponseHandler(activity) {
    					@Override
				        public void onSuccess(Response response, JSONObject res) {
    						super.onSuccess(response, res);
    						
    						int resCode = res.optInt("resCode");
    						
    						if (resCode == 0) {
	    						int imFlag = res.optInt("imFlag");
	    						
	    						// Example: the chat is open and the server answers imFlag 1, so
	    						// only the toast shows and chatEnabled stays true. When the chat
	    						// is being opened, imFlag is not checked.
	    						if (chatEnabled && imFlag == 1) {
	    							UiUtil.showToast("订单进行中 不能关闭聊天");
	    						} else {
		    						try {
		    							String title = chatEnabled ? "当前会话已关闭" : "当前会话已打开";
		    							JSONObject json = new JSONObject();
		    							json.put("type", 124);
		    							json.put("refval", chatEnabled ? 0 : 1);
		    							json.put("title", title);
		    							json.put("content", chatEnabled ? "您将无法接收对方信息，可在右上方打开聊天" : "您可继续接收对方信息，可在右上方关闭聊天");
		    							json.put("icon", chatEnabled ? "http://img.example/attach/chat_closed_icon.jpg" : "http://attach.example/attach/chat_open_icon.png");
		    							
		    							String imAppKey = isDoctorAccount(patientInfo) ? "YOUR_IM_APP_KEY_2" : "YOUR_IM_APP_KEY_1";
		    							
		    							YWCustomMessageBody body = new YWCustomMessageBody();
										body.setTransparentFlag(1);
										body.setContent(json.toString());
		    							sendMessage(patientInfo.optInt("id") + "", imAppKey, body, false);
		    							
		    							YWCustomMessageBody localBody = new YWCustomMessageBody();
										localBody.setContent(json.toString());
										localBody.setSummary(title);
		    							sendMessage(patientInfo.optInt("id") + "", imAppKey, localBody, true);
		    						} catch (JSONException e) {
		    							e.printStackTrace();
		    						}
		    						
		    						// The flip comes after both sends, so the notice wording and
		    						// icon are chosen from the state before the switch.
		    						chatEnabled = !chatEnabled;
	    						}
    						} else {
								String resMsg = res.optString("resMsg");
								onError(resCode,resMsg);
							}
    					}
    					
    					@Override
				        public void onStart() {
    						super.onStart();
    					}
    				});
        }
    }

	/**
	 * True for a record with doctorFlag 1 and status 3, or for one carrying either clinic list key
	 * whatever its value. Example: {doctorFlag:1, status:2} with neither list gives false.
	 */
	public static boolean isDoctorAccount(JSONObject patientInfo2) {
		return (patientInfo2.optInt("doctorFlag") == 1 && patientInfo2.optInt("status") == 3)
				|| patientInfo2.has("assistantClinicList")
				|| patientInfo2.has("founderClinicList");
	}
	
}
