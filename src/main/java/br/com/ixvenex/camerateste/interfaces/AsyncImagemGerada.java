package br.com.ixvenex.camerateste.interfaces;

import android.graphics.Bitmap;

/**
 * Respostas do LoadImageUriTask (imagem da galeria) e do LoadImageFinalCheckpointUriTask
 * (imagem final do checkpoint). O bitmap pode vir null.
 */
public interface AsyncImagemGerada {

    void previewCheckpointImagemGaleria(Bitmap bitmap);

    void previewCheckpointImagemFinal(Bitmap bitmap);
}
