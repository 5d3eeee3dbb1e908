package br.com.ixvenex.camerateste.interfaces;

import android.hardware.Camera;

/**
 * Resposta do OpenCameraAsync: a câmera aberta fora da thread da tela.
 */
public interface AsyncOpenCamera {

    void openCamera(Camera camera);
}
