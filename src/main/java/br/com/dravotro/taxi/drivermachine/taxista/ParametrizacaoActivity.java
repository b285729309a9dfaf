/*
 * Builds the driver's settings screen from an XML resource in onPostCreate and adjusts two lists
 * at runtime: the route-app list, limited to the navigation apps that are installed, and the
 * accept-button type list, which is offered only on API 23+ when the configuration allows it and
 * is removed otherwise. The activity registers itself as a shared-preference listener. When the
 * floating alert or floating widget is switched on without overlay permission, it sets
 * requestingOverlayPermission and sends the user to the permission screen. On the next onResume,
 * 500 ms later, it checks whether permission was granted, unchecks the options if it was not, and
 * clears the flag. onResume also refreshes the dynamic summaries and drops the floating-alert
 * option when the panic button is disabled.
 */
package br.com.dravotro.taxi.drivermachine.taxista;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;

import br.com.dravotro.taxi.drivermachine.ControllerActivity;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.PreferencesObj;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.widget.FloatingWidgetService;
import br.com.dravotro.taxi.drivermachine.widget.FloatingWidgetService.FloatingWidget;

import java.util.LinkedList;

@SuppressWarnings("deprecation")
public class ParametrizacaoActivity extends PreferenceActivity implements OnSharedPreferenceChangeListener
{
	/**
	 * Loaded once here and used later by setListPreferenceDataBotao to resolve the current button
	 * type.
	 */
	private ConfiguracaoTaxistaSetupObj configTaxistaObj;
	private Handler handler;

	/**
	 * Set by onSharedPreferenceChanged when it sends the user to the permission screen, then read
	 * and cleared by the delayed check in onResume.
	 */
	private boolean requestingOverlayPermission = false;
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) 
	{
		super.onPostCreate(savedInstanceState);

		// Load the legacy preferences
		addPreferencesFromResource(R.xml.pref_general);

		this.handler = new Handler();

		// ja carregar config aqui, para otimizar
		this.configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(getApplicationContext());

		ListPreference targetListPreference = (ListPreference) findPreference("pref_default_map_route");

		this.setListPreferenceDataMapa(targetListPreference);
		
		targetListPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() 
		{
	        @Override
	        public boolean onPreferenceChange(Preference preference, Object newValue) 
	        {
	            // Values are parsed as integers, so a non-numeric value throws
	            // NumberFormatException. Any number other than 0, 1 or 2 returns false, which
	            // rejects the change and keeps the stored value.
	            switch (Integer.parseInt(newValue.toString())) 
	            {
		            case 1:
		            	targetListPreference.setSummary("Waze");
		                return true;
		            case 2:
		            	targetListPreference.setSummary("Google maps");
		                return true;
		            case 0:
		            	targetListPreference.setSummary("Nenhum");
		                return true;
	            }
	            return false;
	        }
        });

		//================ TIPO de BOTAO de aceite de corrida: clicavel ou arrastavel
		ListPreference targetListPreferenceBotao = (ListPreference) findPreference(PreferencesObj.PREF_TIPO_BOTAO_ACEITE);

		//funcionalidade apenas liberada para nivel >= 23
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && configTaxistaObj.isUsarBotaoAceiteArrastavelReskin() )
		{
			// Entries and the summary are filled only when the option stays on screen; the else
			// branch removes the preference from its category.
			this.setListPreferenceDataBotao(targetListPreferenceBotao);

			targetListPreferenceBotao.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					// Only "0" and "1" are accepted; any other value returns false and the
					// preference keeps its previous setting.
					switch( newValue.toString() )
					{
						case "0":
							targetListPreferenceBotao.setSummary(getString(R.string.botao_clicavel));
							return true;

						case "1":
							targetListPreferenceBotao.setSummary(getString(R.string.botao_arrastavel));
							return true;

						default:
							break;
					}
					return false;
				}
			});

		//remover esta parametrização quando nao disponivel
		}else{
			PreferenceCategory mCategory = (PreferenceCategory) findPreference( "categoryKey" );//Preference category
			mCategory.removePreference(targetListPreferenceBotao);
		}

		// From here on, every preference write, including programmatic setChecked calls, reaches
		// onSharedPreferenceChanged.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		PreferenceCategory mCategoryRide = (PreferenceCategory) findPreference("categoryKeyRide");
		mCategoryRide.setTitle(Util.getDynamicString(this, R.string.alertaCorrida));

		CheckBoxPreference target_auto_volume = (CheckBoxPreference) findPreference("pref_auto_volume");
		target_auto_volume.setSummary(Util.getDynamicString(this, R.string.pref_description_auto_volume));

		CheckBoxPreference target_alternate_sound = (CheckBoxPreference) findPreference("pref_alternate_sound");
		target_alternate_sound.setSummary(Util.getDynamicString(this, R.string.pref_description_alternate_sound));

		CheckBoxPreference target_freq_sound = (CheckBoxPreference) findPreference("pref_freq_sound");
		target_freq_sound.setSummary(Util.getDynamicString(this, R.string.pref_description_freq_sound));

		CheckBoxPreference target_alerta_pendencias = (CheckBoxPreference) findPreference("pref_alerta_pendencias");
		target_alerta_pendencias.setSummary(Util.getDynamicString(this, R.string.pref_description_alerta_pendencias));

		final CheckBoxPreference mFloatingAlertCheckBoxPref = (CheckBoxPreference) findPreference("pref_floating_alert");
		PreferenceCategory mCategory = (PreferenceCategory) findPreference( "categoryKey");//Preference category
		// Loaded fresh on each resume, so a change to the panic-button flag made elsewhere takes
		// effect when the user returns.
		final ConfiguracaoTaxistaSetupObj conf = ConfiguracaoTaxistaSetupObj.carregar(this);

		//removendo preferência do botao panico caso a opcao de panico esteja desligada
		if( !conf.getExibe_botao_panico() && mCategory != null && mFloatingAlertCheckBoxPref != null )
		{
			mCategory.removePreference( mFloatingAlertCheckBoxPref );
		}

		//verificando se a permissao do overlay de sistema foi concedida
		this.handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// The 500 ms delay runs after the user comes back from the system permission
				// screen. Unchecking a box persists false, and that write fires
				// onSharedPreferenceChanged again; for the floating alert this stops any running
				// widget.
				if( requestingOverlayPermission )
				{
					if( !ManagerUtil.hasSystemOverlayPermission(ParametrizacaoActivity.this) )
					{
						Util.showMessageAviso(ParametrizacaoActivity.this, "Configura\u00e7\u00e3o n\u00e3o habilitada devido a falta de permiss\u00e3o para a sobreposi\u00e7\u00e3o");

						// The floating-alert box is touched only when the panic button is enabled,
						// matching the case where it was not removed from the screen.
						if (conf.getExibe_botao_panico()) {
							if( mFloatingAlertCheckBoxPref != null )
								mFloatingAlertCheckBoxPref.setChecked(false);
						}

						((CheckBoxPreference) findPreference("pref_floating_widget")).setChecked(false);
					}

					// Cleared whatever the outcome, so later resumes do not repeat the check or
					// the warning.
					requestingOverlayPermission = false;
				}
			}
		}, 500L);

	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	protected void setListPreferenceDataMapa(ListPreference list)  
	{
		LinkedList<String> listEntradaRotas = new LinkedList<String>();
		LinkedList<String> listEntradaRotasValue = new LinkedList<String>();
		
		// Starts at 1 to count the "Nenhum" entry and grows by one for each installed app, so the
		// arrays match the lists exactly. With both apps installed the result is three entries:
		// Google Maps "2", Waze "1", Nenhum "0".
		int contMaps = 1;
		Util.isMapsInstalled(this);
		Util.isWazeInstalled(this);
		
		if( Util.isMapsInstalled(this) )
		{
			listEntradaRotas.add("Google Maps");
			listEntradaRotasValue.add("2");
			contMaps++;
		}
		if( Util.isWazeInstalled(this) )
		{
			listEntradaRotas.add("Waze");
			listEntradaRotasValue.add("1");
			contMaps++;
		}
		listEntradaRotas.add("Nenhum");
		listEntradaRotasValue.add("0");
		
		CharSequence[] entries = new CharSequence[contMaps];
		CharSequence[] entriesValues = new CharSequence[contMaps];
		listEntradaRotas.toArray(entries);
		listEntradaRotasValue.toArray(entriesValues);
		
		list.setEntries(entries);
		list.setEntryValues(entriesValues);
		
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        
        // With nothing stored, the fallback is the first entry value: "2" if Maps is installed,
        // else "1" if Waze is installed, else "0".
        String valueAtual = sharedPrefs.getString("pref_default_map_route", listEntradaRotasValue.getFirst().toString());
        boolean appRotaNaoInstalado = false;
        
        // A stored choice whose app is no longer installed is flagged here and reset to "Nenhum"
        // below.
        if( "2".equals(valueAtual) )
        {
        	if( Util.isMapsInstalled(this) )
        	{
        		list.setDefaultValue("2");
        		list.setSummary("Google Maps");
        		
        	}else{
        		appRotaNaoInstalado = true;
        	}
        	
        }else if( "1".equals(valueAtual) )
        {
        	if( Util.isWazeInstalled(this) )
        	{
        		list.setDefaultValue("1");
        		list.setSummary("Waze");
        		
        	}else{
        		appRotaNaoInstalado = true;
        	}
        	
        }else{
        	list.setDefaultValue(listEntradaRotasValue.getFirst());
    		list.setSummary("Nenhum");
        }
        
        // app de rota escolhido nao esta instalado: voltar para "Nenhum"
        if(appRotaNaoInstalado)
        {
	        // getLast is always "0" because "Nenhum" is appended last, and commit writes the reset
	        // synchronously before the screen is shown.
	        SharedPreferences.Editor editor = sharedPrefs.edit();
	        editor.putString("pref_default_map_route", "0");
	        
	        list.setDefaultValue(listEntradaRotasValue.getLast());
	        list.setSummary("Nenhum");
	 
	        editor.commit();
        }
	}
	
	/**
	 * Fills the two fixed button types and sets the summary from the value PreferencesObj resolves
	 * with the loaded configuration. A value other than "0" or "1" leaves the summary unchanged.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	protected void setListPreferenceDataBotao(ListPreference list)
	{
		CharSequence[] entries = new CharSequence[2];
		CharSequence[] entryValues = new CharSequence[2];

		entryValues[0] = "0";
		entryValues[1] = "1";

		entries[0] = getString(R.string.botao_clicavel);
		entries[1] = getString(R.string.botao_arrastavel);

		list.setEntries(entries);
		list.setEntryValues(entryValues);
		
		String tipoBotaoAceite = PreferencesObj.getInstance(this).getTipoBotaoAceite( this.configTaxistaObj );
		switch( tipoBotaoAceite )
		{
			case "0":
				list.setSummary( getString(R.string.botao_clicavel) );
			break;

			case "1":
				list.setSummary( getString(R.string.botao_arrastavel) );
			break;
		}
	}


	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		//habilitando widget
		if( "pref_floating_alert".equals(key) )
		{
			// Turning the option on without overlay permission starts the permission request.
			// Turning it off stops the floating alert widget if one is running; the getBoolean
			// default of true only applies if the key has no stored value.
			if( sharedPreferences.getBoolean(key, true) && !ManagerUtil.hasSystemOverlayPermission(this) )
			{
				this.requestingOverlayPermission = true;
				ManagerUtil.checkSystemOverlayPermission(ParametrizacaoActivity.this, "Na tela a seguir, habilite a op\u00e7\u00e3o \"Permitir sobreposi\u00e7\u00e3o a outros apps\" para habilitar o \u00edcone flutuante fora do aplicativo", null);
				
			}else{
				if( !sharedPreferences.getBoolean(key, true) )
				{
					FloatingWidget floating = FloatingWidgetService.getInstanceFromId(ControllerActivity.FLOATING_ALERT_WIDGET_ID);
					if( floating != null )
						floating.doStop();
				}
			}
		}
		else if( "pref_floating_widget".equals(key) )
		{
			// Only the enable case needs handling here; revoking the permission afterwards is
			// caught by the delayed check in onResume.
			if( sharedPreferences.getBoolean(key, true) && !ManagerUtil.hasSystemOverlayPermission(this) )
			{
				this.requestingOverlayPermission = true;
				ManagerUtil.checkSystemOverlayPermission(ParametrizacaoActivity.this, "Na tela a seguir, habilite a op\u00e7\u00e3o \"Permitir sobreposi\u00e7\u00e3o a outros apps\" para habilitar o bot\u00e3o de p\u00e2nico", null);
			}
		}
	}
}
