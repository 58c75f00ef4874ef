/*
 * Wraps the orientation sensor so that a caller receives heading changes through
 * OnOritationListener. start must be called first: it looks up the sensor service and registers
 * for orientation events at UI rate, and stop unregisters. Only the x value is reported, and only
 * when it moves by more than one degree from the previous event.
 */
package com.gartezo.community.business;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 地图方向的监听器
 * 
 * 
 */
public class MyOrientationListener implements SensorEventListener {

	private SensorManager mSensorManager;
	private Context mContext;
	private Sensor mSensor;

	private float lastX;

	private OnOritationListener mOnOritationListener;

	public MyOrientationListener(Context context) {
		mContext = context;
	}

	/**
	 * 方向感应器必须开启
	 */
	public void start() {
		// 获得传感器管理器
		mSensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		if (mSensorManager != null) {
			// 获得方向传感器
			mSensor = mSensorManager
					.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		}

		// A device with no orientation sensor registers nothing, so no callback ever fires.
		if (mSensor != null) {
			mSensorManager.registerListener(this, mSensor,
					SensorManager.SENSOR_DELAY_UI);
		}
	}

	/**
	 * 关闭传感器
	 */
	public void stop() {
		mSensorManager.unregisterListener(this);
	}

	/* 
	 * 只用到了x轴的方向
	 * @see android.hardware.SensorEventListener#onSensorChanged(android.hardware.SensorEvent)
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			float x = event.values[SensorManager.DATA_X];
			// lastX is updated on every event, so the threshold compares consecutive readings.
			// Readings 10.0, 10.6 and 11.2 fire nothing, because no single step exceeds 1.
			if (Math.abs(x - lastX) > 1.0) {
				if (mOnOritationListener != null) {
					mOnOritationListener.onOritationChanged(x);
				}
			}
			lastX = x;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void setmOnOritationListener(OnOritationListener mOnOritationListener) {
		this.mOnOritationListener = mOnOritationListener;
	}

	/**
	 * 自定义的监听接口
	 * 
	 * 
	 */
	public interface OnOritationListener {
		/** 
		 * 方向变化时的监听
		 * @param x 方向度数
		 */
		void onOritationChanged(float x);
	}

}
