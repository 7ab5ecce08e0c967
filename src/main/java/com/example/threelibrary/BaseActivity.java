/*
 * A base Android activity that runs a fixed setup sequence in onCreate and leaves the
 * screen-specific work to subclass hooks. First initParms gets the intent extras. Then bindView
 * supplies the content, or the default base layout is used. init loads the "user" preferences, the
 * loading popup and the two static config strings. After the status bar and content are set,
 * initBaseView finds the header views, addView's layout is inflated into the content area for
 * initView, and setListener and doBusiness run last. Clicks on views that use this activity as
 * their listener reach widgetClick.
 */
package com.example.threelibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.example.threelibrary.model.CommonResult;
import com.example.threelibrary.util.TrStatic;
import com.lxj.xpopup.impl.LoadingPopupView;

public  abstract  class BaseActivity extends Activity implements View.OnClickListener{
	public  static  final String INTENTTAG="intentTag";
	public  static  final String INTENTTAG2="intentTag2";
	public  static  final String INTENTTAG3="intentTag3";
	/**
	 * Assigned in init(); steepStatusBar reads it, so init must run before the status bar step.
	 */
	protected Activity thisActivity;
	protected SharedPreferences sharedPreferences;//偏好设置
	protected SharedPreferences.Editor editor;
	protected LoadingPopupView loading;//正在加载动画
	protected LayoutInflater inflater;

	protected LinearLayout  baseactivity_contextLayout;
	protected RelativeLayout baseactivity_topLayout;
	protected TextView baseactivity_title;

	protected LinearLayout baseactivity_backLayout;
	protected ImageView baseactivity_backImg;
	protected ImageView baseactivity_rightImg1;
	protected ImageView baseactivity_rightImg2;


	protected TextView baseactivity_backText;
	protected TextView baseactivity_rightText;
	protected LinearLayout baseactivity_rightLayout;
	protected LinearLayout loadingLayout;
	protected  LinearLayout badnetworkLayout;

	/**
	 * Static, so every BaseActivity's init overwrites it with the "API_URL" property and all
	 * screens share the last value.
	 */
	public static String API_RRL;
	public static String APP_Name;
	public CommonResult myCommonResult;
	/**
	 * While false, initBaseView hides the whole header bar.
	 */
	private boolean isTitle=false;

	/**
	 * The setters near the end of the class only have an effect if they are called before the
	 * onCreate step that reads the flag, for example from initParms or bindView.
	 */
	private boolean isSetStatusBar = true;// 头部是否要填充状态栏，默认true
	private boolean mAllowFullScreen=true;// 是否允许全屏，默认true
	private boolean isAllowScreenRoate = false;// 是否允许屏幕旋转，默认false
	private View mContextView = null;
	/**
	 * Taken from the runtime class, so log lines name the concrete subclass rather than
	 * BaseActivity.
	 */
	protected final String TAG = BaseActivity.this.getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//允许使用vector
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		Log.d(TAG, "BaseActivity-->onCreate()");
		// Runs before any layout exists, so subclasses can read extras here and call the flag
		// setters in time.
		initParms(getIntent().getExtras());
		// A null return selects activity_base1, which provides the header and
		// baseactivity_contextLayout. A custom view must contain the same ids, because
		// initBaseView and getAddView dereference several of them right away.
		View view = bindView();
		if (null == view) {
			mContextView = LayoutInflater.from(this).inflate(R.layout.activity_base1, null);
		}else{
			mContextView = view;
		}
		if (mAllowFullScreen) {
			// Android requires window features to be requested before setContentView, which is why
			// this comes before the content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		init();
		if (isSetStatusBar) {
			// 设置状态栏透明
			steepStatusBar();
		}
		setContentView(mContextView);
		if (!isAllowScreenRoate) {
			// 强制为竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Must follow setContentView so findViewById can see the views. It also sets inflater,
		// which getAddView needs on the next line.
		initBaseView();
		initView(getAddView());
		setListener();
		doBusiness(this);
	}
	public View getAddView(){
		// Inflated with no parent, so the root's layout_* attributes are not applied. addView then
		// gives the view the container's default layout params.
		View view =inflater.inflate(addView(),null);
		baseactivity_contextLayout.addView(view);
		return view;
	}
	public void active_back(View v){
		finish();
	}
	public  void  init(){
		thisActivity = this;
		// One private preferences file named "user" backs all the getters below. The editor is
		// created once, and the caller still has to commit or apply any changes.
		sharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		loading =TrStatic.getLoading(thisActivity);
		API_RRL = TrStatic.getProperties(this,"API_URL");
		APP_Name = TrStatic.getProperties(this,"APP");
	}

	public  void initBaseView(){

				baseactivity_topLayout=(RelativeLayout)findViewById(R.id.baseactivity_topLayout);
				if (!isTitle){
					baseactivity_topLayout.setVisibility(View.GONE);
				}
				baseactivity_backImg=(ImageView)findViewById(R.id.baseactivity_backImg);
				baseactivity_rightImg1=(ImageView)findViewById(R.id.baseactivity_rightImg1);
				baseactivity_rightImg2=(ImageView)findViewById(R.id.baseactivity_rightImg2);
				baseactivity_title=(TextView)findViewById(R.id.baseactivity_title);

				baseactivity_backText=(TextView)findViewById(R.id.baseactivity_backText);
				// The back text is hidden on every screen, whatever isTitle says.
				baseactivity_backText.setVisibility(View.GONE);

				baseactivity_rightText=(TextView)findViewById(R.id.baseactivity_rightText);
				baseactivity_contextLayout=(LinearLayout)findViewById(R.id.baseactivity_contextLayout);

				baseactivity_backLayout=(LinearLayout)findViewById(R.id.baseactivity_backLayout);
				baseactivity_rightLayout=(LinearLayout)findViewById(R.id.baseactivity_rightLayout);

		inflater= LayoutInflater.from(this);
	}
	public  String  getNickname(){
		// Each getter returns "" when the key was never stored.
		return sharedPreferences.getString("nickname", "");
	}

	public String getSex(){
		return sharedPreferences.getString("sex", "");
	}

	public String getTel(){
		return sharedPreferences.getString("tel", "");
	}

	public String getPassword(){
		return sharedPreferences.getString("password", "");
	}

	public String getBirthday(){
		return sharedPreferences.getString("birthday", "");
	}
	public String getAvatar(){
		return sharedPreferences.getString("avatar", "");
	}
	/**
	 * 布局xml文件加载
	 * @return
	 */
	public abstract int bindLayout();


	/**
	 * 加载View实例
	 * @return
	 */
	public abstract View bindView();

	/**
	 * 初始化Bundle参数
	 * @param parms
	 */
	public abstract void initParms(Bundle parms);

	/**
	 * 控件事件
	 * @param v
	 */
	public abstract void widgetClick(View v);

	/**
	 * 初始化View相关
	 */
	public abstract void initView(View v);
	/**
	 * 添加不同的界面View
	 */
	public abstract int addView();
	/**
	 * 初始化数据
	 */
	public abstract void doBusiness(Context mContext);

	/**
	 * 监听设置
	 */
	public abstract void setListener();


	/**
	 * 只需传id，不需前缀的强转
	 *
	 * @return
	 */
	protected <T extends View> T $(int id) {
		// Unchecked cast: if the found view has a different type, the ClassCastException appears
		// where the caller assigns the result.
		return (T) super.findViewById(id);
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}
	public void startActivity(Class<?> cls){
		Intent intent=new Intent(this,cls);
		startActivity(intent);
	}
	public void startActivity(Class<?> cls,Bundle bundle){
		Intent intent=new Intent();
		intent.setClass(this, cls);
		// With a null bundle the intent is started with no extras.
		if(bundle!=null){
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
	public void startActivityForResult(Class<?> cls,Bundle bundle,int requestCode){
		Intent intent=new Intent();
		intent.setClass(this, cls);
		if(bundle!=null){
			intent.putExtras(bundle);
		}
		startActivityForResult(intent,requestCode);
	}
	/**
	 * 修改状态栏颜色，支持4.4以上版本
	 */
	public void steepStatusBar() {
		// Below API 19 nothing changes. On 19–20 only the translucent-status flag is OR-ed into
		// the existing flags, so other window flags survive. From 21 the content is laid out
		// behind a transparent status bar, and both the status and navigation bars are also made
		// translucent.
		if (Build.VERSION.SDK_INT >= 19) {
			// 5.0及以上
			if (Build.VERSION.SDK_INT >= 21) {
				Window window = thisActivity.getWindow();
				View decorView = window.getDecorView();
				int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				decorView.setSystemUiVisibility(option);
				window.setStatusBarColor(Color.TRANSPARENT);
				this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			} else {// 4.4到5.0
				Window window = thisActivity.getWindow();
				WindowManager.LayoutParams localLayoutParams = window.getAttributes();
				localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
				window.setAttributes(localLayoutParams);
			}
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d(TAG, "onRestart()");
	}
	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy()");
	}

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	public void setAllowFullScreen(boolean isAllowFullScreen) {
		this.mAllowFullScreen = isAllowFullScreen;
	}

	public void setSteepStatusBar(boolean isSteepStatusBar) {
		this.isSetStatusBar = isSteepStatusBar;
	}

	public void setScreenRoate(boolean isScreenRoate) {
		this.isAllowScreenRoate = isScreenRoate;
	}
	/**
	 * Like active_back, it just finishes the activity and can be bound from a layout's onClick
	 * attribute.
	 */
	public void goback(View v){
		Log.v("mama","goback");
		finish();

	}

}
