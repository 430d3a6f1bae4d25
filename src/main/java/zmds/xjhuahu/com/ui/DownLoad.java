/*
 * Resource download screen. A toggle button starts or stops a background DownloadTask that fetches
 * a zip into the external-storage root and drives the numeric progress bar through
 * publishProgress; on success it asks whether to extract the zip. mIsPause holds the toggle state
 * and is written both by the click handler and by the task. Other rows open fixed web addresses in
 * a viewer, and the exit row closes the screen.
 */
package zmds.xjhuahu.com.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jindulib.NumberProgressBar;

import java.io.File;

import zmds.xjhuahu.com.DownloadListener;
import zmds.xjhuahu.com.Downloader;
import zmds.xjhuahu.com.MainApplication;
import zmds.xjhuahu.com.R;
import zmds.xjhuahu.com.util.ZipExtractorTask;
import zmds.xjhuahu.com.utils.LogUtil;

public class DownLoad extends Activity{
	public static final String ROOT_DIR = MainApplication.APP_ROOT;//下载保存路径
	/**
	 * Zip path that extraction reads; it sits inside ROOT_DIR.
	 */
	public static final String FILE_DIR = ROOT_DIR +"/resources.zip";
	
	private NumberProgressBar	mPb;
	private DownloadTask		mDownloadTask	= null;
	private ImageView			mBtn;
	private TextView			mTvMsg;
	/**
	 * true means idle or stopped, so the first tap starts a download; the task sets it back to
	 * true when it ends or is paused.
	 */
	private boolean				mIsPause		= true;
	private final String TAG = "DownloadActivity";
	RelativeLayout whxxtdownLoad_Layout,zmjldownLoad_Layout,hhxxtdownLoad_Layout,whdcddownLoad_Layout,wybLink_Layout;
	LinearLayout exit;

		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_download);

			initView();
			ensureDownloadDirectory();
		}
	
	/**
	 * 下载线程
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {
		
		/**
		 * Null until doInBackground runs, so pause() before then does nothing.
		 */
		private Downloader	mmDownloader	= null;
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params)
		{	
			// params[0] is the address and params[1] the target path; download() passes the
			// APP_ROOT directory.
			mmDownloader = new Downloader(DownLoad.this,params[0], new File(params[1]),4,true);
			
			DownloadListener mmDownloadListener = new DownloadListener() {
				
				@Override
				public void onDownloadSize(int totalSize, int downloadedSize)
				{	
					// Relays each size report to the main thread as (total, downloaded) for
					// onProgressUpdate.
					publishProgress(totalSize, downloadedSize);	
				}
			};
	
			try
			{
				mmDownloader.download(mmDownloadListener);
				return "下载成功";
			} catch (Exception e)
			{
				e.printStackTrace();
				// Any exception becomes a null result, which onPostExecute reports as failure.
				return null;
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
			// Casting before dividing avoids integer division. Example: a total of 2000 with 500
			// downloaded gives 25.0, so the bar shows 25 and the text reads "25.0%". A total of 0
			// yields NaN or Infinity instead of an exception.
			float current = (float) values[1] / values[0] * 100;
			 mPb.setProgress((int) current);
			 mTvMsg.setText(current+"%");
		}
		
		public void pause()
		{
			if(mmDownloader!=null){
				mmDownloader.stop();
			mIsPause = true;
				// Once cancelled, AsyncTask skips onPostExecute, so no failure toast appears after
				// a user stop.
				this.cancel(true);	
			}
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if (result != null)
			{
				LogUtil.i("SUCCESS", "下载成功");
				showUnzipDialog();
				mPb.setProgress(0);
				mBtn.setImageResource(R.mipmap.zmds_img_downbg_normal);
				
				mTvMsg.setText("");
				mIsPause = true;
			}
			else
			{
				Toast.makeText(DownLoad.this, "下载失败", Toast.LENGTH_SHORT).show();
				mBtn.setImageResource(R.mipmap.zmds_img_downbg_normal);
				mIsPause = true;
			}
		}
	}
	
	private boolean ensureDownloadDirectory()
	{
		boolean mSuccess = false;
		
		// Creates the folder only when external storage is mounted; the result tells whether that
		// was attempted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			createDownloadDir();
			mSuccess = true;
		}
		
		return mSuccess;
	}
	
	

	private void createDownloadDir()
	{
		File downLoadDir = new File(ROOT_DIR);
		
		if (!downLoadDir.exists())
		{
			// mkdirs also creates missing parent folders.
			downLoadDir.mkdirs();
		}
	}
	
	private void initView()
	{
		mPb = (NumberProgressBar) findViewById(R.id.pb_progress);
		mBtn = (ImageView) findViewById(R.id.btn_button);
		mTvMsg = (TextView) findViewById(R.id.tv_progress);
		whxxtdownLoad_Layout=(RelativeLayout)findViewById(R.id.whxxt_download);
		zmjldownLoad_Layout=(RelativeLayout)findViewById(R.id.zmjl_download);
		hhxxtdownLoad_Layout=(RelativeLayout)findViewById(R.id.hhxxt_download);
		whdcddownLoad_Layout=(RelativeLayout)findViewById(R.id.whdcd_download);
		wybLink_Layout=(RelativeLayout)findViewById(R.id.wyb_link);
		exit=(LinearLayout)findViewById(R.id.exit);
		mBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mIsPause)
				{
					// Without mounted storage the tap does nothing and the state stays idle.
					if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
					{
						download();
						mBtn.setImageResource(R.mipmap.zmds_img_downbg_press);
						mIsPause = false;
					}
				}
				else
				{
					if (mDownloadTask != null)
					{
						stop();
						mBtn.setImageResource(R.mipmap.zmds_img_downbg_normal);
						mIsPause = true;
					}

				}
			}
		});
		mPb.setProgress(0);
		// Max 100 matches the percentage computed in onProgressUpdate.
		mPb.setMax(100);

		// Each link row opens a fixed address with ACTION_VIEW; startActivity throws
		// ActivityNotFoundException if no app can show it.
		whxxtdownLoad_Layout.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setAction(Intent.ACTION_VIEW);
			it.setData(Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.example.whxxto"));
			startActivity(it);
		}
	});
	zmjldownLoad_Layout.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent= new Intent(Intent.ACTION_VIEW);
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.parse("http://m.app.haosou.com/detail/index?pname=zmds.xjhuahu.com&id=3132591");
			intent.setData(uri);
			startActivity(intent);
		}
	});
	hhxxtdownLoad_Layout.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent= new Intent(Intent.ACTION_VIEW);
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.parse("http://files.example/res/software/hhxxt/Hhxxt-2015-11-09.apk");
			intent.setData(uri);
			startActivity(intent);
		}
	});
	whdcddownLoad_Layout.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent= new Intent(Intent.ACTION_VIEW);
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.parse("http://m.app.haosou.com/detail/index?pname=com.soul.translate&id=3144938");
			intent.setData(uri);
			startActivity(intent);
		}
	});
	wybLink_Layout.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent= new Intent(Intent.ACTION_VIEW);
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.parse("http://links.example/u/5600/");
			intent.setData(uri);
			startActivity(intent);
		}
	});
	exit.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	});

	}
	
	private void stop()
	{
		if (mDownloadTask != null)
		{
			mDownloadTask.pause();
			// Cleared because an AsyncTask can run only once; download() builds a fresh one for
			// the next start.
			mDownloadTask = null;
		}
	}
	
	private void download()
	{
		mDownloadTask = new DownloadTask();
		mDownloadTask.execute("http://files.example/res/software/zmds/resources.zip",
				MainApplication.APP_ROOT);
	}
	
	

	/**
	 * Choosing No shows a toast and closes the screen; Yes starts extraction.
	 */
	public void showUnzipDialog()
	{
		AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("确认").setMessage("是否解压？")
				.setPositiveButton("是", new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Log.d(TAG, "onClick 1 = " + which);
						doZipExtractorWork();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Log.d(TAG, "onClick 2 = " + which);
						Toast.makeText(getApplicationContext(), "取消解压", Toast.LENGTH_SHORT).show();
						finish();
					}
				}).show();
		// 点击对话框以外不消失
		alertDialog.setCanceledOnTouchOutside(false);
		// Not cancelable, so the back key cannot dismiss it and the user must pick one of the two
		// buttons.
		alertDialog.setCancelable(false);
	}
	
	public void doZipExtractorWork()
	{
		// Reads the downloaded zip at FILE_DIR and writes into ROOT_DIR.
		ZipExtractorTask task = new ZipExtractorTask(FILE_DIR, ROOT_DIR, this, true);
		task.execute();
	}
}
