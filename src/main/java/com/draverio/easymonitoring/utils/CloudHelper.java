/*
 * Wraps LeanCloud SDK setup and error reporting. initialize registers the entity subclasses and
 * then initializes the SDK, with production mode, last-modify caching and debug logging all driven
 * by Logger.debugEnabled. handleError turns an AVException into an error toast, taking the text
 * either from the exception's JSON message or from the code table behind getErrorMessage.
 */
package com.draverio.easymonitoring.utils;

import android.content.Context;
import android.util.Log;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.application.App;
import com.draverio.easymonitoring.entity.AVOAppCrashLog;
import com.draverio.easymonitoring.entity.AVOBillBoard;
import com.draverio.easymonitoring.entity.AVOBillBoardPic;
import com.draverio.easymonitoring.entity.AVOMediaType;
import com.draverio.easymonitoring.entity.AVOPlace;
import com.draverio.easymonitoring.entity.AVOPlacePic;
import com.draverio.easymonitoring.entity.AVOPlaceVariety;
import com.draverio.easymonitoring.entity.AVOTask;
import com.draverio.easymonitoring.entity.AVOTaskPicture;
import com.draverio.easymonitoring.entity.AVOTaskTakedRecord;
import com.draverio.easymonitoring.entity.AVOUser;
import com.draverio.easymonitoring.entity.armessage.AVOArMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云助手
 */
public class CloudHelper {

	/**
	 * Parsed lazily from a JSON string resource that maps error codes, used as string keys, to
	 * messages. It stays null if that resource fails to parse, so the next call tries again.
	 */
	private static JSONObject errorMessages = null;

	public static String getErrorMessage(int errorCode) {
		String errMsg = "可能是网络异常";
		try {
			if (errorMessages == null) {
				errorMessages = new JSONObject(App.appContext.getString(R.string.leancloud_error_message));
			}
			// A code missing from the table throws JSONException, which leaves the default network
			// message as the result.
			errMsg = errorMessages.getString("" + errorCode);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return errMsg;
	}

	/**
	 * 初始化
	 * 
	 * @param context context上下文
	 */
	public static void initialize(Context context) {
		// 子类生命周期必须进行注册,并且实现默认的无参构造
		AVObject.registerSubclass(AVOArMessage.class);
		AVObject.registerSubclass(AVOPlace.class);
		AVObject.registerSubclass(AVOUser.class);
		AVObject.registerSubclass(AVOTask.class);
		AVObject.registerSubclass(AVOTaskTakedRecord.class);
		AVObject.registerSubclass(AVOTaskPicture.class);
		AVObject.registerSubclass(AVOAppCrashLog.class);
		AVObject.registerSubclass(AVOBillBoard.class);
		AVObject.registerSubclass(AVOPlacePic.class);
		AVObject.registerSubclass(AVOBillBoardPic.class);
		AVObject.registerSubclass(AVOPlaceVariety.class);
		AVObject.registerSubclass(AVOMediaType.class);

		// Forcing this flag to true also switches on Logger output across the app, and the calls
		// below then turn production mode and last-modify caching off and SDK debug logging on.
		Logger.debugEnabled = true;// 进行检测
		Log.i("TAG", "测试运行启动：" + Logger.debugEnabled);
		// 第一步
		AVOSCloud.initialize(context, "YOUR_APP_ID",
				"YOUR_APP_KEY");
		// 第二步（可选）
		AVCloud.setProductionMode(!Logger.debugEnabled);
		AVOSCloud.setLastModifyEnabled(!Logger.debugEnabled);
		// 第三步(可选)
		AVOSCloud.setDebugLogEnabled(Logger.debugEnabled);
	}

	public static void handleError(AVException e) {
		int code = e.getCode();
		// code为1时，错误信息在返回JSON的error字段中
		if(code==1){
			String message = e.getMessage();
			try {
				// If the message is not JSON or has no error key, only a stack trace is printed
				// and no toast appears.
				JSONObject jo = new JSONObject(message);
				ErrorToast.showToast(jo.getString("error"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}else {
			// 其他的ErrorCode从本地的错误信息表中获取提示
			ErrorToast.showToast(getErrorMessage(code));
		}
	}
}
