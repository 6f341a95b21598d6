/*
 * Runs a three-page traffic-violation report flow (rules, media upload, form) inside a navigation
 * drawer, and sends the finished report to a server. Pages are fragments in one container: each
 * switch hides every fragment already created and then adds or shows the chosen one. The back key
 * and the title-bar return arrow step back by checking which fragments are hidden. Location comes
 * from a bound GPS service whose broadcasts feed the upload page. Submitting chains three network
 * steps: create the report, post each attached file one after another from a stack of indices,
 * then confirm; background failures reach the main thread through a Handler that shows the message
 * and re-enables the submit button.
 */
package tw.com.lorredor.ipolice.app.illegal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionSuccess;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.OkHttpClientManager;
import tw.com.lorredor.ipolice.api.BeltarelUtils;
import tw.com.lorredor.ipolice.api.callback.ProgressListener;
import tw.com.lorredor.ipolice.api.request.ProgressRequestBody;
import tw.com.lorredor.ipolice.app.illegal.fragment.IllegContent;
import tw.com.lorredor.ipolice.app.illegal.fragment.IllegRule;
import tw.com.lorredor.ipolice.app.illegal.fragment.IllegUpload;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;
import tw.com.lorredor.ipolice.app.widget.helper.IntentHelper;
import tw.com.lorredor.ipolice.app.widget.helper.SystemHelper;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.methods.StringContent;
import tw.com.lorredor.ipolice.app.widget.module.IllegalForm;
import tw.com.lorredor.ipolice.app.widget.module.ServicePara;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.service.GPSTracker;

/**
 * 民眾上傳檢舉影片！  檢舉畫面。
 */
public class IllegalActivity extends AppCompatActivity implements IllegRule.FIllegRuleNextClickListener, IllegUpload.FIllegUploadNextClickListener
                                                                                         , IllegUpload.GPSLocationClickListener, IllegContent.FIllegContentSubmitClickListener
{
	/**
	 * 系統相關的參數、工具等
	 */
	private static final String TAG = IllegalActivity.class.getSimpleName();
	/**
	 * Used as the context for message dialogs shown from the Handler and from the upload steps.
	 */
	private Activity mCtx = this;

	private String[] left_navigation_array;

	private DrawerLayout drawerLayout;

	private SharedPreferences sp;
	/**
	 * Read in onCreate and passed into the first upload request.
	 */
	private String userKey;

	private static final int PERMISSION_ACCESS_FINE_LOCATION = 100;

	/**
	 * Set by setFormContent before the upload chain starts; Step1, Step2 and submitData all read
	 * it, so it must not be null when they run.
	 */
	private IllegalForm mIllegalForm;//檢舉填寫的內容。

	/**
	 * 三張fragment的參數。
	 */
	private IllegRule illegRule;
	/**
	 * These three stay null until setPageSelect first creates their page, so the back logic and
	 * hidePage use null to mean the page was never opened.
	 */
	private IllegUpload illegUpload;
	private IllegContent illegContent;

	/**
	 * Shared by the location wait and the report and confirm network steps; each use assigns a
	 * fresh dialog or reuses the current one, and the Handler dismisses whatever is current.
	 */
	private ProgressDialog loadDialog;//loading 動畫
	private ProgressDialog progressDialog;

	//背景傳送檔案需要
	private Stack<Integer> missions;
	/**
	 * missionCount is the number of files to send; currentMission is the one-based number shown in
	 * the progress message, starting at 1 and raised after each file finishes.
	 */
	private int missionCount = 0;
	private int currentMission = 0;

	private Location currentLocation;
	private GPSTracker gpsTracker;
	/**
	 * Set only when startGpsTracker binds the service and registers the receiver, so onDestroy
	 * undoes both together.
	 */
	private boolean isGpsBound = false;


	//左方資訊欄被點到
	private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			// A row tap navigates only while the drawer is open, closing it first; the row
			// position is passed on to pick the target screen.
			if(getDrawerLayout(IllegalActivity.this).isDrawerOpen(Gravity.START))
			{
				getDrawerLayout(IllegalActivity.this).closeDrawers();
				ActivityHelper.IntentActivity(IllegalActivity.this,position);
			}
		}
	};

	//選單、回到主頁、回前一頁
	private View.OnClickListener BtnListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.index_btn:
				{
					if(getDrawerLayout(IllegalActivity.this)!=null)
					{
						if(getDrawerLayout(IllegalActivity.this).isDrawerOpen(Gravity.START))
						{
							getDrawerLayout(IllegalActivity.this).closeDrawers();
						}
						else
						{
							getDrawerLayout(IllegalActivity.this).openDrawer(Gravity.START);
						}
					}
					break;
				}
				case R.id.go_home:
				{
					// Position -1 is passed instead of a drawer row index to reach the home
					// screen.
					ActivityHelper.IntentActivity(IllegalActivity.this,-1);
					break;
				}
				case R.id.title_bar_return:
				{
					// Mirrors onBackPressed through the static accessors: the latest page ever
					// created decides which checks apply, and a hidden earlier page means the user
					// is past it.
					if(getIllegContent(IllegalActivity.this) != null)
					{
						// Both earlier pages hidden means the form page is showing, so this
						// returns to the upload page; if only the rules page is hidden, the upload
						// page is showing and this returns to the rules page.
						if(getIllegUpload(IllegalActivity.this).isHidden() && getIllegRule(IllegalActivity.this).isHidden())
						{
							selectPage(IllegalActivity.this, 1);
						}
						else if (getIllegRule(IllegalActivity.this).isHidden())
						{
							selectPage(IllegalActivity.this, 0);
						}
						else
						{
							finish();
						}
					}
					else if(getIllegUpload(IllegalActivity.this) != null)
					{
						if(getIllegRule(IllegalActivity.this).isHidden())
						{
							selectPage(IllegalActivity.this, 0);
						}
						else
						{
							finish();
						}
					}
					else
					{
						finish();
					}


					break;
				}
			}
		}
	};

	//開啟GPS的廣播
	private  BroadcastReceiver Receiver= new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Runs on every broadcast from the GPS service; it asks the bound service for its
			// latest fix rather than reading the intent.
			currentLocation = getGpsTracker(IllegalActivity.this).getCurrentLocation();
			if(currentLocation != null)
			{
				// The "locating" dialog closes once a fix arrives; null fixes are ignored, and the
				// timer thread in startGpsTracker closes the dialog after five seconds anyway.
				loadDialog.dismiss();
				if(illegUpload != null)
				{
					illegUpload.setCurrentLocation(currentLocation);
				}
			}
		}
	};

	private ServiceConnection GpsConn = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			// Keeps the service instance from its local binder so the receiver can ask it for the
			// current location.
			gpsTracker = ((GPSTracker.LocalBinder)service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			//when unexpected disconnect
		}
	};

	private ProgressListener progressListener = new ProgressListener()
	{

		@Override
		public void update(long bytesRead, long contentLength, boolean done)
		{
			// Called on the upload thread as bytes are written; for example 512 of 2048 bytes
			// gives 25. The UI update is posted because the dialog must be changed on the main
			// thread.
			int percent = (int) (bytesRead * 100.0 / contentLength);
			LogUtils.d(getLogTag(), "upload progress >> "+percent);
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					getProgressDialog(IllegalActivity.this).setProgress(percent);
				}
			});
		}
	};

	/**
	 * Created while the activity is built on the main thread, so messages sent from network
	 * callbacks are handled on the main thread.
	 */
	private Handler UIHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// what selects the failure kind: 0 and 1 close the loading dialog, 2 and 3 reset and
			// close the file progress dialog; 0 and 2 prefix the stored upload-error text, while 1
			// and 3 show the server's own message.
			String response = String.valueOf(msg.obj);
			switch (msg.what)
			{
				case 0:
				{
					getLoadDialog(IllegalActivity.this).dismiss();
					UIHelper.message(mCtx,getResources().getString(R.string.illegal_data_upload_error)+ "\n"+ response +"\n請重新再試，或聯絡轄區分局承辦人").show();

					break;
				}
				case 1:
				{
					getLoadDialog(IllegalActivity.this).dismiss();
					UIHelper.message(mCtx,""+ response +"\n請重新再試，或聯絡轄區分局承辦人").show();

					break;
				}

				case 2:
				{
					getProgressDialog(IllegalActivity.this).setProgress(0);
					getProgressDialog(IllegalActivity.this).dismiss();
					UIHelper.message(mCtx,getResources().getString(R.string.illegal_data_upload_error)+ "\n"+ response +"\n請重新再試，或聯絡轄區分局承辦人").show();
					break;
				}

				case 3:
				{
					getProgressDialog(IllegalActivity.this).setProgress(0);
					getProgressDialog(IllegalActivity.this).dismiss();
					UIHelper.message(mCtx,""+ response +"\n請重新再試，或聯絡轄區分局承辦人").show();
					break;
				}

			}
			// Runs after every case so the form can be submitted again after any reported failure.
			if(getIllegContent(IllegalActivity.this)!=null)
			{
				getIllegContent(IllegalActivity.this).setFormSubmitButtonCanClick(true);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_drawerlayout_contains);

		// initPara must run before initView because the drawer adapter is built from
		// left_navigation_array.
		initPara();
		initTitleBar();
		initView();

		// Opens the rules page first; the later pages are created only when the user moves
		// forward.
		setPageSelect(0);

		sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
		// The key is read once per screen; every report sent from this screen uses this value.
		userKey = sp.getString("UserKey", "");
		BeltarelUtils.updateAppUseCount(this, "H01");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		LogUtils.d(getLogTag(), "onDestroy");
		// Unbinds and unregisters only when this screen bound the service, because both were set
		// up in the same branch of startGpsTracker.
		if(isGpsBound)
		{
			unbindService(GpsConn);
			unregisterReceiver(Receiver);
		}
		else
		{
			LogUtils.d(getLogTag(), "service is not open");
		}

	}

	//初始化參數
	private void initPara()
	{
		// Provides the row labels for the left navigation drawer.
		left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);
	}

	private void initTitleBar()
	{
		//標題文字
		TextView title_label = (TextView)findViewById(R.id.title_bar_title_label);
		title_label.setText(getResources().getString(R.string.illegal_video_title_label));
		//重回前一頁
		ImageView title_return = (ImageView)findViewById(R.id.title_bar_return);
		title_return.setOnClickListener(BtnListener);
	}

	private void initView()
	{
		//鍵盤隱藏
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linearlayout);
		linearLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				LogUtils.d(getLogTag(), "linearlayout onClick");
				// Hides the keyboard using the focused view's window token when there is one,
				// otherwise the tapped layout's token.
				if(getCurrentFocus() != null)
				{
					v = getCurrentFocus();
				}
				InputMethodManager imm = (InputMethodManager)IllegalActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});


		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);

		// The custom toolbar content is inflated without a parent and then added to the toolbar,
		// so its menu and home buttons are looked up in it directly.
		View v = getLayoutInflater().inflate(R.layout.custom_toolbar, null);

		ImageView index_btn = (ImageView)v.findViewById(R.id.index_btn);
		ImageView go_home = (ImageView)v.findViewById(R.id.go_home);

		toolbar.addView(v);
		drawerLayout = (DrawerLayout)findViewById(R.id.drawerlayout);

		ListView left_navigation = (ListView)findViewById(R.id.left_navigation);
		left_navigation.setOnItemClickListener(LeftNavigationListener);
		left_navigation.setAdapter(new NavigationAdapter(this, left_navigation_array));

		index_btn.setOnClickListener(BtnListener);
		go_home.setOnClickListener(BtnListener);
	}

	/**
	 * Fragments are looked up by tag before creating, so a fragment the manager already holds is
	 * reused instead of added twice; the page field is also refreshed from the manager.
	 */
	private void setPageSelect(int index)
	{
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// Hiding everything first leaves exactly the selected page visible once the transaction
		// commits.
		hidePage(transaction);

		switch (index)
		{
			case 0:
			{
				illegRule = (IllegRule)fragmentManager.findFragmentByTag("illegRule");

				if (illegRule == null)
				{
					illegRule = IllegRule.newInstance();
					transaction.add(R.id.contain, illegRule,"illegRule");
				}
				else
				{
					transaction.show(illegRule);
				}
				break;
			}

			case 1:
			{
				illegUpload = (IllegUpload)fragmentManager.findFragmentByTag("illegUpload");

				if (illegUpload == null)
				{
					illegUpload = IllegUpload.newInstance();
					transaction.add(R.id.contain, illegUpload,"illegUpload");
				}
				else
				{
					transaction.show(illegUpload);
				}
				break;
			}

			case 2:
			{
				illegContent = (IllegContent)fragmentManager.findFragmentByTag("illegContent");

				if (illegContent == null)
				{
					illegContent = IllegContent.newInstance();
					transaction.add(R.id.contain, illegContent,"illegContent");
				}
				else
				{
					transaction.show(illegContent);
				}
				break;
			}


		}

		transaction.commit();
	}

	//隱藏全部戴外展示的畫面。
	private void hidePage(FragmentTransaction transaction)
	{
		// Only pages that have been created are hidden; a null field means that page does not
		// exist yet.
		if(illegRule!=null)
		{
			transaction.hide(illegRule);
		}
		if(illegUpload!=null)
		{
			transaction.hide(illegUpload);
		}
		if(illegContent != null)
		{
			transaction.hide(illegContent);
		}

	}

	@Override
	public void onBackPressed() {
		// The last page ever created decides which hidden checks apply; with only the rules page
		// created, back closes the screen.
		if(illegContent != null)
		{
			if(illegUpload.isHidden() && illegRule.isHidden())
			{
				setPageSelect(1);
			}
			else if (illegRule.isHidden())
			{
				setPageSelect(0);
			}
			else
			{
				finish();
			}
		}
		else if(illegUpload != null)
		{
			if(illegRule.isHidden())
			{
				setPageSelect(0);
			}
			else
			{
				finish();
			}
		}
		else
		{
			finish();
		}

	}

	@Override
	public void onFIllegRuleNextClick()
	{
		setPageSelect(1);
	}

	//GPS定位按鈕被點到
	@Override
	public void onClick(boolean isTure)
	{
		// The tracker is started only when its service is not already running; otherwise the
		// upload page is told locating failed.
		if(!SystemHelper.isServiceExisted(this,GPSTracker.class.getName()))
		{
			startGpsTracker();
		}
		else
		{
			illegUpload.noticeGPSFail();
		}
	}

	@Override
	public void setData(IllegalForm data)
	{
		// Switching pages first guarantees illegContent exists before the form data is handed to
		// it.
		setPageSelect(2);
		illegContent.setIllegalForm(data);
		LogUtils.d(TAG, "illegalForm_data");
		LogUtils.d(TAG, data.toString());

	}

	//送出檢舉內容，並記住填寫人資料
	@Override
	public void setFormContent(IllegalForm mIllegalForm)
	{
		this.mIllegalForm = mIllegalForm;
		// Remembers the filler's name, address, ID and phone for later reports; commit writes
		// synchronously before the upload chain begins.
		sp.edit()
				.putString("IllegalName", mIllegalForm.getU_Name())
				.putString("IllegalAddress", mIllegalForm.getU_Address())
				.putString("IllegalID", mIllegalForm.getU_Id())
				.putString("IllegalPhone", mIllegalForm.getU_Phone())
				.commit();
		Step1_Send_ImageReport(mIllegalForm);
	}


	private void startGpsTracker()
	{
		// Network is checked before GPS, so with both off only the no-network message appears.
		if (!CheckError.checkNetworkState(this))
		{
			UIHelper.message(this, getResources().getString(R.string.std_no_network2)).show();
		}
		else if (!CheckError.checkOpenGps(this))
		{
			// The dialog's button opens the system location settings; the service is not started,
			// so the user has to tap the GPS button again.
			UIHelper.message(this, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
				}
			}, getResources().getString(R.string.std_open_gps), null).show();
		}
		else
		{
			Intent GpsService = new Intent();
			GpsService.setClass(this, GPSTracker.class);
			Bundle bundle= new Bundle();
			// Passes a period of 60 to the GPS service under the ServicePara key.
			bundle.putInt(ServicePara.peroid, 60 );
			GpsService.putExtras(bundle);
			bindService(GpsService,GpsConn, Context.BIND_AUTO_CREATE);
			registerReceiver(Receiver, new IntentFilter(ServicePara.msgSevtoAct));
			isGpsBound = true;

			loadDialog = UIHelper.progress(this,"定位中");
			// Keeps the locating dialog up for at most five seconds, closing it even if the sleep
			// is interrupted or no fix has come.
			new Thread()
			{
				@Override
				public void run()
				{
					super.run();
					try {
						Thread.sleep(5*1000);
					} catch (InterruptedException e) {
						LogUtils.printE(e);
					}
					finally {
						getLoadDialog(IllegalActivity.this).dismiss();
					}
				}
			}.start();
		}
	}

	//一連串的網路要求
    private void Step1_Send_ImageReport(final IllegalForm illegalForm)
    {
		LogUtils.d(TAG, "Step1_Send_ImageReport");
		loadDialog = UIHelper.progress(this,"資料傳輸中");
		loadDialog.show();
        // Builds the report request from the user key and every form field; the server answers
        // with a case number that the later steps need.
        String URLContent = StringContent.getSend_ImageReportContent("https://app2.police.example/API/Send_ImageReport?",userKey,illegalForm.getU_Name(),illegalForm.getU_Id(),illegalForm.getU_Phone(),illegalForm.getVio_date(),illegalForm.getU_Address(),illegalForm.getVio_type(),illegalForm.getVio_content(),illegalForm.getCity(),illegalForm.getDist(),illegalForm.getRoad(),illegalForm.getVio_car_num(),illegalForm.getCustom_addr(),illegalForm.getVio_addr(),illegalForm);

        try
        {
            // The form's text is saved to a file before the request and read back in the response
            // only to be logged.
            FileWriter outStream = new FileWriter("/data/data/tw.gov.ntpc.www.iPolice/files/illegalData.txt");

            outStream.write(mIllegalForm.toString());
            outStream.close();
        }
        catch (IOException e)
        {
            LogUtils.printE(e);
        }

        OkHttpClientManager.getAsyn(URLContent, new OkHttpClientManager.StringCallback()
        {
            @Override
            public void onFailure(Request request, IOException e)
            {
                // Network failures go to the Handler as code 0, which closes the loading dialog
                // and re-enables submit.
                reportMessage(IllegalActivity.this, 0, e.getLocalizedMessage());
                LogUtils.printE(e);
            }

            @Override
            public void onResponse(String response)
            {
                LogUtils.d(getLogTag(), "Step1_Send_ImageReport -> response -> "+response);

                try
                {
					String txt = "";
					FileReader inStream = new FileReader("/data/data/tw.gov.ntpc.www.iPolice/files/illegalData.txt");
					BufferedReader reader = new BufferedReader(inStream);
					String str = reader.readLine();
					while (str != null)
					{
						// Each line read gets a newline appended, so the logged text keeps the
						// file's line breaks.
						txt += str + "\n";
						str = reader.readLine();
					}
					reader.close();
					LogUtils.d(getLogTag(), "txt read >> "+txt);

                }
                catch (FileNotFoundException e)
                {
					LogUtils.printE(e);
                }
                catch (IOException e)
                {
                    LogUtils.printE(e);
                }


                try
                {
                    // The loading dialog closes before parsing; on success the file progress
                    // dialog of Step2 takes over.
                    getLoadDialog(IllegalActivity.this).dismiss();
                    JSONObject json = new JSONObject(response);
                    Boolean isSuccess = json.getBoolean("Result");
                    if (isSuccess)
                    {
                        String ReportCaseNo = json.getString("ReportCaseNo");
                        LogUtils.d(getLogTag(), "ReportCaseNo >> "+ReportCaseNo);
                        // A true Result moves on to sending files for this case number; a false
                        // one shows the server's Msg as code 1.
                        startImageUpload(IllegalActivity.this, ReportCaseNo);
                    }
                    else
                    {
                        String ErrorText = json.getString("Msg");
                        reportMessage(IllegalActivity.this, 1, ErrorText);
                    }
                }
                catch (JSONException e)
                {
                    LogUtils.printE(e);
                    reportMessage(IllegalActivity.this, 0, e.getLocalizedMessage());
                }
            }
        });
    }

	private void Step2_Send_ImageFile(final String ReportCaseNo)
	{
		LogUtils.d(TAG, "Step2_Send_ImageFile");

		// Indices of non-null paths are pushed in ascending order and popped from the top, so
		// files go last first: paths at 0, 2 and 3 are sent as 3, 2, 0, with missionCount 3 and
		// the message counting 1, 2, 3.
		missions = new Stack<>();
		// Write timeout is the longest of the three because each request carries a whole image or
		// video file.
		OkHttpClient client = tw.com.lorredor.ipolice.core.service.ServerConfig.newBuilder()
				.connectTimeout(10, TimeUnit.SECONDS)//設置連線Timeout
				.writeTimeout(120, TimeUnit.SECONDS)//設置寫入Timeout
				.readTimeout(30, TimeUnit.SECONDS)//設置讀取資料Timeout
				.build();

		String[] imgPaths = mIllegalForm.getImgPath();
		for(int i=0 ; i<imgPaths.length ; i++)
		{
			if(imgPaths[i] != null)
			{
				missions.add(i);
			}
		}

		missionCount = missions.size();
		currentMission = 1;

		progressDialog = UIHelper.progressBar(mCtx);
		progressDialog.setMessage(String.format(getString(R.string.dialog_illeg_file_upload_progress), currentMission, missionCount));
		progressDialog.show();
		submitData(client, ReportCaseNo);
	}


	private void Step3_Send_ImageFileSetSuccess(final String ReportCaseNo)
	{
		String Send_ImageFileSetSuccessContent = StringContent.getSend_ImageFileSetSuccess(ReportCaseNo);
		LogUtils.d(TAG, "Step3_Send_ImageFileSetSuccess");

		OkHttpClientManager.getAsyn(Send_ImageFileSetSuccessContent, new OkHttpClientManager.StringCallback() {
			@Override
			public void onFailure(Request request, IOException e)
			{
				reportMessage(IllegalActivity.this, 0, e.getLocalizedMessage());
				LogUtils.printE(e);
			}

			@Override
			public void onResponse(String response)
			{
				LogUtils.d(getLogTag(), "Step3_Send_ImageFileSetSuccess -> response ->"+response);
				// Dismisses the loading dialog that submitData showed again after the last file.
				getLoadDialog(IllegalActivity.this).dismiss();
				try
				{
					JSONObject json = new JSONObject(response);
					Boolean isSuccess = json.getBoolean("Result");
					if (isSuccess)
					{
						// The success dialog cannot be cancelled; its confirm button closes the
						// screen, ending the flow.
						new AlertDialog.Builder(IllegalActivity.this)
								.setTitle("通知")
								.setMessage(String.format(getResources().getString(R.string.dialog_message_success),ReportCaseNo))
								.setCancelable(false)
								.setNegativeButton(getResources().getString(R.string.std_confirm), new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										finish();
									}
								})
								.create()
								.show();

					}
					else
					{
						String ErrorText = json.getString("Msg");
						reportMessage(IllegalActivity.this, 1, ErrorText);
					}
				}
				catch (JSONException e)
				{
					LogUtils.printE(e);
					reportMessage(IllegalActivity.this, 0, e.getLocalizedMessage());
				}
			}
		});
	}



	/**
	 * These static helpers let the anonymous listeners and callbacks reach the activity's fields
	 * and private steps through an explicit instance.
	 */
	public static IllegContent getIllegContent(IllegalActivity activity)
	{
		return activity.illegContent;
	}

	public static ProgressDialog getLoadDialog(IllegalActivity activity)
	{
		return activity.loadDialog;
	}

	public static ProgressDialog getProgressDialog(IllegalActivity activity)
	{
		return activity.progressDialog;
	}

	public static void reportMessage(IllegalActivity activity, int what, String response)
    {
        activity.sendMessage(what, response);
    }

	public static void startImageUpload(IllegalActivity activity, String ReportCaseNo)
	{
		activity.Step2_Send_ImageFile(ReportCaseNo);
	}

	public static Stack getMissions(IllegalActivity activity)
	{
		return activity.missions;
	}

	public static int getCurrentMission(IllegalActivity activity)
	{
		return activity.currentMission;
	}

	public static int incrementCurrentMission(IllegalActivity activity)
	{
		// Post-increment: returns the number before it was raised, and callers ignore the returned
		// value.
		return activity.currentMission++;
	}

	public static int getMissionCount(IllegalActivity activity)
	{
		return activity.missionCount;
	}

	public static void resubmitData(IllegalActivity activity, OkHttpClient client, String ReportCaseNo)
	{
		activity.submitData(client, ReportCaseNo);
	}

	public static void confirmImageFileSetSuccess(IllegalActivity activity, final String ReportCaseNo)
	{
		activity.Step3_Send_ImageFileSetSuccess(ReportCaseNo);
	}

	public static DrawerLayout getDrawerLayout(IllegalActivity activity)
	{
		return activity.drawerLayout;
	}

	public static IllegUpload getIllegUpload(IllegalActivity activity)
	{
		return activity.illegUpload;
	}

	public static IllegRule getIllegRule(IllegalActivity activity)
	{
		return activity.illegRule;
	}

	public static void selectPage(IllegalActivity activity, int i)
	{
		activity.setPageSelect(i);
	}

	public static Location getCurrentLocation3(IllegalActivity activity)
	{
		return activity.currentLocation;
	}

	/**
	 * Stores the location on the activity and returns the same object.
	 */
	public static Location setCurrentLocation3(IllegalActivity activity, Location location)
	{
		activity.currentLocation = location;
		return location;
	}

	public static GPSTracker getGpsTracker(IllegalActivity activity)
	{
		return activity.gpsTracker;
	}

	public static String getLogTag()
	{
		return TAG;
	}

	private void sendMessage(int what, String response)
	{
		// Wraps a failure code and text into a Message so UIHandler processes it on the main
		// thread.
		Message msg = new Message();
		msg.what = what;
		msg.obj = response;
		UIHandler.sendMessage(msg);
	}

	public static GPSTracker setGpsTracker(IllegalActivity activity, GPSTracker gpsTracker)
	{
		activity.gpsTracker = gpsTracker;
		return gpsTracker;
	}

	/**
	 * Sends one file per call: it pops the next index, posts that file with the case number, and
	 * the response callback calls it again until the stack is empty.
	 */
	private void submitData(final OkHttpClient client, final String ReportCaseNo)
	{
		MultipartBody.Builder mBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		mBuilder.addFormDataPart("code", ReportCaseNo);
		// With an empty stack nothing is posted and no callback follows.
		if(missions.size() > 0)
		{
			int index = (int) missions.pop();

			// Index 3 is sent as an MP4 video without a creation time; every other index is sent
			// as a JPG-named image with its CreateTime field.
			if(index == 3)
			{
				mBuilder.addFormDataPart("image", index+".mp4", RequestBody.create(MediaType.parse("video/mp4"), new File(mIllegalForm.getImgPath()[index])));
			}
			else
			{
				mBuilder.addFormDataPart("CreateTime", mIllegalForm.getImgCreateTime()[index]);
				mBuilder.addFormDataPart("image", index+".jpg", RequestBody.create(MediaType.parse("image/png"), new File(mIllegalForm.getImgPath()[index])));
			}

			MultipartBody body = mBuilder.build();
			// The wrapper reports bytes written to progressListener, which moves the progress bar
			// for this one file.
			ProgressRequestBody progressRequestBody = new ProgressRequestBody(body, progressListener);
			final Request request = new Request
					.Builder()
					.url("https://app2.police.example/API/Send_ImageFile")
					.post(progressRequestBody)
					.build();

			client.newCall(request).enqueue(new Callback()
			{
				@Override
				public void onFailure(Call call, IOException e)
				{
					// Transport failures use code 2, which resets and closes the progress dialog
					// rather than the loading dialog.
					reportMessage(IllegalActivity.this, 2, e.getLocalizedMessage());
					LogUtils.printE(e);
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException
				{
					final String result = response.body().string();
					LogUtils.d(getLogTag(), "Step2_Send_ImageFile -> result = " + result);
					// The pop already happened in submitData, so a non-empty stack here means more
					// files remain; the counter is raised and the next file sent on the same
					// client.
					if(getMissions(IllegalActivity.this).size() > 0)
					{
						incrementCurrentMission(IllegalActivity.this);
						runOnUiThread(new Runnable()
						{
							@Override
							public void run() {
								getProgressDialog(IllegalActivity.this).setMessage(String.format(getString(R.string.dialog_illeg_file_upload_progress), getCurrentMission(IllegalActivity.this), getMissionCount(IllegalActivity.this)));
							}
						});
						resubmitData(IllegalActivity.this, client, ReportCaseNo);
					}
					else
					{
						try
						{
							// After the last file, only its response is parsed: IsSuccess leads to
							// the confirm step, otherwise Description is shown as code 3.
							getProgressDialog(IllegalActivity.this).dismiss();
							runOnUiThread(new Runnable()
							{
								@Override
								public void run() {
									// The loading dialog is shown again to cover the confirm
									// request of Step3, which dismisses it.
									getLoadDialog(IllegalActivity.this).show();
								}
							});
							JSONObject json = new JSONObject(result);
							Boolean isSuccess = json.getBoolean("IsSuccess");
							if (isSuccess)
							{
								confirmImageFileSetSuccess(IllegalActivity.this, ReportCaseNo);
							}
							else
							{
								String ErrorText = json.getString("Description");
								reportMessage(IllegalActivity.this, 3, ErrorText);
							}
						}
						catch (JSONException e)
						{
							LogUtils.printE(e);
							reportMessage(IllegalActivity.this, 0, e.getLocalizedMessage());
						}
					}

				}
			});
		}

	}


	@PermissionSuccess(requestCode = PERMISSION_ACCESS_FINE_LOCATION)
	@Keep
	private void doGPSLocation()
	{
		startGpsTracker();
	}

	@PermissionFail(requestCode = PERMISSION_ACCESS_FINE_LOCATION)
	@Keep
	private void getPermissionLocation()
	{

		// On denial the dialog's button opens this app's settings page so the user can grant
		// location there.
		UIHelper.message(
				this,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						IntentHelper.openApplicationSettings(IllegalActivity.this);
					}
				},
				getResources().getString(R.string.std_permission_location_info2),
				getResources().getString(R.string.std_permission),
				R.string.std_config).show();

	}

}
