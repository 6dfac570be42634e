/*
 * Loads three kinds of ads for an adapter base class. The constructor builds one AdConfigWrapper
 * from the game id and shares it with an AdProvider and with each of the three loaders. Each load
 * method builds its loader and passes l_2.a a Runnable that starts loading. The planet and
 * interstitial loaders are stored with put under the ad's id once they report onAdLoaded. The
 * banner loader is started with no callback, so it is never stored.
 */
package ads.unity;

public class ScarAdAdapter extends com.unity3d.scar.adapter.common.k_2 {
    private adconfig.AdConfigWrapper sdkConfig;

    public ScarAdAdapter(com.unity3d.scar.adapter.common.d_2<com.unity3d.scar.adapter.common.m_2> scarListener, String gameId) {
        super(scarListener);
        // The same wrapper instance reaches every loader below, so all loads share one set of
        // settings.
        sdkConfig = new adconfig.AdConfigWrapper(new adsettings.AdSettings(gameId));
        super.a = new adproviders.AdProvider(sdkConfig);
    }

    @Override
    public void d(final android.content.Context context, final addata.AdData adData,
                  final com.unity3d.scar.adapter.common.h_2 proxy) {
        // The loader is built on the calling thread; only the load call itself runs inside the
        // Runnable.
        final adloaders.PlanetAdLoader adLoader = new adloaders.PlanetAdLoader(context, sdkConfig, adData, super.d, proxy);
        com.unity3d.scar.adapter.common.l_2.a(new Runnable() {
            @Override
            public void run() {
                adLoader.load(new addata.AdLoadCallback() {
                    @Override
                    public void onAdLoaded() {
                        // Stored only on success, so a load that never reports onAdLoaded leaves
                        // no entry under this ad id.
                        ScarAdAdapter.this.b_3.put(adData.getId(), adLoader);
                    }
                });
            }
        });
    }

    @Override
    public void f(final android.content.Context context, final android.widget.RelativeLayout rl,
                  final addata.AdData adData, final int width, final int height, final com.unity3d.scar.adapter.common.g_2 proxy) {
        final adloaders.BannerAdLoader adLoader = new adloaders.BannerAdLoader(context, rl, sdkConfig, adData, width, height, super.d, proxy);
        com.unity3d.scar.adapter.common.l_2.a(new Runnable() {
            @Override
            public void run() {
                // A null callback means this class keeps no record of a loaded banner.
                adLoader.load(null);
            }
        });
    }

    @Override
    public void g(final android.content.Context context, final addata.AdData adData, final com.unity3d.scar.adapter.common.i_2 proxy) {
        final adloaders.InterstitialAdLoader adLoader = new adloaders.InterstitialAdLoader(context, sdkConfig, adData, super.d, proxy);
        com.unity3d.scar.adapter.common.l_2.a(new Runnable() {
            @Override
            public void run() {
                adLoader.load(new addata.AdLoadCallback() {
                    @Override
                    public void onAdLoaded() {
                        ScarAdAdapter.this.b_3.put(adData.getId(), adLoader);
                    }
                });
            }
        });
    }
}
