/*
 * Android activity that hosts the card game. onCreate builds a RelativeLayout that holds the
 * libGDX view of CardGame. It also creates an ActionsResolverHelper from the playServices object,
 * an AdsManager on that layout and a ScreenshotSharer, and hands that resolver to CardGame.
 * Activity results and onStart/onStop go first to playServices and then to the resolver, and the
 * two a.a_2 callbacks forward to the resolver. Every override after onCreate dereferences
 * networkService, so they all depend on onCreate having run.
 */
package dornerix.classic.cards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.a.a.a.a;
import com.google.android.gms.ads.MobileAds;

import dornerix.classic.cards.platform.ActionsResolverHelper;
import dornerix.classic.cards.platform.AdsManager;
import dornerix.classic.cards.platform.ScreenshotSharer;

public class AndroidLauncher extends AndroidApplication
		implements a.a_2 {

	private a playServices;
	public CardGame game;
	ActionsResolverHelper networkService;

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		// Results go to playServices before the resolver, and nothing here filters them by request
		// code.
		playServices.a(requestCode, responseCode, intent);
		networkService.onActivityResult(requestCode,responseCode, intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// playServices is built and configured only while it is still null; the listener
		// registration on the next line runs on every onCreate.
		if(playServices == null){
			playServices = new a(this, 1);
			playServices.a(true);
		}
		playServices.a((a.a_2) this);
		RelativeLayout layout = new RelativeLayout(this);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;
		config.useCompass = false;

		AdsManager adsManager = new AdsManager(layout, this);
		// The resolver has to exist before CardGame, which receives it in its constructor. It
		// shares the same AdsManager that initAds is called on below.
		networkService = new ActionsResolverHelper(this,playServices,adsManager,new ScreenshotSharer(this));
		game = new CardGame(networkService);

		MobileAds.initialize(this, getString(R.string.admob_app_id));
		// The game view goes into the layout before initAds runs, and the layout becomes the
		// content view only after both.
		layout.addView(initializeForView(game, config));
		adsManager.initAds();
		setContentView(layout);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// While the resolver has no screenshot sharer, permission results are dropped.
		if(networkService.screenshotSharer != null) {
			networkService.screenshotSharer.onPermissionResult(requestCode, permissions, grantResults);
		}
	}
	@Override
	public void onStart()
	{
		super.onStart();
		playServices.a((Activity) this);
		networkService.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		playServices.d();
		networkService.onStop();
	}
	@Override
	public void b() {
		networkService.onSignedIn();
	}

	@Override
	public void a() {
		networkService.hideLoading();
	}
}
