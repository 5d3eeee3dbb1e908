package br.com.ixvenex.camerateste.interfaces;

import java.util.List;
import java.util.Map;

/**
 * Resposta do TagsEstabelecimentoAsync: as tags do estabelecimento (tag_nome, tag_atributo,
 * id_tag), ou null.
 */
public interface AsyncResponseTagsRecebidas {

    void tagsRecebidas(List<Map<String, String>> data);
}
