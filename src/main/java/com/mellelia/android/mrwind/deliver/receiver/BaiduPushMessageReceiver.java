/*
 * Receives callbacks from the Frontia push SDK and turns each JSON pass-through message into
 * broadcasts, full-screen activities and system notifications. onBind registers the user and
 * channel with the feedback manager, posts the user id to the server as the push token and records
 * the bind state, which onUnbind clears. onMessage parses the payload and hands it to
 * handlerMessage, which routes on the source and type fields only while the win_shared preference
 * wind_status equals allow. Each show* helper picks a title, sound and tap intent and ends in
 * showNotification, which builds the notification and, for new orders, posts it a second time
 * through the static repeatTimer.
 */
package com.mellelia.android.mrwind.deliver.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.baidu.android.feedback.FeedbackManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.AnnounceDetailActivity;
import com.mellelia.android.mrwind.deliver.activity.BlogDetailActivity;
import com.mellelia.android.mrwind.deliver.activity.NotifyCommonActivity;
import com.mellelia.android.mrwind.deliver.activity.NotifyEarnActivity;
import com.mellelia.android.mrwind.deliver.activity.NotifyForceActivity;
import com.mellelia.android.mrwind.deliver.activity.NotifyReminderDeliverActivity;
import com.mellelia.android.mrwind.deliver.activity.NotifyRewardActivity;
import com.mellelia.android.mrwind.deliver.activity.NotifyTeammateJoinActivity;
import com.mellelia.android.mrwind.deliver.activity.NotifyTeammateLeaveActivity;
import com.mellelia.android.mrwind.deliver.activity.WindMainActivity;
import com.mellelia.android.mrwind.deliver.model.Announce;
import com.mellelia.android.mrwind.deliver.processor.PostPushToken;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.BaiduUtils;
import com.mellelia.android.mrwind.deliver.util.DebugLog;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Across calls it keeps only the static repeatTimer; all other persistent state lives in the
 * win_shared preferences.
 */
public class BaiduPushMessageReceiver extends FrontiaPushMessageReceiver {
  public final static String TAG = BaiduPushMessageReceiver.class.getSimpleName();
  public final static String OTHER_NOTIFICATION_ACTION = "com.mellelia.mrwind.otherNotifi";
  public final static String ONDELIVERY_NOTIFY = "com.mellelia.mrwind.notify.ondelivery";
  /**
   * Static, so it is shared by every receiver instance; showNotification cancels the previous
   * timer before scheduling a new repeat, which keeps at most one new-order repeat pending.
   */
  public static Timer repeatTimer = null;

  @Override
  public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
                     String requestId) {
    String responseString =
        "onBind errorCode=" + errorCode + " appid=" + appid + " userId=" + userId + " channelId="
            + channelId + " requestId=" + requestId;
    DebugLog.d(responseString);
    // The feedback setup and the token post run for any errorCode; only the bind flag below
    // depends on success.
    FeedbackManager.getInstance(context).setupPush(userId, channelId);
    postPushToken(userId, context);

    // Zero is the success code; on any other value the stored bind state is left as it was.
    if (errorCode == 0) {
      BaiduUtils.setBind(context, true);
    }

  }

  @Override
  public void onMessage(Context context, String message, String customContentString) {
    String messageString = "透传消息 message=\"" + message + "\" customContentString=" + customContentString;
    DebugLog.d(messageString);
    try {
      // message must be the text of a JSON object; malformed input throws JSONException, which is
      // printed, and the message is dropped with nothing shown.
      JSONObject jsonObject = new JSONObject(message);
      handlerMessage(context, jsonObject);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }


  /**
   * Builds a two-key JSON body, token and app_type deliver, so a token of abc is sent as an object
   * holding token abc and app_type deliver, posted through PostPushToken as application/json.
   */
  private void postPushToken(String token, final Context ctx) {
    Map<String, String> param = new HashMap<String, String>();
    param.put("token", token);
    param.put("app_type", "deliver");
    // getBytes() uses the platform default charset, which is UTF-8 on Android.
    HttpEntity entity = new ByteArrayEntity(new Gson().toJson(param).getBytes());
    // Both success callbacks do nothing; a failure only shows its message as a toast, and the
    // token is not posted again from here.
    ProcessorCallback processorCallback = new ProcessorCallback<String>() {
      @Override
      public void onSucess(int statusCode, String o) {
      }

      @Override
      public void onSucess(int statusCode, List<String> list) {

      }

      @Override
      public void onFail(String message) {
        SystemUtils.showToast(ctx, message);
      }
    };
    PostPushToken postPushToken = new PostPushToken(ctx, null, entity, "application/json", processorCallback, String.class);
    postPushToken.process();
  }


  /**
   * 分发通知消息
   *
   * @param context Context
   * @param message JSONObject
   */
  private void handlerMessage(Context context, JSONObject message) {
    // Every message must carry source, type, is_emergency and content; if any is missing the
    // getter throws JSONException and the message is dropped before it reaches Monitor.
    try {
      SharedPrefsUtil spUtil = new SharedPrefsUtil(context, "win_shared");
      String source = message.getString("source");
      String type = message.getString("type");
      boolean is_emergency = message.getBoolean("is_emergency");
      JSONObject content = message.getJSONObject("content");

      Map<String, String> monitorParam = new HashMap<String, String>();
      monitorParam.put("source", source);
      monitorParam.put("type", type);
      // Reporting to Monitor happens before the wind_status check, so messages that are ignored
      // below are still reported with their source and type.
      Monitor.push(monitorParam);

      //判断当前用户是否正在抢单，如果不是抢单状态，收到的消息一律忽略
      String wind_status = spUtil.getStringSP("wind_status", "");
      // wind_status defaults to empty, so a device that never stored allow ignores everything;
      // showNewAnnounceNotification clears it for announce types 20001 and 20002, and from then on
      // every push is ignored until allow is stored again.
      if (wind_status.equals("allow")) {
        if (source.equals("order")) {
          if (type.equals("new_order")) {
            //发出收到新订单的广播
            Intent intent = new Intent("com.mellelia.mrwind.ACTION_NEW_ORDER");
            // shop_id is optional; the new-order broadcast goes out with or without it.
            if (content.has("shop_id")) {
              intent.putExtra("com.mellelia.mrwind.EXTRA_SHOP_ID", content.getString("shop_id"));
            }
            // Order here is broadcast, then screen wake-up, then the repeating notification.
            context.sendBroadcast(intent);
            //唤醒手机
            wakePhone(context);
            //新订单
            String title;
            String msg;
            if (is_emergency) {
              title = "有紧急订单啦!";
            } else {
              title = "有新的订单啦!";
            }
            // An absent or empty shop_name falls back to the nearby wording; a shop_name of A店
            // gives "A店有新的订单啦,赶快去抢单!".
            if (content.has("shop_name")) {
              String shop_name = content.getString("shop_name");
              if (shop_name == null || "".equals(shop_name)) {
                msg = "附近有新的订单啦,赶快去抢单!";
              } else {
                msg = shop_name + "有新的订单啦,赶快去抢单!";
              }
            } else {
              msg = "附近有新的订单啦,赶快去抢单!";
            }
            //展示通知
            showNewOrderNotification(context, title, msg, is_emergency);
          } else if (type.equals("remind_deliver")) {
            Intent intent = new Intent(context, NotifyReminderDeliverActivity.class);
            // shop_name is required here; if it is missing, the activity and the reminder
            // notification are both skipped.
            String shopName = content.getString("shop_name");
            intent.putExtra("shopName", shopName);
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver context is not an activity; the
            // other activity starts in this method set it for the same reason.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            //提醒器，只有系统通知
            showReminderNotification(context, "商家催单啦!", "请尽快到店取货!");
          } else if (type.equals("validate_to_deliver")) {
            String shop_name = content.getString("shop_name");
            // tip comes from the top-level message while shop_name and order_count come from
            // content, so a tip placed inside content throws and nothing is shown.
            double tip = message.getDouble("tip");
            int order_count = content.getInt("order_count");
            Intent intent = new Intent(context, NotifyEarnActivity.class);
            intent.putExtra("shop_name", shop_name);
            intent.putExtra("order_count", order_count);
            intent.putExtra("tip", tip);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
          } else if (type.equals("revoke_error_to_deliver") || type.equals("order_breach") || type.equals("error_to_deliver")) {
            Type announceType = new TypeToken<Announce>() {
            }.getType();
            Announce announce = new Gson().fromJson(content.toString(), announceType);
            showNewAnnounceNotification(context, announce);
          }
        } else if (source.equals("deliver")) {
          if (type.equals("deliver_team_new_add")) {
            // Only the first entry of new_deliver_info is used; an empty array throws
            // JSONException and the activity is not started.
            JSONArray deliverInfo = content.getJSONArray("new_deliver_info");
            String name = deliverInfo.getJSONObject(0).getString("name");
            //进活动
            Intent intent = new Intent(context, NotifyTeammateJoinActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("name", name);
            context.startActivity(intent);
          } else if (type.equals("deliver_team_remove")) {
            // The team name is read from the nested team_info object, not from content itself.
            JSONObject team_info = content.getJSONObject("team_info");
            String team_name = team_info.getString("name");
            //进活动
            Intent intent = new Intent(context, NotifyTeammateLeaveActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("team_name", team_name);
            context.startActivity(intent);
          } else if (type.equals("deliver_punish")) {
            // content.type is the punish kind and is separate from the message type;
            // showPunishNotification treats 0 as a punishment and any other value as an award.
            int punishType = content.getInt("type");
            int amount = content.getInt("amount");
            String reason = content.getString("reason");
            //进活动
            Intent intent = new Intent(context, NotifyRewardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("punishType", punishType);
            intent.putExtra("amount", amount);
            intent.putExtra("reason", reason);
            context.startActivity(intent);
            //系统通知
            showPunishNotification(context, punishType);
          } else if (type.equals("deliver_notice")) {
            // Same Announce mapping as the order announce types, so a deliver_notice of type 20001
            // or 20002 also clears wind_status.
            Type announceType = new TypeToken<Announce>() {
            }.getType();
            Announce announce = new Gson().fromJson(content.toString(), announceType);
            showNewAnnounceNotification(context, announce);
          } else if (type.equals("force_deliver_notice")) {
            // title, body and create_time are all required; any missing key stops the forced
            // notice from opening.
            String title = content.getString("title");
            String msg = content.getString("body");
            String time = content.getString("create_time");
            Intent intent = new Intent(context, NotifyForceActivity.class);
            intent.putExtra("com.mellelia.mrwind.EXTRA_TITLE", title);
            intent.putExtra("com.mellelia.mrwind.EXTRA_MSG", msg);
            intent.putExtra("com.mellelia.mrwind.EXTRA_TIME", time);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
          }
        } else if (source.equals("notice")) {
          if (type.equals("blog")) {
            String id = content.getString("id");
            String title = content.getString("title");
            String link = content.getString("link");
            //blog_count加1
            int count = spUtil.getIntSP("blog_count", 0);
            spUtil.setIntSP("blog_count", count + 1);
            showBlogNotification(context, id, title, link);
          }
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Turns the screen on at full brightness for a new order. The wake lock is released by a
   * one-shot CountDownTimer whose interval equals its 10 s length, so onTick has no work and
   * onFinish runs once.
   */
  private void wakePhone(Context context) {
    //第一步，创建电源管理器PowerManager
    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    //第二步，创建唤醒锁实例，PowerManager类提供了多种锁，功能也不一样，有用的就以下几种
    //    PARTIAL_WAKE_LOCK，CPU保持运行，屏幕和键盘灯允许关闭；
    //    SCREEN_DIM_WAKE_LOCK，屏幕可以显示，但是可能会关闭键盘灯；
    //    SCREEN_BRIGHT_WAKE_LOCK，屏幕会呈现最亮，但是键盘灯可能会关闭；
    //    FULL_WAKE_LOCK，CPU、屏幕和键盘灯都会保持在最亮的状态运行；
    //    ACQUIRE_CAUSES_WAKEUP, 唤醒设置锁
    int flags = PowerManager.ACQUIRE_CAUSES_WAKEUP
        | PowerManager.SCREEN_BRIGHT_WAKE_LOCK;
    final PowerManager.WakeLock wl = pm.newWakeLock(flags, "wakePhone");
    //第三步，获取唤醒锁
    wl.acquire();
    //第四步，在执行完需要的功能之后，必须要释放唤醒锁
    CountDownTimer timer = new CountDownTimer(10000, 10000) {
      @Override
      public void onTick(long millisUntilFinished) {
        //nothing to do
      }

      @Override
      public void onFinish() {
        //当倒计时完成时，释放唤醒锁
        wl.release();
      }
    };
    timer.start();
  }

  /**
   * Builds and posts one notification; a null or empty soundUri uses the default sound, and any
   * other value is played from the given URI.
   */
  private void showNotification(Context context, String title, String content, String soundUri,
                                PendingIntent pi, boolean repeat) {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
    builder.setSmallIcon(R.drawable.notification_icon);
    builder.setContentTitle(title);
    builder.setContentText(content);
    if (TextUtils.isEmpty(soundUri)) {
      builder.setDefaults(Notification.DEFAULT_SOUND);
    } else {
      builder.setSound(Uri.parse(soundUri));
    }
    // The pattern starts with a 500 ms pause and then alternates; eleven entries give five 500 ms
    // vibrations.
    builder.setVibrate(new long[]{500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500});
    builder.setOnlyAlertOnce(false);
    builder.setOngoing(false);
    builder.setAutoCancel(true);
    // A null pi, as passed by showPunishNotification and by the 20001/20002 announce path, leaves
    // the notification with no tap action.
    if (pi != null) {
      builder.setContentIntent(pi);
    }
    final NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Random r = new Random();
    // A fresh random id per call lets separate notifications stack instead of replacing each
    // other.
    final int notify_id = r.nextInt();

    final Notification notification = builder.getNotification();
    // With repeat set, the same notification is posted at once and again 10 s later under one id,
    // so the second post replaces the first and alerts again because only-alert-once is off. The
    // task cancels itself after its second run (flag reaches 2), leaving the shared timer alone.
    if (repeat) {
      //如果是新订单，需要重复提醒
      TimerTask repeatNotifyTask = new TimerTask() {
        private int flag = 0;

        @Override
        public void run() {
          flag++;
          notificationManager.notify(notify_id, notification);
          if (flag > 1) {
            cancel();
          }
        }
      };
      // A new order cancels any still-pending repeat from an earlier order; notifications already
      // posted stay, and only the latest order gets its second alert.
      if (repeatTimer != null) {
        repeatTimer.cancel();
      }
      repeatTimer = new Timer();
      repeatTimer.schedule(repeatNotifyTask, 0, 10000);
    } else {
      notificationManager.notify(notify_id, notification);
    }
  }

  /**
   * 展示返佣信息通知
   *
   * @param context  Context
   * @param announce Announce
   */
  private void showNewAnnounceNotification(Context context, Announce announce) {
    SharedPrefsUtil spUtil = new SharedPrefsUtil(context, "win_shared");
    //离职(20001)或封禁(20002)通知不跳转详情
    Intent intent = null;
    PendingIntent pi = null;
    String type = announce.getType();
    // For 20001 and 20002 it clears wind_status, stores CHECK_QUITTED or CHECK_STATUS_BANNED in
    // check_status and broadcasts ACTION_RESIGN, leaving intent and pi null so the notification
    // opens nothing; any other type marks the announce list for refresh and opens the detail
    // screen on tap.
    if ("20001".equals(type) || "20002".equals(type)) {
      spUtil.setStringSP("wind_status", "");
      String status = "";
      if ("20001".equals(type)) {
        status = "CHECK_QUITTED";
      } else {
        status = "CHECK_STATUS_BANNED";
      }
      spUtil.setStringSP("check_status", status);
      Intent intentResign = new Intent("com.mellelia.mrwind.ACTION_RESIGN");
      context.sendBroadcast(intentResign);
    } else {
      //需要刷新返佣公告
      spUtil.setBooleanSP("need_refresh_announce_list", true);
      //去返佣公共详情
      intent = new Intent(context, AnnounceDetailActivity.class);
      intent.putExtra("com.mellelia.mrwind.EXTRA_ANNOUNCE", announce);
      intent.putExtra("com.mellelia.mrwind.EXTRA_MODE", 1);
      // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per target activity, so a
      // later announce replaces the extras of an earlier one and every such notification opens the
      // latest announce.
      pi = PendingIntent
          .getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    // Both branches post the notification and start NotifyCommonActivity; for 20001 and 20002 the
    // EXTRA_INTENT it receives is null.
    showNotification(context, announce.getTitle(), announce.getBody(), null, pi, false);
    Intent common = new Intent(context, NotifyCommonActivity.class);
    common.putExtra("com.mellelia.mrwind.EXTRA_TITLE", announce.getTitle());
    common.putExtra("com.mellelia.mrwind.EXTRA_MSG", announce.getBody());
    common.putExtra("com.mellelia.mrwind.EXTRA_INTENT", intent);
    common.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(common);
  }

  /**
   * 展示动态播报信息通知
   *
   * @param context Context
   * @param id      String id
   * @param content String content
   * @param link    String link
   */
  private void showBlogNotification(Context context, String id, String content, String link) {
    // content is the blog title handed over by handlerMessage; id and link go to
    // BlogDetailActivity for the detail page.
    Intent intent = new Intent(context, BlogDetailActivity.class);
    intent.putExtra("com.mellelia.mrwind.EXTRA_ID", id);
    intent.putExtra("com.mellelia.mrwind.EXTRA_TITLE", "动态播报详情");
    intent.putExtra("com.mellelia.mrwind.EXTRA_URL", link);
    // SINGLE_TOP reuses a BlogDetailActivity already at the top of its task instead of stacking
    // another.
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    final PendingIntent pi = PendingIntent
        .getActivity(context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT);
    showNotification(context, "有新的动态播报啦", content, null, pi, false);
    Intent common = new Intent(context, NotifyCommonActivity.class);
    common.putExtra("com.mellelia.mrwind.EXTRA_TITLE", "你有一条新的动态播报啦！");
    common.putExtra("com.mellelia.mrwind.EXTRA_MSG", content);
    common.putExtra("com.mellelia.mrwind.EXTRA_INTENT", intent);
    common.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(common);
  }

  /**
   * 展示新订单通知
   *
   * @param context Context
   * @param title   String title
   * @param content String content
   */
  private void showNewOrderNotification(Context context, String title, String content,
                                        boolean is_emergency) {
    String uri = null;
    if (is_emergency) {
      uri = "android.resource://" + context.getPackageName() + "/" + R.raw.emergency;
    } else {
      uri = "android.resource://" + context.getPackageName() + "/" + R.raw.fengsound;
    }
    Intent intent = new Intent(context, WindMainActivity.class);
    final PendingIntent pi = PendingIntent
        .getActivity(context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT);
    // This is the only caller that passes repeat true, so only new orders alert a second time 10 s
    // later.
    showNotification(context, title, content, uri, pi, true);
  }

  /**
   * 展示提醒到店提醒信息通知
   *
   * @param context Context
   * @param title   String title
   * @param content String content
   */
  private void showReminderNotification(Context context, String title, String content) {
    // Reminders play their own raw sound once, with a tap that opens WindMainActivity.
    String uri = "android.resource://" + context.getPackageName() + "/" + R.raw.reminder_deliver;
    Intent intent = new Intent(context, WindMainActivity.class);
    final PendingIntent pi = PendingIntent
        .getActivity(context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT);
    showNotification(context, title, content, uri, pi, false);
  }


  private void showPunishNotification(Context context, int punishType) {
    String title;
    String msg;
    String soundUri;
    // Only 0 counts as a punishment; any other value, 1 or -1 for example, gets the award title
    // and sound.
    if (punishType == 0) {
      title = "惩罚";
      msg = "您有新的惩罚信息，请查看";
      soundUri = "android.resource://" + context.getPackageName() + "/" + R.raw.punish;
    } else {
      title = "奖励";
      msg = "您有新的奖励信息，请查看";
      soundUri = "android.resource://" + context.getPackageName() + "/" + R.raw.award;
    }
    showNotification(context, title, msg, soundUri, null, false);
  }

  @Override
  public void onNotificationClicked(Context context, String title, String description,
                                    String customContentString) {
    // Logs the click; custom content that is not valid JSON is printed as a JSONException.
    String notifyString =
        "通知点击 title=\"" + title + "\" description=\"" + description + "\" customContent="
            + customContentString;
    DebugLog.d(notifyString);

    // 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
    if (!TextUtils.isEmpty(customContentString)) {
      JSONObject customJson = null;
      try {
        customJson = new JSONObject(customContentString);
        String myvalue = null;
        if (!customJson.isNull("mykey")) {
          myvalue = customJson.getString("mykey");
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onSetTags(Context context, int errorCode, List<String> sucessTags,
                        List<String> failTags, String requestId) {
    // Each tag callback here only logs its result.
    String responseString = "onSetTags errorCode=" + errorCode + " sucessTags=" + sucessTags
        + " failTags=" + failTags + " requestId=" + requestId;
    DebugLog.d(responseString);
  }

  @Override
  public void onDelTags(Context context, int errorCode, List<String> sucessTags,
                        List<String> failTags, String requestId) {
    String responseString = "onDelTags errorCode=" + errorCode + " sucessTags=" + sucessTags
        + " failTags=" + failTags + " requestId=" + requestId;
    DebugLog.d(responseString);
  }

  @Override
  public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
    String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
    DebugLog.d(responseString);
  }

  @Override
  public void onUnbind(Context context, int errorCode, String requestId) {
    String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
    DebugLog.d(responseString);
    // Mirrors onBind: the bind flag is cleared only when errorCode is 0.
    if (errorCode == 0) {
      BaiduUtils.setBind(context, false);
    }
  }


}
