/*
 * Opens a camera on a background thread through ConfigurarCamera.init, using the first Integer
 * argument as the camera ID. It then dismisses the caller's progress dialog and passes the
 * returned Camera to the context's AsyncOpenCamera.openCamera. The context must implement
 * AsyncOpenCamera.
 */
package br.com.ixvenex.camerateste;

import android.app.ProgressDialog;
import android.content.Context;
import android.hardware.Camera;
import android.os.AsyncTask;

import br.com.ixvenex.camerateste.interfaces.AsyncOpenCamera;

public class OpenCameraAsync extends AsyncTask<Integer,Void,Camera> {

	private AsyncOpenCamera callback = null;
	Context context = null;
	ProgressDialog progressCheckpoint = null;

	public OpenCameraAsync(Context context,ProgressDialog progressCheckpoint){
		callback = (AsyncOpenCamera)context;
		this.context = context;
		this.progressCheckpoint = progressCheckpoint;
	}

	@Override
	protected void onPostExecute(Camera result) {
		super.onPostExecute(result);
		progressCheckpoint.dismiss();
		callback.openCamera(result);
	}

	@Override
	protected Camera doInBackground(Integer... cameraID) {
		return ConfigurarCamera.init(context,cameraID[0]);
	}

}
