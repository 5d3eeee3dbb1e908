package br.com.velrino;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferências da câmera do checkpoint, gravadas nas SharedPreferences do app.
 */
public class CameraSettingPreferences {

    private static final String PREFERENCIAS = "camera_setting_preferences";
    private static final String FLASH_MODE = "flash_mode";

    /**
     * Grava o modo de flash ("on" | "off") escolhido na câmera.
     */
    public static void saveCameraFlashMode(Context context, String flashMode) {
        SharedPreferences preferencias = context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
        preferencias.edit().putString(FLASH_MODE, flashMode).apply();
    }
}
