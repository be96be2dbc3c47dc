/*
 * Shows a localized rate-the-app dialog and reports the outcome to a listener. showClickRate and
 * showQuitRate both go through showDialog; the quit variant also skips the dialog once the user
 * has pressed rate. A shared static RateItem decides whether a rate prompt exists, records each
 * display and records the rate click. The text comes from a static table keyed by language, or by
 * language plus country.
 */
package org.cocos2dx.cpp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratelio.android.core.BrateLioClass;

import java.util.HashMap;
import java.util.Map;

import snooker.pool.billiards.R;

public class RateDialog {
	
	/**
	 * Keys are lower-case language codes, or language and country joined with no separator for
	 * regional variants, as in zhcn.
	 */
	private static Map<String, DialogLanguage> mapLanDesc = new HashMap<String, DialogLanguage>() {
		{
			// String title,String desc,String lbtn,String rbtn
			put("en", new DialogLanguage("Rate Us",
					"If you like this APP, please give us 5 stars in the market, thank you for your support！",
					"Later", "OK"));
			put("zhcn", new DialogLanguage("给我们评分","如果您喜欢这个应用，请在市场上给我们评5颗星，感谢您对我们的支持！","下次吧","好的"));
			put("zh", new DialogLanguage("給我們評分","如果您喜歡這個應用，請在市場上給我們評5顆星，感謝您對我們的支持！","下次吧","好的"));
			put("ru", new DialogLanguage("оцените нас","если вам нравится это приложение, дайте нам 5 звезд на рынке пожалуйста, спасибо за вашу поддержку！","отмена","ок"));
			put("uk", new DialogLanguage("оцените нас","если вам нравится это приложение, дайте нам 5 звезд на рынке пожалуйста, спасибо за вашу поддержку！","отмена","ок"));
			put("tr", new DialogLanguage("Oyla","Bu uygulamayı beğendiyseniz, uygulama sayfasından 5 yıldız veriniz lütfen, desteğiniz için teşekkürler!","Hayır","Şimdi oyla"));
			put("fr", new DialogLanguage("Évaluer cette application","Évaluez cette application: aimez notre appli? Merci de nous soutenir avec vos vote (5 étoiles svp).","Non, merci","évaluer"));
			put("ja", new DialogLanguage("評価してください","このアプリがお好きな方々は、五つ星の評価をお付けて下さい。誠にありがとうございます。","評価しない","評価する"));
			put("es", new DialogLanguage("Evalúanos","Si te gusta esta aplicación, por favor dános 5 estrellas en el mercado, gracias por su aporte!","No, Gracias","Evaluar"));
			put("de", new DialogLanguage("Stimmen Sie für uns ab","Wenn Ihnen diese App gefällt, geben Sie uns 5 Sterne in unserem Markt. Danke für Ihre Unterstützung!","Später","Jetzt"));
			put("ko", new DialogLanguage("우리에게 별점","만약 이 응용을 좋아하면 우리에게 5성 평가주세요. 당신의 성원에 감사합니다！","다음에","그래"));
			put("th", new DialogLanguage("โปรดช่วยประเมินผลให้เราด้วย", "ถ้าคุณชอบ แอพพลิเค นี้ โปรดให้ระดับ 5 ดาวในตลาดด้วย ขอบคุณที่ช่วยสนับสนุน", "ในภายหลัง", "ตกลง"));
			put("pt", new DialogLanguage("Dê-nos escores","Se você gostar deste aplicativo,  por favor, dê-nos cinco estrelas no mercado, obrigado por seu  colaboração","Na próxima vez","Ok"));
		}
	};

	/**
	 * One RateItem serves the whole process and is shared by every dialog shown.
	 */
	private static BrateLioClass.RateItem rateItem =(new BrateLioClass()).new RateItem(); 

	public static void showClickRate(Context context, final RateDialogListener listener) {
		showDialog(context, false, listener);
	}

	public static void showQuitRate(Context context, final RateDialogListener listener) {
		showDialog(context, true, listener);
	}

	/**
	 * cancelruled is true only on the quit path. A skipped dialog calls onDialogHide, and a shown
	 * dialog calls onDialogClose or onDialogClick from its buttons.
	 */
	private static void showDialog(final Context context, boolean cancelruled, final RateDialogListener listener) {
		if(!rateItem.hasRate()) {
			if(listener != null)
				listener.onDialogHide();
			return;
		}
		if(cancelruled && rateItem.hasClickRate(context)) {
			if(listener != null)
				listener.onDialogHide();
			return;
		}

		final Dialog dialog = new Dialog(context);
		View view = LayoutInflater.from(context).inflate(R.layout.ratedialog, null);
		Button btnOK = view.findViewById(R.id.ratedialog_btn_ok);
		ImageView btnClose = view.findViewById(R.id.ratedialog_btn_close);
		
		
		// The lookup falls back from language plus country, to language, to en. For example, zh_CN
		// gives zhcn; zh_TW tries zhtw and then zh; fr_CA falls back to fr; and an unlisted
		// language such as it gets en.
		String dialog_lan = getLanguage(context).toLowerCase()+ getCounty(context).toLowerCase();
		if (!mapLanDesc.containsKey(dialog_lan))
			dialog_lan = getLanguage(context).toLowerCase();
		if (!mapLanDesc.containsKey(dialog_lan))
			dialog_lan = "en";
		TextView title = view.findViewById(R.id.ratedialog_title);
		title.setText(mapLanDesc.get(dialog_lan).title);
		TextView desc = view.findViewById(R.id.ratedialog_desc);
		desc.setText(mapLanDesc.get(dialog_lan).desc);
		btnOK.setText(mapLanDesc.get(dialog_lan).rbtn);

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(listener != null)
					listener.onDialogClose();
			}
		});

		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records the rate click before dismissing, so a later showQuitRate finds
				// hasClickRate true and skips the dialog.
				rateItem.clickRateButton(context);
				dialog.dismiss();
				if(listener != null)
					listener.onDialogClick();
			}
		});
		
		// Must run before setContentView, as Android requires. With the two calls below, the
		// dialog can be left only through its close or OK button.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false); // 触摸屏幕不能取消弹框
		dialog.setCancelable(false); // 按返回键不会退出
		// Consumes the search key so it has no effect on the dialog; every other key goes to
		// default handling.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false; // 默认返回 false
				}
			}
		});
		
		dialog.setContentView(view);
		// Records the display through RateItem before the dialog appears.
		rateItem.showRate(context);
		dialog.show();
	}

	public interface RateDialogListener {
		void onDialogClick();
		void onDialogClose();
		void onDialogHide();
	}

	/**
	 * Returns the language code of the configured locale as Locale reports it, for example en.
	 * showDialog lower-cases it before the lookup.
	 */
	public static String getLanguage(Context co) {
		String language = co.getResources().getConfiguration().locale
				.getLanguage();
		return language;
	}

	public static String getCounty(Context co) {
		String country = co.getResources().getConfiguration().locale
				.getCountry();
		return country;
	}
}
