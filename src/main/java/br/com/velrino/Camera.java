package br.com.velrino;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import br.com.velrino.fragments.CameraCheckitout;

/**
 * Tela da câmera do checkpoint (aberta pelo velrino.Checkpoint com startActivityForResult). Mostra
 * o fragment CameraCheckitout, que recebe os extras da chamada (estrelas e tipo_foto) como
 * argumentos e devolve o resultado por receberResultado: 355 (foto para o checkpoint: URI e
 * estrelas) ou 3552 (foto para a crítica: URI).
 */
public class Camera extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sempre um fragment novo: newInstance guarda esta activity (estática) para receberResultado.
        Fragment fragment = CameraCheckitout.newInstance(this);
        fragment.setArguments(getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    /**
     * Devolve os dados da foto para quem abriu a câmera, com o código de resultado, e fecha a tela.
     */
    public void receberResultado(Bundle bundle, int codigo) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(codigo, intent);
        finish();
    }
}
