/*
 * Routes in-game purchases through one SMS billing backend chosen at start-up, credits
 * XHero.moneyTotal or baoshi when a purchase succeeds, and stores a bought-flag per item in a
 * record store. InitApplication must run first because it creates smsinfo, which every other call
 * delegates to. initSDK must run next: it stores the Activity used by the overloads that take no
 * Context and loads the flags. A purchase runs from into_MessageDialog through into_Message to
 * smsinfo.pay, and messageType remembers the item until sendSuccessLogic or sendMessageCancel is
 * called. isInPaying and isInDialog refuse a second purchase or dialog while one is open.
 */
package com.cl.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.cl.game.XHero;
import com.cl.sms.cm.CMSms;
import com.cl.sms.eg.EG3wSms;
import com.cl.sms.eg.EGSms;
import com.cl.sms.mm.MMSms;
import com.cl.sms.wo.WOSms;
import com.elrezo.houzidmx.CATMIDlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class SmsSDK {

	/**
	 * Default billing type. Only TYPE_MM_EG_WO and TYPE_CM_EG_WO make InitApplication consult the
	 * SIM, and checkSIM may then narrow the type to a single carrier.
	 */
	public static SMS_TYPE smsType = SMS_TYPE.TYPE_CM;

	public enum SMS_TYPE {
		TYPE_CM, // 中国移动
		TYPE_MM, // 移动MM
		TYPE_EG, // 电信天翼
		TYPE_WO, // 联通沃商店
		TYPE_MM_EG_WO,// mm,eg,wo
		TYPE_CM_EG_WO,// cm,eg,wo
		TYPE_EG3W // 电信包月
	}

	/**
	 * Backend created by InitApplication; every delegating method below dereferences it, so none
	 * of them may run before InitApplication.
	 */
	private static SmsInfo smsinfo;

	public static int baoshi;// 宝石数

	public static Activity smsActivity; // 应用Activity
	/** 存放计费数据的RMS */
	private static final String STR_RMS = "mewSmsData";

	/**
	 * 购买金钱1
	 */
	public static final int TYPE_BUY_JIN0 = 0;

	/**
	 * 购买宝石１
	 */
	public static final int TYPE_BUY_bao0 = 1;

	/**
	 * 购买金钱２
	 */
	public static final int TYPE_BUY_JIN1 = 2;

	/**
	 * 购买宝石２
	 */
	public static final int TYPE_BUY_bao1 = 3;

	/**
	 * 购买金钱３
	 */
	public static final int TYPE_BUY_JIN2 = 4;

	/**
	 * 购买宝石３
	 */
	public static final int TYPE_BUY_bao2 = 5;

	/**
	 * 购买金钱４
	 */
	public static final int TYPE_BUY_JIN3 = 6;

	/**
	 * 购买宝石４
	 */
	public static final int TYPE_BUY_bao3 = 7;

	/**
	 * Confirmation text indexed by purchase id. into_MessageDialog reads SMS_DESC[id], so ids
	 * passed to the dialog must lie in 0..9, even though isHaveBuy has room for 20.
	 */
	private static final String[] SMS_DESC = {// 付费提示文本
	"开启后续关卡，送套装和道具，您仅需花费8元",// 0
			"购买5个潜能点，您仅需花费2元",// 1
			"购买20个潜能点，您仅需花费5元",// 2
			"购买50个潜能点，您仅需花费10元",// 3
			"购买2000金币，您仅需花费3元",// 4
			"购买6000金币，您仅需花费6元",// 5
			"购买20000金币，您仅需花费15元",// 6
			"购买100个潜能点，30000金币，您仅需花费20元",// 7
			"复活角色，继续战斗，送一个暴怒，您仅需花费4元",// 8
			"购买3次暴怒，您仅需花费4元" // 9
	};

	/**
	 * 调用计费时传递的参数
	 */
	private static int messageType = 0;

	/**
	 * 标记是否付费中
	 */
	public static boolean isInPaying = false;
	/**
	 * Set while a confirmation dialog is showing and cleared by either button, so a second
	 * into_MessageDialog returns false until the user answers.
	 */
	private static boolean isInDialog = false;
	/**
	 * 标记是否已经购买了此选项
	 */
	public static boolean[] isHaveBuy = new boolean[20];

	/**
	 * 游戏应用开始时调用
	 */
	public static void InitApplication(Context appcontext) {
		// checkSIM rewrites smsType from the subscriber id prefix.
		if (smsType == SMS_TYPE.TYPE_MM_EG_WO
				|| smsType == SMS_TYPE.TYPE_CM_EG_WO)
			SmsSDK.checkSIM(appcontext.getApplicationContext());

		smsType = SMS_TYPE.TYPE_CM;
		switch (smsType) {
		case TYPE_CM:
			smsinfo = new CMSms();
			break;
		case TYPE_MM:
			smsinfo = new MMSms();
			break;
		case TYPE_EG:
			smsinfo = new EGSms();
			break;
		case TYPE_WO:
			smsinfo = new WOSms();
			break;
		case TYPE_EG3W:
			smsinfo = new EG3wSms();
			break;
		default:
			Toast.makeText(
					appcontext.getApplicationContext(),
					"无法读取sim卡运营商信息", Toast.LENGTH_LONG).show();
			break;
		}
		smsinfo.InitApplication(appcontext);
	}

	/**
	 * 初始化计费SDK并读取购买记录
	 */
	public static void initSDK(Activity context) {
		// The context-less overloads all pass this Activity, so they need initSDK to have run.
		smsActivity = context;
		smsinfo.initSDK(context);
		// Loads the bought flags after the backend is ready, replacing the default array of 20.
		SmsSDK.readRmsData();
	}

	public static boolean into_Message(Context context, int id, boolean isRepeated) {
		// An item already bought is refused unless isRepeated allows buying it again.
		if (isRepeated || !isHaveBuy[id]) {
			// Returns false without touching messageType when a purchase is already in flight or
			// pay reports failure.
			if (isInPaying || !smsinfo.pay(context, isRepeated, id))
				return false;
			// Opens the purchase and remembers the id so that sendSuccessLogic knows what to
			// credit.
			isInPaying = true;
			messageType = id;
			return true;
		} else
			return false;

	}

	public static boolean into_Message(int id, boolean isRepeated) {
		return into_Message(smsActivity, id, isRepeated);
	}

	/**
	 * 带确认框的付费请求
	 */
	public static boolean into_MessageDialog(final Context context, final int id, final boolean isRepeated) {
		if (!isRepeated && isHaveBuy[id])
			return false;
		if (isInPaying || isInDialog)
			return false;
		isInDialog = true;
		// Set before the dialog so the cancel path and the later into_Message both refer to this
		// id.
		messageType = id;
		// The dialog cannot be cancelled, so only the two buttons dismiss it, and each button
		// clears isInDialog.
		new AlertDialog.Builder(context).setMessage(SMS_DESC[id]).setCancelable(false)
				.setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						isInDialog = false;
						sendMessageCancel();
					}
				}).setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						isInDialog = false;
						into_Message(context, id, isRepeated);
					}
				}).show();
		// Always returns false; the outcome arrives later through the button callbacks, not
		// through this return value.
		return false;
	}

	public static boolean into_MessageDialog(final int id, final boolean isRepeated) {
		return into_MessageDialog(smsActivity, id, isRepeated);
	}

	public static boolean isMusicEnabled() {
		return smsinfo.isMusicEnabled();
	}

	public static boolean isLogin() {
		return smsinfo.isLogin();
	}

	public static void moreGame(Context context) {
		smsinfo.moreGame(context);
	}

	public static void moreGame() {
		moreGame(smsActivity);
	}

	public static void exitGame(Context context) {
		smsinfo.exitGame(context);
	}

	public static void exitGame() {
		exitGame(smsActivity);
	}

	public static void onPause(Context context) {
		smsinfo.onPause(context);
	}

	public static void onResume(Context context) {
		smsinfo.onResume(context);
	}

	public static void onDestroy(Context context) {
		smsinfo.onDestroy(context);
	}

	public static void sendSuccessLogic() {
		isInPaying = false;
		// Credits the id stored by into_Message. For example, messageType 3 (TYPE_BUY_bao1) adds
		// 10 to baoshi. An id outside 0..7 credits nothing but still triggers both saves.
		switch (messageType) {
		case TYPE_BUY_JIN0:
			XHero.moneyTotal += 10;
			break;
		case TYPE_BUY_bao0:
			baoshi += 2;
			break;
		case TYPE_BUY_JIN1:
			XHero.moneyTotal += 250;
			break;
		case TYPE_BUY_bao1:
			baoshi += 10;
			break;
		case TYPE_BUY_JIN2:
			XHero.moneyTotal += 600;
			break;
		case TYPE_BUY_bao2:
			baoshi += 25;
			break;
		case TYPE_BUY_JIN3:
			XHero.moneyTotal += 1500;
			break;
		case TYPE_BUY_bao3:
			baoshi += 100;
			break;
		}
		// Saves the bought flags first, then the game's own save data through CATMIDlet.display.
		saveRmsData();
		CATMIDlet.display.saveRMS();
	}

	public static void sendMessageCancel() {
		isInPaying = false;
		switch (messageType) {
		}
	}

	private static void saveRmsData() {
		RecordStore rs = null;
		try {
			// Opening without create fails when the store does not exist yet; the exception is
			// swallowed and rs stays null.
			rs = RecordStore.openRecordStore(STR_RMS, false);
		} catch (Exception e) {
		}
		if (rs == null) {
			rs = RecordStore.openRecordStore(STR_RMS, true);
			// A new store gets a one-byte placeholder so that record ID 1 exists for the setRecord
			// below.
			rs.addRecord(new byte[1], 0, 1);
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				// Record layout is the array length as an int, then one boolean per item;
				// readRmsData parses the same order.
				dos.writeInt(isHaveBuy.length);
				for (int i = 0; i < isHaveBuy.length; i++)
					dos.writeBoolean(isHaveBuy[i]);
			} catch (Exception e) {
			}
			dos.close();
			byte[] sav = baos.toByteArray();
			// Each save overwrites record 1 with the whole table.
			rs.setRecord(1, sav, 0, sav.length);
			rs.closeRecordStore();
			baos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static void readRmsData() {
		RecordStore rs = RecordStore.openRecordStore(STR_RMS, false);
		try {
			if (rs != null) {
				byte[] load = rs.getRecord(1);
				if (load != null) {
					DataInputStream dis = new DataInputStream(
							new ByteArrayInputStream(load));
					int len = dis.readInt();
					// The array is resized to the stored length, so from then on the saved count,
					// not the default 20, decides how many ids are tracked.
					isHaveBuy = new boolean[len];
					for (int i = 0; i < isHaveBuy.length; i++) {
						isHaveBuy[i] = dis.readBoolean();
					}
					dis.close();
					rs.closeRecordStore();
				}
			}
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}
	}

	/**
	 * 获取sim卡运营商作为支付方式
	 */
	private static void checkSIM(Context context) {
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi;
		try {
			imsi = telManager.getSubscriberId();
			// A null subscriber id leaves smsType unchanged.
			if (imsi != null) {
				// This prefix group selects TYPE_MM under TYPE_MM_EG_WO and TYPE_CM for any other
				// starting type.
				if (imsi.startsWith("46000") || imsi.startsWith("46002")
						|| imsi.startsWith("46007")) {
					switch (smsType) {
					case TYPE_MM_EG_WO:
						smsType = SMS_TYPE.TYPE_MM;
						break;
					default:
						smsType = SMS_TYPE.TYPE_CM;
						break;
					}
				} else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
					smsType = SMS_TYPE.TYPE_WO;
				} else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
					smsType = SMS_TYPE.TYPE_EG;
				} else if (imsi.equals("")) {
					switch (smsType) {
					case TYPE_MM_EG_WO:
						smsType = SMS_TYPE.TYPE_MM;
						break;
					default:
						smsType = SMS_TYPE.TYPE_CM;
						break;
					}
				}

			}
		} catch (Exception localException) {
			// Any exception while reading the id leaves smsType unchanged.
			localException.printStackTrace();
		}
	}
}
