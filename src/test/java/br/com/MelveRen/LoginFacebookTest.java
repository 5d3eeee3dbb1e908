/*
 * Tests Facebook login from the login page without contacting Facebook: the Facebook button must
 * show the loader and request the SDK's FacebookActivity, then the test hands the page a
 * LoginResult itself, as the SDK would. The GraphRequest shadow answers the profile request
 * synchronously with a JSON profile chosen by the test. The rest of the flow runs against the
 * local web service, and the tests check the account it created or the warning shown when the
 * profile lacks an e-mail.
 */
package br.com.MelveRen;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashSet;

import br.com.MelveRen.activitys.FragmentActivityPaginaDoDia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: Facebook login from the login page, up to the Facebook SDK and on from its answer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoginFacebookTest.GraphDoFacebook.class)
public class LoginFacebookTest {

    /** Facebook's Graph service is not rebuilt: its /me answer is the profile the test gives. */
    @Implements(GraphRequest.class)
    public static class GraphDoFacebook {
        /**
         * Shared between the test and the shadow: it must be set before the page makes its Graph
         * request.
         */
        static JSONObject perfil;
        /**
         * The GraphRequest instance this shadow stands behind, giving access to its callback.
         */
        @RealObject GraphRequest pedido;

        @Implementation
        protected GraphRequestAsyncTask executeAsync() throws Exception {
            Constructor<GraphResponse> resposta = GraphResponse.class.getDeclaredConstructor(
                    GraphRequest.class, HttpURLConnection.class, String.class, JSONObject.class);
            resposta.setAccessible(true);
            pedido.getCallback().onCompleted(resposta.newInstance(pedido, null, perfil.toString(), perfil));
            return null;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void iniciar() throws Exception {
        Fluxo.iniciarServidor();
    }

    @After
    public void parar() {
        Fluxo.pararServidor();
    }

    /** Opens the login page, taps the Facebook button and checks that the Facebook SDK's login screen is asked for;
     *  then hands the page the login result with a token, as the SDK does, with the given profile as its answer. */
    private PaginaDeLogin entrarPeloFacebook(String perfil) throws Exception {
        PaginaDeLogin tela = (PaginaDeLogin) Fluxo.abrir(new Intent(app, PaginaDeLogin.class));
        Fluxo.tocar(tela.findViewById(R.id.login_facebook));
        // The loader must show right after the tap, before any answer comes.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.load_icon).getVisibility());
        // The tap has to ask for the SDK's own login screen.
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        GraphDoFacebook.perfil = new JSONObject(perfil);
        // The token's user id matches the profile's id and carries the email and public_profile
        // permissions.
        AccessToken token = new AccessToken("token-da-duda", FacebookSdk.getApplicationId(), "9001",
                Arrays.asList("email", "public_profile"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // Both permissions granted, none declined.
        tela.facebookGraphRequest(new LoginResult(token, new HashSet<>(Arrays.asList("email", "public_profile")),
                new HashSet<String>()));
        return tela;
    }

    @Test
    public void criaAContaComOPerfilDoFacebookEAbreODia() throws Exception {
        // The picture URL points at the local web service, so the avatar fetch stays on this
        // machine.
        entrarPeloFacebook("{\"id\":\"9001\",\"name\":\"Duda Lima\",\"email\":\"duda@x.com\",\"birthday\":\"1990-03-05\","
                + "\"gender\":\"female\",\"picture\":{\"data\":{\"url\":\"" + System.getProperty("webservice.url") + "/img/avatar.png\"}}}");

        Intent dia = Fluxo.esperarProximaTela(10000);
        assertEquals(FragmentActivityPaginaDoDia.class.getName(), dia.getComponent().getClassName());
        assertTrue(dia.getBooleanExtra("update_location", false));
        // hashGeral is the preferences key where the app stores the session hash after login.
        String hash = app.getSharedPreferences("setsis", Context.MODE_PRIVATE).getString("hashGeral", "");
        JSONObject conta = Fluxo.pedir("/wb/get_user_info_min?hash=" + hash);
        assertEquals("Duda Lima", conta.getString("nome"));
        assertEquals("duda@x.com", conta.getJSONObject("all").getString("usuario_email"));
        // The profile's "female" is stored as "f".
        assertEquals("f", conta.getJSONObject("all").getString("usuario_sexo"));
    }

    @Test
    public void perfilSemEmailMostraOAviso() throws Exception {
        entrarPeloFacebook("{\"id\":\"9002\",\"name\":\"Sem Email\"}");
        // The toast is read straight away, since the shadow answers synchronously.
        assertEquals(app.getString(R.string.aviso_erro_cad_facec), ShadowToast.getTextOfLatestToast());
        // No screen may start within 1 s after the warning.
        assertNull(Fluxo.esperarProximaTela(1000));
    }
}
