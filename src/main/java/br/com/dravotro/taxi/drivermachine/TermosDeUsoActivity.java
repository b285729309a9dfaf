/*
 * Fills the terms-of-use screen laid out by the parent activity. It shows a sentence whose
 * privacy-policy title is underlined and blue, the terms as rendered HTML, and one row per topic
 * whose icon is downloaded as an SVG. Tapping the sentence opens the privacy policy in read-only
 * mode, passing its text when the terms data had it. The terms data is read once and the shared
 * instance is then cleared.
 */
package br.com.dravotro.taxi.drivermachine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.dravotro.taxi.drivermachine.obj.json.ObterTermoAtualObj;
import br.com.dravotro.taxi.drivermachine.taxista.tasks.DownloadImageTask.DownloadSVGImageTask;
import br.com.dravotro.taxi.drivermachine.taxista.tasks.DownloadImageTask.DownloadSVGImageTaskParams;
import br.com.dravotro.taxi.drivermachine.util.Util;

public class TermosDeUsoActivity extends TermosUsoPrivacidadeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		inicializarView();
		
	}

	private void inicializarView() {
		layModalTitle.setText(R.string.termos_de_uso_titulo);

		layItemList.removeAllViews();

		String textoTermosUso 					= getResources().getString(R.string.termos_ler_politica_privacidade);
		String textoLinkTermosUso 				= getResources().getString(R.string.termos_politica_privacidade_titulo);

		// The link title must occur inside the sentence; the span covers start up to start plus
		// length, e.g. a 20-character title found at 11 spans 11 to 31.
		int indexInicioTextoLinkTermos 	= textoTermosUso.indexOf(textoLinkTermosUso);
		int indexFimTextoLinkTermos 	= indexInicioTextoLinkTermos + textoLinkTermosUso.length();

		Spannable wordSelected = new SpannableString(textoTermosUso);

		final UnderlineSpan underlineSpan = new UnderlineSpan();
		wordSelected.setSpan(underlineSpan, indexInicioTextoLinkTermos, indexFimTextoLinkTermos, 0);

		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLUE);
		wordSelected.setSpan(foregroundColorSpan, indexInicioTextoLinkTermos, indexFimTextoLinkTermos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		txtImportanteLerPoliticaPrivacidade.setText(wordSelected, TextView.BufferType.SPANNABLE);

		String textoTermosDeUso = null;
		String textoPoliticaPrivacidade = null;
		ObterTermoAtualObj.ObterTermoAtualJson.TopicosTermoDeUso[] topicosTermoDeUso = null;
		// Values are copied into locals before the shared instance is cleared, so this screen
		// keeps them after the reset.
		if(this.obterTermoAtualJson != null) {
			textoTermosDeUso = this.obterTermoAtualJson.getTermos_uso();
			textoPoliticaPrivacidade = this.obterTermoAtualJson.getPolitica_privacidade();
			topicosTermoDeUso = this.obterTermoAtualJson.getTopicos();

			ObterTermoAtualObj.ObterTermoAtualJson.setInstance(null);
		}

		if(textoTermosDeUso != null) {
			Spanned description = Util.getSpannedStringFromHtml(textoTermosDeUso);
			txtTermosDeUso.setText(description);
		} else
			txtTermosDeUso.setText("");

		// A final copy for the lambda, because textoPoliticaPrivacidade is assigned twice and so
		// cannot be captured directly.
		final String legacyPoliticaPrivacidade = textoPoliticaPrivacidade;

		txtImportanteLerPoliticaPrivacidade.setOnClickListener(view -> {

			Intent intent = new Intent(TermosDeUsoActivity.this, PoliticaPrivacidadeActivity.class);

			// Without policy text the extra is left out and the policy screen gets only the
			// read-only flag.
			if(legacyPoliticaPrivacidade != null) {
				intent.putExtra("POLITICA_PRIVACIDADE_TEXTO",legacyPoliticaPrivacidade);
			}
			intent.putExtra("MODO_APENAS_LEITURA",true);

			startActivity(intent);

			overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);

		});

		txtImportanteLerPoliticaPrivacidade.setVisibility(View.VISIBLE);

		preencherItemList(topicosTermoDeUso);
	}

	private void preencherItemList(ObterTermoAtualObj.ObterTermoAtualJson.TopicosTermoDeUso[] topicosTermoDeUso) {
		// No topics hides the whole list rather than showing an empty block.
		if(topicosTermoDeUso == null || topicosTermoDeUso.length < 1) {
			layItemList.setVisibility(View.GONE);
		} else {

			LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// Icon size in whole pixels, rounded up, e.g. a conversion giving 62.4 becomes 63.
			int svgWidthHeight = (int)(Math.ceil(Util.convertDpToPx(this, 24)));

			for (int i = 0; i < topicosTermoDeUso.length; i++) {

				View child = li.inflate(R.layout.descricao_termo_de_uso_row, null);

				ImageView img = (ImageView) child.findViewById(R.id.imgItem);

				TextView txtTitulo = (TextView) child.findViewById(R.id.txtItemTitulo);
				txtTitulo.setText(topicosTermoDeUso[i].getTitulo());

				TextView txtDescricao = (TextView) child.findViewById(R.id.txtItemDescricao);
				txtDescricao.setText(topicosTermoDeUso[i].getResumo());

				// The row is shown first; the download fills img when it finishes, at a square
				// size with the fixed grey color passed in.
				layItemList.addView(child);

				DownloadSVGImageTask tarefa = new DownloadSVGImageTask(this, img);
				tarefa.execute(new DownloadSVGImageTaskParams(
						topicosTermoDeUso[i].getIconeUrl(),
						svgWidthHeight,
						svgWidthHeight,
						Color.parseColor("#8D9295")

				));

			}
		}
	}

}
