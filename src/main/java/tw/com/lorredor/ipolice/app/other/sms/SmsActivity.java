/*
 * Lets the user type a text and send it as an SMS to the number in the phone_call_sms string
 * resource. Tapping the blank layout hides the keyboard, and the clear button empties the field.
 * Submit rejects blank input, splits the text into SMS parts and sends them, then shows a dialog
 * whose confirm button closes the activity.
 */
package tw.com.lorredor.ipolice.app.other.sms;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.IPoliceActivity;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

/**
 * 類別說明 簡訊頁面
 *
 */
public class SmsActivity extends IPoliceActivity implements View.OnClickListener {
	
	private static final String TAG = "SmsActivity";
	private EditText smsMessage;
	private Button smsClear;
	private Button smsSubmit;
	
	private void initView() {
		// 點擊空白處時收起鍵盤
		findViewById(R.id.linearlayout).setOnClickListener(v -> {
			LogUtils.d(TAG, "linearlayout onClick");
			// When no view has focus, the tapped layout supplies the window token that
			// hideSoftInputFromWindow needs.
			View view = getCurrentFocus();
			if (view == null) {
				view = v;
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		});
		smsMessage = findViewById(R.id.sms_message);
		smsClear = findViewById(R.id.sms_form_clear);
		smsSubmit = findViewById(R.id.sms_form_submit);
		smsSubmit.setOnClickListener(this);
		smsClear.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sms_form_clear:
			smsMessage.setText("");
			break;
		case R.id.sms_form_submit:
			// The check uses the trimmed text, so whitespace-only input is refused, but the
			// untrimmed text is what gets sent; for example, "  hi " is sent with its spaces.
			if ("".equals(smsMessage.getText().toString().trim())) {
				Toast.makeText(this, getResources().getString(R.string.sms_warning), Toast.LENGTH_SHORT).show();
			} else {
				SmsManager smsManager = SmsManager.getDefault();
				// divideMessage splits long text into parts that each fit one SMS, and
				// sendMultipartTextMessage delivers them as one message; the null intents mean no
				// sent or delivered callbacks come back.
				ArrayList<String> parts = smsManager.divideMessage(smsMessage.getText().toString());
				smsManager.sendMultipartTextMessage(getResources().getString(R.string.phone_call_sms), null, parts, null, null);
				
				// The dialog appears as soon as the send call returns, since no delivery result is
				// awaited; confirming it finishes the activity.
				new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.sms_dialog_title)).setMessage(
						getResources().getString(R.string.sms_dialog_message)).setPositiveButton(getString(R.string.std_confirm),
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).create().show();
				
			}
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sms);
		super.onCreate(savedInstanceState);
		// tvTitle is used only after super.onCreate has returned.
		tvTitle.setText(getResources().getString(R.string.sms_title_label));
		initView();
	}
	
}
