/*
 * Entry point for the JS scan call: exec picks a JsAdapter, turns the JS arguments into a
 * RecognizeConfig, checks it, stores a clone on the CardScanner singleton and opens the scan page
 * through an intent. Check and launch failures go through CardScanner.deliverError with codes 1001
 * and 1002. A missing host activity and adapter argument errors go straight back to JS through
 * jsCallbackError.
 */
package com.meituan.android.edfu.cardscanner.JsHandler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.constants.ErrorMessages;
import com.meituan.android.edfu.cardscanner.tools.MonitorReporter;
import com.meituan.android.edfu.utils.Logger;

/**
 * 前端js注册处理的JsHandler，扫卡用
 */
public class CardScanJsHandler extends BaseJsHandler implements JsErrorCallback {
	private static final String TAG = "CardScanJsHandler";
	
	private static final String KEY_APP_ID = "appID";

	public JsAdapter jsAdapter;

	//扫卡结果回调
	public final CardScanner.ResultCallback callback = new ScanResultCallback(this);

	@Override
	public void exec() {
		// A substring test on the raw argument string, so appID appearing anywhere, even inside a
		// value, selects AppJsAdapter.
		if (jsBean().args.contains(KEY_APP_ID)) {
			//参数带appID时，按通用参数解析配置
			jsAdapter = new AppJsAdapter();
		} else {
			//否则按身份证扫描参数解析配置
			jsAdapter = new IdCardJsAdapter(this);
		}
		if (jsHost().getActivity() != null) {
			// Installed before parsing, so it replaces any earlier callback even when parsing then
			// fails.
			CardScanner.getInstance().callback = callback;
			//找到adapter来转成配置项
			RecognizeConfig config = jsAdapter.parseConfig(jsBean());
			// A null config means the adapter already reported the problem, as IdCardJsAdapter
			// does through onJsError.
			if (config == null) {
				return;
			}
			CardScanner cardScanner = CardScanner.getInstance();
			Activity activity = jsHost().getActivity();
			//校验配置项
			boolean valid;
			if (config.cardType < 0) {
				Logger.error("a", "input card with wrong type");
				valid = false;
			} else if (config.factoryName.isEmpty()) {
				Logger.error("a", "input business id empty");
				valid = false;
			} else {
				int detectMode = config.detectMode;
				// Only detect modes 0, 1 and 2 pass; e.g. mode 3 logs a mode error and ends in
				// code 1001, as does a negative capability.
				if (detectMode <= 2 && detectMode >= 0) {
					if (config.capability >= 0 && detectMode <= 3) {
						valid = true;
					} else {
						Logger.error("a", "input card capacity error");
						valid = false;
					}
				} else {
					Logger.error("a", "input card mode error");
					valid = false;
				}
			}
			if (!valid) {
				cardScanner.deliverError(1001, ErrorMessages.getMessage(1001));
			} else if (activity == null) {
				cardScanner.deliverError(1000, ErrorMessages.getMessage(1000));
			} else {
				// AlbumResultReporter and AppJsAdapter later read fields such as capability and
				// quality from this stored config.
				cardScanner.config = (RecognizeConfig) config.clone();
				activity.getApplicationContext();
				MonitorReporter.getInstance().context = activity.getApplicationContext();
				// The report channel is the page type, which AppJsAdapter reads from appID and
				// IdCardJsAdapter sets to 10.
				MonitorReporter.getInstance().reportChannel = cardScanner.config.pageType;
				//跳转扫卡页面
				try {
					Uri.Builder builder = new Uri.Builder();
					builder.scheme("examplecardscanner");
					builder.authority("www.app.example");
					builder.appendEncodedPath("commonscanner");
					builder.appendQueryParameter("key_card_type", String.valueOf(config.cardType));
					builder.appendQueryParameter("key_business_id", config.factoryName);
					Intent intent = new Intent();
					intent.setData(builder.build());
					// Limiting the intent to this app's package means only its own activities can
					// handle the custom-scheme URI.
					intent.setPackage(activity.getPackageName());
					activity.startActivity(intent);
				} catch (Exception e) {
					// Any exception while starting the intent, such as no matching activity,
					// becomes code 1002.
					cardScanner.deliverError(1002, ErrorMessages.getMessage(1002));
				}
			}
		} else {
			jsCallbackError(1000, ErrorMessages.getMessage(1000));
		}
	}

	/**
	 * js交互的接口签名，用于鉴权合法操作
	 *
	 * @return  接口签名
	 */
	@Override
	public String getSignature() {
		return "fQdvfG9rhcwTbEvYdmIiIL7vnutK2Y4fZ6X4uEYukGMk88RZ9Nt6/zKS1Nhs9zo6ojtDvgw6LhWWJz7lIzGBTg==";
	}

	@Override
	public void onJsError(int code, String message) {
		// Lets adapters report argument errors to JS; IdCardJsAdapter sends code 4 this way.
		jsCallbackError(code, message);
	}

	/**
	 * The scanner's result callback: CardScanner's deliver methods reach this handler through it.
	 */
	public static final class ScanResultCallback implements CardScanner.ResultCallback {
		public final CardScanJsHandler jsHandler;

		public ScanResultCallback(CardScanJsHandler jsHandler) {
			this.jsHandler = jsHandler;
		}
	}
}
