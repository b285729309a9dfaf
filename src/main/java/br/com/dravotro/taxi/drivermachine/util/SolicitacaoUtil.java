/*
 * Builds the ordered route lines for a ride request: pickup first, then each stop in array order,
 * then destination, each tagged with its type. Each line joins an optional nickname, the street,
 * an optional complement and the neighbourhood, with comma and dash separators.
 */
package br.com.dravotro.taxi.drivermachine.util;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.EnderecoRota;
import br.com.dravotro.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.EnderecoSolicitacaoSetupObj;

import java.util.ArrayList;

public class SolicitacaoUtil {

    /**
     * Example: nickname Casa, street Rua A 10 and neighbourhood Centro give "Casa, Rua A 10 -
     * Centro". Pickup and destination are added only when their street is non-empty; the pickup
     * alone is marked as highlighted and may carry its city.
     */
    public static ArrayList<EnderecoRota> formatarRota(Context ctx, EnderecoSolicitacaoSetupObj solicitacao, DetalhesCorridaJson.SolicitacaoParada[] paradas) {

        ArrayList<EnderecoRota> rotas = new ArrayList<>();

        // Loaded even when there is no pickup; only the city comparison reads it.
        ConfiguracaoTaxistaSetupObj config = ConfiguracaoTaxistaSetupObj.carregar(ctx);

        if (!Util.ehVazio(solicitacao.getEndereco())) {

            EnderecoRota rota;

            rota = new EnderecoRota();

            String endereco = "";

            if (!Util.ehVazio(solicitacao.getApelido_partida())) {
                endereco = solicitacao.getApelido_partida() + ", ";
            }

            endereco += solicitacao.getEndereco();

            if (!Util.ehVazio(solicitacao.getComplemento())) {

                endereco += (Util.ehVazio(endereco) ? "" : ", ") + solicitacao.getComplemento();
            }

            if (!Util.ehVazio(solicitacao.getBairro())) {

                endereco += (Util.ehVazio(endereco) ? "" : " - ") + solicitacao.getBairro();
            }

            // The city is appended only when it differs, ignoring case, from the configured city
            // name, so local addresses stay short.
            if (!Util.ehVazio(solicitacao.getCidade()) && !solicitacao.getCidade().equalsIgnoreCase(config.getNomeCidadeBandeira())) {

                endereco += ", " + solicitacao.getCidade();
            }

            rota.setEndereco(endereco);

            rota.setDestaque(true);

            rota.setTipo(EnderecoRota.ENDERECO_PARTIDA);

            rotas.add(rota);
        }

        if (!Util.ehVazio(paradas)) {

            for (DetalhesCorridaJson.SolicitacaoParada parada : paradas) {

                EnderecoRota rota = new EnderecoRota();

                String endereco = "";

                if (!Util.ehVazio(parada.getApelido_endereco())) {
                    endereco = parada.getApelido_endereco() + ", ";
                }

                // Stops are added even when their street is empty, unlike pickup and destination.
                endereco += parada.getEndereco();

                if (!Util.ehVazio(parada.getComplemento())) {

                    endereco += (Util.ehVazio(endereco) ? "" : ", ") + parada.getComplemento();
                }

                if (!Util.ehVazio(parada.getBairro())) {

                    endereco += (Util.ehVazio(endereco) ? "" : " - ") + parada.getBairro();
                }

                rota.setEndereco(endereco);

                rota.setTipo(EnderecoRota.ENDERECO_PARADA);

                rotas.add(rota);
            }
        }

        // The destination line carries nickname, street and neighbourhood only, with no complement
        // or city.
        if (!Util.ehVazio(solicitacao.getEnderecoDesejado())) {

            EnderecoRota rota = new EnderecoRota();

            String endereco = "";

            if (!Util.ehVazio(solicitacao.getApelido_desejado())) {
                endereco = solicitacao.getApelido_desejado() + ", ";
            }

            endereco += solicitacao.getEnderecoDesejado();

            if (!Util.ehVazio(solicitacao.getBairroDesejado())) {

                endereco += (Util.ehVazio(endereco) ? "" : " - ") + solicitacao.getBairroDesejado();
            }

            rota.setEndereco(endereco);

            rota.setTipo(EnderecoRota.ENDERECO_DESTINO);

            rotas.add(rota);
        }


        return rotas;
    }

}
