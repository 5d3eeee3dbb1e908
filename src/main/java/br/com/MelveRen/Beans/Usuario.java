/*
 * Holds the logged-in user's session values (idUserLogado, latitude, longitude, cidade, cidadeId,
 * avatar, idade, hashGeral, linguagem, avisoSincronizacao and two boolean flags) and mirrors them
 * to the private "setsis" SharedPreferences file. loadSharedPreferences copies the stored keys
 * into the fields, setSharedPreferences writes the fields back with a lastLogin timestamp, and
 * clearSharedPreferences empties both the fields and the file. These three methods need an
 * instance built with a Context.
 */
package br.com.MelveRen.Beans;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * All user state lives in static fields, so every Usuario instance reads and writes the same
 * values. Creating an instance with a context reloads them from the "setsis" preferences file.
 */
public class Usuario
{
    /**
     * These fields are static even where setters and getters reach them through "this.". The
     * initial cidade and linguagem values last only until loadSharedPreferences runs, which stores
     * an empty string for any absent key.
     */
    private static String idUserLogado,
            latitude,
            longitude,
            cidade = "Localizando...",
            cidadeId,
            avatar,
            idade,
            hashGeral,
            linguagem = "portugues_br",
            avisoSincronizacao = "";
    private static boolean isSincronizadoFacebook, isAvisoGooglePlay;

    public static boolean isAvisoGooglePlay()
    {
        return isAvisoGooglePlay;
    }

    public static void setIsAvisoGooglePlay(boolean isAvisoGooglePlay)
    {
        Usuario.isAvisoGooglePlay = isAvisoGooglePlay;
    }

    /**
     * This is the only per-instance state. It stays null with the no-argument constructor, so the
     * three SharedPreferences methods can then not be called.
     */
    Context context;

    /**
     * Gives access to the shared fields without touching storage; values are whatever an earlier
     * load or setter left behind.
     */
    public Usuario()
    {
    }

    public Usuario(Context context)
    {
        this.context = context;
        // Reloading here overwrites any values other code set since the last save with what is on
        // disk.
        loadSharedPreferences();
    }

    public String getAvisoSincronizacao()
    {
        return avisoSincronizacao;
    }

    public void setAvisoSincronizacao(String avisoSincronizacao)
    {
        Usuario.avisoSincronizacao = avisoSincronizacao;
    }

    public boolean isSincronizadoFacebook()
    {
        return isSincronizadoFacebook;
    }

    public void setIsSincronizadoFacebook(boolean isSincronizadoFacebook)
    {
        Usuario.isSincronizadoFacebook = isSincronizadoFacebook;
    }

    public static String getLinguagem()
    {
        return linguagem;
    }

    public static void setLinguagem(String linguagem)
    {
        Usuario.linguagem = linguagem;
    }

    public void setIdUserLogado(String idUserLogado)
    {
        this.idUserLogado = idUserLogado;
    }

    public String getIdUserLogado()
    {
        return this.idUserLogado;
    }

    public void setLatitude(String latitude)
    {
        this.latitude = latitude;
    }

    public String getLatitude()
    {
        return this.latitude;
    }

    public void setLongitude(String longitude)
    {
        this.longitude = longitude;
    }

    public String getLongitude()
    {
        return this.longitude;
    }

    public void setCidade(String cidade)
    {
        this.cidade = cidade;
    }

    public String getCidade()
    {
        // Null or empty falls back to the placeholder. After clearSharedPreferences sets cidade to
        // "", this still returns "Localizando...", and a later setSharedPreferences writes that
        // text under "cidade".
        return (null != this.cidade && this.cidade.length() > 0) ? this.cidade : "Localizando...";
    }

    public void setCidadeId(String cidadeId)
    {
        this.cidadeId = cidadeId;
    }

    public String getCidadeId()
    {
        return this.cidadeId;
    }

    public void setHashWebservice(String hashGeral)
    {
        this.hashGeral = hashGeral;
    }

    public String getHashWebservice()
    {
        return this.hashGeral;
    }

    public static String getAvatar()
    {
        return avatar;
    }

    public static void setAvatar(String avatar)
    {
        Usuario.avatar = avatar;
    }

    public static String getIdade()
    {
        return idade;
    }

    public static void setIdade(String idade)
    {
        Usuario.idade = idade;
    }

    public void loadSharedPreferences()
    {
        // All three methods must use the same file name and mode for load, save and clear to see
        // the same data.
        SharedPreferences sp = context.getSharedPreferences("setsis", Context.MODE_PRIVATE);

        setIdUserLogado(sp.getString("idUserLogado", ""));
        setLatitude(sp.getString("latitude", ""));
        setLongitude(sp.getString("longitude", ""));
        setCidade(sp.getString("cidade", ""));
        setCidadeId(sp.getString("cidadeId", ""));
        setHashWebservice(sp.getString("hashGeral", ""));
        setAvatar(sp.getString("avatar", ""));
        setIdade(sp.getString("idade", ""));
        // A missing key yields "" here, replacing the "portugues_br" initial value rather than
        // keeping it.
        setLinguagem(sp.getString("linguagem", ""));
        setIsAvisoGooglePlay(sp.getBoolean("isAvisoGooglePlay", false));

        Log.i("...", "isSincronizadoFacebook()1: " + sp.getBoolean("isSincronizadoFacebook", false));

        setIsSincronizadoFacebook(sp.getBoolean("isSincronizadoFacebook", false));
        setAvisoSincronizacao(sp.getString("avisoSincronizacao", ""));
    }

    public void setSharedPreferences()
    {
        // Every value goes through its getter, so an empty cidade is saved as the placeholder text
        // rather than as "".
        SharedPreferences.Editor spe = context.getSharedPreferences("setsis", Context.MODE_PRIVATE).edit();
        spe.putString("idUserLogado", getIdUserLogado());
        spe.putString("latitude", getLatitude());
        spe.putString("longitude", getLongitude());
        spe.putString("cidade", getCidade());
        spe.putString("cidadeId", getCidadeId());
        spe.putString("hashGeral", getHashWebservice());
        spe.putString("avatar", getAvatar());
        spe.putString("idade", getIdade());
        spe.putString("linguagem", getLinguagem());
        spe.putBoolean("isAvisoGooglePlay", isAvisoGooglePlay());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // lastLogin is the current time in epoch milliseconds; it is written only here, is not
        // read back by loadSharedPreferences, and is deleted by clearSharedPreferences.
        spe.putLong("lastLogin", Calendar.getInstance().getTimeInMillis());

        Log.i("...", "isSincronizadoFacebook()2: " + isSincronizadoFacebook());

        spe.putBoolean("isSincronizadoFacebook", isSincronizadoFacebook());
        spe.putString("avisoSincronizacao", getAvisoSincronizacao());
        // commit writes synchronously on the calling thread, so the values are on disk when this
        // method returns if it succeeds.
        spe.commit();
    }

    public void clearSharedPreferences()
    {
        // Fields are reset before the file is cleared so in-memory state matches an empty file;
        // linguagem becomes "" rather than its initial "portugues_br".
        setIdUserLogado("");
        setHashWebservice("");
        setLatitude("");
        setLongitude("");
        setCidade("");
        setCidadeId("");
        setAvatar("");
        setIdade("");
        setLinguagem("");
        setIsSincronizadoFacebook(false);
        setAvisoSincronizacao("");
        setIsAvisoGooglePlay(false);

        SharedPreferences.Editor spe = context.getSharedPreferences("setsis", Context.MODE_PRIVATE).edit();
        // clear removes every key in "setsis", including lastLogin and any key this class does not
        // list.
        spe.clear().commit();
    }
}
