/*
 * Full-screen capture screen for camera 0. Tapping the capture button hides it, waits 200 ms,
 * autofocuses, and takes a picture only if focus succeeds. The JPEG callback writes the bytes to a
 * fixed pic.jpg in the photo folder. If the file size falls in range, it compresses the file under
 * a timestamped name that includes the part name, then records the resulting path and Uri in the
 * application object aCon. getOutputMediaFile must run before compression, because it sets
 * mFileName_jpg, furl and furl2, which the callback and both Uri builders read. Back returns
 * result code 1; leaving through Home shows a notice and finishes.
 */
package com.talrozo.singcarsfb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.talrozo.singcarsfb.common.cm;
import com.talrozo.singcarsfb.common.cmf;
import com.talrozo.singcarsfb.common.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class photocaptureActivity extends Activity {

    /**
     * Application object used as the shared store for the camera file path, camera Uri and image
     * file name.
     */
    singcars aCon;
    /**
     * Set in onCreate before the camera setup, which uses it for hardware checks and toasts.
     */
    public static Context mContext;
    private Button captureButton;

    String TAG = "msg6";
    /**
     * furl is the absolute path of the raw pic.jpg, and furl2 is the generated file name; both go
     * to compressImage.
     */
    String furl="";
    String furl2="";
    String mdir2="";
    String mFileName_jpg = "";

    private Camera mCamera;
    private CameraPreview mPreview;
    
	cmf mf = new cmf();


	Boolean currentlySendingCamera = false;

    private final Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
			@Override
			public void onShutter() {
				AudioManager mgr = (AudioManager) photocaptureActivity.this
						.getSystemService(Context.AUDIO_SERVICE);
				// Passed as the shutter callback to takePicture, so a sound plays when the shutter
				// fires.
				mgr.playSoundEffect(AudioManager.FLAG_PLAY_SOUND);
			}
	};

		
			// 지연되는 실제 사진찍기 
	private Camera.PictureCallback mPicture = new Camera.PictureCallback() {
		// Registered as the JPEG callback (third argument of takePicture), so data holds the
		// encoded image bytes.
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

			DLog.d(TAG, "data length: " + data.length);
			DLog.d(TAG, "data: " + data);
			
			// Besides returning the target file, this sets the file names and aCon paths and
			// deletes any earlier pic.jpg, so each shot overwrites it.
			File pictureFile = getOutputMediaFile();
			if (pictureFile == null) {	
				Toast.makeText(mContext, "Error saving!!", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				FileOutputStream fos = new FileOutputStream(pictureFile);
				fos.write(data);
				fos.close();
			} catch (FileNotFoundException e) {
				DLog.d(TAG, "File not found: " + e.getMessage());
			} catch (IOException e) {
				DLog.d(TAG, "Error accessing file: " + e.getMessage());
			}
		
			// If the write failed, pictureFile.length() is 0 and the shot is rejected by the size
			// check below.
			DLog.d("msg3", " iFile.length() = " + pictureFile.length());
			DLog.d("msg3", "furl= "+ furl);
			DLog.d("msg3", "furl2= "+ furl2);
			// Accepts sizes above 1024 bytes and below 15 MB (15,728,640 bytes); a 3 MB shot
			// passes, while a 500-byte or 20 MB shot only gets the size toast.
			if(pictureFile.length() < 15*1024*1024 && pictureFile.length() > 1024) {

				String sPath;
				sPath = mf.getAbsolutePath(cm.PATH_MAIN + "/" + cm.PATH_PHOTO + "/"
						+ cm.TCARNUM + "/" + mFileName_jpg, photocaptureActivity.this);
				DLog.d("msg3", "sPath2= " + sPath);
				
				// The path compressImage returns replaces sPath and becomes the camera file
				// recorded below.
				sPath = util.compressImage(photocaptureActivity.this, furl,furl2,pictureFile.length());
				
				// Replaces the Uri and path that getOutputMediaFile stored with ones inside the
				// TCARNUM subfolder; after a rejected shot, aCon keeps pointing at pic.jpg.
				aCon.setCameraUri(createSaveCropFile_compress());
				aCon.setCameraFile(sPath);

				DLog.d("msg3", "sPath1= "+ sPath);
				DLog.d("msg3", "getCameraFile= " + aCon.getCameraFile());
				DLog.d("msg3", "getCameraUri= " + aCon.getCameraUri());

			} else {
				Toast.makeText(photocaptureActivity.this, getResources().getString(R.string.msg_filesize_over), Toast.LENGTH_LONG).show();
			}
			
			// The preview must be restarted before another shot can be taken, and the button is
			// shown again in both outcomes.
			mCamera.startPreview();
			captureButton.setVisibility(View.VISIBLE);
		}
	};


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.photocapture);
		aCon = (singcars) getApplicationContext();
		// Must be assigned before proc_btnreset_new, which uses mContext in checkCameraHardware
		// and its toasts.
		mContext = this;
		proc_btnreset_new();

		DLog.d(TAG,"photocaptureActivity  cm.TCARNUM: "+cm.TCARNUM);
		
	}

	public void onStart(){
		super.onStart();
		
		if(!aCon.isConnect_Wifi_3g()) {
			aCon.showAlertDialog(this, getResources().getString(R.string.wifierr_title), 
					getResources().getString(R.string.wifierr_msg), false, true);
		}
	}
		
	/**
	 * Tears down the preview, drops the camera reference, shows the camera error and returns
	 * result code 1.
	 */
	public void proc_finish() {
		mPreview.surfaceDestroyed(mPreview.getHolder());
		mPreview.removeCallbacks(null);

		mCamera = null;
		Toast.makeText(mContext, getResources().getString(R.string.camera_error), Toast.LENGTH_SHORT).show();
		proc_finish_real();
	}
				
	public void proc_btnreset() {
		captureButton.setVisibility(View.VISIBLE);
	}	
		
	// 사진찍기 눌렀을때 타이머 역활 
	public void proc_btnreset_new() {
				
			// 사진찍힐때 보이기
			if (checkCameraHardware(mContext)) {
				// getCameraInstance returns null if opening fails, and that value is passed to the
				// preview unchanged.
				mCamera = getCameraInstance();
				mPreview = new CameraPreview(this, mCamera);
				FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
				preview.addView(mPreview);
				captureButton = (Button) findViewById(R.id.button_capture);
				captureButton.setVisibility(View.VISIBLE);
				captureButton.setOnClickListener(new View.OnClickListener() { @Override
					public void onClick(View v) {
				    	// Hidden so a second tap cannot start another capture; it is shown again
				    	// at the end of mPicture.
				    	captureButton.setVisibility(View.INVISIBLE);
				    // Autofocus and take the picture after 200ms
				    	Handler handler = new Handler();
						// The Handler is created on the UI thread, so the delayed autofocus
						// request runs there 200 ms later.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mCamera.autoFocus(new Camera.AutoFocusCallback() {
									@Override
									public void onAutoFocus(boolean success, Camera camera) {
										if (camera == null)	{
											return;
										}
										if (success == true) {
												mCamera.takePicture(shutterCallback, null, mPicture);
										}		
									}
								});
							}
						}, 200);
					}
				});
			} else {
				Toast.makeText(mContext, "no camera on this device!", Toast.LENGTH_SHORT).show();
			}
	}
		
	public void proc_finish_real() {
		Intent resultIntent = new Intent();
		// Returns result code 1 with an empty intent on every exit through this method.
		setResult(1, resultIntent);
		finish();
	}
		
		
	/**
	 * Rotates around the bitmap's centre. The source is recycled only when createBitmap returned a
	 * new object. A zero angle, a null bitmap or running out of memory returns the input as it
	 * was.
	 */
	public Bitmap rotate(Bitmap bitmap, int degrees) {
		if(degrees != 0 && bitmap != null) {
			Matrix m = new Matrix();

			m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
			try {
				Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

				if(bitmap != converted) {
					bitmap.recycle();
					bitmap = converted;
				}
			} catch(OutOfMemoryError ex) {
				// 메모리가 부족하여 회전을 시키지 못할 경우 그냥 원본을 반환합니다.			
			}
		}	
		return bitmap;
	}
		
	// check if the device has PACKAGE_MANAGER FEATURE_CAMERA 
	private boolean checkCameraHardware(Context context) {
		// FEATURE_CAMERA only reports a rear camera; the log line also records how many cameras
		// exist.
		if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			// this device has a camera
			DLog.i(TAG, "Number of available camera : "+Camera.getNumberOfCameras());
			return true;
		} else {
			// no camera on this device
			Toast.makeText(mContext, "No camera found!", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	// 0 refers to the first rear hardware camera
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			// Any failure to open camera 0, such as the camera being in use, is swallowed and
			// yields null.
			c = Camera.open(0);
		}
		catch (Exception e){
		}
		return c;
	}

	    

	private File getOutputMediaFile() {
		Date currentTime = new Date();
		// Names go down to the second, so two shots in the same second get the same name.
		String fnStr = new SimpleDateFormat("yyyyMMdd_HHmmss").format(currentTime);
		   
		mFileName_jpg = "IMG_"+fnStr+"_"+aCon.getPart_nm().toString()+".jpg";
		// createSaveCropFile reads mFileName_jpg, so it must follow the line above.
		aCon.setCameraUri( createSaveCropFile());

		String PATH = mf.getAbsolutePath(cm.PATH_MAIN+"/"+cm.PATH_PHOTO+"/pic.jpg", photocaptureActivity.this);

		String mdir = mf.getAbsolutePath(cm.PATH_MAIN+"/"+cm.PATH_PHOTO+"/", photocaptureActivity.this);
		  
		File mediaStorageDir = new File(mdir);
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}

   		// The camera file points at the raw pic.jpg until a successful compression replaces it.
   		aCon.setCameraFile(PATH);
   		aCon.setImage_file(mFileName_jpg);
	
		File mediaFile = new File(PATH);
		if (mediaFile.exists()) mediaFile.delete();
		furl = PATH;
		furl2 = mFileName_jpg;

		return mediaFile;
	}
	    
	    
	private Uri createSaveCropFile() {
		
		String fn = cm.PATH_MAIN+"/"+cm.PATH_PHOTO+"/"+mFileName_jpg;

		// Uses the app's external files folder when storage is mounted, otherwise internal files;
		// the relative path has no TCARNUM folder, unlike the _compress variant.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return Uri.fromFile(new File(getExternalFilesDir(null), fn));
		else
			return Uri.fromFile(new File(getFilesDir(), fn));
	}
		
	private Uri createSaveCropFile_compress() {

		String fn = cm.PATH_MAIN+"/"+cm.PATH_PHOTO+"/"+cm.TCARNUM+ "/" + mFileName_jpg ;

		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return Uri.fromFile(new File(getExternalFilesDir(null), fn));
		else
			return Uri.fromFile(new File(getFilesDir(), fn));
	}
		
	/**
	 * Builds the target inside the TCARNUM subfolder directly and sets furl to that folder instead
	 * of the raw file.
	 */
	private File getOutputMediaFile_old() {
			
		Date currentTime = new Date();
		String fnStr = new SimpleDateFormat("yyyyMMdd_HHmmss").format(currentTime);
			

		
		String fileName = "IMG_"+fnStr+"_"+aCon.getPart_nm().toString()+".jpg";
		mFileName_jpg = fileName+".jpg";
		String PATH = "/"+cm.PATH_MAIN+"/"+cm.PATH_PHOTO+"/"+cm.TCARNUM+"/"+fileName;

		DLog.d("msg", " tm = " + fileName);
		DLog.d("msg", " url2 = " + fileName);
		DLog.d("msg", " url = " + PATH);
	
		aCon.setImage_file(fileName);
		String PATH2 = mf.getAbsolutePath(PATH, photocaptureActivity.this);

		furl = mf.getAbsolutePath(cm.PATH_MAIN+"/"+cm.PATH_PHOTO+"/"+cm.TCARNUM, photocaptureActivity.this);
		furl2 = fileName;
		DLog.d("msg6", "furl+ furl2= " + furl+ furl2);
		DLog.d("msg6", "PATH= " + PATH2);

		File mediaFile = new File(PATH2);
			
		if (mediaFile.exists()) mediaFile.delete();
			
		return mediaFile;
	}

	@Override  
	public void onPause() { 
		super.onPause();  
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes Back so the screen always ends through proc_finish_real with result code 1.
		if((keyCode == KeyEvent.KEYCODE_BACK)) {
			proc_finish_real();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onUserLeaveHint(){
		super.onUserLeaveHint();
		Log.d(TAG, "Home Button Touch");
		super.onUserLeaveHint();
		// Any move away from the screen, such as pressing Home, shows a notice and finishes the
		// activity.
		Toast.makeText(this,getResources().getString(R.string.msg_home_access) , Toast.LENGTH_LONG).show();
		finish();
	}
	
	// 회전각을 확인한다.
	public int exifOrientationToDegrees(int exifOrientation) {
		if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		}
		else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}	
			return 0;
	}	
		
}
