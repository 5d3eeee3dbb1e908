package br.com.MelveRen.activitys.utils;

import com.yayandroid.locationmanager.configuration.LocationConfiguration;

/**
 * Configuração do LocationManager (yayandroid) usada pelo login, cadastro e topo: a configuração
 * padrão, que entrega uma posição por pedido.
 */
public class ConfigYaYaaLocationManager {

    public static LocationConfiguration getConfigurations() {
        return new LocationConfiguration.Builder().build();
    }
}
